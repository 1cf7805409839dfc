/*
 * Fills one MutableLiveData per profile field from the stored user once in init; the screen's
 * callbacks then change them, most skipping equal values. Each change to the names, e-mail or
 * first phone reruns updateBannerAndSave, which sets the phone banner and whether saving is
 * allowed. saveUserProfile builds a new Users from the stored user's unedited fields plus the
 * edited ones and, once the server accepts it, stores it locally. Password reset and the support
 * code go through runRequest, which checks the connection, shows progress and maps failures to one
 * error dialog; other taps fire one-shot actions.
 */
package com.renvirix.presentation.screen.userprofile

import android.content.Intent
import android.text.Editable
import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.entities.Users
import com.renvirix.data.enums.Languages
import com.renvirix.data.enums.UserType
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.model.Result
import com.renvirix.domain.user.ClearUserInfoUseCase
import com.renvirix.domain.user.GetSupportLoginCodeUseCase
import com.renvirix.domain.user.ResetPasswordUseCase
import com.renvirix.domain.user.UpdateUserUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.ui.activities.LoginActivity_
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.core.component.inject

/**
 * View model of the user's profile: the signed-in user's names, title, e-mail and phones, quiet
 * hours and weekends, e-mail notifications, visibility for parents and languages are edited here
 * and saved together (a changed e-mail only when no other account uses it). The screen also
 * sends the password reset mail, makes a support login code, and logs out.
 *
 * Quiet hours are kept in UTC ("HH:mm"), as the server stores them; the screen shows local times.
 */
class UserProfileViewModel : BaseViewModel() {

    /**
     * Resolved through Koin's inject, lazily on first use rather than at construction.
     */
    private val settingsRepository: SettingsRepository by inject()
    private val updateUserUseCase: UpdateUserUseCase by inject()
    private val resetPasswordUseCase: ResetPasswordUseCase by inject()
    private val getSupportLoginCodeUseCase: GetSupportLoginCodeUseCase by inject()
    private val clearUserInfoUseCase: ClearUserInfoUseCase by inject()

    /** The stored user the edits apply to; null until loaded. */
    private var user: Users? = null

    /**
     * The edited values, filled by init and changed by the methods below, most of which return
     * early on an equal value so observers see no repeat.
     */
    val title = MutableLiveData<String?>()
    val firstName = MutableLiveData<String?>()
    val lastName = MutableLiveData<String?>()
    val email = MutableLiveData<String?>()
    val phoneNumber1 = MutableLiveData<String?>()
    val phoneNumber2 = MutableLiveData<String?>()
    val isQuietOnWeekends = MutableLiveData<Boolean>()
    val isQuietHoursEnabled = MutableLiveData<Boolean>()
    val quietHoursFrom = MutableLiveData<String?>()
    val quietHoursTo = MutableLiveData<String?>()
    val isDemoAccount = MutableLiveData<Boolean>()
    val isEmailNotificationsEnabled = MutableLiveData<Boolean>()
    val isVisibleForParentEnabled = MutableLiveData<Boolean>()
    val isParent = MutableLiveData<Boolean>()
    val appLanguageCode = MutableLiveData<String>()
    val appLanguage = MutableLiveData<String>()
    val translationLanguage = MutableLiveData<String?>()
    val pushEnabled = MutableLiveData<Boolean>()
    /**
     * The validation flags start true, so a fresh screen shows no error before the user types.
     */
    val isEmailValidate = MutableLiveData(true)
    val isFirstNameValidate = MutableLiveData(true)
    val isLastNameValidate = MutableLiveData(true)

    /**
     * False until init has loaded the user, which keeps saveUserProfile from running on an empty
     * profile.
     */
    private val isSaveEnabledLiveData = MutableLiveData(false)

    /** Saving is possible once the profile is loaded and its e-mail and names are valid. */
    val isSaveEnabled: LiveData<Boolean> get() = isSaveEnabledLiveData

    private val showPhoneNumberBannerLiveData = MutableLiveData(false)

    /** Asks for a phone number while the profile has none. */
    val showPhoneNumberBanner: LiveData<Boolean> get() = showPhoneNumberBannerLiveData

    /**
     * One-shot events the screen reacts to; generateLoginCodeAction carries the new code.
     */
    val generateLoginCodeAction = ActionLiveData<String>()
    val activatePushNotificationsAction = ActionLiveData<Any>()
    val checkBatterySettingsAction = ActionLiveData<Any>()
    val emailContainerClickAction = ActionLiveData<Any>()
    val resetCache = ActionLiveData<Any>()

    init {
        viewModelScope.launch {
            // first() takes only the current stored user, so later changes to the store never
            // overwrite edits in progress.
            val stored = settingsRepository.getUser().first()
            user = stored
            title.value = stored.title
            firstName.value = stored.firstName
            lastName.value = stored.lastName
            email.value = stored.email.orEmpty()
            phoneNumber1.value = stored.phoneNumber1
            phoneNumber2.value = stored.phoneNumber2
            isQuietOnWeekends.value = stored.isQuietOnWeekends
            // Quiet hours count as on only when a start time is stored.
            isQuietHoursEnabled.value = !stored.quietHoursFromUtc.isNullOrEmpty()
            quietHoursFrom.value = stored.quietHoursFromUtc
            quietHoursTo.value = stored.quietHoursToUtc
            isDemoAccount.value = stored.isDemoAccount
            isEmailNotificationsEnabled.value = stored.isEmailNotificationsEnabled
            isVisibleForParentEnabled.value = stored.isOpenForParentsDiscussions
            isParent.value = stored.actorType == UserType.PARENT
            // Without a stored app language the device's language code is used, e.g. "de" on a
            // German device.
            val appCode = stored.appLanguageCode ?: Locale.getDefault().language
            appLanguageCode.value = appCode
            appLanguage.value = Languages.getTitle(appCode)
            // A null or empty code leaves no translation language.
            translationLanguage.value = stored.languageCode?.takeIf { it.isNotEmpty() }?.let { Languages.getTitle(it) }
            // Runs after user is set, so this is the first point where saving can be enabled.
            updateBannerAndSave()
        }
    }

    fun checkPushEnabled(isEnabled: Boolean) {
        pushEnabled.value = isEnabled
    }

    /**
     * The title is not part of the save check, so no recompute follows.
     */
    fun titleChanged(value: String?) {
        if (title.value == value) return
        title.value = value
    }

    fun firstNameChanged(value: String) {
        if (firstName.value == value) return
        firstName.value = value
        // A blank name marks the field invalid and disables saving through updateBannerAndSave.
        isFirstNameValidate.value = value.isNotBlank()
        updateBannerAndSave()
    }

    fun lastNameChanged(value: String) {
        if (lastName.value == value) return
        lastName.value = value
        isLastNameValidate.value = value.isNotBlank()
        updateBannerAndSave()
    }

    fun emailValidate(editable: Editable) {
        // Surrounding spaces are trimmed before the compare, so adding one changes nothing.
        val value = editable.toString().trim()
        if (email.value == value) return
        email.value = value
        // Validity follows Android's Patterns.EMAIL_ADDRESS; an empty value fails.
        isEmailValidate.value = Patterns.EMAIL_ADDRESS.matcher(value).matches()
        updateBannerAndSave()
    }

    fun phoneNumber1Changed(value: String) {
        // orEmpty makes a null stored number equal to an empty field, so a first empty text event
        // is ignored.
        if (phoneNumber1.value.orEmpty() == value) return
        phoneNumber1.value = value
        updateBannerAndSave()
    }

    /**
     * The second number does not affect the banner or the save check.
     */
    fun phoneNumber2Changed(value: String) {
        if (phoneNumber2.value.orEmpty() == value) return
        phoneNumber2.value = value
    }

    fun emailNotificationsChecked(checked: Boolean) {
        if (isEmailNotificationsEnabled.value != checked) isEmailNotificationsEnabled.value = checked
    }

    fun visibilityForParentChecked(checked: Boolean) {
        if (isVisibleForParentEnabled.value != checked) isVisibleForParentEnabled.value = checked
    }

    fun quietOnWeekendsChecked(checked: Boolean) {
        if (isQuietOnWeekends.value != checked) isQuietOnWeekends.value = checked
    }

    /** Switching quiet hours on starts from 18:00 to 06:00 local time until other times are picked. */
    fun quietHoursChecked(checked: Boolean) {
        if (isQuietHoursEnabled.value == checked) return
        isQuietHoursEnabled.value = checked
        // Defaults apply only when no start time is kept; switching off keeps the old times, so
        // switching on again restores them. In UTC+2 the defaults become "16:00" to "04:00".
        if (checked && quietHoursFrom.value.isNullOrEmpty()) {
            quietHoursFrom.value = localToUtc(DEFAULT_QUIET_FROM)
            quietHoursTo.value = localToUtc(DEFAULT_QUIET_TO)
        }
    }

    /** [time] is the picked local time of day ("HH:mm"). */
    fun quietHoursFromChanged(time: String) {
        quietHoursFrom.value = localToUtc(time)
    }

    fun quietHoursToChanged(time: String) {
        quietHoursTo.value = localToUtc(time)
    }

    fun onTranslationLanguageChanged(languageTitle: String) {
        translationLanguage.value = languageTitle
    }

    fun onAppLanguageChanged(languageTitle: String) {
        appLanguage.value = languageTitle
        // The code changes only when the title maps to a non-empty code; otherwise the previous
        // code stays while the title shows the new one.
        Languages.getCodeByTitle(context, languageTitle).takeIf { it.isNotEmpty() }?.let { appLanguageCode.value = it }
    }

    /** Saves every edit; an e-mail another account uses is refused and nothing is saved. */
    fun saveUserProfile() {
        // Nothing happens before the user is loaded or while a field is invalid; offline, only the
        // no-connection action fires.
        val edited = user ?: return
        if (isSaveEnabledLiveData.value != true) return
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        val quietHours = isQuietHoursEnabled.value == true
        // A fresh Users with the stored identity, version and other fields the screen does not
        // edit copied over, so they are sent as they were.
        val changes = Users().apply {
            id = edited.id
            version = edited.version
            setActorType(edited.actorType)
            relatedActorId = edited.relatedActorId
            isDemoAccount = edited.isDemoAccount
            isMarketingEmailsAllowed = edited.isMarketingEmailsAllowed
            isMultipleRolesEnabled = edited.isMultipleRolesEnabled
            phoneNumber1Country = edited.phoneNumber1Country
            phoneNumber2Country = edited.phoneNumber2Country
            title = this@UserProfileViewModel.title.value
            // Names are trimmed on save only; the fields keep what was typed.
            firstName = this@UserProfileViewModel.firstName.value.orEmpty().trim()
            lastName = this@UserProfileViewModel.lastName.value.orEmpty().trim()
            email = this@UserProfileViewModel.email.value.orEmpty()
            phoneNumber1 = this@UserProfileViewModel.phoneNumber1.value
            phoneNumber2 = this@UserProfileViewModel.phoneNumber2.value
            isQuietOnWeekends = this@UserProfileViewModel.isQuietOnWeekends.value == true
            // With quiet hours off, both times are sent as null, whatever the fields hold.
            quietHoursFromUtc = if (quietHours) quietHoursFrom.value else null
            quietHoursToUtc = if (quietHours) quietHoursTo.value else null
            isEmailNotificationsEnabled = this@UserProfileViewModel.isEmailNotificationsEnabled.value == true
            isOpenForParentsDiscussions = isVisibleForParentEnabled.value == true
            appLanguageCode = this@UserProfileViewModel.appLanguageCode.value
            // A translation title that maps to no code keeps the stored language code.
            languageCode = translationLanguage.value?.let { Languages.getCodeByTitle(context, it) }?.takeIf { it.isNotEmpty() }
                ?: edited.languageCode
        }
        showProgressLiveData.value = true
        viewModelScope.launch {
            val result = updateUserUseCase(UpdateUserUseCase.Params(changes))
            showProgressLiveData.value = false
            // A Success.Value of true means the e-mail is taken; false, or a Success without a
            // value, is a saved profile; anything else is a server error.
            when {
                result is Result.Success.Value && result.value ->
                    showErrorActionLiveData.value = DialogInfo(R.string.error_alert_email_already_in_use)
                result is Result.Success -> {
                    // The local copy and user are replaced only after the server accepted;
                    // popActionLiveData gets true here and false from onBackPressed.
                    settingsRepository.setUser(changes)
                    user = changes
                    popActionLiveData.value = true
                }
                else -> showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        }
    }

    /** Sends the mail that lets the user set a new password. */
    fun resetPassword() {
        runRequest({ resetPasswordUseCase(ResetPasswordUseCase.Params()) }) {
            // The confirmation goes through the error-dialog action with its own title.
            showErrorActionLiveData.value = DialogInfo(R.string.profile_reset_password_sent, title = R.string.profile_reset_password)
        }
    }

    fun generateLoginCode() {
        runRequest({ getSupportLoginCodeUseCase(GetSupportLoginCodeUseCase.Params()) }) { code ->
            generateLoginCodeAction.value = code
        }
    }

    /** Ends the session on this device; the login screen opens in a fresh task. */
    fun logOut() {
        viewModelScope.launch {
            clearUserInfoUseCase(ClearUserInfoUseCase.Params())
            // The stored session is cleared before the login screen starts; NEW_TASK with
            // CLEAR_TASK removes the profile and every activity under it.
            LoginActivity_.intent(context)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .start()
        }
    }

    fun activatePushNotification() {
        activatePushNotificationsAction.value = Any()
    }

    fun checkBatterySettings() {
        checkBatterySettingsAction.value = Any()
    }

    fun onEmailContainerClicked() {
        emailContainerClickAction.value = Any()
    }

    fun onResetCacheClicked() {
        resetCache.value = Any()
    }

    /** Deletes the files the app keeps as a cache (downloaded attachments, pictures). */
    fun resetCacheConfirmed() {
        // listFiles is null when the directory cannot be read, and then nothing is deleted;
        // cacheDir itself stays, and only its contents go.
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }

    fun onBackPressed() {
        popActionLiveData.value = false
    }

    private fun <T> runRequest(request: suspend () -> Result<T>, onSuccess: (T) -> Unit) {
        // Offline, only the no-connection action fires and the request is never made.
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true
        viewModelScope.launch {
            val result = request()
            showProgressLiveData.value = false
            if (result is Result.Success) {
                // A Success without a value hands Unit to onSuccess in place of a T.
                @Suppress("UNCHECKED_CAST")
                onSuccess(if (result is Result.Success.Value) result.value else Unit as T)
            } else {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        }
    }

    private fun updateBannerAndSave() {
        // The banner shows while the first number is null or blank; the second number does not
        // count.
        showPhoneNumberBannerLiveData.value = phoneNumber1.value.isNullOrBlank()
        // Saving needs a loaded user, a valid e-mail and non-blank names; the title and phones do
        // not matter.
        isSaveEnabledLiveData.value = user != null && isEmailValidate.value == true &&
            !firstName.value.isNullOrBlank() && !lastName.value.isNullOrBlank()
    }

    /** A local time of day ("HH:mm") as today's UTC time of day. */
    private fun localToUtc(time: String): String {
        // Splits "HH:mm" into two ints; text with fewer than two parts or with non-digits throws.
        val (hour, minute) = time.split(":").map { it.toInt() }
        // Today's date in the device zone with the picked hour and minute; the seconds are left as
        // they are and do not reach the result.
        val local = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
        }
        // The same instant read in UTC gives the stored time: in UTC+1, "18:00" becomes "17:00";
        // in UTC-5, "22:30" becomes "03:30". The offset used is today's.
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = local.timeInMillis }
        // Locale.ROOT keeps the digits ASCII whatever the device locale.
        return String.format(Locale.ROOT, "%02d:%02d", utc[Calendar.HOUR_OF_DAY], utc[Calendar.MINUTE])
    }

    private companion object {
        const val DEFAULT_QUIET_FROM = "18:00"
        const val DEFAULT_QUIET_TO = "06:00"
    }
}
