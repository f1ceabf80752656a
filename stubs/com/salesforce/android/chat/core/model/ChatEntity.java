// Stand-in for the Salesforce Chat SDK (not served): only the members LiveagentLauncher calls.
package com.salesforce.android.chat.core.model;

import java.util.ArrayList;
import java.util.List;

/** A Salesforce record the chat finds or creates from the visitor's data, linked to the transcript. */
public class ChatEntity {
  private final String salesforceObjectType;
  private final boolean showOnCreate;
  private final String linkToTranscriptField;
  private final List<ChatEntityField> chatEntityFields;

  ChatEntity(String salesforceObjectType, Builder builder) {
    this.salesforceObjectType = salesforceObjectType;
    this.showOnCreate = builder.showOnCreate;
    this.linkToTranscriptField = builder.linkToTranscriptField;
    this.chatEntityFields = new ArrayList<>(builder.fields);
  }

  public String getSalesforceObjectType() { return salesforceObjectType; }
  public boolean showOnCreate() { return showOnCreate; }
  public String getLinkToTranscriptField() { return linkToTranscriptField; }
  public List<ChatEntityField> getChatEntityFields() { return chatEntityFields; }

  public static class Builder {
    private boolean showOnCreate;
    private String linkToTranscriptField;
    private final List<ChatEntityField> fields = new ArrayList<>();

    public Builder showOnCreate(boolean showOnCreate) { this.showOnCreate = showOnCreate; return this; }
    public Builder linkToTranscriptField(String field) { this.linkToTranscriptField = field; return this; }
    public Builder addChatEntityField(ChatEntityField field) { fields.add(field); return this; }

    public ChatEntity build(String salesforceObjectType) {
      return new ChatEntity(salesforceObjectType, this);
    }
  }
}
