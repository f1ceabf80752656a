package com.selviren.mobile.sdk.core.integration

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.ViewGroup
import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.api.options.KlarnaProductOptions
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.platform.findActivity

/**
 * An implementation of [IntegrationController].
 *
 * @param integration [Integration] instance that is under this [IntegrationController].
 * @param integrationIdentifiers [IntegrationIdentifiers] instance that contain the identifiers of the integration.
 * @param integrationView [ViewGroup] instance that stores the view of the integration.
 * @param context [Context] used in the integration.
 * @param activity [Activity] used in the integration.
 */
internal class IntegrationControllerImpl(
    private val integration: Integration,
    private val integrationIdentifiers: IntegrationIdentifiers,
    integrationView: ViewGroup? = null,
    context: Context? = integrationView?.context,
    activity: Activity? = integrationView?.findActivity()
) : IntegrationController {

    /**
     * Integration view stores a weak reference to the integrationView of the integration, so that we allow GC to clean it.
     */
    private val _integrationView: ViewGroup? by WeakReferenceDelegate(integrationView)

    /**
     * Context stores a weak reference of the context of the integration, so that we allow GC to clean it.
     */
    private val _context: Context? by WeakReferenceDelegate(context)

    /**
     * Activity stores a weak reference of the activity of the integration, so that we allow GC to clean it.
     */
    private val _activity: Activity? by WeakReferenceDelegate(activity)

    /**
     * Product options of the integration.
     */
    private var productOptions: KlarnaProductOptions = KlarnaProductOptions()

    /**
     * @inheritdoc
     */
    override fun setProductOptions(productOptions: KlarnaProductOptions) {
        // Replaces the whole options object; it starts as a default KlarnaProductOptions, so the
        // getter never returns null.
        this.productOptions = productOptions
    }

    /**
     * @inheritdoc
     */
    override fun getIntegrationView(): ViewGroup? {
        return getStoredIntegrationView()
    }

    /**
     * Returns the stored [Activity] instance.
     */
    private fun getStoredActivity(): Activity? {
        return _activity
    }

    /**
     * Returns the stored [Context] instance.
     */
    private fun getStoredContext(): Context? {
        return _context
    }

    /**
     * Returns the stored [ViewGroup] instance.
     */
    private fun getStoredIntegrationView(): ViewGroup? {
        return _integrationView
    }

    /**
     * @inheritdoc
     */
    override fun getIdentifiers(): IntegrationIdentifiers {
        // Narrows the interface's nullable return type; this implementation always has
        // identifiers.
        return integrationIdentifiers
    }

    /**
     * @inheritdoc
     */
    override fun getActivity(): Activity? {
        // Lookup order: stored activity, then the activity of the stored view, then the stored
        // context's wrapper chain; null if none yields one.
        var activity = getStoredActivity()

        if (activity == null) {
            activity = getStoredIntegrationView()?.findActivity()
            if (activity == null) {
                // Walks the wrapper chain from the stored context; an Activity found here is
                // returned directly without being stored.
                var context = getStoredContext()
                while (context is ContextWrapper) {
                    if (context is Activity) {
                        return context
                    }

                    val baseContext = context.baseContext
                    // Stops when a wrapper reports itself as its own base, which would otherwise
                    // loop forever.
                    if (context == baseContext) {
                        break
                    }
                    context = baseContext
                }
            }
        }

        return activity
    }

    /**
     * @inheritdoc
     */
    override fun getIntegration(): Integration {
        return integration
    }

    /**
     * @inheritdoc
     */
    override fun getProductOptions(): KlarnaProductOptions {
        return productOptions
    }

    /**
     * @inheritdoc
     */
    override fun getContext(): Context? {
        // Prefers the explicit context, then the view's, then the activity, and finally the
        // application context of the SDK-wide context, so it is null only when all four are
        // missing.
        return getStoredContext() ?: getStoredIntegrationView()?.getContext() ?: getStoredActivity()
        ?: KlarnaMobileSDKCommon.getContext()?.applicationContext

    }
}
