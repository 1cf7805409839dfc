package com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.participants

import androidx.lifecycle.viewModelScope
import com.renvirix.data.entities.InventoryItemType
import com.renvirix.data.entities.Pupils
import com.renvirix.data.entities.consultations.ConsultationInviteePupil
import com.renvirix.data.entities.consultations.ConsultationInvitees
import com.renvirix.data.enums.OrganizationParticipantsType
import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/** A class of the school that can be invited, with how many of its pupils are ([invitedPupils], null: all). */
data class ParticipantClass(
    val classId: String,
    val className: String,
    val isChecked: Boolean,
    val invitedPupils: Int?,
)

/** A pupil of the class being chosen, with the length of their appointment ([durationIndex] times the slot length, 0-based). */
data class ParticipantPupil(
    val pupilId: String,
    val name: String,
    val isChecked: Boolean,
    val durationIndex: Int,
)

/**
 * Choosing who a consultation day invites: the user's classes of the current school and, in a
 * class, some of its pupils with the length of their appointments (multiples of the slot length).
 * [consultationId] and [userId] name the day and its host.
 */
class ChooseConsultationParticipantsViewModel(
    val consultationId: String?,
    val userId: String?,
    private val settingsRepository: SettingsRepository,
    private val inventoryRepository: InventoryRepository,
    private val pupilsRepository: PupilsRepository,
) : BaseViewModel() {

    private val classes = MutableStateFlow<List<Pair<String, String>>?>(null)
    private val invitees = MutableStateFlow<Map<String, ConsultationInvitees>>(emptyMap())
    private val classQuery = MutableStateFlow("")
    private var slotMinutes = 0

    /** The classes, filtered by the search. */
    val participantClasses: Flow<List<ParticipantClass>> =
        combine(classes.filterNotNull(), invitees, classQuery) { all, chosen, query ->
            all.filter { it.second.contains(query, ignoreCase = true) }.map { (id, name) ->
                ParticipantClass(id, name, chosen.containsKey(id), chosen[id]?.pupils?.size)
            }
        }

    val isSelectedAllClasses: Flow<Boolean> =
        combine(classes.filterNotNull(), invitees) { all, chosen -> all.isNotEmpty() && all.all { chosen.containsKey(it.first) } }

    private val _showChoosePupilsScreen = Channel<Int>(Channel.BUFFERED)

    /** A class was opened: its pupils are chosen, with appointments of this many minutes at least. */
    val showChoosePupilsScreen: Flow<Int> = _showChoosePupilsScreen.receiveAsFlow()

    private val _saveParticipant = Channel<List<ConsultationInvitees>>(Channel.BUFFERED)

    /** The chosen classes, for the edit screen. */
    val saveParticipant: Flow<List<ConsultationInvitees>> = _saveParticipant.receiveAsFlow()

    // ---- the pupils of one class ----

    private val openedClass = MutableStateFlow<Pair<String, String>?>(null)
    private val pupils = MutableStateFlow<List<Pupils>>(emptyList())
    private val chosenPupils = MutableStateFlow<Map<String, Int>>(emptyMap())
    private val pupilQuery = MutableStateFlow("")

    val className: Flow<String> = openedClass.filterNotNull().map { it.second }

    val participantsPupils: Flow<List<ParticipantPupil>> = combine(pupils, chosenPupils, pupilQuery) { all, chosen, query ->
        all.filter { it.fullName.contains(query, ignoreCase = true) }.map {
            ParticipantPupil(it.id, it.fullName, chosen.containsKey(it.id), chosen[it.id] ?: 0)
        }
    }

    val isSelectedAllPupils: Flow<Boolean> =
        combine(pupils, chosenPupils) { all, chosen -> all.isNotEmpty() && all.all { chosen.containsKey(it.id) } }

    val isSavePupilsEnabled: Flow<Boolean> = chosenPupils.map { it.isNotEmpty() }

    val isPupilsListEmpty: Flow<Boolean> = pupils.map { it.isEmpty() }

    private val _defaultDuration = MutableStateFlow<Int?>(null)

    /** The slot length every appointment is a multiple of. */
    val defaultDuration: Flow<Int> = _defaultDuration.filterNotNull()

    private val _employeesType = MutableStateFlow<OrganizationParticipantsType?>(null)

    /** Who the school's participants are (pupils, ...), for the empty list's text. */
    val employeesType: Flow<OrganizationParticipantsType> = _employeesType.filterNotNull()

    private val _showPreviousScreen = Channel<Any>(Channel.BUFFERED)
    val showPreviousScreen: Flow<Any> = _showPreviousScreen.receiveAsFlow()

    /**
     * The edit screen's participants so far, the role the day is created in, the slot length and
     * its author; the user's classes of the current school are loaded once.
     */
    fun setInvitees(
        invitees: List<ConsultationInvitees>,
        createdAsActorType: String,
        durationMinutes: Int,
        consultationAuthorId: String,
    ) {
        this.invitees.value = invitees.associateBy { it.classId }
        slotMinutes = durationMinutes
        _defaultDuration.value = durationMinutes
        if (classes.value != null) return
        viewModelScope.launch {
            showProgressLiveData.value = true
            val schoolId = settingsRepository.getCurrentSchoolId().first()
            val entries = inventoryRepository.getInventoryBySchoolId(schoolId)
                .filter { it.itemType == InventoryItemType.CLASS.value && it.schoolClassId != null }
            _employeesType.value = OrganizationParticipantsType.get(entries.firstOrNull()?.organizationParticipantsType)
            classes.value = entries.map { it.schoolClassId to it.name.orEmpty() }.distinctBy { it.first }.sortedBy { it.second }
            showProgressLiveData.value = false
        }
    }

    /** Invites the class with all its pupils, or takes it out. */
    fun onParticipantChecked(item: ParticipantClass) {
        invitees.value = if (item.isChecked) invitees.value - item.classId
        else invitees.value + (item.classId to ConsultationInvitees(item.classId, item.className))
    }

    /** Opens the class to choose some of its pupils. */
    fun onParticipantClicked(item: ParticipantClass) {
        openedClass.value = item.classId to item.className
        chosenPupils.value = emptyMap()
        pupils.value = emptyList()
        viewModelScope.launch {
            showProgressLiveData.value = true
            val classPupils = pupilsRepository.getPupils(item.classId, isInternetAvailable()).sortedBy { it.fullName }
            val invited = invitees.value[item.classId]
            chosenPupils.value = when {
                invited == null -> emptyMap()
                invited.pupils == null -> classPupils.associate { it.id to 0 }
                else -> invited.pupils.associate { it.pupilId to (it.durationMinutes / slotMinutes.coerceAtLeast(1) - 1).coerceAtLeast(0) }
            }
            pupils.value = classPupils
            showProgressLiveData.value = false
            _showChoosePupilsScreen.send(slotMinutes)
        }
    }

    /** Selects or clears every class ([isClasses]) or every pupil of the opened class. */
    fun onFilterAllClicked(isClasses: Boolean) {
        if (isClasses) {
            val all = classes.value.orEmpty()
            invitees.value = if (all.all { invitees.value.containsKey(it.first) }) emptyMap()
            else all.associate { (id, name) -> id to (invitees.value[id] ?: ConsultationInvitees(id, name)) }
        } else {
            val all = pupils.value
            chosenPupils.value = if (all.all { chosenPupils.value.containsKey(it.id) }) emptyMap()
            else all.associate { it.id to (chosenPupils.value[it.id] ?: 0) }
        }
    }

    fun searchParticipants(query: String, isClasses: Boolean) {
        if (isClasses) classQuery.value = query else pupilQuery.value = query
    }

    fun clearSearchText() {
        classQuery.value = ""
        pupilQuery.value = ""
    }

    fun onSaveParticipantsClicked() {
        val order = classes.value.orEmpty().map { it.first }
        _saveParticipant.trySend(invitees.value.values.sortedBy { order.indexOf(it.classId) })
    }

    fun onPupilSelected(item: ParticipantPupil) {
        chosenPupils.value = if (item.isChecked) chosenPupils.value - item.pupilId
        else chosenPupils.value + (item.pupilId to item.durationIndex)
    }

    /** The pupil's appointment lasts [durationIndex] + 1 slots. */
    fun onPupilDurationSelected(item: ParticipantPupil, durationIndex: Int) {
        chosenPupils.value = chosenPupils.value + (item.pupilId to durationIndex)
    }

    /** The opened class is invited with the chosen pupils (all of them: the whole class). */
    fun onSavePupilsClicked() {
        val (classId, name) = openedClass.value ?: return
        val chosen = chosenPupils.value
        val everyOneShort = pupils.value.all { chosen[it.id] == 0 }
        invitees.value = invitees.value + (classId to ConsultationInvitees(
            classId, name,
            if (everyOneShort) null else chosen.map { (id, index) -> ConsultationInviteePupil(id, slotMinutes * (index + 1)) }
        ))
        _showPreviousScreen.trySend(Any())
    }
}
