// Stand-in for Smart Lock for Passwords (play-services-auth): its host, Google Play services, is
// absent on this device, so this plain store keeps credentials in the app's own preferences.
// A request with one saved credential returns it; with several it needs the user's choice, like
// the device's picker (resolved through the activity's result); with none it fails.
package com.google.android.gms.auth.api.credentials;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Map;

public class CredentialsClient {
  private static final String ACTION_PICKER = "com.google.android.gms.auth.api.credentials.PICKER";
  private static final String ACTION_HINT_PICKER = "com.google.android.gms.auth.api.credentials.HINT_PICKER";
  private static final String EXTRA_IDS = "com.google.android.gms.auth.api.credentials.IDS";

  private final Context context;
  private final SharedPreferences store;

  CredentialsClient(Context context) {
    this.context = context;
    this.store = context.getApplicationContext().getSharedPreferences("smart_lock_credentials", Context.MODE_PRIVATE);
  }

  public Task<Void> save(Credential credential) {
    // A credential whose password is null removes its id here, as putString with null acts like
    // remove; Play services keeps credentials saved without a password.
    store.edit().putString(credential.getId(), credential.getPassword()).apply();
    return Tasks.forResult(null);
  }

  public Task<CredentialRequestResponse> request(CredentialRequest request) {
    Map<String, ?> saved = store.getAll();
    if (saved.isEmpty() || !request.isPasswordLoginSupported()) {
      return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }
    if (saved.size() == 1) {
      Map.Entry<String, ?> entry = saved.entrySet().iterator().next();
      return Tasks.forResult(new CredentialRequestResponse(new Credential(entry.getKey(), (String) entry.getValue())));
    }
    Intent picker = new Intent(ACTION_PICKER).putStringArrayListExtra(EXTRA_IDS, new ArrayList<>(saved.keySet()));
    PendingIntent pending = PendingIntent.getActivity(context, 0, picker, PendingIntent.FLAG_UPDATE_CURRENT);
    return Tasks.forException(new ResolvableApiException(
        new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Choose a saved account", pending)));
  }

  public PendingIntent getHintPickerIntent(HintRequest request) {
    Intent picker = new Intent(ACTION_HINT_PICKER)
        .putExtra("prompt", request.getHintPickerConfig().getPrompt())
        .putExtra("accountTypes", request.getAccountTypes());
    return PendingIntent.getActivity(context, 1, picker, PendingIntent.FLAG_UPDATE_CURRENT);
  }
}
