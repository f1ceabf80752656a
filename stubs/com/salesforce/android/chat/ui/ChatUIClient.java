// Stand-in for the Salesforce Chat SDK (not served): only the members LiveagentLauncher calls.
package com.salesforce.android.chat.ui;

import android.app.Activity;
import android.content.Intent;

import com.salesforce.android.chat.core.ChasitorInit;
import com.salesforce.android.chat.core.ChatCore;
import com.salesforce.android.chat.core.SessionStateListener;
import com.salesforce.android.chat.core.model.AvailabilityState;
import com.salesforce.android.chat.core.model.ChatEndReason;
import com.salesforce.android.chat.core.model.ChatSessionState;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat session: it asks the configured pod for a free agent, sends it the visitor's data, then
 * opens the plain chat screen on the given activity. No agent ends it with NoAgentsAvailable, a
 * failed request with NetworkError, and closing the screen ends it by the client.
 */
public class ChatUIClient {
  private static ChatUIClient active;
  private final ChatUIConfiguration configuration;
  private final List<SessionStateListener> listeners = new ArrayList<>();

  ChatUIClient(ChatUIConfiguration configuration) {
    this.configuration = configuration;
  }

  /** The session the chat screen shows. */
  public static ChatUIClient getActiveClient() {
    return active;
  }

  public ChatUIConfiguration getConfiguration() {
    return configuration;
  }

  public ChatUIClient addSessionStateListener(SessionStateListener listener) {
    listeners.add(listener);
    return this;
  }

  public void startChatSession(final Activity activity) {
    changeState(ChatSessionState.Connecting);
    ChatCore.configureAgentAvailability(configuration.getChatConfiguration(), false).check()
        .onResult((async, state) -> {
          if (state.getStatus() != AvailabilityState.Status.AgentsAvailable) {
            end(ChatEndReason.NoAgentsAvailable);
            return;
          }
          ChasitorInit.send(configuration.getChatConfiguration())
              .onComplete(started -> {
                active = this;
                changeState(ChatSessionState.InQueue);
                activity.startActivity(new Intent(activity, ChatSessionActivity.class));
              })
              .onError((started, error) -> end(ChatEndReason.NetworkError));
        })
        .onError((async, error) -> end(ChatEndReason.NetworkError));
  }

  void end(ChatEndReason reason) {
    if (active == this) active = null;
    changeState(ChatSessionState.Ending);
    changeState(ChatSessionState.Disconnected);
    for (SessionStateListener listener : new ArrayList<>(listeners)) listener.onSessionEnded(reason);
  }

  private void changeState(ChatSessionState state) {
    for (SessionStateListener listener : new ArrayList<>(listeners)) listener.onSessionStateChange(state);
  }
}
