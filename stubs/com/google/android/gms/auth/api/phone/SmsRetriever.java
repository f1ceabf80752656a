// Stand-in for the SMS retriever (play-services-auth-api-phone): its host, Google Play services, is
// absent on this device. Starting succeeds; the SMS arrives as the SMS_RETRIEVED broadcast, sent with
// SEND_PERMISSION.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

public final class SmsRetriever {
  public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
  public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
  public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
  public static final String SEND_PERMISSION = "com.google.android.gms.auth.api.phone.permission.SEND";

  private SmsRetriever() {}

  public static SmsRetrieverClient getClient(Context context) {
    return new SmsRetrieverClient();
  }
}
