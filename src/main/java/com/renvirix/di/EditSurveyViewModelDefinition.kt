/*
 * Assembles an EditSurveyViewModel from one String passed by the caller and nine use cases
 * resolved from the Koin scope. It does this inside a function of the Koin definition shape, so
 * each invocation makes a new view model.
 */
package com.renvirix.di

import com.renvirix.domain.messages.GetMessageUseCase
import com.renvirix.domain.messages.GetSurveyOptionsUseCase
import com.renvirix.domain.messages.SaveMessageUseCase
import com.renvirix.domain.messages.SendMessageAfterSaveUseCase
import com.renvirix.domain.messages.SendSurveyOptionsUseCase
import com.renvirix.domain.messages.UpdateMessageUseCase
import com.renvirix.domain.messages.suvey.GetSurveyQuestionsUseCase
import com.renvirix.domain.messages.suvey.SendSurveyQuestionsUseCase
import com.renvirix.domain.pupil.GetPupilsFromClassUseCase
import com.renvirix.presentation.screen.message.survey.EditSurveyViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EditSurveyViewModelDefinition : Function2<Scope, DefinitionParameters, EditSurveyViewModel> {
	/**
	 * The String must be the first value passed when the view model is requested, because
	 * elementAt reads position 0 and throws when no value is there. The nine use cases are
	 * unqualified lookups that fail if a type has no registered definition. Their argument order
	 * follows the constructor.
	 */
	override fun invoke(`$this$viewModel`: Scope, it: DefinitionParameters): EditSurveyViewModel = EditSurveyViewModel(it.elementAt<String>(0, String::class), `$this$viewModel`.get<SaveMessageUseCase>(null, null), `$this$viewModel`.get<SendSurveyOptionsUseCase>(null, null), `$this$viewModel`.get<GetMessageUseCase>(null, null), `$this$viewModel`.get<GetPupilsFromClassUseCase>(null, null), `$this$viewModel`.get<GetSurveyOptionsUseCase>(null, null), `$this$viewModel`.get<UpdateMessageUseCase>(null, null), `$this$viewModel`.get<SendMessageAfterSaveUseCase>(null, null), `$this$viewModel`.get<SendSurveyQuestionsUseCase>(null, null), `$this$viewModel`.get<GetSurveyQuestionsUseCase>(null, null))
}
