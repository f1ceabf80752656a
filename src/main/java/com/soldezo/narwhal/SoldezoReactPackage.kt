package com.soldezo.narwhal

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.soldezo.rnappconfig.AppConfigStore

/**
 * The app's own React Native package: every native module and view manager the JS screens use.
 * The bridge hands it to the host fragment.
 */
class SoldezoReactPackage(private val appConfig: AppConfigStore) : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = listOf(
        AuthModule(reactContext),
        ShellModule(reactContext, appConfig.environment.domain)
    )

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*>> = listOf(
    )
}
