/*
 * React Native module "LiveagentChat" that configures and starts a Salesforce live chat session.
 * configureChat creates the builder and a first configuration, and configureLaunch adds user data
 * and Contact/Account entity mappings from a JS map before rebuilding it. isChatAvailable asks the
 * SDK whether agents are available, and launch opens the chat UI. All four methods post their work
 * to one main-thread handler, so their bodies run in call order and share chatConfiguration,
 * chatConfigurationBuilder and hidePreChatView. configureChat must come first: without a builder,
 * configureLaunch's settings are dropped and launch does nothing.
 */
package com.soldezo.rnsalesforce

import android.os.Handler
import android.os.Looper
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.salesforce.android.chat.core.ChatConfiguration
import com.salesforce.android.chat.core.ChatCore
import com.salesforce.android.chat.core.SessionStateListener
import com.salesforce.android.chat.core.model.AvailabilityState
import com.salesforce.android.chat.core.model.ChatEndReason
import com.salesforce.android.chat.core.model.ChatEntity
import com.salesforce.android.chat.core.model.ChatEntityField
import com.salesforce.android.chat.core.model.ChatSessionState
import com.salesforce.android.chat.core.model.ChatUserData
import com.salesforce.android.chat.ui.ChatUI
import com.salesforce.android.chat.ui.ChatUIConfiguration
import com.salesforce.android.chat.ui.model.PreChatTextInputField
import com.salesforce.android.service.common.utilities.control.Async
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class LiveagentLauncher(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    /**
     * Configuration read by isChatAvailable and launch; it is null until configureChat's posted
     * work has run.
     */
    private var chatConfiguration: ChatConfiguration? = null
    /**
     * Kept so configureLaunch can add user data to the org, button, deployment and pod settings
     * from configureChat and build again.
     */
    private var chatConfigurationBuilder: ChatConfiguration.Builder? = null
    val context: ReactApplicationContext = reactContext
    /**
     * React bridge methods are not called on the main thread, so each method posts here; the
     * posted blocks run one at a time in the order the methods were called.
     */
    private val _uiHandler = Handler(Looper.getMainLooper())
    /**
     * Becomes false in configureLaunch when first name, last name or email is missing, and launch
     * passes it to disablePreChatView.
     */
    private var hidePreChatView: Boolean = true

    /**
     * Each field is null when its key is absent from the JS settings map.
     */
    private data class ChatSettings(
        val destinationCountryCode: String?,
        val originationCountryCode: String?,
        val chatLocale: String?,
        val chatVerificationToken: String?,
        val firstName: String?,
        val lastName: String?,
        val email: String?,
        val contactReason: String?,
        val launchLocation: String?
    )

    /**
     * Returns null for an absent key, so JS may leave out any optional setting.
     */
    private fun ReadableMap.getStringOrNull(key: String): String? =
        if (hasKey(key)) getString(key) else null

    /**
     * Reads each field by its own key, e.g. a map holding only firstName "A" yields firstName "A"
     * and null for the other eight fields.
     */
    private fun toChatSettings(map: ReadableMap) = ChatSettings(
        map.getStringOrNull("destinationCountryCode"),
        map.getStringOrNull("originationCountryCode"),
        map.getStringOrNull("chatLocale"),
        map.getStringOrNull("chatVerificationToken"),
        map.getStringOrNull("firstName"),
        map.getStringOrNull("lastName"),
        map.getStringOrNull("email"),
        map.getStringOrNull("contactReason"),
        map.getStringOrNull("launchLocation")
    )

    @ReactMethod
    fun configureChat(orgId: String, deploymentId: String, buttonId: String, liveAgentPod: String) {
        _uiHandler.post(Runnable {
            // ChatConfiguration.Builder takes the button id before the deployment id, which is why
            // the arguments are reordered here.
            chatConfigurationBuilder = ChatConfiguration.Builder(
                orgId, buttonId, deploymentId, liveAgentPod
            ).also {
                // Building at once means availability checks and launch work even if
                // configureLaunch is never called.
                chatConfiguration = it.build()
            }
        })
    }

    @ReactMethod
    fun configureLaunch(
        chatSettingsRaw: ReadableMap,
        userSettings: ReadableMap?
    ) {
        _uiHandler.post(Runnable {
            // Resets the flag so a form shown for an earlier call does not carry over; each
            // missing name or email below sets it back to false.
            hidePreChatView = true
            val chatSettings = toChatSettings(chatSettingsRaw)
            // Both entities are shown on create and linked to the transcript's Contact and Account
            // fields.
            val contactEntityBuilder = ChatEntity.Builder()
                .showOnCreate(true)
                .linkToTranscriptField("Contact")
            val accountEntityBuilder = ChatEntity.Builder()
                .showOnCreate(true)
                .linkToTranscriptField("Account")
            // Platform and device entries are always sent; each optional setting below is added
            // only when it is non-null.
            val requiredData: MutableList<ChatUserData> = mutableListOf()
            requiredData.add(
                ChatUserData(
                    "user_Platform__c", "Android", true,
                    "user_Platform__c"
                )
            )
            // This field's value is the boolean true, not a string.
            requiredData.add(
                ChatUserData(
                    "Mobile_Device__c", true, true,
                    "Mobile_Device__c"
                )
            )

            if (chatSettings.launchLocation != null) {
                requiredData.add(
                    ChatUserData(
                        "Chat_Initiated_from__c",
                        chatSettings.launchLocation,
                        true,
                        "Chat_Initiated_from__c"
                    )
                )
                // Stored in the companion so launch's session-ended listener can include it in the
                // onChatFail event.
                Companion.launchLocation = chatSettings.launchLocation
            } else {
                // With no launch location given, the field falls back to the fixed value
                // "android-native-app".
                requiredData.add(
                    ChatUserData(
                        "Chat_Initiated_from__c",
                        "android-native-app",
                        true,
                        "Chat_Initiated_from__c"
                    )
                )
            }
            // Country codes, locale, verification token and contact reason are each added only
            // when supplied, so an omitted key sends no field at all.
            if (chatSettings.destinationCountryCode != null) {
                requiredData.add(
                    ChatUserData(
                        "Destination_Country_Code__c",
                        chatSettings.destinationCountryCode,
                        true,
                        "Destination_Country_Code__c"
                    )
                )
            }
            if (chatSettings.originationCountryCode != null) {
                requiredData.add(
                    ChatUserData(
                        "Orgination_Country_Code__c",
                        chatSettings.originationCountryCode,
                        true,
                        "Orgination_Country_Code__c"
                    )
                )
            }
            if (chatSettings.chatLocale != null) {
                requiredData.add(
                    ChatUserData(
                        "Language__c",
                        chatSettings.chatLocale,
                        true,
                        "Language__c"
                    )
                )
            }
            if (chatSettings.chatVerificationToken != null) {
                requiredData.add(
                    ChatUserData(
                        "cvt__c",
                        chatSettings.chatVerificationToken,
                        true,
                        "cvt__c"
                    )
                )
            }
            if (chatSettings.contactReason != null) {
                requiredData.add(
                    ChatUserData(
                        "Contact_Reason__c",
                        chatSettings.contactReason,
                        true,
                        "Contact_Reason__c"
                    )
                )
            }
            // A known first name is sent as a fixed value; otherwise a required pre-chat text
            // input asks the user for it, and the pre-chat view is turned on.
            val firstName: ChatUserData
            if (chatSettings.firstName != null) {
                firstName = ChatUserData("FirstName", chatSettings.firstName, true, "FirstName")
            } else {
                hidePreChatView = false
                firstName = PreChatTextInputField.Builder()
                    .required(true)
                    .counterEnabled(false)
                    .mapToChatTranscriptFieldName( "FirstName")
                    .build(
                        reactApplicationContext.getString(ChatStringIds.chat_enter_first_name),
                        "FirstName"
                    )
            }
            // The same first-name data goes to both entities: Contact searches on it without exact
            // matching, while Account only uses it when creating a record.
            contactEntityBuilder.addChatEntityField(
                ChatEntityField.Builder().doFind(true).isExactMatch(false).doCreate(true).build(
                    "FirstName",
                    firstName
                )
            )
            accountEntityBuilder.addChatEntityField(
                ChatEntityField.Builder().doFind(false).isExactMatch(false).doCreate(true).build(
                    "FirstName",
                    firstName
                )
            )

            // Last name follows the same pattern as first name: a fixed value when supplied, else
            // a required pre-chat input that turns the view on.
            val lastName: ChatUserData
            if (chatSettings.lastName != null) {
                lastName = ChatUserData("LastName", chatSettings.lastName, true, "LastName")
            } else {
                hidePreChatView = false
                lastName = PreChatTextInputField.Builder()
                    .required(true).counterEnabled(false)
                    .build(
                        reactApplicationContext.getString(ChatStringIds.chat_enter_last_name),
                        "Last Name"
                    )
            }
            contactEntityBuilder.addChatEntityField(
                ChatEntityField.Builder().doFind(true).isExactMatch(false).doCreate(true).build(
                    "LastName",
                    lastName
                )
            )
            accountEntityBuilder.addChatEntityField(
                ChatEntityField.Builder().doFind(false).isExactMatch(false).doCreate(true).build(
                    "LastName",
                    lastName
                )
            )
            // Email is built like the names, but its fixed value is given no transcript field
            // name.
            val chatEmailData: ChatUserData
            if (chatSettings.email != null) {
                chatEmailData =
                    ChatUserData("Email", chatSettings.email, true)
            } else {
                hidePreChatView = false
                chatEmailData = PreChatTextInputField.Builder()
                    .required(true).counterEnabled(false)
                    .build(
                        reactApplicationContext.getString(ChatStringIds.chat_enter_email_address),
                        "Email"
                    )
            }
            // Email is the only field searched with exact matching, and it is the only one
            // searched in Account.
            contactEntityBuilder.addChatEntityField(
                ChatEntityField.Builder().doFind(true).isExactMatch(true).doCreate(true).build(
                    "Email",
                    chatEmailData
                )
            )
            accountEntityBuilder.addChatEntityField(
                ChatEntityField.Builder().doFind(true).isExactMatch(true).doCreate(true).build(
                    "Email",
                    chatEmailData
                )
            )
            // A fixed record type id, sent as user data and set on Account only when a record is
            // created.
            val accountRecordType = ChatUserData(
                "RecordTypeId", "012f4000000fP3tAAE", true, "RecordTypeId"
            )
            accountEntityBuilder.addChatEntityField(
                ChatEntityField.Builder().doFind(false).isExactMatch(true).doCreate(true).build(
                    "RecordTypeId",
                    accountRecordType
                )
            )
            requiredData.add(accountRecordType)
            // The user data is the fixed and optional entries followed by first name, last name
            // and email; if configureChat has not run, the builder is null and nothing is applied.
            chatConfigurationBuilder?.chatUserData(
                requiredData.plus(firstName).plus(lastName).plus(chatEmailData)
            )?.chatEntities(
                    contactEntityBuilder.build("Contact"),
                    accountEntityBuilder.build("Account")
                )
            // Example: values "A" and "B" give visitor name "A B"; if either value is null, no
            // visitor name is set.
            if (firstName.value != null && lastName.value != null) {
                val name: String = firstName.value.toString() + " " + lastName.value.toString()
                chatConfigurationBuilder?.visitorName(name)
            }


            // Replaces the configuration read by isChatAvailable and launch; with no builder this
            // sets it to null.
            chatConfiguration = chatConfigurationBuilder?.build()
        })
    }

    override fun getName(): String = MODULE_NAME

    /**
     * launchLocation lives here, so one value is shared by every instance and kept from one
     * configureLaunch call to the next.
     */
    private companion object {
        private val LOG: Logger = LoggerFactory.getLogger(LiveagentLauncher::class.java)
        const val MODULE_NAME = "LiveagentChat"
        var launchLocation: String? = null
        public val logger: Logger
            get() = LOG
    }

    /**
     * Checks the availability of Liveagent and resolves the requesting promise
     * @param promise resolved with boolean representing the availability
     */
    @ReactMethod
    fun isChatAvailable(promise: Promise) {
        _uiHandler.post(Runnable {
            // Resolves true only for AgentsAvailable and false for any other status; an SDK error
            // rejects with code E_CHAT_AVAILABILITY_ERROR.
            ChatCore.configureAgentAvailability(chatConfiguration, false)
                .check()
                .onResult(Async.ResultHandler<AvailabilityState> { _, result ->
                    promise.resolve(result.status == AvailabilityState.Status.AgentsAvailable)
                })
                .onError { _, e -> promise.reject("E_CHAT_AVAILABILITY_ERROR", e) }
        })
    }

    /**
     * Launches the liveagent chat
     */
    @ReactMethod
    fun launch() {
        _uiHandler.post(Runnable {
            logger.debug(MODULE_NAME + ".launch() invoked")
            val reactContext: ReactContext = reactApplicationContext
            val currentActivity = reactContext.currentActivity
            // With no current activity or no configuration, launch returns without any error or
            // event.
            if (currentActivity != null && chatConfiguration != null) {
                // The pre-chat form is shown only when the last configureLaunch lacked a first
                // name, last name or email.
                val uiConfiguration = ChatUIConfiguration.Builder()
                    .chatConfiguration(chatConfiguration)
                    .chatBotAvatar(ChatDrawableIds.liveagent_chatbot)
                    .disablePreChatView(hidePreChatView)
                    .build()
                // createClient is asynchronous, and the listener is added before the session
                // starts so that it sees the session's state changes.
                ChatUI.configure(uiConfiguration)
                    .createClient(reactApplicationContext)
                    .onResult { _, chatUIClient ->
                        chatUIClient.addSessionStateListener(object : SessionStateListener {
                            override fun onSessionStateChange(state: ChatSessionState) {
                                logger.info("Chat session state changed to $state")
                            }

                            override fun onSessionEnded(endReason: ChatEndReason) {
                                // Report sessions that were not ended by the agent or the client as failures
                                if (endReason != ChatEndReason.EndedByAgent && endReason != ChatEndReason.EndedByClient) {
                                    // The payload holds only launchLocation, which is null if no
                                    // configureLaunch call ever supplied one; JS receives it as
                                    // the device event "onChatFail".
                                    val map: WritableMap = Arguments.createMap()
                                    map.putString("launchLocation", launchLocation)
                                    reactApplicationContext
                                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                                        .emit(
                                            "onChatFail", map
                                        )
                                }
                                logger.info("Chat session ended with reason=$endReason")
                            }
                        })
                        logger.info("Starting new chat session")
                        // Starts the chat on the activity captured when the posted block ran,
                        // which may no longer be in front by the time the client is ready.
                        chatUIClient.startChatSession(currentActivity)
                    }
            }
        })
    }

}
