package com.soldezo.narwhal

/**
 * Marks an activity that still answers the older Narwhal host calls; the shell looks for it.
 */
interface LegacyCallbacks
