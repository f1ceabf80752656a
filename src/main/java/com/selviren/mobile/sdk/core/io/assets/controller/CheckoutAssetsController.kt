package com.selviren.mobile.sdk.core.io.assets.controller

import com.selviren.mobile.sdk.core.di.SdkComponent
import com.selviren.mobile.sdk.core.io.assets.manager.initscript.InitScriptManager
import com.selviren.mobile.sdk.core.io.assets.manager.messagebridge.KpMessageBridgeManager
import com.selviren.mobile.sdk.core.io.assets.manager.postpurchase.PostPurchaseWrapperManager
import com.selviren.mobile.sdk.core.io.assets.manager.websdkwrapper.WebSDKWrapperManager
import com.selviren.mobile.sdk.core.io.assets.manager.wrapper.index.KpWrapperManager

/**
 * Controller to manage the assets used in the Checkout SDK
 */
internal class CheckoutAssetsController(parentComponent: SdkComponent) :
    AssetsController(parentComponent) {
    /**
     * No wrapper script is used in Checkout SDK
     */
    override var wrapperManager: KpWrapperManager? = null


    /**
     * The script to be run on Init step of the integration
     */
    override val initScriptManager: InitScriptManager = InitScriptManager.getInstance(this)
    /**
     * Checkout supplies no post-purchase or web SDK wrapper; only init script and message bridge
     * are set.
     */
    override var postPurchaseWrapperManager: PostPurchaseWrapperManager? = null
    /**
     * Declared var, so it can be assigned after construction despite starting as null.
     */
    override var webSDKWrapperManager: WebSDKWrapperManager? = null

    /**
     * The manager that holds the JS-Android communication bridge
     */
    override val messageBridgeManager: KpMessageBridgeManager = KpMessageBridgeManager.getInstance(this)
}
