// Stand-in for the Salesforce Chat SDK (not served): only the members LiveagentLauncher calls.
package com.salesforce.android.chat.core;

import android.os.Handler;
import android.os.Looper;

import com.salesforce.android.chat.core.model.AvailabilityState;
import com.salesforce.android.service.common.utilities.control.Async;
import com.salesforce.android.service.common.utilities.control.BasicAsync;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the configured Live Agent pod whether the chat button has an agent free (the Live Agent
 * REST Availability resource); the answer is delivered on the main thread.
 */
public class AgentAvailabilityClient {
  static final OkHttpClient HTTP = new OkHttpClient();
  private final ChatConfiguration configuration;
  private final boolean estimatedWaitTime;

  AgentAvailabilityClient(ChatConfiguration configuration, boolean estimatedWaitTime) {
    this.configuration = configuration;
    this.estimatedWaitTime = estimatedWaitTime;
  }

  public Async<AvailabilityState> check() {
    final BasicAsync<AvailabilityState> async = BasicAsync.create();
    final Handler main = new Handler(Looper.getMainLooper());
    HttpUrl.Builder url = podUrl(configuration, "chat/rest/Visitor/Availability")
        .addQueryParameter("org_id", configuration.getOrganizationId())
        .addQueryParameter("deployment_id", configuration.getDeploymentId())
        .addQueryParameter("Availability.ids", configuration.getButtonId());
    if (estimatedWaitTime) url.addQueryParameter("Availability.needEstimatedWaitTime", "1");
    Request request = new Request.Builder().url(url.build()).header("X-LIVEAGENT-API-VERSION", "34").build();
    HTTP.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        main.post(() -> async.setError(e));
      }

      @Override
      public void onResponse(Call call, Response response) {
        try (Response r = response) {
          if (!r.isSuccessful()) throw new IOException("Availability request failed: HTTP " + r.code());
          AvailabilityState state = new AvailabilityState(isAvailable(new JSONObject(r.body().string()))
              ? AvailabilityState.Status.AgentsAvailable : AvailabilityState.Status.NoAgentsAvailable);
          main.post(() -> {
            async.setResult(state);
            async.complete();
          });
        } catch (Exception e) {
          main.post(() -> async.setError(e));
        }
      }
    });
    return async;
  }

  /** The resource's address at the configured pod (a host name, or a URL). */
  static HttpUrl.Builder podUrl(ChatConfiguration configuration, String path) {
    String pod = configuration.getLiveAgentPod();
    return HttpUrl.get(pod.contains("://") ? pod : "https://" + pod).newBuilder().addPathSegments(path);
  }

  /** True when the Availability message lists this button as available. */
  private boolean isAvailable(JSONObject body) {
    JSONArray messages = body.optJSONArray("messages");
    for (int i = 0; messages != null && i < messages.length(); i++) {
      JSONObject message = messages.optJSONObject(i);
      if (message == null || !"Availability".equals(message.optString("type"))) continue;
      JSONObject payload = message.optJSONObject("message");
      JSONArray results = payload == null ? null : payload.optJSONArray("results");
      for (int j = 0; results != null && j < results.length(); j++) {
        JSONObject result = results.optJSONObject(j);
        if (result != null && configuration.getButtonId().equals(result.optString("id"))) {
          return result.optBoolean("isAvailable", false);
        }
      }
    }
    return false;
  }
}
