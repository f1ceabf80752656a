/*
 * Holds a single validity flag that Gson reads from and writes to the JSON key "valid"; the getter
 * exposes it read-only.
 */
package com.ixsafen.api.client.data;

import com.google.gson.annotations.SerializedName;

public class DocumentValidationWarning {

    @SerializedName(value = "valid")
    private boolean isValid;

    public DocumentValidationWarning( boolean isValid) {
        this.isValid = isValid;
    }

    public boolean isValid() {
        return isValid;
    }

}
