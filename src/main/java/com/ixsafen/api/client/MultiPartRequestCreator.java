/*
 * Helpers that each add one part to an OkHttp multipart builder and return that same builder, so
 * subclasses can run them in sequence to assemble an upload body. Plain values become text form
 * fields, metadata objects are first turned into JSON strings with Gson, and a file becomes a
 * typed binary part.
 */
package com.ixsafen.api.client;

import com.google.gson.Gson;
import com.ixsafen.api.client.data.DeviceInfo;
import com.ixsafen.api.client.data.PhotoUploadMetaData;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public abstract class MultiPartRequestCreator {
    private static final String APPLICANT_ID_KEY = "applicant_id";
    private static final String FILE_DATA_KEY = "file";
    private static final String FILE_NAME_KEY = "name";
    private static final String DEVICE_METADATA_KEY = "sdk_metadata";
    private static final String SOURCE_INFO = "sdk_source";
    private static final String SOURCE_VERSION = "sdk_version";


    MultipartBody.Builder setApplicantId( MultipartBody.Builder builder,
                                          String applicantId) {

        return builder.addFormDataPart( APPLICANT_ID_KEY, applicantId);

    }

    /**
     * Gson writes the DeviceInfo fields under their serialized names, and the resulting JSON
     * string is sent as the plain text value of the sdk_metadata field.
     */
    MultipartBody.Builder setDeviceInfo( MultipartBody.Builder builder,
                                         DeviceInfo deviceInfo) {
        String json = new Gson().toJson( deviceInfo);
        return builder.addFormDataPart( DEVICE_METADATA_KEY, json);
    }

    /**
     * Adds two parts in this order: a text field holding the file name, then the binary part,
     * which carries the same name as its filename and takes its content type from fileContentType.
     */
    MultipartBody.Builder setFile( MultipartBody.Builder builder,
                                   String fileName,
                                   String fileContentType,
                                   byte[] bytes)
    {

        RequestBody filePart = RequestBody.create(MediaType.parse( fileContentType), bytes);

        return builder.addFormDataPart( FILE_NAME_KEY, fileName)
                .addFormDataPart( FILE_DATA_KEY, fileName, filePart);

    }

    /**
     * Sets the type to multipart/form-data; without this call, OkHttp's builder defaults to
     * multipart/mixed.
     */
    MultipartBody.Builder setFormType( MultipartBody.Builder builder )
    {
        return builder.setType( MultipartBody.FORM );
    }

    /**
     * Writes to the same sdk_metadata key as setDeviceInfo.
     */
    MultipartBody.Builder  setPhotoMetadata(MultipartBody.Builder builder, PhotoUploadMetaData photoUploadMetaData)
    {
        String json = new Gson().toJson(photoUploadMetaData);
        return builder.addFormDataPart( DEVICE_METADATA_KEY, json);
    }

    MultipartBody.Builder setSourceInfo(MultipartBody.Builder builder,
                                         String sourceInfo) {
        return builder.addFormDataPart( SOURCE_INFO, sourceInfo);
    }

    MultipartBody.Builder setSourceVersion(MultipartBody.Builder builder,
                                        String sourceVersion) {
        return builder.addFormDataPart( SOURCE_VERSION, sourceVersion);
    }
}
