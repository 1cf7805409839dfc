package com.renvirix.presentation.screen.messagechoosecolleagues

import com.renvirix.domain.schoolclass.GetColleaguesListItemsUseCase
import com.renvirix.domain.schoolclass.GetCurrentTeacherToClassUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * Choosing the colleagues who send a message together with the user (co-senders): [title] is the
 * screen's title, [colleagues] the colleagues picked so far.
 */
class MessageChooseColleaguesViewModel(
    val title: String,
    val colleagues: ArrayList<Int>,
    private val getColleaguesListItemsUseCase: GetColleaguesListItemsUseCase,
    private val getCurrentTeacherToClassUseCase: GetCurrentTeacherToClassUseCase,
) : BaseViewModel()
