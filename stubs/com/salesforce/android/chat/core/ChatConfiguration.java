// Stand-in for the Salesforce Chat SDK (not served): only the members LiveagentLauncher calls.
package com.salesforce.android.chat.core;

import com.salesforce.android.chat.core.model.ChatEntity;
import com.salesforce.android.chat.core.model.ChatUserData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What a chat session is for: the Live Agent org, button, deployment and pod, and the visitor's data. */
public class ChatConfiguration {
  private final String organizationId;
  private final String buttonId;
  private final String deploymentId;
  private final String liveAgentPod;
  private final List<ChatUserData> chatUserData;
  private final List<ChatEntity> chatEntities;
  private final String visitorName;

  ChatConfiguration(Builder builder) {
    organizationId = builder.organizationId;
    buttonId = builder.buttonId;
    deploymentId = builder.deploymentId;
    liveAgentPod = builder.liveAgentPod;
    chatUserData = new ArrayList<>(builder.chatUserData);
    chatEntities = new ArrayList<>(builder.chatEntities);
    visitorName = builder.visitorName;
  }

  public String getOrganizationId() { return organizationId; }
  public String getButtonId() { return buttonId; }
  public String getDeploymentId() { return deploymentId; }
  public String getLiveAgentPod() { return liveAgentPod; }
  public List<ChatUserData> getChatUserData() { return chatUserData; }
  public List<ChatEntity> getChatEntities() { return chatEntities; }
  public String getVisitorName() { return visitorName; }

  public static class Builder {
    private final String organizationId;
    private final String buttonId;
    private final String deploymentId;
    private final String liveAgentPod;
    private List<ChatUserData> chatUserData = new ArrayList<>();
    private List<ChatEntity> chatEntities = new ArrayList<>();
    private String visitorName;

    public Builder(String organizationId, String buttonId, String deploymentId, String liveAgentPod) {
      this.organizationId = organizationId;
      this.buttonId = buttonId;
      this.deploymentId = deploymentId;
      this.liveAgentPod = liveAgentPod;
    }

    public Builder chatUserData(List<ChatUserData> chatUserData) {
      this.chatUserData = new ArrayList<>(chatUserData);
      return this;
    }

    public Builder chatEntities(ChatEntity... chatEntities) {
      this.chatEntities = Arrays.asList(chatEntities);
      return this;
    }

    public Builder visitorName(String visitorName) {
      this.visitorName = visitorName;
      return this;
    }

    public ChatConfiguration build() {
      return new ChatConfiguration(this);
    }
  }
}
