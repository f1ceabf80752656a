// Stand-in for the Salesforce Chat SDK (not served): only the members LiveagentLauncher calls.
package com.salesforce.android.chat.ui.model;

import com.salesforce.android.chat.core.model.ChatUserData;

/** Visitor data the user types into the pre-chat form; it has no value until then. */
public class PreChatTextInputField extends ChatUserData {
  private final String displayLabel;

  PreChatTextInputField(String displayLabel, String agentLabel, String... transcriptFields) {
    super(agentLabel, null, true, transcriptFields);
    this.displayLabel = displayLabel;
  }

  public String getDisplayLabel() {
    return displayLabel;
  }

  public static class Builder {
    private String transcriptField;

    /**
     * Both flags are ignored here; the Salesforce SDK enforces required fields.
     */
    public Builder required(boolean required) { return this; }
    public Builder counterEnabled(boolean counterEnabled) { return this; }
    public Builder mapToChatTranscriptFieldName(String field) { this.transcriptField = field; return this; }

    /** The first label is what the user sees on the device, the second what the agent sees. */
    public PreChatTextInputField build(String displayLabel, String agentLabel) {
      return transcriptField == null ? new PreChatTextInputField(displayLabel, agentLabel)
          : new PreChatTextInputField(displayLabel, agentLabel, transcriptField);
    }
  }
}
