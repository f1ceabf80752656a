package com.selviren.mobile.sdk.core.integration

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.selviren.mobile.sdk.api.options.KlarnaProductOptions

/**
 * Context, activity and view getters may return null, so callers must handle their absence;
 * integration and product options are always present.
 */
internal interface IntegrationController {

    /**
     * The [Integration] running under this [IntegrationController]
     */
    fun getIntegration(): Integration

    /**
     * The identifier set of the running integration
     */
    fun getIdentifiers(): IntegrationIdentifiers?

    /**
     * Instance of [Context] to be used in any operation related to the the running integration.
     *
     * @return [Context] if exists, otherwise `null`
     */
    fun getContext(): Context?

    /**
     * Instance of [Activity] to be used in any operation related to the the running integration.
     *
     * @return [Activity] if exists, otherwise `null`
     */
    fun getActivity(): Activity?

    /**
     * Instance of [ViewGroup] to be used in any operation related to the the running integration.
     *
     * @return [ViewGroup] if exists, otherwise `null`
     */
    fun getIntegrationView(): ViewGroup?

    /**
     * Product options of the running integration.
     */
    fun getProductOptions(): KlarnaProductOptions

    /**
     * Method to set the product options.
     *
     * @param productOptions
     */
    fun setProductOptions(productOptions: KlarnaProductOptions)

}
