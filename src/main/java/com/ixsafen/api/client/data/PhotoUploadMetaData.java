/*
 * Bundles photo-capture results and device-system data for JSON serialization. The constructor
 * wraps its four capture values in a PhotoDetection, which is written under
 * "device_processing_result", and the DeviceSystem is written under "system".
 */
package com.ixsafen.api.client.data;

import com.google.gson.annotations.SerializedName;

public class PhotoUploadMetaData {

    @SerializedName("device_processing_result")
    private PhotoDetection photoDetection;
    @SerializedName("system")
    DeviceSystem deviceSystem;

    public PhotoUploadMetaData(Boolean photoRotated,
                               Boolean photoTaken,
                               String photoTakenAt,
                               String photoCornerDetected,
                               DeviceSystem deviceSystem)
    {
        photoDetection = new PhotoDetection(photoRotated, photoTaken, photoTakenAt, photoCornerDetected);
        this.deviceSystem = deviceSystem;
    }

    public PhotoDetection getPhotoDetection() {
        return photoDetection;
    }
}
