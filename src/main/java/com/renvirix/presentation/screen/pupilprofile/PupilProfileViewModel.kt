/*
 * Loads the pupil, the country, the parents and a class setting once at construction, then keeps
 * every editable field in its own LiveData. Each text change updates its field only when the text
 * differs. For names and the address parts, it also refreshes the matching validity flag.
 * onSaveClicked reruns all checks and stops on any failed one; otherwise it sends all fields in
 * one update. Success fires savedAction, and failure shows the server error dialog.
 */
package com.renvirix.presentation.screen.pupilprofile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.entities.Countries
import com.renvirix.data.entities.PupilsParents
import com.renvirix.domain.common.GetCountryByNameUseCase
import com.renvirix.domain.common.GetCurrentUserInfoUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.pupil.GetPupilParentsUseCase
import com.renvirix.domain.pupil.GetPupilUseCase
import com.renvirix.domain.pupil.UpdatePupilUseCase
import com.renvirix.domain.schoolclass.GetCurrentTeacherToClassUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.launch
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * View model of the profile of pupil [pupilId] in class [className]: it loads the pupil's master
 * data and parents, keeps the values being edited, checks them as they change and saves them.
 */
class PupilProfileViewModel(
    private val pupilId: String,
    private val className: String,
    private val getCountryByNameUseCase: GetCountryByNameUseCase,
    private val getCurrentTeacherToClassUseCase: GetCurrentTeacherToClassUseCase,
    private val updatePupilUseCase: UpdatePupilUseCase,
    private val getCurrentUserInfoUseCase: GetCurrentUserInfoUseCase,
    private val getPupilUseCase: GetPupilUseCase,
    private val getPupilParentsUseCase: GetPupilParentsUseCase,
) : BaseSchoolClassViewModel() {

    /**
     * Editable values, filled first by loadPupil and then by the change handlers; onSaveClicked
     * reads them all.
     */
    private val firstNameLiveData = MutableLiveData<String>()
    val firstName: LiveData<String> get() = firstNameLiveData
    private val lastNameLiveData = MutableLiveData<String>()
    val lastName: LiveData<String> get() = lastNameLiveData
    private val placeLiveData = MutableLiveData<String>()
    val place: LiveData<String> get() = placeLiveData
    private val zipCodeLiveData = MutableLiveData<String>()
    val zipCode: LiveData<String> get() = zipCodeLiveData
    private val addressLiveData = MutableLiveData<String>()
    val address: LiveData<String> get() = addressLiveData
    private val countryLiveData = MutableLiveData<Countries>()
    val country: LiveData<Countries> get() = countryLiveData
    private val notesLiveData = MutableLiveData<String>()
    val notes: LiveData<String> get() = notesLiveData
    private val birthdayLiveData = MutableLiveData<Date>()
    val birthday: LiveData<Date> get() = birthdayLiveData
    private val genderLiveData = MutableLiveData<String>()
    val gender: LiveData<String> get() = genderLiveData

    /**
     * Validity flags stay null until their check first runs; onSaveClicked runs every check before
     * reading them.
     */
    private val isFirstNameValidLiveData = MutableLiveData<Boolean>()
    val isFirstNameValid: LiveData<Boolean> get() = isFirstNameValidLiveData
    private val isLastNameValidLiveData = MutableLiveData<Boolean>()
    val isLastNameValid: LiveData<Boolean> get() = isLastNameValidLiveData
    private val isPlaceValidLiveData = MutableLiveData<Boolean>()
    val isPlaceValid: LiveData<Boolean> get() = isPlaceValidLiveData
    private val isCountryValidLiveData = MutableLiveData<Boolean>()
    val isCountryValid: LiveData<Boolean> get() = isCountryValidLiveData
    private val isZipCodeValidLiveData = MutableLiveData<Boolean>()
    val isZipCodeValid: LiveData<Boolean> get() = isZipCodeValidLiveData

    /** Only teachers of the class may change the pupil's name; parents may not. */
    private val isEditEnabledLiveData = MutableLiveData<Boolean>(false)
    /**
     * Starts false, and stays false if the user info can't be read.
     */
    val isEditEnabled: LiveData<Boolean> get() = isEditEnabledLiveData

    /** Opens the date picker on the current birthday (null: no birthday yet). */
    private val showDatePickerActionLiveData = ActionLiveData<Date?>()
    val showDatePickerAction: LiveData<Date?> get() = showDatePickerActionLiveData

    /** The pupil's parents in the class. */
    private val parentsLiveData = MutableLiveData<List<PupilsParents>>()
    val parents: LiveData<List<PupilsParents>> get() = parentsLiveData

    /** The emergency notes about the pupil (contacts, health), kept with the parents. */
    private val emergencyNotesLiveData = MutableLiveData<String>()
    val emergencyNotes: LiveData<String> get() = emergencyNotesLiveData

    /** Whether the teacher's number is hidden when calling the parents (a class setting). */
    private val isBlockCallerIdLiveData = MutableLiveData<Boolean>()
    val isBlockCallerId: LiveData<Boolean> get() = isBlockCallerIdLiveData

    /** The profile was saved: the screen closes. */
    private val savedActionLiveData = ActionLiveData<Any>()
    val savedAction: LiveData<Any> get() = savedActionLiveData

    /** Opens the country picker; the host screen observes it. */
    private val showSelectCountryActionLiveData = ActionLiveData<Unit>()
    val showSelectCountryAction: LiveData<Unit> get() = showSelectCountryActionLiveData

    /**
     * Loading starts on construction and isn't repeated.
     */
    init {
        loadPupil()
    }

    private fun loadPupil() = viewModelScope.launch {
        // The edit permission is set before the pupil is read, so it holds even if reading the
        // pupil fails.
        val userInfo = getCurrentUserInfoUseCase(Unit)
        isEditEnabledLiveData.value =
            userInfo is Result.Success.Value && !userInfo.value.isParent

        val result = getPupilUseCase(GetPupilUseCase.Params(pupilId))
        // If the pupil can't be read, nothing else is loaded and no error is shown; every field
        // stays unset.
        if (result !is Result.Success.Value) return@launch
        val pupil = result.value
        // The country comes first: the address fields check it as soon as they are filled.
        val country = getCountryByNameUseCase(GetCountryByNameUseCase.Params(pupil.country))
        // On a failed lookup the country stays unset, so any address given later fails the country
        // check.
        if (country is Result.Success.Value) countryLiveData.value = country.value
        // Missing text fields are stored as empty strings, never null.
        firstNameLiveData.value = pupil.firstName.orEmpty()
        lastNameLiveData.value = pupil.lastName.orEmpty()
        addressLiveData.value = pupil.address.orEmpty()
        zipCodeLiveData.value = pupil.postCode.orEmpty()
        placeLiveData.value = pupil.city.orEmpty()
        notesLiveData.value = pupil.pupilComments.orEmpty()
        // A missing gender or an unreadable birthday is simply not set.
        pupil.gender?.let { genderLiveData.value = it }
        parseBirthday(pupil.birthday)?.let { birthdayLiveData.value = it }

        emergencyNotesLiveData.value = pupil.emergencyComments.orEmpty()

        // Parents are read with a sync flag that follows connectivity, and for the class the pupil
        // record names.
        val parents = getPupilParentsUseCase(GetPupilParentsUseCase.Params(pupilId, isInternetAvailable(), pupil.classId))
        if (parents is Result.Success.Value) parentsLiveData.value = parents.value
        val teacherToClass = getCurrentTeacherToClassUseCase(GetCurrentTeacherToClassUseCase.Params())
        // A failed read leaves isBlockCallerId null.
        if (teacherToClass is Result.Success.Value) isBlockCallerIdLiveData.value = teacherToClass.value.isBlockCallerId
    }

    /** The server stores the birthday as yyyy-MM-dd (optionally followed by a time). */
    private fun parseBirthday(value: String?): Date? {
        if (value.isNullOrBlank()) return null
        return try {
            // Only the first ten characters are parsed, so 2012-05-09T08:30:00 gives 9 May 2012 at
            // midnight in the device's default time zone. Text that can't be parsed gives null.
            SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(value.take(10))
        } catch (e: ParseException) {
            null
        }
    }

    fun onDateClicked() {
        // The picker gets null when no birthday is set.
        showDatePickerActionLiveData.value = birthdayLiveData.value
    }

    fun onSelectCountryClicked() {
        // Unit is enough, because the host reads the current country itself when it opens the
        // picker.
        showSelectCountryActionLiveData.value = Unit
    }

    /** The country (its code) chosen in the country picker. */
    fun onCountrySelected(countryCode: String) = viewModelScope.launch {
        // The picked code goes through the same lookup that was used for the stored country at
        // load.
        val country = getCountryByNameUseCase(GetCountryByNameUseCase.Params(countryCode))
        if (country is Result.Success.Value) countryLiveData.value = country.value
        // Runs even if the lookup failed, so the country check reflects whichever country is still
        // held.
        validateAddress()
    }

    fun updateBirthday(timeInMillis: Long) {
        // The picker's milliseconds become the birthday directly.
        birthdayLiveData.value = Date(timeInMillis)
    }

    fun onFirstNameChanged(text: String) {
        // An equal value isn't set again, so observers only hear of real changes; validity is
        // recomputed every time.
        if (firstNameLiveData.value != text) firstNameLiveData.value = text
        isFirstNameValidLiveData.value = text.isNotBlank()
    }

    fun onLastNameChanged(text: String) {
        if (lastNameLiveData.value != text) lastNameLiveData.value = text
        isLastNameValidLiveData.value = text.isNotBlank()
    }

    /** An emptied birthday field removes the birthday; a typed date comes from the picker. */
    fun onBirthdayTextChanged(text: String) {
        // Only clears the birthday; non-blank text is ignored, since dates are set through
        // updateBirthday.
        if (text.isBlank() && birthdayLiveData.value != null) birthdayLiveData.value = null
    }

    fun onAddressChanged(text: String) {
        if (addressLiveData.value != text) addressLiveData.value = text
        // Each address part rechecks all three, because one filled part makes the others required.
        validateAddress()
    }

    fun onZipCodeChanged(text: String) {
        if (zipCodeLiveData.value != text) zipCodeLiveData.value = text
        validateAddress()
    }

    fun onPlaceChanged(text: String) {
        if (placeLiveData.value != text) placeLiveData.value = text
        validateAddress()
    }

    fun onNotesChanged(text: String) {
        // Notes are never checked.
        if (notesLiveData.value != text) notesLiveData.value = text
    }

    fun onEmergencyNotesChanged(text: String) {
        if (emergencyNotesLiveData.value != text) emergencyNotesLiveData.value = text
    }

    /** Saves the master data once the names are given and the address is complete (or left out). */
    fun onSaveClicked() {
        // Runs the checks on the current values, so untouched fields also get a flag. For example,
        // a last name left blank becomes false and stops the save.
        onFirstNameChanged(firstNameLiveData.value.orEmpty())
        onLastNameChanged(lastNameLiveData.value.orEmpty())
        validateAddress()
        val checks = listOf(isFirstNameValidLiveData, isLastNameValidLiveData, isZipCodeValidLiveData, isPlaceValidLiveData, isCountryValidLiveData)
        // A false flag stops here silently; the only feedback is through the flags just set.
        if (checks.any { it.value == false }) return
        // The keyboard hides and progress shows only once all checks pass.
        hideKeyboardActionLiveData.value = Any()
        showProgressLiveData.value = true
        viewModelScope.launch {
            // Names are sent trimmed, the address parts and notes as held, and the country as its
            // id or null.
            val result = updatePupilUseCase(
                UpdatePupilUseCase.Params(
                    pupilId = pupilId,
                    firstName = firstNameLiveData.value.orEmpty().trim(),
                    lastName = lastNameLiveData.value.orEmpty().trim(),
                    gender = genderLiveData.value,
                    birthday = birthdayLiveData.value,
                    address = addressLiveData.value.orEmpty(),
                    postCode = zipCodeLiveData.value.orEmpty(),
                    city = placeLiveData.value.orEmpty(),
                    country = countryLiveData.value?.id,
                    pupilComments = notesLiveData.value.orEmpty(),
                    emergencyComments = emergencyNotesLiveData.value.orEmpty(),
                )
            )
            showProgressLiveData.value = false
            // Any Failure shows the generic error and keeps the screen open; any other result
            // counts as saved.
            if (result is Result.Failure) showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            else savedActionLiveData.value = Any()
        }
    }

    fun onGenderSelected(gender: String?) {
        // Null is ignored, so a gender once chosen can't be cleared here.
        if (gender != null && genderLiveData.value != gender) genderLiveData.value = gender
    }

    /**
     * The address is optional, but once any part of it is given, zip code, place and country are
     * all needed.
     */
    private fun validateAddress() {
        // Example: with only the zip 12345 given, anyGiven is true. Place then fails while it is
        // empty, and country fails until one is held. With all three blank, every flag is true.
        val anyGiven = listOf(addressLiveData.value, zipCodeLiveData.value, placeLiveData.value)
            .any { !it.isNullOrBlank() }
        isZipCodeValidLiveData.value = !anyGiven || !zipCodeLiveData.value.isNullOrBlank()
        isPlaceValidLiveData.value = !anyGiven || !placeLiveData.value.isNullOrBlank()
        // The country only has to be held; it is not compared with the other fields.
        isCountryValidLiveData.value = !anyGiven || countryLiveData.value != null
    }
}
