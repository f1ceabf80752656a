package com.selviren.mobile.sdk.core.io.assets.controller

import com.selviren.mobile.sdk.core.di.SdkComponent
import com.selviren.mobile.sdk.core.io.assets.manager.initscript.InitScriptManager
import com.selviren.mobile.sdk.core.io.assets.manager.messagebridge.KpMessageBridgeManager
import com.selviren.mobile.sdk.core.io.assets.manager.postpurchase.PostPurchaseWrapperManager
import com.selviren.mobile.sdk.core.io.assets.manager.websdkwrapper.WebSDKWrapperManager
import com.selviren.mobile.sdk.core.io.assets.manager.wrapper.index.KpWrapperManager

/**
 * Controller to manage the assets used in the Payments SDK
 */
internal class KpAssetsController(parentComponent: SdkComponent) :
    AssetsController(parentComponent) {

    /**
     * The manager that holds the wrapper script used in Payments SDK
     */
    override var wrapperManager: KpWrapperManager? =
        KpWrapperManager.getInstance(this)


    /**
     * The script to be run on Init step of the integration
     */
    override val initScriptManager: InitScriptManager = InitScriptManager.getInstance(this)
    /**
     * The Payments controller differs from Checkout only by having a wrapper manager; these two
     * stay null.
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
