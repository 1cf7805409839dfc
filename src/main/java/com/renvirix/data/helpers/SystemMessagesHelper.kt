package com.renvirix.data.helpers

import android.content.Context
import android.content.Intent
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.common.extension.toVersionName
import com.renvirix.data.entities.SystemMessages
import com.renvirix.data.enums.SystemMessageType
import com.renvirix.data.events.ParentTeacherInterviewEvent
import com.renvirix.data.events.SyncedSystemMessagesEvent
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.ui.activities.ChangedPurchasedFeatureActivity_
import com.renvirix.ui.activities.SystemMessageActivity_
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Converts synced system messages into activity intents and lookups. Each public call runs the
 * foreground and version filter again, which reposts SyncedSystemMessagesEvent every time.
 */
class SystemMessagesHelper(
    private val settingsRepository: SettingsRepository,
    private val context: Context,
    scope: CoroutineScope,
) {

    @Volatile
    private var pupilId: String? = null
    @Volatile
    private var classId: String? = null

    init {
        // Kept up to date asynchronously. Each id stays null until its flow has emitted a first
        // value.
        settingsRepository.currentPupilId.onEach { pupilId = it }.launchIn(scope)
        settingsRepository.currentClassId.onEach { classId = it }.launchIn(scope)
    }

    /**
     * Returns the system messages for the current app version.
     *
     * @param systemMessages List of all system messages.
     * @return List of system messages.
     */
    private fun getValidSystemMessages(systemMessages: List<SystemMessages>): List<SystemMessages> {
        // In the background no sync event is posted and every caller gets an empty list, whatever
        // the input.
        if (!SchoolFoxApplication.isForeground()) {
            return emptyList()
        }
        // Posted sticky and before the emptiness check, so a subscriber that registers later still
        // learns that a sync happened, even when no messages arrived.
        SchoolFoxApplication.getEventBus().postSticky(SyncedSystemMessagesEvent())

        if (systemMessages.isEmpty()) {
            return emptyList()
        }

        // Keeps the messages for the running app version that the user has not read yet, and
        // meeting notices only for the current class or child.
        val validators = listOf(
            SystemMessages.VersionValidator(),
            SystemMessages.NonReadValidator(),
            SystemMessages.SchoolClassValidator(classId),
            SystemMessages.PupilValidator(pupilId),
        )
        return systemMessages.filter { message -> validators.all { it.process(message) } }
    }

    /**
     * Get system messages intents
     *
     * @param systemMessages list of messages
     */
    fun getIntents(systemMessages: List<SystemMessages>): List<Intent> {
        val actualSystemMessages = getValidSystemMessages(systemMessages)

        val intents = mutableListOf<Intent>()
        // Interview messages produce no intent. Their ids are collected here and published
        // together after the loop.
        val parentTeacherInterviewIds = mutableListOf<String>()

        for (systemMessage in actualSystemMessages) {
            when (SystemMessageType.get(systemMessage.systemMessageType)) {
                SystemMessageType.NOTIFICATION -> {
                    intents.add(
                        SystemMessageActivity_.intent(context)
                            .message(systemMessage)
                            .get()
                    )
                }

                SystemMessageType.CRITICAL_UPDATE -> {
                    intents.add(getCriticalUpdateIntent(systemMessage))
                }

                SystemMessageType.PURCHASED_FEATURE_CHANGED -> {
                    intents.add(
                        ChangedPurchasedFeatureActivity_.intent(context)
                            .message(systemMessage)
                            .get()
                    )
                }

                SystemMessageType.PARENT_TEACHER_INTERVIEW -> {
                    parentTeacherInterviewIds.add(systemMessage.id)
                }

                else -> {}
            }
        }
        // Posted even when no interview message was found, so subscribers always receive the
        // current, possibly empty, id list.
        SchoolFoxApplication.getEventBus().postSticky(
            ParentTeacherInterviewEvent(parentTeacherInterviewIds)
        )

        // The flags are added in place on each intent, and the returned list is the same one
        // filled above.
        return intents.also { it.map { intent -> intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION) } }
    }

    /**
     * Returns the intent for the critical update message.
     *
     * @param systemMessages the critical update message
     * @return the intent for the critical update
     */
    private fun getCriticalUpdateIntent(systemMessages: SystemMessages): Intent {
        // The version check has no effect on the returned intent.
        val isCriticalUpdateVersion = "5.8.1".toVersionName() == "5.8"
        return SystemMessageActivity_
            .intent(context)
            .message(systemMessages)
            .get()
    }

    /**
     * Returns the system messages with [SystemMessageType.RESET_DATA] type.
     *
     * @param systemMessages list of all system messages
     * @return list of system messages with [SystemMessageType.RESET_DATA] type
     */
    fun getResetDataMessage(systemMessages: List<SystemMessages>): List<SystemMessages> {
        // RESET_DATA messages are also dropped when the app is in the background or the version
        // check rejects them.
        val actualSystemMessages = getValidSystemMessages(systemMessages)

        return actualSystemMessages.filter { systemMessage ->
            SystemMessageType.get(systemMessage.systemMessageType) == SystemMessageType.RESET_DATA
        }
    }

    /**
     * Returns true if a message with [SystemMessageType.CRITICAL_UPDATE] type exists for current app version.
     *
     * @param systemMessages list of all system messages
     */
    fun hasCriticalUpdateMessage(systemMessages: List<SystemMessages>): Boolean =
        getValidSystemMessages(systemMessages).any { systemMessage ->
            SystemMessageType.get(systemMessage.systemMessageType) == SystemMessageType.CRITICAL_UPDATE
        }

}
