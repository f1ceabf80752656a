// Stand-in for the Kount device-data collector (not served): a plain collector that sends nothing;
// it completes each session.
package com.kount.api;

import android.content.Context;

public class DataCollector {
  public interface CompletionHandler {
    void completed(String sessionID);

    void failed(String sessionID, Error error);
  }

  public enum Error {
    NO_SESSION_ID
  }

  private static final DataCollector INSTANCE = new DataCollector();

  public static DataCollector getInstance() {
    return INSTANCE;
  }

  public void setContext(Context context) {}

  public void setMerchantID(int merchantId) {}

  public void collectForSession(String sessionID, CompletionHandler handler) {
    if (sessionID == null || sessionID.isEmpty()) {
      handler.failed(sessionID, Error.NO_SESSION_ID);
      return;
    }
    handler.completed(sessionID);
  }
}
