/*
 * Builds a SurveyVotingInfoViewModel as a Koin definition from three String parameters and two use
 * cases resolved from the scope.
 */
package com.renvirix.di

import com.renvirix.domain.messages.suvey.GetSurveyQuestionAnswersUseCase
import com.renvirix.domain.messages.suvey.GetSurveyQuestionUseCase
import com.renvirix.presentation.screen.messages.survey.questions.voting.SurveyVotingInfoViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SurveyVotingInfoViewModelDefinition : Function2<Scope, DefinitionParameters, SurveyVotingInfoViewModel> {
	/**
	 * All three parameters share the String type, so only their position tells them apart. The
	 * caller must pass them in the constructor's order, and fewer than three values makes
	 * elementAt throw.
	 */
	override fun invoke(`$this$viewModel`: Scope, it: DefinitionParameters): SurveyVotingInfoViewModel = SurveyVotingInfoViewModel(it.elementAt<String>(0, String::class), it.elementAt<String>(1, String::class), it.elementAt<String>(2, String::class), `$this$viewModel`.get<GetSurveyQuestionUseCase>(null, null), `$this$viewModel`.get<GetSurveyQuestionAnswersUseCase>(null, null))
}
