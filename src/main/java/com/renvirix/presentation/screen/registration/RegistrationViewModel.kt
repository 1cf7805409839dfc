/*
 * Runs a multi-step registration wizard. An invitation code is validated to load organization
 * info, and the code's length then selects a parent path (pupil lookup and relationship) or a
 * teacher path. Both paths continue through email and password or SSO, confirmation and names,
 * then register through a parent or teacher use case and log in. The current screen lives in
 * stepLiveData, and onBackPressed walks backwards through one of three ordered Step arrays, chosen
 * by ssoAuthActive and code length. State such as relationship, userEmail, userPassword and the
 * SSO token is held in fields between steps, so methods must be called in wizard order: for
 * example, the parent registration and parent SSO paths read relationship, which only
 * onRelationshipAddedClicked sets.
 */
package com.renvirix.presentation.screen.registration

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.common.extension.CombinedLiveData
import com.renvirix.data.entities.Pupils
import com.renvirix.data.entities.SsoRegister
import com.renvirix.data.model.registration.OrganizationInfo
import com.renvirix.domain.auth.LoginUseCase
import com.renvirix.domain.auth.LoginWithSsoUseCase
import com.renvirix.domain.auth.RegisterWithSsoUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.domain.registration.ConnectParentUseCase
import com.renvirix.domain.registration.ConnectTeacherUseCase
import com.renvirix.domain.registration.GetPackageForInvitationCodeErrorUseCase
import com.renvirix.domain.registration.GetPupilByParentCodeUseCase
import com.renvirix.domain.registration.IsEmailAlreadyUsedUseCase
import com.renvirix.domain.registration.RegisterParentUseCase
import com.renvirix.domain.registration.RegisterTeacherUseCase
import com.renvirix.domain.registration.ValidateInvitationCodeUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.tracking.TrackingEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.microsoft.windowsazure.mobileservices.MobileServiceException
import java.util.UUID
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * When isFromAddCode is true, a validated code is attached to the current account through
 * connectParent or connectTeacher and the screen is popped, instead of going on to the email and
 * registration steps.
 */
class RegistrationViewModel(private val isFromAddCode: Boolean,
                            private val validateInvitationCodeUseCase: ValidateInvitationCodeUseCase,
                            private val getPupilByParentCodeUseCase: GetPupilByParentCodeUseCase,
                            private val connectParentUseCase: ConnectParentUseCase,
                            private val connectTeacherUseCase: ConnectTeacherUseCase,
                            private val isEmailAlreadyUsedUseCase: IsEmailAlreadyUsedUseCase,
                            private val registerParentUseCase: RegisterParentUseCase,
                            private val registerTeacherUseCase: RegisterTeacherUseCase,
                            private val loginUseCase: LoginUseCase,
                            private val loginWithSsoUseCase: LoginWithSsoUseCase,
                            private val getPackageForInvitationCodeErrorUseCase: GetPackageForInvitationCodeErrorUseCase,
                            private val registerWithSsoUseCase: RegisterWithSsoUseCase,
                            private val gson: Gson) : BaseViewModel() {

    /**
     * Screens of the wizard. The order of the companion arrays below, not the declaration order,
     * decides where back navigation leads.
     */
    enum class Step {
        ENTER_CODE,
        ORGANIZATION_INFO,
        RELATIONS,
        ENTER_EMAIL_PASSWORD,
        SSO_AUTH,
        ENTER_SSO_EMAIL,
        CONFIRM_EMAIL,
        ENTER_NAME_SURNAME,

        // GoStudent
        GO_STUDENT_LEAD_DESCRIPTION,
        GO_STUDENT_LEAD_CREATION,
        GO_STUDENT_SUCCESS,
        GO_STUDENT_NO_TRIAL,
        GO_STUDENT_ERROR,

        OTHER;

        companion object {
            /**
             * Back order for parent codes. From ENTER_NAME_SURNAME, back leads to CONFIRM_EMAIL.
             * Steps missing from this array, such as GO_STUDENT_SUCCESS, give index -1 in
             * onBackPressed, so back does nothing there.
             */
            val parentValues = arrayOf(
                ENTER_CODE, ORGANIZATION_INFO, RELATIONS, ENTER_EMAIL_PASSWORD, CONFIRM_EMAIL, ENTER_NAME_SURNAME,
                GO_STUDENT_LEAD_DESCRIPTION,
                GO_STUDENT_LEAD_CREATION,
            )

            /**
             * The teacher order has no RELATIONS, so back from ENTER_EMAIL_PASSWORD goes straight
             * to ORGANIZATION_INFO.
             */
            val teacherValues = arrayOf(ENTER_CODE, ORGANIZATION_INFO, ENTER_EMAIL_PASSWORD, CONFIRM_EMAIL, ENTER_NAME_SURNAME)

            /**
             * Used whenever ssoAuthActive is set, whatever the code length. SSO_AUTH sits between
             * ENTER_EMAIL_PASSWORD and ENTER_SSO_EMAIL, so back from the SSO email screen returns
             * to the SSO screen.
             */
            val ssoValues = arrayOf(ENTER_CODE, ORGANIZATION_INFO, ENTER_EMAIL_PASSWORD, SSO_AUTH, ENTER_SSO_EMAIL, CONFIRM_EMAIL,
                GO_STUDENT_LEAD_DESCRIPTION,
                GO_STUDENT_LEAD_CREATION,
            )
        }
    }

    /**
     * value is the string sent to the connect and register use cases, while the ordinal is the
     * list position used by onRelationshipItemSelected and onRelationshipAddedClicked.
     * loginWithSso sends name instead of value.
     */
    enum class Relationship(val value: String) {
        MOTHER("Mother"),
        FATHER("Father"),
        OTHER("Other"),
        NONE("");
    }

    /**
     * Starts at ENTER_CODE and is reset to it after every login attempt in handleLoginResult.
     */
    private val stepLiveData = MutableLiveData(Step.ENTER_CODE)
    private val isAddCodeLiveData = MutableLiveData(isFromAddCode)
    /**
     * The length of this code is checked again in several methods to choose the parent or teacher
     * path, so it must stay set until registration finishes. handleLoginResult clears it.
     */
    private val invitationCodeLiveData = MutableLiveData<String>()

    private val organizationInfoLiveData = MutableLiveData<OrganizationInfo>()

    private val pupilLiveData = MutableLiveData<Pupils>()

    private val showRelationshipErrorActionLiveData = ActionLiveData<Any>()
    private val showConfirmationErrorActionLiveData = ActionLiveData<Any>()
    /**
     * True only when confirmation position 0 was chosen, and false for position 1. It stays unset
     * until onConfirmationItemSelected runs with position 0 or 1.
     */
    private val selectedConfirmationLiveData = MutableLiveData<Boolean>()
    private val selectedRelationshipLiveData = MutableLiveData<Relationship>()
    private val showLegalParentsAlertActionLiveData = ActionLiveData<Any>()

    private val emailLiveData = MutableLiveData<String>()

    private val userFirstNameLiveData = MutableLiveData<String>()
    private val userLastNameLiveData = MutableLiveData<String>()
    private val userPhoneNumberLiveData = MutableLiveData<String>()

    private val loggedInActionLiveData = ActionLiveData<Any>()
    private val showLoginScreenActionLiveData = ActionLiveData<Any>()
    private val showEmailConfirmationActionLiveData = ActionLiveData<String>()
    private val showNoInvitationCodeScreenActionLiveData = ActionLiveData<Any>()

    private val showInvitationCodeErrorActionLiveData = ActionLiveData<InvitationCodeError>()

    // SSO Data
    private val openSsoScreenLiveData = ActionLiveData<SsoData>()

    /**
     * A Channel with default capacity is a rendezvous channel, so each send in the register
     * methods suspends until a collector of ssoUrl takes the URL.
     */
    private val _ssoUrl = Channel<String>()
    private val ssoTokenLiveData = MutableLiveData<String>()
    private val userIdLiveData = MutableLiveData<String>()
    /**
     * replay = 1 lets a screen that starts collecting later still get the last value, and lets
     * first() in setUserData return at once after checkRegistrationData has emitted.
     */
    private val _isEmailPresented = MutableSharedFlow<Boolean>(replay = 1)
    private val _email = MutableSharedFlow<String?>(replay = 1)
    private val _firstName = MutableSharedFlow<String?>(replay = 1)
    private val _surname = MutableSharedFlow<String?>(replay = 1)
    private val _emailIsAlreadyInUse = MutableSharedFlow<Boolean>(replay = 1)

    private val _needToOpenGoStudent = MutableSharedFlow<Boolean>(replay = 1)

    val needToOpenGoStudent = _needToOpenGoStudent.asSharedFlow()

    /**
     * relationshipConfirmed is sent with parent connect and register calls. ssoAuthActive is set
     * by loginWithSso and cleared by onEmailPasswordEntered. It picks the back-navigation array,
     * the wording of the email-in-use error, and whether the SSO token is sent on register and
     * login.
     */
    private var relationshipConfirmed = false
    private var ssoAuthActive = false
    /**
     * These lateinit fields must be assigned before they are read, or the read throws.
     * relationship comes from onRelationshipAddedClicked, userEmail from onEmailPasswordEntered or
     * setUserData, and userPassword from onEmailPasswordEntered or checkRegistrationData.
     */
    private lateinit var relationship: Relationship
    private lateinit var userEmail: String
    private lateinit var userPassword: String
    private var userTitle: String? = null

    val userId: LiveData<String> get() = userIdLiveData
    val step: LiveData<Step> get() = stepLiveData
    val invitationCode: LiveData<String> get() = invitationCodeLiveData
    val organizationInfo: LiveData<OrganizationInfo> get() = organizationInfoLiveData
    val showRelationshipErrorAction: LiveData<Any> get() = showRelationshipErrorActionLiveData
    val showConfirmationErrorAction: LiveData<Any> get() = showConfirmationErrorActionLiveData
    val showLegalParentsAlertAction: LiveData<Any> get() = showLegalParentsAlertActionLiveData
    val isAddCode: LiveData<Boolean> get() = isAddCodeLiveData

    val email: LiveData<String> get() = emailLiveData
    val name: LiveData<String> get() = userFirstNameLiveData
    val lastName: LiveData<String> get() = userLastNameLiveData
    val userPhoneNumber: LiveData<String> get() = userPhoneNumberLiveData
    val selectedRelationship: LiveData<Relationship> get() = selectedRelationshipLiveData
    val selectedConfirmation: LiveData<Boolean> get() = selectedConfirmationLiveData
    val showLoginScreenAction: LiveData<Any> get() = showLoginScreenActionLiveData
    val loggedInAction: LiveData<Any> get() = loggedInActionLiveData
    val showNoInvitationCodeScreenAction: LiveData<Any> get() = showNoInvitationCodeScreenActionLiveData
    val showEmailConfirmationAction: LiveData<String> get() = showEmailConfirmationActionLiveData
    val showInvitationCodeErrorAction: LiveData<InvitationCodeError> get() = showInvitationCodeErrorActionLiveData
    /**
     * Before any code is entered there is no value, so no error shows.
     * onValidateInvitationCodeClicked writes an empty string for blank input to make this true.
     */
    val showInvitationCodeEmptyError: LiveData<Boolean> = invitationCodeLiveData.map { it.isEmpty() }
    // Parent codes are at most 6 characters long, longer codes belong to teachers
    val isParentCode: LiveData<Boolean> = invitationCodeLiveData.map { it.length <= 6 }
    /**
     * True only when the loaded pupil's participantsType is exactly "Parents". Until a pupil is
     * loaded it has no value, and callers treat that as false.
     */
    val isPupilParticipantsTypeIsParents: LiveData<Boolean> = pupilLiveData.map { it.participantsType == "Parents" }
    /**
     * Enabled unless the pupil requires parents and confirmation is not yet true. Example: [true,
     * false] disables it, [true, true] enables it, and [false or null, anything] enables it.
     */
    val isRelationshipContinueButtonEnabled: LiveData<Boolean> =
        CombinedLiveData(arrayOf(isPupilParticipantsTypeIsParents, selectedConfirmationLiveData)) { values ->
            values[0] != true || values[1] == true
        }
    val openSsoScreen: LiveData<SsoData> get() = openSsoScreenLiveData
    /**
     * receiveAsFlow hands each URL to only one collector, and a URL is not replayed to a collector
     * that starts later.
     */
    val ssoUrl: Flow<String> = _ssoUrl.receiveAsFlow()

    val pupilFullName: LiveData<String> = pupilLiveData.map { "${it.firstName} ${it.lastName}" }
    val pupilFirstName: LiveData<String> = pupilLiveData.map { it.firstName }
    val firstName: SharedFlow<String?> = _firstName.asSharedFlow()
    val surname: SharedFlow<String?> = _surname.asSharedFlow()

    /**
     * combine emits nothing until all three flows have emitted once, which first happens in
     * checkRegistrationData. After that, edits through updateFirstName and updateSurname recompute
     * the button state.
     */
    val isConfirmBtnEnabled = combine(_email, _firstName, _surname) { email, firstName, surname ->
        !email.isNullOrBlank() && !firstName.isNullOrBlank() && !surname.isNullOrBlank()
    }

    /**
     * Blank or missing input is normalised to an empty string, which shows
     * showInvitationCodeEmptyError, and no request is made.
     */
    fun onValidateInvitationCodeClicked() {
        val code = invitationCodeLiveData.value

        if (code.isNullOrBlank()) {
            invitationCodeLiveData.value = ""
            return
        }

        validateCode(code)
    }

    fun onNoInvitationCodeClicked() {
        showNoInvitationCodeScreenActionLiveData.value = Any()
    }

    /**
     * Back does nothing while a request is in progress. At the first step it quits registration
     * with popAction false. Otherwise it moves one entry back in the matching Step array. Example:
     * with teacher code "ABCDEFGH" at CONFIRM_EMAIL, the index is 3 in teacherValues, so the new
     * step is ENTER_EMAIL_PASSWORD.
     */
    fun onBackPressed() {
        if (showProgressLiveData.value == true) {
            return
        }

        val step = stepLiveData.value ?: Step.ENTER_CODE

        if (step == Step.ENTER_CODE) {
            trackingClient.trackEvent(TrackingEvent.Action.QuitRegistration)
            popActionLiveData.value = false
            return
        }

        val code = invitationCodeLiveData.value
        if (code.isNullOrBlank()) return

        // SSO is checked first, so an SSO flow uses ssoValues even for a parent code.
        val values = when {
            ssoAuthActive -> Step.ssoValues
            code.length > 6 -> Step.teacherValues
            else -> Step.parentValues
        }

        // index < 1 covers both the first entry (0), where there is nothing before it, and a step
        // missing from the array (-1).
        val index = values.indexOf(step)
        if (index < 1) return
        val newStep = values[index - 1]

        stepLiveData.value = newStep
    }

    fun onInvitationCodeChanged(code: String) {
        invitationCodeLiveData.value = code
    }

    /**
     * confirmationSelected 0 means confirmed. relationshipSelected indexes Relationship.values(),
     * and an out-of-range index shows the relationship error before confirmation is checked.
     * Pupils whose participants are not "Parents" skip both checks and get OTHER, unconfirmed. In
     * add-code mode the parent is connected at once; otherwise the wizard moves to the email step.
     */
    fun onRelationshipAddedClicked(confirmationSelected: Int, relationshipSelected: Int) {
        val isPupilParticipantsTypeIsParents = isPupilParticipantsTypeIsParents.value == true
        if (isPupilParticipantsTypeIsParents) {
            relationshipConfirmed = confirmationSelected == 0

            val r = Relationship.values().getOrNull(relationshipSelected)
            if (r == null) {
                showRelationshipErrorActionLiveData.value = Any()
                return
            } else if (!relationshipConfirmed) {
                showConfirmationErrorActionLiveData.value = Any()
                return
            } else {
                relationship = Relationship.values()[relationshipSelected]
            }
        } else {
            relationshipConfirmed = false
            relationship = Relationship.OTHER
        }

        if (isFromAddCode) {
            val code = invitationCodeLiveData.value ?: return
            connectParent(code, relationship, relationshipConfirmed)
        } else {
            stepLiveData.value = Step.ENTER_EMAIL_PASSWORD
        }
    }

    /**
     * Position 2 leaves the stored confirmation unchanged. Position 1 stores false and, for a
     * pupil that requires parents, also shows the legal-parents alert.
     */
    fun onConfirmationItemSelected(position: Int) {
        if (position != 2) {
            selectedConfirmationLiveData.value = position == 0
        }
        if (isPupilParticipantsTypeIsParents.value == true && position == 1) {
            showLegalParentsAlertActionLiveData.value = true
        }
    }

    /**
     * position must be a valid ordinal, 0 to 3, or the array access throws.
     */
    fun onRelationshipItemSelected(position: Int) {
        selectedRelationshipLiveData.value = Relationship.values()[position]
    }

    /**
     * Codes longer than 6 characters go down the teacher path: connect in add-code mode, otherwise
     * the email step. Shorter codes first load the pupil, which moves to RELATIONS only on
     * success.
     */
    fun onOrganizationInfoContinueClicked() {
        val code = invitationCodeLiveData.value

        if (code.isNullOrBlank()) return

        if (code.length > 6) {
            if (isFromAddCode) {
                connectTeacher(code)
            } else {
                stepLiveData.value = Step.ENTER_EMAIL_PASSWORD
            }
        } else {
            continueParentRegistration(code)
        }
    }

    /**
     * Logs in with the stored password credentials, or with the SSO token when ssoAuthActive is
     * set. The result then goes through handleLoginResult.
     */
    fun onFinishRegistrationClicked() = viewModelScope.launch {
        startLogin()
    }

    /**
     * MobileServiceError failures are first checked for the specific server messages in
     * handleParentError. Only unmatched ones fall back to the status-code dialogs in handleError.
     */
    private fun connectTeacher(invitationCode: String) {
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true

        val params = ConnectTeacherUseCase.Params(invitationCode)
        connectTeacherUseCase.invoke(viewModelScope, params) { result ->
            showProgressLiveData.value = false
            if (result is Result.Success) {
                popActionLiveData.value = true
            } else if (result is Result.Failure.MobileServiceError) {
                if (!handleParentError(result)) {
                    handleError(result)
                }
            } else if (result is Result.Failure) {
                handleError(result)
            }
        }
    }

    /**
     * Clears ssoAuthActive first, so a user who left SSO goes back to the password path, the
     * non-SSO back order and password login. Blank input is ignored without feedback. Email and
     * password are stored only after the server reports the address unused, and then the wizard
     * moves to CONFIRM_EMAIL.
     */
    fun onEmailPasswordEntered(email: String, password: String) {
        ssoAuthActive = false
        if (email.isBlank() || password.isBlank()) return

        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true

        val params = IsEmailAlreadyUsedUseCase.Params(email)
        isEmailAlreadyUsedUseCase.invoke(viewModelScope, params) { result ->
            showProgressLiveData.value = false
            if (result is Result.Success) {
                if (result.value) {
                    showErrorActionLiveData.value = DialogInfo(R.string.error_alert_email_already_in_use)
                } else {
                    userEmail = email
                    userPassword = password
                    emailLiveData.value = email
                    stepLiveData.value = Step.CONFIRM_EMAIL
                }
            } else if (result is Result.Failure.MobileServiceError) {
                if (!handleParentError(result)) {
                    handleError(result)
                }
            } else if (result is Result.Failure) {
                handleError(result)
            }
        }
    }

    /** The e-mail address the e-mail step (EmailPasswordFragment) accepted; see [setIsFinishedEmailAndPassword]. */
    private var parentEmail: String? = null

    fun setParentEmail(email: String) {
        parentEmail = email
    }

    /**
     * The e-mail step is done: with the e-mail address given to [setParentEmail] and [password],
     * registration goes on as in [onEmailPasswordEntered] (the address is checked for being in use).
     */
    fun setIsFinishedEmailAndPassword(password: String) {
        // If setParentEmail was never called, orEmpty gives an empty address, and
        // onEmailPasswordEntered returns early at its blank check.
        onEmailPasswordEntered(parentEmail.orEmpty(), password)
    }

    /**
     * Each call makes a new random token and stores it in ssoTokenLiveData. registerSsoCompleted
     * later sends that token to fetch the SSO user. The URL is the base URL with trailing slashes
     * removed, followed by the formatted resource path.
     */
    fun registerUntis(){
        viewModelScope.launch {
            if (!isInternetAvailable()) {
                showNoInternetConnectionActionLiveData.value = Any()
                return@launch
            }
            val token = UUID.randomUUID().toString()
            ssoTokenLiveData.value = token
            // The format arguments are positional: client name, then school id (empty when no
            // organization info is loaded), then token.
            val args = context.getString(R.string.api_url_register_with_sso_untis).format("KidsFox", organizationInfoLiveData.value?.schoolId ?: "", token)
            val url = "${com.renvirix.settings.SettingsFacade.baseUrl().trimEnd('/')}${args}"

            // Suspends in viewModelScope until the UI collects ssoUrl.
            _ssoUrl.send(url)
        }
    }

    fun registerBildungsportal() {
        viewModelScope.launch {
            if (!isInternetAvailable()) {
                showNoInternetConnectionActionLiveData.value = Any()
                return@launch
            }
            val token = UUID.randomUUID().toString()
            ssoTokenLiveData.value = token
            // This template takes the token first, then the client name, and no school id.
            val args = context.getString(R.string.api_url_register_with_sso_bildungsportal).format(token, "KidsFox")
            val url = "${com.renvirix.settings.SettingsFacade.baseUrl().trimEnd('/')}${args}"

            _ssoUrl.send(url)
        }
    }

    fun registerUnivention() {
        viewModelScope.launch {
            if (!isInternetAvailable()) {
                showNoInternetConnectionActionLiveData.value = Any()
                return@launch
            }
            val token = UUID.randomUUID().toString()
            ssoTokenLiveData.value = token
            // Here the order is token, client name, then school id.
            val args = context.getString(R.string.api_url_register_with_sso_univention).format(token, "KidsFox", organizationInfoLiveData.value?.schoolId ?: "")
            val url = "${com.renvirix.settings.SettingsFacade.baseUrl().trimEnd('/')}${args}"

            _ssoUrl.send(url)
        }
    }

    /**
     * Must follow one of the register methods in the same ViewModel, because the token is read
     * back from ssoTokenLiveData. On success the email is shown only when it is not a dummy
     * address, and the returned data is passed to checkRegistrationData. A 403 gets the
     * SSO-specific error, and every other failure gets the generic server error.
     */
    fun registerSsoCompleted(){
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true
        viewModelScope.launch {
            val token = ssoTokenLiveData.value ?: ""
            val result = registerWithSsoUseCase(RegisterWithSsoUseCase.Params(token))

            showProgressLiveData.value = false

            if (result is Result.Success) {
                val ssoUser = result.value
                if (!ssoUser.isDummyEmail) {
                    emailLiveData.value = ssoUser.email ?: ""
                }
                checkRegistrationData(ssoUser)
            } else if (result is Result.Failure) {
                if (result is Result.Failure.MobileServiceError && result.errorCode == 403) {
                    showErrorActionLiveData.value = DialogInfo(R.string.login_sso_error)
                } else {
                    showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                }

            }

        }
    }

    /**
     * Copies the provider's title and names, and generates a random password that
     * onCompleteRegistration later sends. It then seeds the replayed flows read by setUserData and
     * isConfirmBtnEnabled, and moves to ENTER_SSO_EMAIL. The progress indicator is cleared in
     * invokeOnCompletion, so it also hides if the coroutine is cancelled.
     */
    private fun checkRegistrationData(ssoUser: SsoRegister) {
        viewModelScope.launch {
            showProgressLiveData.value = true
            userTitle = ssoUser.title
            userFirstNameLiveData.value = ssoUser.firstName
            userLastNameLiveData.value = ssoUser.lastName
            userPassword  = UUID.randomUUID().toString() + "aA"

            val email = ssoUser.email
            // True for any non-null, non-empty email, including one whose isDummyEmail flag kept
            // it out of emailLiveData.
            _isEmailPresented.emit(!email.isNullOrEmpty())
            _email.emit(email)
            _firstName.emit(ssoUser.firstName)
            _surname.emit(ssoUser.lastName)
            stepLiveData.value = Step.ENTER_SSO_EMAIL
        }.invokeOnCompletion {
            showProgressLiveData.value = false
        }
    }

    /**
     * Sends the relationship's value string and the confirmation flag. Success pops the screen,
     * and failures are handled as in connectTeacher.
     */
    private fun connectParent(invitationCode: String, relationship: Relationship, confirmation: Boolean) {
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true

        val params = ConnectParentUseCase.Params(invitationCode, relationship.value, confirmation)
        connectParentUseCase.invoke(viewModelScope, params) { result ->
            showProgressLiveData.value = false
            showProgressLiveData.value = false
            if (result is Result.Success) {
                popActionLiveData.value = true
            } else if (result is Result.Failure.MobileServiceError) {
                if (!handleParentError(result)) {
                    handleError(result)
                }
            } else if (result is Result.Failure) {
                handleError(result)
            }
        }
    }

    /**
     * Calls the suspend form of the use case directly, so progress is hidden only after every
     * branch, including the suspending 400 handler. A 400 may name another app, 404 and 500 mean
     * an invalid code, and other codes go to handleError.
     */
    private fun validateCode(invitationCode: String) {
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }

        showProgressLiveData.value = true

        val params = ValidateInvitationCodeUseCase.Params(invitationCode)
        viewModelScope.launch {
            val result = validateInvitationCodeUseCase.invoke(params)
            if (result is Result.Success) {
                stepLiveData.value = Step.ORGANIZATION_INFO
                organizationInfoLiveData.value = result.value
            } else if (result is Result.Failure.MobileServiceError) {
                when (result.errorCode) {
                    400 -> handleInvitationCodeBadRequestError(result)
                    404, 500 -> showErrorActionLiveData.value = DialogInfo(R.string.this_code_is_invalid)
                    else -> handleError(result)
                }
            } else if (result is Result.Failure) {
                handleError(result)
            }
            showProgressLiveData.value = false
        }
    }

    /**
     * Parses the server message of the cause as a JSON object of strings and takes its "message"
     * entry as an app name. Any exception here, from a null message, non-JSON text or a missing
     * key, leaves the name empty. The dialog that offers to open another app is shown only when a
     * package is found and both string resources exist. Example: the name "Foo" looks up
     * invalid_code_foo and button_open_foo. getIdentifier returns 0 when a resource is missing,
     * which falls back to the generic invalid-code dialog.
     */
    private suspend fun handleInvitationCodeBadRequestError(result: Result.Failure.MobileServiceError) {
        val error = result.error
        val exception500 = error?.cause
        val mobileServiceException = exception500 as? MobileServiceException
        val mobileServiceServerErrorMessage = mobileServiceException?.message

        val type = object : TypeToken<Map<String, String>>() {}.type
        var appName = ""

        try {
            val map: Map<String, String> = gson.fromJson(mobileServiceServerErrorMessage, type)
            appName = map.getValue("message")
        } catch (ex: Exception) {
            // do nothing
        }

        val packageResult = getPackageForInvitationCodeErrorUseCase.invoke(GetPackageForInvitationCodeErrorUseCase.Params(appName))
        val packageName = packageResult.getValueOrNull()

        val errorStringId = context.resources.getIdentifier("invalid_code_${appName.lowercase()}", "string", context.packageName)
        val openButtonStringId = context.resources.getIdentifier("button_open_${appName.lowercase()}", "string", context.packageName)

        if (packageName.isNullOrBlank() || errorStringId == 0 || openButtonStringId == 0) {
            showErrorActionLiveData.value = DialogInfo(R.string.this_code_is_invalid)
        } else {
            showInvitationCodeErrorActionLiveData.value = InvitationCodeError(
                errorTextResId = errorStringId,
                openButtonTextResId = openButtonStringId,
                packageName = packageName
            )
        }
    }

    /**
     * On success, the loaded pupil drives isPupilParticipantsTypeIsParents, which controls the
     * relationship screen's checks and button.
     */
    private fun continueParentRegistration(code: String) {
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true
        val params = GetPupilByParentCodeUseCase.Params(code)
        getPupilByParentCodeUseCase.invoke(viewModelScope, params) { result ->
            showProgressLiveData.value = false
            if (result is Result.Success) {
                stepLiveData.value = Step.RELATIONS
                pupilLiveData.value = result.value
            } else if (result is Result.Failure.MobileServiceError) {
                if (!handleParentError(result)) {
                    handleError(result)
                }
            } else if (result is Result.Failure) {
                handleError(result)
            }
        }
    }

    /**
     * Matches substrings of the server message in order, and the first match wins. Returns true
     * when a specific dialog was shown, and false so the caller falls back to handleError. The
     * email-in-use wording depends on whether the SSO flow is active.
     */
    private fun handleParentError(result: Result.Failure.MobileServiceError): Boolean {
        when {
            result.errorMsg.contains("pupil.no_more_parents") -> {
                showErrorActionLiveData.value = DialogInfo(R.string.error_alert_all_parents_connected)
            }
            result.errorMsg.contains("pupil.parent_alredy_assigned") -> {
                showErrorActionLiveData.value = DialogInfo(R.string.error_alert_parent_already_assigned)
            }
            result.errorMsg.contains("get_pupil.failed") -> {
                showErrorActionLiveData.value = DialogInfo(R.string.error_alert_db_operation_failed)
            }
            result.errorMsg.contains("['Email.used']") -> {
                if (ssoAuthActive) {
                    showErrorActionLiveData.value = DialogInfo(R.string.sso_email_taken, title = R.string.error_alert_email_already_in_use)
                } else {
                    showErrorActionLiveData.value = DialogInfo(R.string.error_alert_email_already_in_use)
                }
            }
            else -> return false
        }
        return true
    }

    /**
     * Also hides the progress indicator itself. Status 400 is shown as a password validation
     * message, and non-MobileServiceError failures always get the generic server error.
     */
    private fun handleError(result: Result.Failure<*>) {
        showProgressLiveData.value = false
        if (result is Result.Failure.MobileServiceError) {
            when(result.errorCode) {
                400 -> showErrorActionLiveData.value = DialogInfo(R.string.password_validation_error)
                401 -> showErrorActionLiveData.value = DialogInfo(R.string.error_alert_unauthorized)
                403 -> showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                404 -> showErrorActionLiveData.value = DialogInfo(R.string.error_alert_not_found)
                0, 500 -> showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        } else {
            showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
        }
    }

    /**
     * In the SSO flow names came from the provider, so confirmation goes straight to registration
     * and skips the name step.
     */
    fun onEmailConfirmed() {
        if (ssoAuthActive) {
            onCompleteRegistration()
        } else {
            stepLiveData.value = Step.ENTER_NAME_SURNAME
        }
    }

    /**
     * Input is ignored when either name is blank. Title and phone are optional and stored as
     * given.
     */
    fun onNameEntered(firstName: String, lastName: String, title: String, phoneNumber: String) {
        if (firstName.isBlank() || lastName.isBlank()) return

        userFirstNameLiveData.value = firstName
        userLastNameLiveData.value = lastName
        userTitle = title
        userPhoneNumberLiveData.value = phoneNumber

        onCompleteRegistration()
    }

    /**
     * Each first() waits for the replayed value emitted by checkRegistrationData or by later
     * edits. Values are trimmed, and null becomes empty, before they are stored and registration
     * starts.
     */
    fun setUserData() = viewModelScope.launch {
        userEmail = _email.first()?.trim() ?: ""

        userFirstNameLiveData.value = firstName.first()?.trim() ?: ""
        userLastNameLiveData.value = surname.first()?.trim() ?: ""

        onCompleteRegistration()
    }

    /**
     * Returns without showing progress when offline or when no code is set. The SSO token is
     * attached only while ssoAuthActive is set. A teacher who registers successfully is logged in
     * at once, while a parent continues to the lead description step.
     */
    private fun onCompleteRegistration() {
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        val code = invitationCodeLiveData.value
        if (code.isNullOrBlank()) return

        showProgressLiveData.value = true

        viewModelScope.launch {
            // Example: an 8-character code registers a teacher, and a 6-character code registers a
            // parent.
            val isTeacherCode = code.length > 6
            val result = if (isTeacherCode) {
                registerTeacherUseCase.invoke(
                    RegisterTeacherUseCase.Params(
                        code,
                        userEmail,
                        userPassword,
                        userFirstNameLiveData.value ?: "",
                        userLastNameLiveData.value ?: "",
                        userTitle,
                        userPhoneNumberLiveData.value ?: "",
                        ssoTokenLiveData.value?.takeIf { ssoAuthActive }
                    )
                )
            } else {
                registerParentUseCase.invoke(
                    RegisterParentUseCase.Params(
                        code,
                        relationship.value,
                        relationshipConfirmed,
                        userEmail,
                        userPassword,
                        userFirstNameLiveData.value ?: "",
                        userLastNameLiveData.value ?: "",
                        userTitle,
                        userPhoneNumberLiveData.value ?: "",
                        ssoTokenLiveData.value?.takeIf { ssoAuthActive }
                    )
                )
            }

            showProgressLiveData.value = false

            if (result is Result.Success) {
                // Holds the registered user's id as text, or null when the success value is null.
                userIdLiveData.value = result.getValueOrNull()?.toString()
                if (isTeacherCode) {
                    startLogin()
                } else {
                    stepLiveData.value = Step.GO_STUDENT_LEAD_DESCRIPTION
                }
            } else if (result is Result.Failure.MobileServiceError) {
                if (!handleParentError(result)) {
                    handleError(result)
                }
            } else if (result is Result.Failure) {
                handleError(result)
            }
        }

    }

    /**
     * Password login needs userEmail and userPassword to have been set. The SSO login is used only
     * when a token exists and ssoAuthActive is set.
     */
    private suspend fun startLogin() {
        val token = ssoTokenLiveData.value?.takeIf { ssoAuthActive }
        val result = if (token == null) loginUseCase.invoke(LoginUseCase.Params(userEmail, userPassword)) else
            loginWithSsoUseCase.invoke(LoginWithSsoUseCase.Params(token))
        handleLoginResult(result)
    }

    /**
     * Marks the SSO flow active before building the request. A parent code sends the code, the
     * relationship's enum name (for example "MOTHER") and the confirmation flag. A teacher code
     * sends only the code. The screen receives the arguments together with the school id and moves
     * to SSO_AUTH. Without a code value, isParentCode has no value and the teacher template is
     * used.
     */
    fun loginWithSso() {
        ssoAuthActive = true
        val code = invitationCodeLiveData.value ?: ""
        val isParentCode = isParentCode.value ?: false
        val args = if (isParentCode){
            val rel = relationship.name
            val conf = selectedConfirmationLiveData.value ?: false
            context.getString(R.string.api_url_with_sso_parent).format(code,rel, conf)
        }else{
            context.getString(R.string.api_url_with_sso_teacher).format(code)
        }

        val ssoData = SsoData(args, organizationInfoLiveData.value?.schoolId ?: "")
        openSsoScreenLiveData.value = ssoData

        stepLiveData.value = Step.SSO_AUTH
    }

    /**
     * Clears the code and returns to the first step whatever the result. A 401 opens email
     * confirmation for userEmail, and any other failure opens the login screen.
     */
    private fun handleLoginResult(result: Result<*>) {
        invitationCodeLiveData.value = ""
        stepLiveData.value = Step.ENTER_CODE
        if (result is Result.Success) {
            loggedInActionLiveData.value = Any()
        } else if (result is Result.Failure) {
            if (result is Result.Failure.MobileServiceError && result.errorCode == 401) {
                showEmailConfirmationActionLiveData.value = userEmail
            } else {
                showLoginScreenActionLiveData.value = Any()
            }
        }
    }

    /**
     * These four methods only switch screens in the post-registration lead flow. Of their steps,
     * only the description and creation steps appear in the back-navigation arrays.
     */
    fun onCreateGSLeadClicked() {
        stepLiveData.value = Step.GO_STUDENT_LEAD_CREATION
    }

    fun openSuccessLeadGen() {
        stepLiveData.value = Step.GO_STUDENT_SUCCESS
    }

    fun openNoTrialPossible() {
        stepLiveData.value = Step.GO_STUDENT_NO_TRIAL
    }

    fun openErrorTrial() {
        stepLiveData.value = Step.GO_STUDENT_ERROR
    }

    /**
     * Emits into a replayed flow, so both isConfirmBtnEnabled and a later setUserData see the
     * edited value.
     */
    fun updateFirstName(value: String) = viewModelScope.launch {
        _firstName.emit(value)
    }

    fun updateSurname(value: String) = viewModelScope.launch {
        _surname.emit(value)
    }

    /**
     * args is the path built from a resource template in loginWithSso, and schoolId is empty when
     * no organization info is loaded.
     */
    data class SsoData(val args: String, val schoolId: String)

    /**
     * Both resource ids come from getIdentifier, and this is only created when both are non-zero
     * and packageName is not blank.
     */
    data class InvitationCodeError(
        val errorTextResId: Int,
        val openButtonTextResId: Int,
        val packageName: String
    )
}
