/*
 * Turns an incoming deep link URI into a navigation outcome for the screen. checkLinkData parses
 * the link and checks the stored token at the same time. For each link type it may then sign in
 * with the link's SSO token, check access to the referenced class, child or school, switch the
 * current inventory or school, and post a result to one of the LiveData fields the screen
 * observes. Login links keep state across calls: the parsed link and a generated SSO id are stored
 * so that loginSsoCompleted, called after the external Untis login, can finish sign-in and pick
 * the class from the lesson.
 */
package com.renvirix.presentation.screen.deepLinks.main

import android.net.Uri
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.enums.RoleType
import com.renvirix.domain.auth.CheckAccessForLinkUseCase
import com.renvirix.domain.auth.CheckTokenUseCase
import com.renvirix.domain.auth.GetUntisLoginDataUseCase
import com.renvirix.domain.auth.HasAccessToClassUseCase
import com.renvirix.domain.auth.HasAccessToSchoolUseCase
import com.renvirix.domain.auth.LoginWithSsoUseCase
import com.renvirix.domain.common.SetInventoryIdsUseCase
import com.renvirix.domain.common.SetSchoolUseCase
import com.renvirix.domain.inventory.CurrentInventoryIdFlowUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.event_queue.EventQueue
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.main.AttendanceDeepLink
import com.renvirix.presentation.model.main.ClassDeepLink
import com.renvirix.presentation.model.main.ConversationDeepLink
import com.renvirix.presentation.model.main.DefaultDeepLink
import com.renvirix.presentation.model.main.DownloadDeepLink
import com.renvirix.presentation.model.main.DriveDeepLink
import com.renvirix.presentation.model.main.LoginDeepLink
import com.renvirix.presentation.model.main.MessagesDeepLink
import com.renvirix.presentation.model.main.NewsDeepLink
import com.renvirix.presentation.model.main.PaymentTimeoutDeepLink
import com.renvirix.presentation.model.main.PortfolioDeepLink
import com.renvirix.presentation.model.main.PromoDeepLink
import com.renvirix.presentation.model.main.PushIntent
import com.renvirix.presentation.model.main.toPushIntent
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Internal members stay visible within the module to the helper tasks called below, such as
 * intentFromLinkAsync, setCurrentInventoryTask and downloadNavigationTask.
 */
class DeepLinksViewModel(
    internal val eventQueue: EventQueue,
    private val checkTokenUseCase: CheckTokenUseCase,
    private val loginWithSsoUseCase: LoginWithSsoUseCase,
    private val getCurrentInventoryIdFlowUseCase: CurrentInventoryIdFlowUseCase,
    private val checkAccessForLinkUseCase: CheckAccessForLinkUseCase,
    internal val setInventoryIdsUseCase: SetInventoryIdsUseCase,
    internal val setSchoolUseCase: SetSchoolUseCase,
    private val hasAccessToClassUseCase: HasAccessToClassUseCase,
    private val hasAccessToSchoolUseCase: HasAccessToSchoolUseCase,
    private val getUntisLoginDataUseCase: GetUntisLoginDataUseCase,
) : BaseViewModel() {

    /**
     * Callbacks handed to the screen with a storage permission request. Each defaults to a no-op,
     * so a caller can leave out any outcome it does not handle.
     */
    data class StoragePermissionsCallbacks(
        val onGranted: () -> Unit = {},
        val onDenied: () -> Unit = {},
        val onSkipped: () -> Unit = {},
    )

    /**
     * Each event pairs a private writable holder with a public read-only view, so only this
     * ViewModel can post outcomes.
     */
    private val requestDownloadPermissionsLiveData = ActionLiveData<StoragePermissionsCallbacks>()
    val requestDownloadPermissions: LiveData<StoragePermissionsCallbacks> =
        requestDownloadPermissionsLiveData

    /**
     * Posted after storage permission was denied. See showOpenSettingsHint for how its callbacks
     * resume the download.
     */
    private val onOpenApplicationSettingsLiveData = ActionLiveData<StoragePermissionsCallbacks>()
    val onOpenApplicationSettings: LiveData<StoragePermissionsCallbacks> =
        onOpenApplicationSettingsLiveData

    internal val unauthorizedActionLiveData: ActionLiveData<Any> = ActionLiveData()
    val unauthorizedAction: LiveData<Any> = unauthorizedActionLiveData

    internal val homeScreenActionLiveData: ActionLiveData<Any> = ActionLiveData()
    val homeScreenAction: LiveData<Any> = homeScreenActionLiveData

    private val mainScreenActionLiveData = ActionLiveData<PushIntent>()
    val mainScreenAction: LiveData<PushIntent> = mainScreenActionLiveData

    internal val noAccessToClassLiveData: ActionLiveData<Any> = ActionLiveData()
    val noAccessToClass: LiveData<Any> = noAccessToClassLiveData

    private val loginWithUntisUrlLiveData = MutableLiveData<String>()
    val loginWithUntisUrl: LiveData<String> = loginWithUntisUrlLiveData

    /**
     * Last parsed login link, kept so loadAuthScreenData can read its lesson, school and tenant
     * after an SSO round trip.
     */
    private val loginIntentLiveData = MutableLiveData<LoginDeepLink>()

    /**
     * Random SSO id from the latest unauthorized login link. loginSsoCompleted reads it back and
     * signs in with it.
     */
    private val ssoAuthIdLiveData = MutableLiveData<String>()

    /**
     * Receives the raw URI when parsing yields no deep link, so the screen can open it in a
     * browser.
     */
    private val browserLinkActionLiveData = MutableLiveData<Uri>()
    val browserLinkAction: LiveData<Uri> = browserLinkActionLiveData

    private val openWebPageOnlyAllowedLiveData: ActionLiveData<Any> = ActionLiveData()
    val openWebPageOnlyAllowed: LiveData<Any> = openWebPageOnlyAllowedLiveData

    private val attendanceIntentLiveData = MutableLiveData<AttendanceDeepLink>()
    private val mainClassActionLiveData = ActionLiveData<PushIntent>()
    val mainClassAction: LiveData<PushIntent> = mainClassActionLiveData

    /**
     * Public entry point; the whole flow runs in checkLinkData.
     */
    fun checkLink(deepLinkUri: Uri) {
        checkLinkData(deepLinkUri)
    }

    /**
     * Resumes after the external login. With no stored SSO id it reports unauthorized at once.
     * Otherwise it signs in with that id and, on success, continues as an authorized login link; a
     * failed sign-in shows an error whose button reports unauthorized.
     */
    fun loginSsoCompleted() = viewModelScope.launch {
        val authId: String = ssoAuthIdLiveData.value ?: run {
            unauthorizedActionLiveData.value = Any()
            return@launch
        }
        if (isAuthorizedWithSSO(authId)) {
            loadAuthScreenData()
        } else {
            showErrorActionLiveData.value = DialogInfo(
                messageResId = R.string.untis_confirm_email_error,
                neutralButtonListener = {
                    unauthorizedActionLiveData.value = Any()
                }
            )
        }
    }

    /**
     * Runs link parsing and the token check concurrently. Both async blocks are children of this
     * launch, so the job completes, and the progress indicator is hidden, only after both finish,
     * even when a branch returns early.
     */
    private fun checkLinkData(uri: Uri) = viewModelScope.launch {
        showProgressLiveData.value = true
        val deepLinkDataDeferred = async { intentFromLinkAsync(uri) }
        val isAuthorizedDeferred = async { isAuthorized() }
        // A null parse result sends the URI to the browser; no auth outcome is posted.
        val deepLinkData = deepLinkDataDeferred.await() ?: run {
            browserLinkActionLiveData.value = uri
            return@launch
        }
        when (deepLinkData) {
            is DefaultDeepLink ->
                if (tryAuthIfUnauthorized(isAuthorizedDeferred, deepLinkData.token)) {
                    if (isInventorySetup()) {
                        homeScreenActionLiveData.value = Any()
                    } else {
                        noAccessToClassLiveData.value = Any()
                    }
                } else {
                    unauthorizedActionLiveData.value = Any()
                }
            is DownloadDeepLink -> {
                // From Android 11 (API 30) the download continues with permissions treated as
                // granted. On older versions the screen asks for storage permission and the chosen
                // callback decides how it continues.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    downloadNavigation(true, deepLinkData.downloadKey, isAuthorizedDeferred.await())
                } else {
                    // Key and auth state are resolved before the lambdas are built, so the
                    // callbacks can later run from the UI without awaiting anything.
                    val downloadKey = deepLinkData.downloadKey
                    val isAuthorized = isAuthorizedDeferred.await()
                    val onGranted = { downloadNavigation(true, downloadKey, isAuthorized) }
                    val onDenied = { showOpenSettingsHint(downloadKey, isAuthorized) }
                    val onSkipped = { downloadNavigation(false, downloadKey, isAuthorized) }
                    requestDownloadPermissionsLiveData.value = StoragePermissionsCallbacks(
                        onGranted = onGranted,
                        onDenied = onDenied,
                        onSkipped = onSkipped
                    )
                }
            }
            is LoginDeepLink -> {
                val isAuthorized = isAuthorizedDeferred.await()
                // An authorized user finishes straight away. Otherwise a fresh random SSO id is
                // stored, and a login URL built with it is posted for the screen to open;
                // loginSsoCompleted picks up from there.
                if (isAuthorized) {
                    loginIntentLiveData.value = deepLinkData
                    loadAuthScreenData()
                } else {
                    loginIntentLiveData.value = deepLinkData
                    val ssoAuthId = UUID.randomUUID().toString()
                    ssoAuthIdLiveData.value = ssoAuthId
                    val url = generateUrl(deepLinkData, ssoAuthId)
                    loginWithUntisUrlLiveData.value = url
                }
            }
            is ClassDeepLink -> {
                if (tryAuthIfUnauthorized(isAuthorizedDeferred, deepLinkData.token)) {
                    // A non-empty child id wins. With childId "" and classId "c1" the check uses
                    // "c1"; with childId "p2" it uses "p2". If both are null the access call still
                    // runs, and the null check below rejects the link.
                    val inventoryId = deepLinkData.childId?.takeIf { it.isNotEmpty() }
                        ?: deepLinkData.classId
                    val isAccess =
                        hasLinkAssess(inventoryId) && inventoryId != null
                    if (isAccess) {
                        // The inventory switch runs in its own scope and is not awaited, so the
                        // push intent is posted right after it starts.
                        setCurrentInventoryJob(deepLinkData.classId, deepLinkData.childId).start()
                        mainScreenActionLiveData.value = deepLinkData.toPushIntent()
                    } else {
                        noAccessToClassLiveData.value = Any()
                    }
                } else {
                    unauthorizedActionLiveData.value = Any()
                }
            }
            is MessagesDeepLink -> {
                if (tryAuthIfUnauthorized(isAuthorizedDeferred, deepLinkData.token)) {
                    // Messages, drive, portfolio, promo and attendance links share one pattern:
                    // auth, then class access for the class and child, then an inventory switch,
                    // then navigation. Promo links pass a pupil id and attendance links pass no
                    // child.
                    if (hasAccessToClass(deepLinkData.classId, deepLinkData.childId)) {
                        setCurrentInventoryJob(deepLinkData.classId, deepLinkData.childId).start()
                        mainScreenActionLiveData.value = deepLinkData.toPushIntent()
                    } else {
                        noAccessToClassLiveData.value = Any()
                    }
                } else {
                    unauthorizedActionLiveData.value = Any()
                }
            }
            is PaymentTimeoutDeepLink -> {
                // Payment timeout links need no auth or access check and only post
                // openWebPageOnlyAllowed.
                openWebPageOnlyAllowedLiveData.value = Any()
            }
            is ConversationDeepLink -> {
                if (tryAuthIfUnauthorized(isAuthorizedDeferred, deepLinkData.token)) {
                    val schoolId = deepLinkData.organizationId
                    // Conversation links are scoped to a school: access is checked for the
                    // organization id, and that school becomes current before navigating.
                    if (hasAccessToSchool(schoolId)) {
                        setCurrentSchoolJob(schoolId!!).start()
                        mainScreenActionLiveData.value = deepLinkData.toPushIntent()
                    } else {
                        noAccessToClassLiveData.value = Any()
                    }
                } else {
                    unauthorizedActionLiveData.value = Any()
                }
            }
            is DriveDeepLink -> {
                if (tryAuthIfUnauthorized(isAuthorizedDeferred, deepLinkData.token)) {
                    val isAccess =
                        hasAccessToClass(deepLinkData.classId, deepLinkData.childId)
                    if (isAccess) {
                        setCurrentInventoryJob(deepLinkData.classId, deepLinkData.childId).start()
                        mainScreenActionLiveData.value = deepLinkData.toPushIntent()
                    } else {
                        noAccessToClassLiveData.value = Any()
                    }
                } else {
                    unauthorizedActionLiveData.value = Any()
                }
            }
            is PortfolioDeepLink -> {
                if (tryAuthIfUnauthorized(isAuthorizedDeferred, deepLinkData.token)) {
                    val isAccess =
                        hasAccessToClass(deepLinkData.classId, deepLinkData.childId)
                    if (isAccess) {
                        setCurrentInventoryJob(deepLinkData.classId, deepLinkData.childId).start()
                        mainScreenActionLiveData.value = deepLinkData.toPushIntent()
                    } else {
                        noAccessToClassLiveData.value = Any()
                    }
                } else {
                    unauthorizedActionLiveData.value = Any()
                }
            }
            is PromoDeepLink -> {
                if (tryAuthIfUnauthorized(isAuthorizedDeferred, deepLinkData.token)) {
                    if (hasAccessToClass(deepLinkData.classId, deepLinkData.pupilId)) {
                        setCurrentInventoryJob(deepLinkData.classId, deepLinkData.pupilId).start()
                        mainScreenActionLiveData.value = deepLinkData.toPushIntent()
                    } else {
                        noAccessToClassLiveData.value = Any()
                    }
                } else {
                    unauthorizedActionLiveData.value = Any()
                }
            }
            is NewsDeepLink -> {
                if (tryAuthIfUnauthorized(isAuthorizedDeferred, deepLinkData.token)) {
                    // Unlike conversation links, an already stored inventory is kept; the school
                    // is switched only when none is stored.
                    val schoolId = deepLinkData.organizationId
                    if (hasAccessToSchool(schoolId)) {
                        // The news open over the main screen, which needs a picked class or child.
                        if (!isInventorySetup()) setCurrentSchoolJob(schoolId!!).start()
                        mainScreenActionLiveData.value = deepLinkData.toPushIntent()
                    } else {
                        noAccessToClassLiveData.value = Any()
                    }
                } else {
                    unauthorizedActionLiveData.value = Any()
                }
            }
            is AttendanceDeepLink -> {
                if (tryAuthIfUnauthorized(isAuthorizedDeferred, deepLinkData.token)) {
                    // Access is checked by class alone, with no child.
                    if (hasAccessToClass(deepLinkData.classId, null)) {
                        setCurrentInventoryJob(deepLinkData.classId, null).start()
                        mainScreenActionLiveData.value = deepLinkData.toPushIntent()
                    } else {
                        noAccessToClassLiveData.value = Any()
                    }
                } else {
                    unauthorizedActionLiveData.value = Any()
                }
            }
            else -> Unit
        }
    }.invokeOnCompletion {
        // Runs on normal completion, failure or cancellation alike, so the progress indicator is
        // cleared in every case.
        showProgressLiveData.value = false
    }

    /**
     * Builds the Untis login URL. Every trailing slash is stripped from the base URL, and then the
     * string resource is formatted with the SSO id, school key, tenant id and a fixed client name,
     * in that positional order.
     */
    private fun generateUrl(intent: LoginDeepLink, id: String): String {
        val schoolKey = intent.schoolKey
        val tenantId = intent.tenantId
        val ssoId = id
        return com.renvirix.settings.SettingsFacade.baseUrl().trimEnd('/') + context.getString(R.string.api_url_with_untis_login).format(
            ssoId,
            schoolKey,
            tenantId,
            "KidsFox"
        )
    }

    /**
     * Starts the stored-inventory check in parallel with the lesson-based lookup. If the login
     * link yields a class, the main screen gets a login push intent. If not, it falls back to an
     * already stored inventory (posting null to the main screen action) or to the no-access
     * screen. A missing login link counts as a failed lookup.
     */
    private fun loadAuthScreenData() = viewModelScope.launch {
        val isInventorySetupDeferred = async { isInventorySetup() }
        if (loginIntentLiveData.value?.let { setInventoryIfPossible(it) } != true) {
            if (isInventorySetupDeferred.await()) {
                mainScreenActionLiveData.value = null
            } else {
                noAccessToClassLiveData.value = Any()
            }
        } else {
            mainScreenActionLiveData.value = PushIntent(isLogin = true)
        }
    }

    private fun loadAttendanceScreenData() = viewModelScope.launch {
        attendanceIntentLiveData.value?.also {
            mainClassActionLiveData.value = it.toPushIntent()
        }
    }

    /**
     * Needs both lessonId and schoolKey. It fetches the Untis login data for that lesson and, if
     * the user may access its class and pupil, switches to them and returns true. A missing value,
     * failed fetch or denied access returns false without changing the inventory.
     */
    private suspend fun setInventoryIfPossible(intent: LoginDeepLink): Boolean {
        val companyToken = intent.schoolKey
        val lessonReference = intent.lessonId
        if (lessonReference != null && companyToken != null) {
            val result = getUntisLoginDataUseCase(
                GetUntisLoginDataUseCase.Params(
                    school = companyToken,
                    lessonId = lessonReference,
                    tenantId = intent.tenantId
                )
            ).getValueOrNull() ?: return false
            if (hasAccessToClass(result.classId, result.pupilId)) {
                setCurrentInventoryJob(result.classId, result.pupilId).start()
                return true
            }
        }
        return false
    }

    /**
     * Bridges the callback-based token check into a suspend call: it resumes with true when the
     * result is not an error and false otherwise.
     */
    private suspend fun isAuthorized(): Boolean = suspendCoroutine { continuation ->
        checkTokenUseCase(viewModelScope, CheckTokenUseCase.Params()) {
            if (!it.isError) {
                continuation.resume(true)
            } else {
                continuation.resume(false)
            }
        }
    }

    /**
     * Reads only the first value of the current-inventory flow; an empty flow (null) or a blank id
     * both count as not set up.
     */
    private suspend fun isInventorySetup(): Boolean {
        return !getCurrentInventoryIdFlowUseCase(
            CurrentInventoryIdFlowUseCase.Params()
        ).firstOrNull().isNullOrBlank()
    }

    /**
     * Tries the existing session first, then SSO with the link token. A valid session returns true
     * without using the token. No session and a null token return false. Otherwise the result is
     * that of the SSO login.
     */
    private suspend fun tryAuthIfUnauthorized(
        isAuthorizedDeferred: Deferred<Boolean>,
        token: String?,
    ): Boolean {
        return when {
            isAuthorizedDeferred.await() -> true
            token == null -> false
            else -> isAuthorizedWithSSO(token)
        }
    }

    /**
     * Any result other than Result.Success counts as not authorized.
     */
    private suspend fun isAuthorizedWithSSO(token: String): Boolean {
        return loginWithSsoUseCase(LoginWithSsoUseCase.Params(token)) is Result.Success
    }

    /**
     * Only a successful result holding true grants access; a failure or any other value gives
     * false.
     */
    private suspend fun hasLinkAssess(inventoryId: String?): Boolean {
        return checkAccessForLinkUseCase(CheckAccessForLinkUseCase.Params(inventoryId))
            .getValueOrNull() == true
    }

    /**
     * Launched in viewModelScope, so it is cancelled with the ViewModel. It passes the role along
     * with the ids.
     */
    internal fun setCurrentInventory(
        classId: String?,
        childId: String?,
        roleType: RoleType,
        inventoryId: String,
    ) = viewModelScope.launch {
        setCurrentInventoryTask(
            inventoryId = inventoryId,
            classId = classId,
            childId = childId,
            role = roleType
        )
    }

    /**
     * Also tied to viewModelScope; setCurrentSchoolJob calls it from a MainScope job.
     */
    private fun setCurrentSchool(schoolId: String) = viewModelScope.launch {
        setCurrentSchoolTask(schoolId)
    }

    /**
     * Same rule as hasLinkAssess: true only for a successful true result, for class and school
     * checks alike.
     */
    private suspend fun hasAccessToClass(classId: String?, childId: String?): Boolean {
        return hasAccessToClassUseCase(HasAccessToClassUseCase.Params(classId, childId))
            .getValueOrNull() == true
    }

    private suspend fun hasAccessToSchool(schoolId: String?): Boolean {
        return hasAccessToSchoolUseCase(HasAccessToSchoolUseCase.Params(schoolId))
            .getValueOrNull() == true
    }

    /**
     * Internal so the permission callbacks can resume the download; each call starts a new
     * coroutine in viewModelScope.
     */
    internal fun downloadNavigation(
        isPermissionsGranted: Boolean,
        downloadKey: String,
        isAuthorized: Boolean,
    ) {
        viewModelScope.launch {
            downloadNavigationTask(isPermissionsGranted, downloadKey, isAuthorized)
        }
    }

    /**
     * After a denial, only the granted outcome continues with permissions; denied and skipped both
     * continue without them.
     */
    internal fun showOpenSettingsHint(downloadKey: String, isAuthorized: Boolean) {
        onOpenApplicationSettingsLiveData.value = StoragePermissionsCallbacks(
            onGranted = { downloadNavigation(true, downloadKey, isAuthorized) },
            onDenied = { downloadNavigation(false, downloadKey, isAuthorized) },
            onSkipped = { downloadNavigation(false, downloadKey, isAuthorized) }
        )
    }

    /**
     * Uses a new MainScope rather than viewModelScope, so the switch is not cancelled when the
     * ViewModel is cleared. The task takes the child id before the class id.
     */
    private fun setCurrentInventoryJob(classId: String?, childId: String?): Job {
        return MainScope().launch {
            setCurrentInventoryJobTask(childId, classId)
        }
    }

    /**
     * The MainScope job only launches setCurrentSchool, which runs in viewModelScope. The returned
     * job therefore completes as soon as that launch returns, and the school change itself is
     * cancelled with the ViewModel.
     */
    private fun setCurrentSchoolJob(schoolId: String): Job {
        return MainScope().launch {
            setCurrentSchool(schoolId)
        }
    }
}
