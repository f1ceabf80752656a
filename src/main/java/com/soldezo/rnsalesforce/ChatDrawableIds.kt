package com.soldezo.rnsalesforce

import com.soldezo.androidapp.R

/** The chat module's drawable resources. */
object ChatDrawableIds {
    /**
     * Resolves to the app's R id; renaming the drawable breaks this.
     */
    val liveagent_chatbot = R.drawable.liveagent_chatbot
}
