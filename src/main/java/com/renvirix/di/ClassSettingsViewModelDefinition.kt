/*
 * Builds a ClassSettingsViewModel by resolving each of its thirteen constructor dependencies from
 * the Koin scope it is given. The object has the Function2 shape of a Koin definition, taking a
 * Scope and DefinitionParameters, so it can act as the factory for the view model. It never reads
 * the parameters argument.
 */
package com.renvirix.di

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
import com.renvirix.presentation.screen.classsettings.ClassSettingsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ClassSettingsViewModelDefinition : Function2<Scope, DefinitionParameters, ClassSettingsViewModel> {
	/**
	 * Each get call passes null for both the qualifier and the parameters, so Koin resolves the
	 * unqualified definition of that type and throws if none is registered. The arguments are
	 * positional, so their order must match the constructor's parameter order.
	 */
	override fun invoke(`$this$viewModel`: Scope, it: DefinitionParameters): ClassSettingsViewModel = ClassSettingsViewModel(`$this$viewModel`.get<GetTeachersAndPrincipalsToClassUseCase>(null, null), `$this$viewModel`.get<GetPrincipalsToSchoolUseCase>(null, null), `$this$viewModel`.get<GetSchoolClassUseCase>(null, null), `$this$viewModel`.get<CheckIsFeatureEnabledForClassUseCase>(null, null), `$this$viewModel`.get<GetOrganizationEmployeesTypeUseCase>(null, null), `$this$viewModel`.get<DeleteClassLogoUseCase>(null, null), `$this$viewModel`.get<UpdateSchoolClassUseCase>(null, null), `$this$viewModel`.get<SaveTeacherToClassUseCase>(null, null), `$this$viewModel`.get<UploadClassLogoUseCase>(null, null), `$this$viewModel`.get<GetActiveRoleUseCase>(null, null), `$this$viewModel`.get<GetCurrentUserFlowUseCase>(null, null), `$this$viewModel`.get<GetFuturePlanInfoUseCase>(null, null), `$this$viewModel`.get<IsTranslationsAllowedUseCase>(null, null))
}
