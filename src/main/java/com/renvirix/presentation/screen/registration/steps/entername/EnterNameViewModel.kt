package com.renvirix.presentation.screen.registration.steps.entername

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of the registration step where the user enters title, name and phone number. It keeps
 * the typed values (so they come back when the step is shown again) and checks them: first and
 * last name must not be blank, the phone number is optional but may hold only digits, spaces and
 * `+ - / ( )`. Once all are fine, [onNameEntered] emits (first name, last name, phone number),
 * trimmed; the registration goes on with them.
 */
class EnterNameViewModel : BaseViewModel() {

    /**
     * The titles offered, in the order of `R.array.titles`; [NONE] stands for the array's last
     * entry, the hint, and sends no title.
     */
    enum class Title(val value: String) {
        MR("Mr"),
        MS("Ms"),
        DR("Dr"),
        NONE("");
    }

    private val firstNameLiveData = MutableLiveData<String>()
    private val lastNameLiveData = MutableLiveData<String>()
    private val phoneNumberLiveData = MutableLiveData<String>()
    private val selectedTitleLiveData = MutableLiveData(Title.NONE)
    private val showFirstNameErrorLiveData = MutableLiveData<Boolean>()
    private val showLastNameErrorLiveData = MutableLiveData<Boolean>()
    private val showPhoneNumberErrorLiveData = MutableLiveData<Boolean>()
    private val onNameEnteredLiveData = ActionLiveData<Triple<String, String, String>>()

    val firstName: LiveData<String> get() = firstNameLiveData
    val lastName: LiveData<String> get() = lastNameLiveData
    val phoneNumber: LiveData<String> get() = phoneNumberLiveData
    val selectedTitle: LiveData<Title> get() = selectedTitleLiveData
    val showFirstNameError: LiveData<Boolean> get() = showFirstNameErrorLiveData
    val showLastNameError: LiveData<Boolean> get() = showLastNameErrorLiveData
    val showPhoneNumberError: LiveData<Boolean> get() = showPhoneNumberErrorLiveData

    /** (first name, last name, phone number) once all fields are fine; emitted once per click. */
    val onNameEntered: LiveData<Triple<String, String, String>> get() = onNameEnteredLiveData

    fun onTitleItemSelected(position: Int) {
        Title.values().getOrNull(position)?.let { selectedTitleLiveData.value = it }
    }

    fun onFirstNameTextChanged(text: String) {
        if (firstNameLiveData.value == text) return
        firstNameLiveData.value = text
        if (showFirstNameErrorLiveData.value == true && text.isNotBlank()) showFirstNameErrorLiveData.value = false
    }

    fun onLastNameTextChanged(text: String) {
        if (lastNameLiveData.value == text) return
        lastNameLiveData.value = text
        if (showLastNameErrorLiveData.value == true && text.isNotBlank()) showLastNameErrorLiveData.value = false
    }

    fun onPhoneNumberTextChanged(text: String) {
        if (phoneNumberLiveData.value == text) return
        phoneNumberLiveData.value = text
        if (showPhoneNumberErrorLiveData.value == true && isPhoneFormatValid(text)) showPhoneNumberErrorLiveData.value = false
    }

    fun isFirstNameValid(): Boolean = validateName(firstNameLiveData, showFirstNameErrorLiveData, showEmptyError = false)

    fun isLastNameValid(): Boolean = validateName(lastNameLiveData, showLastNameErrorLiveData, showEmptyError = false)

    fun isPhoneValid(): Boolean {
        val valid = isPhoneFormatValid(phoneNumberLiveData.value.orEmpty())
        showPhoneNumberErrorLiveData.value = !valid
        return valid
    }

    /** Checks every field, showing every error, and emits [onNameEntered] when all are fine. */
    fun onButtonClicked() {
        val firstNameValid = validateName(firstNameLiveData, showFirstNameErrorLiveData, showEmptyError = true)
        val lastNameValid = validateName(lastNameLiveData, showLastNameErrorLiveData, showEmptyError = true)
        val phoneValid = isPhoneValid()
        if (firstNameValid && lastNameValid && phoneValid) {
            onNameEnteredLiveData.value = Triple(
                firstNameLiveData.value.orEmpty().trim(),
                lastNameLiveData.value.orEmpty().trim(),
                phoneNumberLiveData.value.orEmpty().trim()
            )
        }
    }

    /** A name is fine when not blank; on a focus change an untouched empty field shows no error. */
    private fun validateName(
        name: LiveData<String>,
        showError: MutableLiveData<Boolean>,
        showEmptyError: Boolean
    ): Boolean {
        val value = name.value
        val valid = !value.isNullOrBlank()
        showError.value = !valid && (showEmptyError || value != null)
        return valid
    }

    private fun isPhoneFormatValid(phone: String): Boolean =
        phone.isBlank() || PHONE_PATTERN.matches(phone.trim())

    private companion object {
        val PHONE_PATTERN = Regex("^\\+?[0-9 ()/-]*[0-9][0-9 ()/-]*$")
    }
}
