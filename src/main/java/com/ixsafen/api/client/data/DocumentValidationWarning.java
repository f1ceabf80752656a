package com.ixsafen.api.client.data;

import com.google.gson.v.c;

/**
 * Gson maps the JSON field "valid" onto isValid.
 */
public class DocumentValidationWarning {

    @c(value = "valid")
    private boolean isValid;

    public DocumentValidationWarning( boolean isValid) {
        this.isValid = isValid;
    }

    public boolean isValid() {
        return isValid;
    }

}
