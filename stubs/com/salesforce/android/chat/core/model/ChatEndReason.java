// Stand-in for the Salesforce Chat SDK (not served): only the members LiveagentLauncher calls.
package com.salesforce.android.chat.core.model;

public enum ChatEndReason { EndedByClient, EndedByAgent, NoAgentsAvailable, NetworkError }
