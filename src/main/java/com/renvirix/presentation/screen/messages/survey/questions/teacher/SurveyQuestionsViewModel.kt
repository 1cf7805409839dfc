package com.renvirix.presentation.screen.messages.survey.questions.teacher

import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * The teacher's view of the questions of a survey and their results.
 */
class SurveyQuestionsViewModel : BaseViewModel()
