package shared.common.core.events.app

/** Events about credentials saved on the device. */
object SmartLockEvents {
    /** The user finished the dialog that resolves a credential save; [saved] when accepted. */
    data class ResolutionFinished(val saved: Boolean)
}
