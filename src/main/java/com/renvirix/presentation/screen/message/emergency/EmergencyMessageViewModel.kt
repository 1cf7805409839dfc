/*
 * Backs the emergency-message screen, letting the user pick pupils of a class and send them a
 * message built on the state shared with EditMessageViewModel. Construction seeds the message from
 * messageInfo and starts onLoad, which fills participantsLiveData with unchecked pupils;
 * participants re-sorts that list for display. Sending first asks IsReachedFeatureLimitUseCase
 * whether the SMS units cover the participants, then either shows an upselling pop-up or calls
 * sendMessage. sendMessage marks the message with signature and recipient data and calls
 * SendMessageUseCase. Results go to the fragment through action LiveData: closeFragment (true
 * after a send, false on back), pop-up triggers and error dialogs.
 */
package com.renvirix.presentation.screen.message.emergency

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.common.extension.CombinedLiveData
import com.renvirix.data.entities.Pupils
import com.renvirix.data.entities.SendMessageInfo
import com.renvirix.data.enums.RecipientType
import com.renvirix.domain.inventory.GetUserRolesForSchoolUseCase
import com.renvirix.domain.messages.IsReachedFeatureLimitUseCase
import com.renvirix.domain.messages.SendMessageUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.domain.pupil.GetPupilsFromClassUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.messages.FeatureUnitsType
import com.renvirix.presentation.model.participants.SelectableParticipant
import com.renvirix.presentation.model.pupils.SortingOrder
import com.renvirix.presentation.screen.message.EditMessageViewModel
import kotlinx.coroutines.launch

class EmergencyMessageViewModel(
    val id: String?,
    val messageInfo: SendMessageInfo?,
    val schoolId: String?,
    private val isReachedFeatureLimitUseCase: IsReachedFeatureLimitUseCase,
    private val getPupilsFromClassUseCase: GetPupilsFromClassUseCase,
    private val getUserRolesForSchoolUseCase: GetUserRolesForSchoolUseCase,
    private val sendMessageUseCase: SendMessageUseCase
) : EditMessageViewModel(id) {

    /**
     * Event sources stay private and are exposed read-only through the LiveData getters below.
     */
    private val showUpsellingPopUpActionLiveData = ActionLiveData<Any>()
    private val showContactAdminPopUpActionLiveData = ActionLiveData<Any>()
    private val openWebPriceCalculatorActionLiveData = ActionLiveData<Pair<String, Boolean>>()
    internal val closeFragmentActionLiveData = ActionLiveData<Boolean>()

    /**
     * Follows the current teacher-to-class value, so a null class passes a null order into
     * SortingOrder.fromValue.
     */
    private val pupilsSortingOrder: LiveData<SortingOrder> =
        currentTeacherToClassLiveData.map { SortingOrder.fromValue(it?.pupilSortOrder) }

    // Re-sorts the loaded participants whenever the class sorting order changes
    override val participants: LiveData<List<SelectableParticipant>> = CombinedLiveData(
        pupilsSortingOrder, participantsLiveData
    ) { values ->
        val sortingOrder = values[0] as SortingOrder?
        @Suppress("UNCHECKED_CAST")
        val participants = (values[1] as List<SelectableParticipant>?).orEmpty()
        // By last name when the class sorts by last name (or has no order set); by first name
        // otherwise, and until the class order has loaded.
        when (sortingOrder) {
            SortingOrder.PUPIL_LAST_NAME -> participants.sortedBy { (it.participant as? Pupils)?.lastName }
            else -> participants.sortedBy { (it.participant as? Pupils)?.firstName }
        }
    }

    /**
     * An empty or not-yet-loaded list gives false, so sending needs at least one checked pupil.
     */
    override val isSelectedParticipantsValid: LiveData<Boolean> =
        participants.map { participants -> participants.any { it.checked } }

    init {
        // The message is set before onLoad runs, and becomes null when messageInfo is null.
        messageLiveData.value = messageInfo?.message
        // Syncs only when a connection is present at construction time.
        onLoad(isInternetAvailable())
    }

    val closeFragment: LiveData<Boolean>
        get() = closeFragmentActionLiveData

    val showUpsellingPopUp: LiveData<Any>
        get() = showUpsellingPopUpActionLiveData

    val showContactAdminPopUp: LiveData<Any>
        get() = showContactAdminPopUpActionLiveData

    val openWebPriceCalculator: LiveData<Pair<String, Boolean>>
        get() = openWebPriceCalculatorActionLiveData

    override fun onLoad(withSync: Boolean) {
        super.onLoad(withSync)
        // Params() carries no class or school id here, so the use case must pick the class itself.
        getPupilsFromClassUseCase(
            viewModelScope,
            GetPupilsFromClassUseCase.Params()
        ) { result ->
            showProgressLiveData.value = false
            // A failure only hides the progress and leaves any earlier participant list unchanged.
            val pupils = result.getValueOrNull() ?: return@getPupilsFromClassUseCase
            // Pupils start unchecked and hasParents is always true. The count is the number of
            // parent user ids, for example 2 ids give 2, and null gives 0.
            participantsLiveData.value = pupils.map {
                SelectableParticipant(
                    participant = it,
                    checked = false,
                    hasParents = true,
                    notRegisteredParentsCount = it.pupilParentsUserIds?.size ?: 0
                )
            }
        }
    }

    override fun onBackPressed() {
        closeFragmentActionLiveData.value = false
    }

    override fun onSendMessageClicked() {
        // The whole sorted list, checked or not, goes to the limit check, and an empty list is
        // sent when nothing has loaded yet.
        val participants = this.participants.value ?: listOf()
        isReachedFeatureLimitUseCase(
            viewModelScope,
            IsReachedFeatureLimitUseCase.Params(FeatureUnitsType.SMS.value, participants)
        ) {
            when (it) {
                is Result.Success -> {
                    // true means the SMS limit is reached; the user can still send through
                    // onSendAnywayClicked after the pop-up.
                    if (it.value) {
                        showUpsellingPopUpActionLiveData.value = Any()
                    } else {
                        sendMessage()
                    }
                }
                is Result.Failure -> {
                    // On failure nothing is sent and only a generic dialog appears.
                    showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                }
            }
        }
    }

    fun onMoreInfosClicked() {
        // A null school id is sent as an empty string.
        val schoolId = schoolId.orEmpty()
        getUserRolesForSchoolUseCase(viewModelScope, GetUserRolesForSchoolUseCase.Params(schoolId)) {
            // Only Success is handled; a Failure result changes no LiveData.
            when (it) {
                is Result.Success -> if (it.value.isAdmin) {
                    // Admins get the school id paired with whether they hold the school; other
                    // roles get the contact-admin pop-up.
                    openWebPriceCalculatorActionLiveData.value = schoolId to it.value.isSchoolHolder
                } else {
                    showContactAdminPopUpActionLiveData.value = Any()
                }
            }
        }
    }

    fun onSendAnywayClicked() {
        sendMessage()
    }

    private fun sendMessage() {
        // Without a connection nothing is sent and no progress is shown; a null message also sends
        // nothing.
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
        } else {
            messageLiveData.value?.let { message ->
                message.signatureRequired = isSignatureRequiredLiveData.value ?: false
                val participants = participantsLiveData.value
                // Reads the unsorted participantsLiveData, and the order makes no difference here.
                // If 3 of 3 pupils are checked the type is All; if 2 of 3, NotAll. A null list
                // gives NotAll, since null == true is false.
                message.recipientsType = if (participants?.all { it.checked } == true) {
                    RecipientType.All.name
                } else {
                    RecipientType.NotAll.name
                }
                // Only checked pupils' ids are sent, and a null list gives an empty id list.
                val participantsIdsToSend = participants
                    ?.asSequence()
                    ?.filter { it.checked }
                    ?.map { it.participant.id }
                    ?.toList()
                    ?: listOf()

                // Co-senders are read before the coroutine starts, and nulls are removed when the
                // params are built.
                val coSendersIds = coSendersIds.value
                showProgressLiveData.value = true

                viewModelScope.launch {
                    sendMessageUseCase(
                        viewModelScope,
                        SendMessageUseCase.Params(message, participantsIdsToSend, coSendersIds?.filterNotNull())
                    ) {
                        when (it) {
                            is Result.Success -> closeFragmentActionLiveData.value = true
                            is Result.Failure -> handleMessageError(it)
                        }
                        // Runs after either outcome, so progress never stays visible once a result
                        // arrives.
                        showProgressLiveData.value = false
                    }
                }
            }
        }
    }

    /**
     * Maps a send failure to one dialog resource shown through showErrorActionLiveData.
     */
    internal fun handleMessageError(result: Result.Failure<*>) {
        when (result) {
            is Result.Failure.MobileServiceError -> {
                showErrorActionLiveData.value = result.errorMsg.run {
                    when {
                        // The checks run top to bottom and the first match wins. A message
                        // containing both "userIds.required" and "teacherIds.required" shows the
                        // pupils-ids dialog.
                        contains("userIds.required") -> {
                            DialogInfo(R.string.error_alert_no_array_pupils_ids)
                        }

                        contains("teacherIds.required") -> {
                            DialogInfo(R.string.error_alert_no_array_teachers_ids)
                        }

                        contains("get_message.failed") -> {
                            DialogInfo(R.string.error_alert_validation_error)
                        }

                        // The 404 code is checked only when none of the three substrings matches.
                        result.errorCode == 404 -> {
                            DialogInfo(R.string.error_alert_not_found)
                        }

                        else -> {
                            DialogInfo(R.string.server_error_message)
                        }
                    }
                }
            }

            else -> {
                // Failures other than MobileServiceError ignore any message or code and show the
                // generic server error.
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        }
    }
}
