// Stand-in for the Salesforce Chat SDK (not served): only the members LiveagentLauncher calls.
package com.salesforce.android.chat.ui;

import android.content.Context;

import com.salesforce.android.service.common.utilities.control.Async;
import com.salesforce.android.service.common.utilities.control.BasicAsync;

public class ChatUI {
  private final ChatUIConfiguration configuration;

  private ChatUI(ChatUIConfiguration configuration) {
    this.configuration = configuration;
  }

  public static ChatUI configure(ChatUIConfiguration configuration) {
    return new ChatUI(configuration);
  }

  /**
   * The context is not used and the returned Async has already completed with the new client; the
   * Chat SDK builds its client from the context.
   */
  public Async<ChatUIClient> createClient(Context context) {
    BasicAsync<ChatUIClient> async = BasicAsync.create();
    async.setResult(new ChatUIClient(configuration));
    async.complete();
    return async;
  }
}
