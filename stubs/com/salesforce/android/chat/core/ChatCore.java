// Stand-in for the Salesforce Chat SDK (not served): only the members LiveagentLauncher calls.
package com.salesforce.android.chat.core;

public class ChatCore {
  public static AgentAvailabilityClient configureAgentAvailability(
      ChatConfiguration configuration, boolean estimatedWaitTime) {
    return new AgentAvailabilityClient(configuration, estimatedWaitTime);
  }
}
