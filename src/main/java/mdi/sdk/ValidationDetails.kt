package mdi.sdk

import kotlinx.serialization.Serializable

/** The validation details payload: what the completion loop's models found in each frame. */
@Serializable
data class ValidationDetails(
    val scanId: String?,
    val objectDetections: List<ValidationDetailItems.ObjectDetection>,
    val bobs: List<ValidationDetailItems.Bob>,
)
