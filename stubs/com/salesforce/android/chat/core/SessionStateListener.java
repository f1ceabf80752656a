// Stand-in for the Salesforce Chat SDK (not served): only the members LiveagentLauncher calls.
package com.salesforce.android.chat.core;

import com.salesforce.android.chat.core.model.ChatEndReason;
import com.salesforce.android.chat.core.model.ChatSessionState;

public interface SessionStateListener {
  void onSessionStateChange(ChatSessionState state);

  void onSessionEnded(ChatEndReason endReason);
}
