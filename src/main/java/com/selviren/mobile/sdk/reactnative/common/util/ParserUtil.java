/*
 * Holds one shared default Gson instance and converts objects to JSON through
 * GsonInstrumentation.toJson, so serialization passes through the instrumentation wrapper imported
 * here.
 */
package com.selviren.mobile.sdk.reactnative.common.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public abstract class ParserUtil {

    public static final Gson gson = new GsonBuilder().create();

    public static String toJson(Object object) {
        Gson gson = ParserUtil.gson;
        return !(gson instanceof Gson) ? gson.toJson(object) : GsonInstrumentation.toJson(gson, object);
    }
}
