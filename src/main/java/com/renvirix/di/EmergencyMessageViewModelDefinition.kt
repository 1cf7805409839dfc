/*
 * Creates an EmergencyMessageViewModel as a Koin definition from three positional parameters and
 * four use cases fetched from the scope.
 */
package com.renvirix.di

import com.renvirix.data.entities.SendMessageInfo
import com.renvirix.domain.inventory.GetUserRolesForSchoolUseCase
import com.renvirix.domain.messages.IsReachedFeatureLimitUseCase
import com.renvirix.domain.messages.SendMessageUseCase
import com.renvirix.domain.pupil.GetPupilsFromClassUseCase
import com.renvirix.presentation.screen.message.emergency.EmergencyMessageViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EmergencyMessageViewModelDefinition : Function2<Scope, DefinitionParameters, EmergencyMessageViewModel> {
	/**
	 * The expected order is String, SendMessageInfo, String. Indexes 0 and 2 are both String, so
	 * swapping them would not make the lookup fail. It would instead hand the two values to the
	 * view model in each other's places.
	 */
	override fun invoke(`$this$viewModel`: Scope, it: DefinitionParameters): EmergencyMessageViewModel = EmergencyMessageViewModel(it.elementAt<String>(0, String::class), it.elementAt<SendMessageInfo>(1, SendMessageInfo::class), it.elementAt<String>(2, String::class), `$this$viewModel`.get<IsReachedFeatureLimitUseCase>(null, null), `$this$viewModel`.get<GetPupilsFromClassUseCase>(null, null), `$this$viewModel`.get<GetUserRolesForSchoolUseCase>(null, null), `$this$viewModel`.get<SendMessageUseCase>(null, null))
}
