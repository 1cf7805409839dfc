/*
 * Loads everything in a single coroutine at creation: the user, the class, the class's teachers,
 * the user's own teacher row, admin status, translation flags and principals, with progress shown
 * around it. Edits from the form go into private fields (name, subject, year) or change the
 * TeacherToClasses object held in teacherToClass in place. onSaveClicked checks the fields, writes
 * the class, then the teacher row, and closes on success. Logo upload, logo delete and the plan
 * label each run in their own coroutine and report through LiveData and one-off ActionLiveData
 * events.
 */
package com.renvirix.presentation.screen.classsettings

import android.net.Uri
import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.entities.Principals
import com.renvirix.data.entities.SchoolClasses
import com.renvirix.data.entities.TeacherToClasses
import com.renvirix.data.enums.PurchasedFeatureType
import com.renvirix.data.enums.RoleType
import com.renvirix.data.model.schoolinfo.FuturePlanInfo
import com.renvirix.domain.common.GetActiveRoleUseCase
import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.common.IsTranslationsAllowedUseCase
import com.renvirix.domain.model.FeatureForClassData
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.domain.purchase.CheckIsFeatureEnabledForClassUseCase
import com.renvirix.domain.schoolclass.DeleteClassLogoUseCase
import com.renvirix.domain.schoolclass.GetOrganizationEmployeesTypeUseCase
import com.renvirix.domain.schoolclass.GetPrincipalsToSchoolUseCase
import com.renvirix.domain.schoolclass.GetSchoolClassUseCase
import com.renvirix.domain.schoolclass.GetTeachersAndPrincipalsToClassUseCase
import com.renvirix.domain.schoolclass.SaveTeacherToClassUseCase
import com.renvirix.domain.schoolclass.UpdateSchoolClassUseCase
import com.renvirix.domain.schoolclass.UploadClassLogoUseCase
import com.renvirix.domain.schoolinfo.GetFuturePlanInfoUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * View model of the settings of the current class: name, subject, school year, logo, teachers and
 * the class's options. The class's own fields and the teacher's settings in the class are saved
 * together; the plan label leads to the plan's feature list when the plan lacks the class features.
 */
class ClassSettingsViewModel(
    private val getTeachersAndPrincipalsToClassUseCase: GetTeachersAndPrincipalsToClassUseCase,
    private val getPrincipalsToSchoolUseCase: GetPrincipalsToSchoolUseCase,
    private val getSchoolClassUseCase: GetSchoolClassUseCase,
    private val checkIsFeatureEnabledForClassUseCase: CheckIsFeatureEnabledForClassUseCase,
    private val getOrganizationEmployeesTypeUseCase: GetOrganizationEmployeesTypeUseCase,
    private val deleteClassLogoUseCase: DeleteClassLogoUseCase,
    private val updateSchoolClassUseCase: UpdateSchoolClassUseCase,
    private val saveTeacherToClassUseCase: SaveTeacherToClassUseCase,
    private val uploadClassLogoUseCase: UploadClassLogoUseCase,
    private val getActiveRoleUseCase: GetActiveRoleUseCase,
    private val getCurrentUserFlowUseCase: GetCurrentUserFlowUseCase,
    private val getFuturePlanInfoUseCase: GetFuturePlanInfoUseCase,
    private val isTranslationsAllowedUseCase: IsTranslationsAllowedUseCase,
) : BaseSchoolClassViewModel() {

    /** The translation switch: shown to class admins where the school allows translations. */
    data class TranslationsState(
        val isAdmin: Boolean,
        val isSchoolTranslationsAllowed: Boolean,
        val isClassTranslationsAllowed: Boolean,
    )

    val teacherToClass = MutableLiveData<TeacherToClasses>()
    val isAdminRole = MutableLiveData<Boolean>()
    /**
     * Starts as null, and translationsState filters nulls out, so collectors get nothing until the
     * load sets a value; if that use case fails, they never do.
     */
    private val translationsStateFlow = MutableStateFlow<TranslationsState?>(null)
    val translationsState: Flow<TranslationsState> = translationsStateFlow.filterNotNull()
    val teachersToClass = MutableLiveData<List<TeacherToClasses>>()
    val principals = MutableLiveData<List<Principals>>()
    val logoUrl = MutableLiveData<String>()
    val schoolClass = MutableLiveData<SchoolClasses>()
    val isConnectedToPrincipal = MutableLiveData<Boolean>()
    /** School years by label ("2025/26"), the class's own one last. */
    val schoolYears = MutableLiveData<ArrayMap<String, Int>>()
    val purchasedFeatureType = MutableLiveData<Int>()
    val schoolPlanIsEnabled = MutableLiveData<Boolean>()
    val onFeatureDisabled = ActionLiveData<FeatureForClassData.Disabled>()
    /**
     * These one-off events carry an Any() that has no meaning; only the firing counts.
     */
    val showFileChooser = ActionLiveData<Any>()
    val classNameValidated = ActionLiveData<Any>()
    val subjectValidated = ActionLiveData<Any>()
    val uploadLogoFile = ActionLiveData<File>()
    val futurePlanInfo = MutableLiveData<FuturePlanInfo?>()

    /**
     * These hold the form's current text. The load fills them, the change callbacks update them,
     * and onSaveClicked reads them.
     */
    private var className = ""
    private var subject = ""
    private var schoolYear: Int? = null

    init {
        load()
    }

    private fun load() = viewModelScope.launch {
        showProgressLiveData.value = true
        val withSync = isInternetAvailable()
        // Takes only the first user the flow emits; later changes to the user are not followed.
        val userId = getCurrentUserFlowUseCase(GetCurrentUserFlowUseCase.Params()).first().id
        // If the class fails to load, schoolClass stays empty, and onSaveClicked then saves
        // nothing.
        getSchoolClassUseCase(GetSchoolClassUseCase.Params(withSync)).getValueOrNull()?.let { showClass(it) }
        val teachers = getTeachersAndPrincipalsToClassUseCase(GetTeachersAndPrincipalsToClassUseCase.Params(withSync)).getValueOrNull().orEmpty()
        teachersToClass.value = teachers
        // The user's own row is matched by user id, ignoring case.
        val own = teachers.firstOrNull { it.teacherUserId.equals(userId, ignoreCase = true) }
        own?.let {
            subject = it.subject.orEmpty()
            teacherToClass.value = it
        }
        // The user is an admin when their role here is "Admin" in any case, or when their active
        // role is principal. With no own row, the nullable equals compares null with "Admin" and
        // gives false.
        val isAdmin = own?.teacherRole.equals(ADMIN_ROLE, ignoreCase = true) ||
            getActiveRoleUseCase(GetActiveRoleUseCase.Params()).getValueOrNull() == RoleType.PRINCIPAL
        isAdminRole.value = isAdmin
        isTranslationsAllowedUseCase(IsTranslationsAllowedUseCase.Params()).getValueOrNull()?.let {
            translationsStateFlow.value = TranslationsState(isAdmin, it.isAllowedBySchoolAdmin, it.isAllowedByClassAdmin)
        }
        principals.value = getPrincipalsToSchoolUseCase(GetPrincipalsToSchoolUseCase.Params(withSync)).getValueOrNull().orEmpty()
        // Progress is turned off only at the end of the whole load.
        showProgressLiveData.value = false
    }

    private suspend fun showClass(item: SchoolClasses) {
        schoolClass.value = item
        className = item.name.orEmpty()
        schoolYear = item.schoolYearStart
        // A missing logo becomes "", the same value onDeleteLogoClicked sets after a delete.
        logoUrl.value = SchoolClasses.getLogoUrl(item.pictureId).orEmpty()
        isConnectedToPrincipal.value = item.isConnectedToPrincipal
        // Offers two years, the class's own and the one before; e.g. a start of 2025 gives
        // "2024/25" → 2024 and "2025/26" → 2025.
        schoolYears.value = ArrayMap<String, Int>().apply {
            for (year in item.schoolYearStart - 1..item.schoolYearStart) put("$year/${(year + 1) % 100}", year)
        }
        // Becomes a string resource for the plan label; any other plan type, null included, shows
        // as basic.
        purchasedFeatureType.value = when (item.purchasedFeatureType) {
            PurchasedFeatureType.PLUS -> R.string.class_settings_plan_plus
            PurchasedFeatureType.MAX -> R.string.class_settings_plan_max
            PurchasedFeatureType.DEMO -> R.string.demo
            else -> R.string.basic
        }
        // A class run by the school's administration takes the school's plan: no upgrade here.
        schoolPlanIsEnabled.value = !item.isConnectedToPrincipal
        // Future plan info is asked for only when the class has an id; otherwise it stays unset.
        item.id?.let { futurePlanInfo.value = getFuturePlanInfoUseCase(GetFuturePlanInfoUseCase.Params(it)).getValueOrNull() }
    }

    fun onCloseClicked() {
        // Pops with false, as opposed to the true sent after a successful save.
        popActionLiveData.value = false
    }

    /** Saves the class's name and year and the teacher's own settings; a name and subject are needed. */
    fun onSaveClicked(): Boolean {
        // Both checks fire before any early return, so the form marks every empty field at once. A
        // blank subject blocks the save only when the user has their own teacher row.
        if (className.isBlank()) classNameValidated.value = Any()
        if (subject.isBlank()) subjectValidated.value = Any()
        // Returns true on every path, whether or not a save starts.
        val item = schoolClass.value ?: return true
        val own = teacherToClass.value
        if (className.isBlank() || (own != null && subject.isBlank())) return true
        hideKeyboardActionLiveData.value = Any()
        showProgressLiveData.value = true
        viewModelScope.launch {
            // The name and year are written onto the same SchoolClasses object that schoolClass
            // holds.
            item.name = className.trim()
            schoolYear?.let { item.schoolYearStart = it }
            // The teacher row is sent only when the class update succeeded and the user has a row.
            // Otherwise the class result stands, so a failure of either save shows the error, and
            // only success pops with true.
            val saved = updateSchoolClassUseCase(UpdateSchoolClassUseCase.Params(item)).let { result ->
                if (result is Result.Failure || own == null) result
                else saveTeacherToClassUseCase(SaveTeacherToClassUseCase.Params(own.apply { subject = this@ClassSettingsViewModel.subject.trim() }))
            }
            showProgressLiveData.value = false
            if (saved is Result.Failure) showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            else popActionLiveData.value = true
        }
        return true
    }

    fun onLogoClicked() {
        showFileChooser.value = Any()
    }

    fun onClassNameChanged(text: String) {
        className = text
    }

    fun onSubjectChanged(text: String) {
        subject = text
    }

    /** The plan label: a plan without the class features leads to their feature list. */
    fun onPlanLabelClicked() {
        viewModelScope.launch {
            // Only a Disabled result fires the event; an enabled result or a failure does nothing.
            val result = checkIsFeatureEnabledForClassUseCase(CheckIsFeatureEnabledForClassUseCase.Params())
            (result.getValueOrNull() as? FeatureForClassData.Disabled)?.let { onFeatureDisabled.value = it }
        }
    }

    fun onSchoolYearChanged(label: String) {
        // A label that is not in the map leaves the year as it was.
        schoolYears.value?.get(label)?.let { schoolYear = it }
    }

    fun onClassOrderChanged(order: String) {
        // These setters change the held teacher row in place without posting a new value; the
        // changes reach the server with the next save and are dropped when the user has no row.
        teacherToClass.value?.pupilSortOrder = order
    }

    fun onBlockCallerCheckedChanged(isChecked: Boolean) {
        teacherToClass.value?.isBlockCallerId = isChecked
    }

    fun onShareCheckedChanged(isChecked: Boolean) {
        teacherToClass.value?.isShareMessageWithColleagues = isChecked
    }

    fun onTranslationsAllowedChanged(isChecked: Boolean) {
        teacherToClass.value?.isClassTranslationsAllowed = isChecked
    }

    /** Uploads the cropped picture as the class's logo. */
    fun uploadClassLogo(uri: Uri) {
        // Works only with a Uri that has a path, as a file Uri does; with no path, nothing
        // happens.
        val path = uri.path ?: return
        showProgressLiveData.value = true
        viewModelScope.launch {
            val file = withContext(Dispatchers.IO) { File(path) }
            val result = uploadClassLogoUseCase(UploadClassLogoUseCase.Params(file))
            showProgressLiveData.value = false
            if (result is Result.Failure) showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            else uploadLogoFile.value = file
        }
    }

    fun onDeleteLogoClicked() {
        viewModelScope.launch {
            // The class id may be null and is passed on as it is; a success clears the logo URL to
            // "".
            val result = deleteClassLogoUseCase(DeleteClassLogoUseCase.Params(schoolClass.value?.id))
            if (result is Result.Failure) showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            else logoUrl.value = ""
        }
    }

    private companion object {
        /**
         * Compared with the teacher's role ignoring case.
         */
        const val ADMIN_ROLE = "Admin"
    }
}
