package com.soldezo.narwhal

/** The out-of-wallet quiz view's contract with its view manager. */
interface OutOfWallet {
    /** What the quiz view reports when it is done. */
    interface EventListener {
        /**
         * The view calls onClose on a pass or on back, and goToResCenter for any other outcome.
         */
        fun onClose()
        fun goToResCenter()
    }

    /** The view takes the screen it was opened from. */
    interface OriginView {
        fun setOrigin(origin: String)
    }
}
