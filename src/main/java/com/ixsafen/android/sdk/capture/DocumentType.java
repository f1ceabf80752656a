/*
 * Lists the document kinds the capture flow knows. Each constant bundles a string id with int
 * resource ids for its uppercase label, front and back capture prompts, readability texts, icon
 * and front and back autocapture guides. Three constructors take 8, 9 or 11 values; the shorter
 * ones fill the icon with NO_ICON and both guides with NO_STRING. Every accessor is deprecated.
 * getAutocaptureGuideForDocumentSide selects the back or front guide from a DocSide.
 */
package com.ixsafen.android.sdk.capture;

import com.google.gson.annotations.SerializedName;
import com.ixsafen.api.client.data.DocSide;

public enum DocumentType {

    /**
     * Single-page document: front and back share the same prompts, and the 11-value constructor
     * sets both guides to the capture subtitle.
     */
    PASSPORT(
            "passport",
            R.string.ixsafen_label_doc_type_passport_up,
            R.string.ixsafen_message_document_passport,
            R.string.ixsafen_message_document_passport,
            R.string.ixsafen_message_passport_capture_subtitle,
            R.string.ixsafen_message_passport_capture_subtitle,
            R.string.ixsafen_message_check_readability_subtitle_passport,
            R.string.ixsafen_confirm_passport,
            R.drawable.ixsafen_passport,
            R.string.ixsafen_message_passport_capture_subtitle,
            R.string.ixsafen_message_passport_capture_subtitle
    ),

    /**
     * Built with the 9-value constructor, so it has an icon but both guides stay NO_STRING.
     */
    NATIONAL_IDENTITY_CARD(
            "national_id",
            R.string.ixsafen_label_doc_type_id_card_up,
            R.string.ixsafen_message_side_document_front_national_id,
            R.string.ixsafen_message_side_document_back_national_id,
            R.string.ixsafen_message_document_capture_info_front_national_id,
            R.string.ixsafen_message_document_capture_info_back_national_id,
            R.string.ixsafen_message_check_readability_subtitle_national_id,
            R.string.ixsafen_confirm_national_id,
            R.drawable.ixsafen_national_id
    ),

    /**
     * Uses the 11-value constructor; its guides reuse the front and back secondary capture
     * strings.
     */
    DRIVING_LICENCE(
            "driving_licence",
            R.string.ixsafen_label_doc_type_driving_license_up,
            R.string.ixsafen_message_side_document_front_driving_license,
            R.string.ixsafen_message_side_document_back_driving_license,
            R.string.ixsafen_message_document_capture_info_front_driving_license,
            R.string.ixsafen_message_document_capture_info_back_driving_license,
            R.string.ixsafen_message_check_readability_subtitle_driving_license,
            R.string.ixsafen_confirm_driving_license,
            R.drawable.ixsafen_driving_licence,
            R.string.ixsafen_message_document_capture_info_front_driving_license,
            R.string.ixsafen_message_document_capture_info_back_driving_license
    ),

    /**
     * 9-value constructor: has an icon, and both guides are NO_STRING.
     */
    RESIDENCE_PERMIT(
            "residence_permit",
            R.string.ixsafen_label_doc_type_residence_permit_up,
            R.string.ixsafen_message_side_document_front_residence_permit,
            R.string.ixsafen_message_side_document_back_residence_permit,
            R.string.ixsafen_message_document_capture_info_front_residence_permit,
            R.string.ixsafen_message_document_capture_info_back_residence_permit,
            R.string.ixsafen_message_check_readability_subtitle_residence_permit,
            R.string.ixsafen_confirm_residence_permit,
            R.drawable.ixsafen_ic_residence_card
    ),

    /**
     * 8-value constructor: icon NO_ICON, guides NO_STRING. Front and back share one prompt, and it
     * borrows the passport capture subtitle.
     */
    VISA(
            "visa",
            R.string.ixsafen_label_doc_type_visa_up,
            R.string.ixsafen_message_document_visa,
            R.string.ixsafen_message_document_visa,
            R.string.ixsafen_message_passport_capture_subtitle,
            R.string.ixsafen_message_passport_capture_subtitle,
            R.string.ixsafen_message_check_readability_subtitle_visa,
            R.string.ixsafen_confirm_visa
    ),

    /**
     * Uses only the generic strings, with no icon and no guides.
     */
    WORK_PERMIT(
            "work_permit",
            R.string.ixsafen_label_doc_type_work_permit_up,
            R.string.ixsafen_message_side_document_front_generic,
            R.string.ixsafen_message_side_document_back_generic,
            R.string.ixsafen_message_document_capture_info_front_generic,
            R.string.ixsafen_message_document_capture_info_back_generic,
            R.string.ixsafen_message_check_readability_subtitle_generic,
            R.string.ixsafen_confirm_generic_document
    ),

    GENERIC(
            "generic",
            R.string.ixsafen_label_doc_type_generic_up,
            R.string.ixsafen_message_side_document_front_generic,
            R.string.ixsafen_message_side_document_back_generic,
            R.string.ixsafen_message_document_capture_info_front_generic,
            R.string.ixsafen_message_document_capture_info_back_generic,
            R.string.ixsafen_message_check_readability_subtitle_generic,
            R.string.ixsafen_confirm_generic_document
    ),

    /**
     * Same resources as GENERIC; only the id differs.
     */
    UNKNOWN(
            "unknown",
            R.string.ixsafen_label_doc_type_generic_up,
            R.string.ixsafen_message_side_document_front_generic,
            R.string.ixsafen_message_side_document_back_generic,
            R.string.ixsafen_message_document_capture_info_front_generic,
            R.string.ixsafen_message_document_capture_info_back_generic,
            R.string.ixsafen_message_check_readability_subtitle_generic,
            R.string.ixsafen_confirm_generic_document
    );

    /**
     * Lowercase key such as "national_id"; it differs from the constant name, so code matching on
     * it must not use name().
     */
    @SerializedName("id")
    private final String id;

    @SerializedName("uppercaseLabel")
    private final int uppercaseLabel;

    @SerializedName("captureFrontPrimaryLabel")
    private final int captureFrontPrimaryLabel;

    @SerializedName("captureBackPrimaryLabel")
    private final int captureBackPrimaryLabel;

    @SerializedName("captureFrontSecondaryLabel")
    private final int captureFrontSecondaryLabel;

    @SerializedName("captureBackSecondaryLabel")
    private final int captureBackSecondaryLabel;

    @SerializedName("readabilityCheckLabel")
    private final int readabilityCheckLabel;

    @SerializedName("readabilityConfirmationLabel")
    private final int readabilityConfirmationLabel;

    @SerializedName("icon")
    private final int icon;

    @SerializedName("autocaptureGuideFrontSide")
    private final int autocaptureGuideFrontSide;

    @SerializedName("autocaptureGuideBackSide")
    private final int autocaptureGuideBackSide;

    /**
     * Icon value for the four constants built without one: VISA, WORK_PERMIT, GENERIC and UNKNOWN.
     */
    private static final int NO_ICON = 0;

    /**
     * Guide value for every constant built without guides. It is 1, not the 0 used for a missing
     * icon, so a "no guide" check must compare with this constant.
     */
    private static final int NO_STRING = 1;

    /**
     * Used by VISA, WORK_PERMIT, GENERIC and UNKNOWN; the icon and both guides fall back to the
     * sentinels.
     */
    DocumentType(final String id,
                 final int uppercaseLabel,
                 final int captureFrontPrimaryLabel,
                 final int captureBackPrimaryLabel,
                 final int captureFrontSecondaryLabel,
                 final int captureBackSecondaryLabel,
                 final int readabilityCheckLabel,
                 final int readabilityConfirmationLabel) {

        this.id = id;
        this.uppercaseLabel = uppercaseLabel;
        this.captureFrontPrimaryLabel = captureFrontPrimaryLabel;
        this.captureBackPrimaryLabel = captureBackPrimaryLabel;
        this.captureFrontSecondaryLabel = captureFrontSecondaryLabel;
        this.captureBackSecondaryLabel = captureBackSecondaryLabel;
        this.readabilityCheckLabel = readabilityCheckLabel;
        this.readabilityConfirmationLabel = readabilityConfirmationLabel;
        this.icon = NO_ICON;
        this.autocaptureGuideFrontSide = NO_STRING;
        this.autocaptureGuideBackSide = NO_STRING;
    }

    /**
     * Used by NATIONAL_IDENTITY_CARD and RESIDENCE_PERMIT; it adds an icon, while both guides
     * still fall back to NO_STRING.
     */
    DocumentType(final String id,
                 final int uppercaseLabel,
                 final int captureFrontPrimaryLabel,
                 final int captureBackPrimaryLabel,
                 final int captureFrontSecondaryLabel,
                 final int captureBackSecondaryLabel,
                 final int readabilityCheckLabel,
                 final int readabilityConfirmationLabel,
                 final int icon) {

        this.id = id;
        this.uppercaseLabel = uppercaseLabel;
        this.captureFrontPrimaryLabel = captureFrontPrimaryLabel;
        this.captureBackPrimaryLabel = captureBackPrimaryLabel;
        this.captureFrontSecondaryLabel = captureFrontSecondaryLabel;
        this.captureBackSecondaryLabel = captureBackSecondaryLabel;
        this.readabilityCheckLabel = readabilityCheckLabel;
        this.readabilityConfirmationLabel = readabilityConfirmationLabel;
        this.icon = icon;
        this.autocaptureGuideFrontSide = NO_STRING;
        this.autocaptureGuideBackSide = NO_STRING;
    }

    /**
     * Used by PASSPORT and DRIVING_LICENCE, the only constants with their own guides; every field
     * comes from the arguments.
     */
    DocumentType(final String id,
                 final int uppercaseLabel,
                 final int captureFrontPrimaryLabel,
                 final int captureBackPrimaryLabel,
                 final int captureFrontSecondaryLabel,
                 final int captureBackSecondaryLabel,
                 final int readabilityCheckLabel,
                 final int readabilityConfirmationLabel,
                 final int icon,
                 final int autocaptureGuideFrontSide,
                 final int autocaptureGuideBackSide) {

        this.id = id;
        this.uppercaseLabel = uppercaseLabel;
        this.captureFrontPrimaryLabel = captureFrontPrimaryLabel;
        this.captureBackPrimaryLabel = captureBackPrimaryLabel;
        this.captureFrontSecondaryLabel = captureFrontSecondaryLabel;
        this.captureBackSecondaryLabel = captureBackSecondaryLabel;
        this.readabilityCheckLabel = readabilityCheckLabel;
        this.readabilityConfirmationLabel = readabilityConfirmationLabel;
        this.icon = icon;
        this.autocaptureGuideFrontSide = autocaptureGuideFrontSide;
        this.autocaptureGuideBackSide = autocaptureGuideBackSide;
    }

    /**
     * Reached only through getAutocaptureGuideForDocumentSide.
     */
    @Deprecated
    private int getAutocaptureGuideBackSide() {
        return autocaptureGuideBackSide;
    }

    @Deprecated
    private int getAutocaptureGuideFrontSide() {
        return autocaptureGuideFrontSide;
    }

    @Deprecated
    public int getAutocaptureGuideForDocumentSide(DocSide side) {
        // Only DocSide.BACK selects the back guide; any other value, including null, gives the
        // front one. For example, DRIVING_LICENCE with BACK yields its back capture-info string,
        // while NATIONAL_IDENTITY_CARD yields NO_STRING for either side.
        return side == DocSide.BACK ? getAutocaptureGuideBackSide() : getAutocaptureGuideFrontSide();
    }

    /**
     * For PASSPORT and VISA this is the same resource as the front primary label.
     */
    @Deprecated
    public int getCaptureBackPrimaryLabel() {
        return captureBackPrimaryLabel;
    }

    @Deprecated
    public int getCaptureBackSecondaryLabel() {
        return captureBackSecondaryLabel;
    }

    @Deprecated
    public int getCaptureFrontPrimaryLabel() {
        return captureFrontPrimaryLabel;
    }

    @Deprecated
    public int getCaptureFrontSecondaryLabel() {
        return captureFrontSecondaryLabel;
    }

    /**
     * Returns NO_ICON (0) for the four constants built without an icon.
     */
    @Deprecated
    public int getIcon() {
        return icon;
    }

    /**
     * Returns the lowercase key, not the enum constant's name.
     */
    @Deprecated
    public String getId() {
        return id;
    }

    /**
     * For UNKNOWN, WORK_PERMIT and GENERIC this is the same generic readability subtitle.
     */
    @Deprecated
    public int getReadabilityCheckLabel() {
        return readabilityCheckLabel;
    }

    @Deprecated
    public int getReadabilityConfirmationLabel() {
        return readabilityConfirmationLabel;
    }

    /**
     * UNKNOWN shares GENERIC's label, so the two constants cannot be told apart by this value.
     */
    @Deprecated
    public int getUppercaseLabel() {
        return uppercaseLabel;
    }
}
