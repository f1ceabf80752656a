/*
 * Outcome of submitting the quiz. Both flags read false when results is absent, so a missing
 * section counts as not passed and as no upload required.
 */
package com.soldezo.orca.platform.rest.responses;

public class CompleteOutOfWalletResponse {

    private static class Results {
        boolean quiz_passed;
        boolean doc_upload_required;
    }

    Results results;

    public boolean isQuizPassed() {
        return null != results && results.quiz_passed;
    }

    public boolean isDocUploadRequired() {
        return null != results && results.doc_upload_required;
    }
}
