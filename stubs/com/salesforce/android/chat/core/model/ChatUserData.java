// Stand-in for the Salesforce Chat SDK (not served): only the members LiveagentLauncher calls.
package com.salesforce.android.chat.core.model;

/** One piece of visitor data sent with the chat request: the agent's label, its value and the transcript fields it fills. */
public class ChatUserData {
  private final String agentLabel;
  private final Object value;
  private final boolean displayedToAgent;
  private final String[] transcriptFields;

  public ChatUserData(String agentLabel, Object value, boolean displayedToAgent, String... transcriptFields) {
    this.agentLabel = agentLabel;
    this.value = value;
    this.displayedToAgent = displayedToAgent;
    this.transcriptFields = transcriptFields;
  }

  public String getAgentLabel() { return agentLabel; }
  public Object getValue() { return value; }
  public boolean isDisplayedToAgent() { return displayedToAgent; }
  public String[] getTranscriptFields() { return transcriptFields; }
}
