package mdi.sdk

/**
 * The scan state: turns the card number read from each frame into the [State] of the scan.
 * The scan is done once [framesNeeded] frames showed the required card (its IIN and last four,
 * where given).
 */
class ScanStateTracker(
    private val requiredIin: String?,
    private val requiredLastFour: String?,
    private val framesNeeded: Int,
) {
    sealed class State {
        /** Enough frames showed the required card: the scan is done and being processed. */
        object Finished : State()

        /** Frames come in, but no card number was read yet. */
        object Searching : State()

        /** The required card's number was read; frames of it are being saved. */
        object Found : State()

        /** A card number was read that is not the required card's. */
        data class WrongCard(val pan: String) : State()

        /** The camera is opening; no frame yet. */
        object Initializing : State()
    }

    var state: State = State.Initializing
        private set

    /**
     * Not reset by empty or wrong-card frames, so the matching frames need not be consecutive.
     */
    private var matchingFrames = 0

    /** Takes the card number read from one frame (null: none) and returns the new state. */
    fun next(pan: String?): State {
        state = when {
            // Finished is final: frames after it change nothing.
            state == State.Finished -> State.Finished
            // A frame with no number keeps Found, so one missed read does not undo the find.
            pan == null -> if (state == State.Found) State.Found else State.Searching
            !matches(pan) -> State.WrongCard(pan)
            // Counted only here. With framesNeeded 3, the third matching frame finishes; 0 or less
            // finishes on the first.
            ++matchingFrames >= framesNeeded -> State.Finished
            else -> State.Found
        }
        return state
    }

    private fun matches(pan: String) =
        (requiredIin == null || pan.startsWith(requiredIin)) &&
            (requiredLastFour == null || pan.endsWith(requiredLastFour))
}
