/*
 * Builds and sends the startup check request. serializeRequest fills a FlatBuffers builder with a
 * session-request table holding org, build, device and capability data, wraps it in a typed
 * startup-check message, finishes it and copies the bytes out. sendStartupCheck posts those bytes
 * as an octet stream to the configured server's /startup path, with build, org id and platform in
 * the query string, and returns the response.
 */
package com.fullstory.instrumentation.init;

import android.content.Context;

import com.fullstory.instrumentation.AndroidPlatformCreator;
import com.fullstory.instrumentation.protocol.FSFBStartupCheckRequest;
import com.fullstory.instrumentation.protocol.SessionRequestProto;
import com.fullstory.instrumentation.safe.NetworkRequest;
import com.fullstory.instrumentation.safe.NetworkResponse;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.FlatBufferBuilderViolator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Implements the "should we run FS?" call.
 */
public class StartupCheckCall {

    /**
     * Strings, device and capabilities are created before startSessionRequest because FlatBuffers
     * does not allow building nested objects while a table is open. Returns the finished table's
     * offset.
     */
    private static int buildRequestTable(FlatBufferBuilder builder, Context ctx, Configuration configuration, boolean foregrounded) {

        int orgId              = AndroidPlatformCreator.createString(builder, configuration.getOrgId());
        int buildStr           = AndroidPlatformCreator.createString(builder, configuration.getBuild());
        // The front bundle version is created from null.
        int frontBundleVersion = AndroidPlatformCreator.createString(builder, null);
        int device             = AndroidPlatformCreator.createDevice(ctx, builder);
        int capabilities       = AndroidPlatformCreator.createCapabilities(builder, foregrounded);

        SessionRequestProto.startSessionRequest(builder);
        SessionRequestProto.addClientVersion(builder, 1602634221);
        SessionRequestProto.addClientTime(builder, System.currentTimeMillis());
        SessionRequestProto.addOrgId(builder, orgId);
        SessionRequestProto.addBuild(builder, buildStr);
        SessionRequestProto.addFrontBundleVersion(builder, frontBundleVersion);
        SessionRequestProto.addDevice(builder, device);
        SessionRequestProto.addCapabilities(builder, capabilities);

        // Flag is 0 when the device's native byte order is big-endian and 1 otherwise.
        SessionRequestProto.addEndianness(builder, ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN ? (byte) 0 : (byte) 1);

        // Request settings
        // Do NOT request delta data from the startup endpoint
        SessionRequestProto.addRequestDelta(builder, false);

        return SessionRequestProto.endSessionRequest(builder);
    }

    /**
     * Synchronous call to /startup.
     * Sends request to startup endpoint.
     *
     * @param context Android context
     * @return NetworkResponse of the startup endpoint
     */
    static NetworkResponse sendStartupCheck(Context context, boolean foregrounded)
    {
        Configuration configuration = Configuration.getInstance();

        // Build and org id are concatenated into the query string as they are, with no encoding
        // step.
        String endpoint = configuration.getServerUrl() + "/startup?Build=" + configuration.getBuild()
                  + "&OrgId=" + configuration.getOrgId()
                  + "&Platform=android";

        byte[] requestBytes = serializeRequest(context, configuration, foregrounded);

        return NetworkRequest.post(requestBytes, endpoint, "application/octet-stream");
    }

    private static byte[] serializeRequest(Context context, Configuration configuration, boolean foregrounded) {

        FlatBufferBuilder builder = new FlatBufferBuilder();

        int messageTable = buildRequestTable(builder, context, configuration, foregrounded);
        // Wraps the session table offset, with a byte tag of 1, in the typed message that finish
        // then makes the buffer's root.
        int msgTyped = FSFBStartupCheckRequest.createFSFBStartupCheckRequest(builder, (byte) 1, messageTable);

        builder.finish(msgTyped);

        // The slice covers only the finished message's bytes, from the buffer's position to its
        // limit, and those remaining bytes are copied into an array of exactly that size.
        ByteBuffer buffer = FlatBufferBuilderViolator.a(builder).slice();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes, 0, bytes.length);
        return bytes;
    }

}
