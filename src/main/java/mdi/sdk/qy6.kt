package mdi.sdk

/**
 * The scan state: turns the card number read from each frame into the state [b] of the scan.
 * The scan is done once [framesNeeded] frames showed the required card (its IIN and last four,
 * where given).
 */
class qy6(
    private val requiredIin: String?,
    private val requiredLastFour: String?,
    private val framesNeeded: Int,
) {
    sealed class b {
        /** Enough frames showed the required card: the scan is done and being processed. */
        object a : qy6.b()

        /** Frames come in, but no card number was read yet. */
        object b : qy6.b()

        /** The required card's number was read; frames of it are being saved. */
        object c : qy6.b()

        /** A card number was read that is not the required card's. */
        data class d(val pan: String) : qy6.b()

        /** The camera is opening; no frame yet. */
        object e : qy6.b()
    }

    var state: b = b.e
        private set

    private var matchingFrames = 0

    /** Takes the card number read from one frame (null: none) and returns the new state. */
    fun next(pan: String?): b {
        state = when {
            state == b.a -> b.a
            pan == null -> if (state == b.c) b.c else b.b
            !matches(pan) -> b.d(pan)
            ++matchingFrames >= framesNeeded -> b.a
            else -> b.c
        }
        return state
    }

    private fun matches(pan: String) =
        (requiredIin == null || pan.startsWith(requiredIin)) &&
            (requiredLastFour == null || pan.endsWith(requiredLastFour))
}
