package mdi.sdk

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/** The validation details payload: what the completion loop's models found in each frame. */
@Serializable
data class vy8(
    val scanId: String?,
    val objectDetections: List<hx8.ObjectDetection>,
    val bobs: List<hx8.Bob>,
) {
    companion object {
        val a: KSerializer<vy8> = serializer()
    }
}
