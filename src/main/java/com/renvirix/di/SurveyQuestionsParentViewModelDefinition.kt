/*
 * Constructs a SurveyQuestionsParentViewModel as a Koin definition, from a String passed by the
 * caller and four use cases resolved from the scope.
 */
package com.renvirix.di

import com.renvirix.domain.common.GetCurrentUserInfoUseCase
import com.renvirix.domain.messages.GetMessageDetailsUseCase
import com.renvirix.domain.messages.suvey.GetSurveyQuestionsUseCase
import com.renvirix.domain.messages.suvey.SendSurveyParentAnswersUseCase
import com.renvirix.presentation.screen.messages.survey.questions.parent.SurveyQuestionsParentViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SurveyQuestionsParentViewModelDefinition : Function2<Scope, DefinitionParameters, SurveyQuestionsParentViewModel> {
	/**
	 * The String is read from index 0, so it must be passed whenever the view model is requested.
	 * The use cases are looked up on each invocation, in constructor order, each through its
	 * unqualified registration.
	 */
	override fun invoke(`$this$viewModel`: Scope, it: DefinitionParameters): SurveyQuestionsParentViewModel = SurveyQuestionsParentViewModel(it.elementAt<String>(0, String::class), `$this$viewModel`.get<GetSurveyQuestionsUseCase>(null, null), `$this$viewModel`.get<GetCurrentUserInfoUseCase>(null, null), `$this$viewModel`.get<GetMessageDetailsUseCase>(null, null), `$this$viewModel`.get<SendSurveyParentAnswersUseCase>(null, null))
}
