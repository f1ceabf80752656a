// Stand-in for the Salesforce Chat SDK (not served): only the members LiveagentLauncher calls.
package com.salesforce.android.chat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.salesforce.android.chat.core.ChatConfiguration;
import com.salesforce.android.chat.core.model.ChatEndReason;
import com.salesforce.android.chat.core.model.ChatUserData;
import com.salesforce.android.chat.ui.model.PreChatTextInputField;

/**
 * The plain chat screen: the chat-bot avatar, the visitor's name and, unless the pre-chat view is
 * disabled, an input for each pre-chat field. Closing it ends the session by the client.
 */
public class ChatSessionActivity extends Activity {
  private ChatUIClient client;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    client = ChatUIClient.getActiveClient();
    if (client == null) {
      finish();
      return;
    }
    ChatUIConfiguration configuration = client.getConfiguration();
    ChatConfiguration chat = configuration.getChatConfiguration();
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    ImageView avatar = new ImageView(this);
    avatar.setImageResource(configuration.getChatBotAvatar());
    layout.addView(avatar);
    if (chat.getVisitorName() != null) {
      TextView name = new TextView(this);
      name.setText(chat.getVisitorName());
      layout.addView(name);
    }
    for (ChatUserData data : chat.getChatUserData()) {
      if (!configuration.isPreChatViewDisabled() && data instanceof PreChatTextInputField) {
        EditText input = new EditText(this);
        input.setHint(((PreChatTextInputField) data).getDisplayLabel());
        layout.addView(input);
      }
    }
    setContentView(layout);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (client != null && isFinishing()) client.end(ChatEndReason.EndedByClient);
  }
}
