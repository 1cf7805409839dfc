package com.renvirix.presentation.screen.classsettings

import com.renvirix.domain.common.GetActiveRoleUseCase
import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.common.IsTranslationsAllowedUseCase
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
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel

/**
 * View model of the settings of the current class: name, subject, school year, logo, teachers and
 * the class's options.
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
) : BaseSchoolClassViewModel()
