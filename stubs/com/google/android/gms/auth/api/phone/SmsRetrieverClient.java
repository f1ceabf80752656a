// Stand-in for the SMS retriever client (play-services-auth-api-phone): its host, Google Play
// services, is absent on this device; starting always succeeds.
package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {
  public Task<Void> startSmsRetriever() {
    return Tasks.forResult(null);
  }
}
