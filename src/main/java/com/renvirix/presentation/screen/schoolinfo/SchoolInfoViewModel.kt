package com.renvirix.presentation.screen.schoolinfo

import com.renvirix.domain.inventory.GetExistingHolderUseCase
import com.renvirix.domain.schoolinfo.ClearUnreadStatusUseCase
import com.renvirix.domain.schoolinfo.GetSchoolInfoUseCase
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel

/**
 * View model of the school news ("school infos") of school [schoolId]. [isMessage] and [isCheckList]
 * tell from where the screen was opened.
 */
class SchoolInfoViewModel(
    private val schoolId: String,
    private val isMessage: Boolean,
    private val isCheckList: Boolean,
    private val getSchoolInfoUseCase: GetSchoolInfoUseCase,
    private val getExistingHolderUseCase: GetExistingHolderUseCase,
    private val clearUnreadStatusUseCase: ClearUnreadStatusUseCase,
) : BaseSchoolClassViewModel()
