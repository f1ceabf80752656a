package shared.common.core.bridge.modules

import com.facebook.react.ReactPackage

/**
 * The native packages the bridge hands the React Native host: their modules and view managers are
 * what the JS screens can call.
 */
class BridgeModules(val packages: List<ReactPackage>)
