package com.soldezo.narwhal

/**
 * A state machine over states of type [S]; it begins in [initial] and takes part once started.
 */
class StateMachine<S>(private val initial: S, private val running: S) {
    private var state: S = initial

    /**
     * If initial and running are equal, isStarted stays false even after start().
     */
    val isStarted: Boolean
        get() = state != initial

    /** Moves from the initial state to the running one; a second start does nothing. */
    fun start() {
        if (!isStarted) {
            state = running
        }
    }
}
