package com.soldezo.rnsalesforce

import com.soldezo.androidapp.R

/** The chat module's string resources (pre-chat field labels). */
object ChatStringIds {
    /**
     * Each resolves to the app's R id; renaming a string breaks it.
     */
    val chat_enter_first_name = R.string.chat_enter_first_name
    val chat_enter_last_name = R.string.chat_enter_last_name
    val chat_enter_email_address = R.string.chat_enter_email_address
}
