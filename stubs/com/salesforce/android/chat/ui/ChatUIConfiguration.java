// Stand-in for the Salesforce Chat SDK (not served): only the members LiveagentLauncher calls.
package com.salesforce.android.chat.ui;

import com.salesforce.android.chat.core.ChatConfiguration;

public class ChatUIConfiguration {
  private final ChatConfiguration chatConfiguration;
  private final int chatBotAvatar;
  private final boolean preChatViewDisabled;

  ChatUIConfiguration(Builder builder) {
    chatConfiguration = builder.chatConfiguration;
    chatBotAvatar = builder.chatBotAvatar;
    preChatViewDisabled = builder.preChatViewDisabled;
  }

  public ChatConfiguration getChatConfiguration() { return chatConfiguration; }
  public int getChatBotAvatar() { return chatBotAvatar; }
  public boolean isPreChatViewDisabled() { return preChatViewDisabled; }

  public static class Builder {
    private ChatConfiguration chatConfiguration;
    private int chatBotAvatar;
    private boolean preChatViewDisabled;

    public Builder chatConfiguration(ChatConfiguration chatConfiguration) { this.chatConfiguration = chatConfiguration; return this; }
    public Builder chatBotAvatar(int drawableId) { this.chatBotAvatar = drawableId; return this; }
    public Builder disablePreChatView(boolean disabled) { this.preChatViewDisabled = disabled; return this; }

    public ChatUIConfiguration build() {
      return new ChatUIConfiguration(this);
    }
  }
}
