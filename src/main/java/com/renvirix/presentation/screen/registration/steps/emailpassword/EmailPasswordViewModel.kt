package com.renvirix.presentation.screen.registration.steps.emailpassword

import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * View model of the registration step where the user enters e-mail and password. It keeps the
 * typed values (so they come back when the step is shown again), checks them field by field
 * (on focus changes) and all together on continue, and then hands the accepted [User] to the
 * registration; whether the e-mail is already in use is checked there.
 *
 * Errors show for a field only once it was checked: a field left empty is an error on continue,
 * not while the user has not typed anything yet.
 */
class EmailPasswordViewModel : BaseViewModel() {

    /** The e-mail address and password the step accepted. */
    data class User(val email: String, val password: String)

    private val emailLiveData = MutableLiveData<String>()
    private val passwordLiveData = MutableLiveData<String>()
    private val passwordConfirmationLiveData = MutableLiveData<String>()
    private val showEmailErrorLiveData = MutableLiveData<Boolean>()
    private val showPasswordConfirmationErrorLiveData = MutableLiveData<Boolean>()
    private val _showPasswordState = MutableStateFlow<PasswordEvents>(PasswordEvents.Strength(0))
    private val _showPasswordError = MutableStateFlow<PasswordEvents>(PasswordEvents.Error.None)

    val email: LiveData<String> get() = emailLiveData
    val password: LiveData<String> get() = passwordLiveData
    val passwordConfirmation: LiveData<String> get() = passwordConfirmationLiveData
    val showEmailError: LiveData<Boolean> get() = showEmailErrorLiveData
    val showPasswordConfirmationError: LiveData<Boolean> get() = showPasswordConfirmationErrorLiveData

    /** The strength of the password typed so far ([PasswordEvents.Strength]). */
    val showPasswordState: StateFlow<PasswordEvents> = _showPasswordState.asStateFlow()

    /** The result of the last password check ([PasswordEvents.Error]). */
    val showPasswordError: StateFlow<PasswordEvents> = _showPasswordError.asStateFlow()

    fun onEmailTextChanged(text: String) {
        if (emailLiveData.value == text) return
        emailLiveData.value = text
        // A corrected address clears the error at once; a new one is only shown on the next check.
        if (showEmailErrorLiveData.value == true && isEmailFormatValid(text)) showEmailErrorLiveData.value = false
    }

    fun onPasswordTextChanged(text: String) {
        if (passwordLiveData.value == text) return
        passwordLiveData.value = text
        _showPasswordState.value = PasswordEvents.Strength(strengthOf(text))
        if (_showPasswordError.value != PasswordEvents.Error.None && checkPassword(text) == PasswordEvents.Error.None) {
            _showPasswordError.value = PasswordEvents.Error.None
        }
    }

    fun onPasswordConfirmationTextChanged(text: String) {
        if (passwordConfirmationLiveData.value == text) return
        passwordConfirmationLiveData.value = text
        if (showPasswordConfirmationErrorLiveData.value == true && text == passwordLiveData.value) {
            showPasswordConfirmationErrorLiveData.value = false
        }
    }

    /** Checks the e-mail field; an empty field shows no error yet. */
    fun isEmailValid(): Boolean = validateEmail(showEmptyError = false)

    /** Checks the password field; an empty field shows no error yet. */
    fun isPasswordValid(): Boolean = validatePassword(showEmptyError = false)

    /** Checks that the confirmation repeats the password; an empty field shows no error yet. */
    fun isConfirmPasswordValid(): Boolean = validateConfirmation(showEmptyError = false)

    /**
     * Checks all three fields, showing every error; when all are fine, [onValid] gets the
     * e-mail address (trimmed) and the password.
     */
    fun onContinueClicked(onValid: (User) -> Unit) {
        val emailValid = validateEmail(showEmptyError = true)
        val passwordValid = validatePassword(showEmptyError = true)
        val confirmationValid = validateConfirmation(showEmptyError = true)
        if (emailValid && passwordValid && confirmationValid) {
            onValid(User(emailLiveData.value.orEmpty().trim(), passwordLiveData.value.orEmpty()))
        }
    }

    private fun validateEmail(showEmptyError: Boolean): Boolean {
        val email = emailLiveData.value.orEmpty().trim()
        val valid = isEmailFormatValid(email)
        showEmailErrorLiveData.value = !valid && (showEmptyError || email.isNotEmpty())
        return valid
    }

    private fun validatePassword(showEmptyError: Boolean): Boolean {
        val password = passwordLiveData.value.orEmpty()
        val error = checkPassword(password)
        _showPasswordError.value =
            if (password.isEmpty() && !showEmptyError) PasswordEvents.Error.None else error
        return error == PasswordEvents.Error.None
    }

    private fun validateConfirmation(showEmptyError: Boolean): Boolean {
        val confirmation = passwordConfirmationLiveData.value.orEmpty()
        val valid = confirmation.isNotEmpty() && confirmation == passwordLiveData.value.orEmpty()
        showPasswordConfirmationErrorLiveData.value = !valid && (showEmptyError || confirmation.isNotEmpty())
        return valid
    }

    private fun isEmailFormatValid(email: String): Boolean =
        email.isNotBlank() && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    private fun checkPassword(password: String): PasswordEvents.Error = when {
        password.length < MIN_PASSWORD_LENGTH -> PasswordEvents.Error.Length(MIN_PASSWORD_LENGTH)
        characterKinds(password) < MIN_CHARACTER_KINDS -> PasswordEvents.Error.Strength
        else -> PasswordEvents.Error.None
    }

    /** The kinds of characters the password mixes: lower case, upper case, digits, others. */
    private fun characterKinds(password: String): Int = listOf<(Char) -> Boolean>(
        { c: Char -> c.isLowerCase() }, { c: Char -> c.isUpperCase() }, { c: Char -> c.isDigit() }, { c: Char -> !c.isLetterOrDigit() }
    ).count { kind -> password.any(kind) }

    /**
     * 0 for an empty password; otherwise 20 per kind of character it mixes, plus 10 from 8 and
     * 10 more from 12 characters on, at most 100.
     */
    private fun strengthOf(password: String): Int {
        if (password.isEmpty()) return 0
        var strength = characterKinds(password) * 20
        if (password.length >= 8) strength += 10
        if (password.length >= 12) strength += 10
        return strength.coerceAtMost(100)
    }

    private companion object {
        /** The same minimum the login screen asks for. */
        const val MIN_PASSWORD_LENGTH = 6
        const val MIN_CHARACTER_KINDS = 2
    }
}
