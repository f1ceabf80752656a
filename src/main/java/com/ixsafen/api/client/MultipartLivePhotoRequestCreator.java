/*
 * Builds the multipart form-data body for a live photo upload by running the inherited part
 * helpers in a fixed order on one builder, then calling build(). Parts appear in the body in call
 * order: file name and file, validation flag, source name, source version, device metadata JSON,
 * and finally the applicant id when one is given.
 */
package com.ixsafen.api.client;

import com.ixsafen.api.client.data.DeviceInfo;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

class MultipartLivePhotoRequestCreator extends MultiPartRequestCreator {
    private final static String VALIDATE = "advanced_validation";
    /**
     * Parts accumulate on this builder across calls; newInstance supplies a new, empty builder.
     */
    private MultipartBody.Builder builder;

    MultipartLivePhotoRequestCreator( MultipartBody.Builder builder) {
        this.builder = builder;
    }

    public static MultipartLivePhotoRequestCreator newInstance() {
        return new MultipartLivePhotoRequestCreator(new MultipartBody.Builder());
    }

    private MultipartBody.Builder setValidate( MultipartBody.Builder builder,
                                               boolean validate) {

        // The flag is sent as the text "true" or "false".
        return builder.addFormDataPart( VALIDATE, String.valueOf( validate));
    }

    public RequestBody createMultipartRequestBody(String applicantId,
                                                  String name,
                                                  String photoMimeType,
                                                  boolean isValidationSelected,
                                                  byte[] bytes,
                                                  String sourceInfo,
                                                  String sourceVersion,
                                                  DeviceInfo deviceInfo) {

        setFormType( this.builder);
        setFile( this.builder, name, photoMimeType, bytes);
        setValidate( this.builder, isValidationSelected);
        setSourceInfo( this.builder, sourceInfo);
        setSourceVersion( this.builder, sourceVersion);
        setDeviceInfo( this.builder, deviceInfo);

        // A null applicant id leaves the applicant_id field out of the body entirely, rather than
        // sending an empty value.
        if( applicantId != null)
            setApplicantId( this.builder, applicantId);

        return this.builder.build();
    }
}
