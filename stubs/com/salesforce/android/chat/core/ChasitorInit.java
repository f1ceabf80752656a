// Stand-in for the Salesforce Chat SDK (not served): only the members LiveagentLauncher calls.
package com.salesforce.android.chat.core;

import android.os.Handler;
import android.os.Looper;

import com.salesforce.android.chat.core.model.ChatEntity;
import com.salesforce.android.chat.core.model.ChatEntityField;
import com.salesforce.android.chat.core.model.ChatUserData;
import com.salesforce.android.service.common.utilities.control.Async;
import com.salesforce.android.service.common.utilities.control.BasicAsync;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Opens a chat session at the configured Live Agent pod (the Live Agent REST ChasitorInit
 * resource), sending the visitor's name, the pre-chat data and the records to find or create from
 * it; completes on the main thread once the pod has taken it.
 */
public class ChasitorInit {
  private ChasitorInit() {
  }

  public static Async<Void> send(ChatConfiguration configuration) {
    final BasicAsync<Void> async = BasicAsync.create();
    final Handler main = new Handler(Looper.getMainLooper());
    Request request;
    try {
      request = new Request.Builder().url(AgentAvailabilityClient.podUrl(configuration, "chat/rest/Chasitor/ChasitorInit").build())
          .header("X-LIVEAGENT-API-VERSION", "34")
          .post(RequestBody.create(body(configuration).toString(), MediaType.get("application/json")))
          .build();
    } catch (JSONException e) {
      return BasicAsync.error(e);
    }
    AgentAvailabilityClient.HTTP.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        main.post(() -> async.setError(e));
      }

      @Override
      public void onResponse(Call call, Response response) {
        // Only the status code is read here and the body is dropped, so nothing follows the
        // session after this request; the Chat SDK goes on to exchange chat messages with the pod.
        boolean ok = response.isSuccessful();
        int code = response.code();
        response.close();
        main.post(() -> {
          if (ok) async.complete();
          else async.setError(new IOException("Chat session request failed: HTTP " + code));
        });
      }
    });
    return async;
  }

  private static JSONObject body(ChatConfiguration configuration) throws JSONException {
    JSONArray details = new JSONArray();
    for (ChatUserData data : configuration.getChatUserData()) {
      details.put(new JSONObject().put("label", data.getAgentLabel()).put("value", data.getValue())
          .put("displayToAgent", data.isDisplayedToAgent())
          .put("transcriptFields", new JSONArray(data.getTranscriptFields())));
    }
    JSONArray entities = new JSONArray();
    for (ChatEntity entity : configuration.getChatEntities()) {
      JSONArray fields = new JSONArray();
      for (ChatEntityField field : entity.getChatEntityFields()) {
        fields.put(new JSONObject().put("fieldName", field.getFieldName())
            .put("label", field.getChatUserData().getAgentLabel())
            .put("doFind", field.doFind()).put("isExactMatch", field.isExactMatch()).put("doCreate", field.doCreate()));
      }
      entities.put(new JSONObject().put("entityName", entity.getSalesforceObjectType())
          .put("showOnCreate", entity.showOnCreate())
          .put("saveToTranscript", entity.getLinkToTranscriptField())
          .put("entityFieldsMaps", fields));
    }
    return new JSONObject().put("organizationId", configuration.getOrganizationId())
        .put("deploymentId", configuration.getDeploymentId())
        .put("buttonId", configuration.getButtonId())
        .put("visitorName", configuration.getVisitorName())
        .put("prechatDetails", details)
        .put("prechatEntities", entities);
  }
}
