package com.renvirix.presentation.screen.schoolinfo.attachments

import com.renvirix.domain.schoolinfo.GetSchoolInfoAttachmentUseCase
import com.renvirix.domain.schoolinfo.GetSchoolInfoItemAttachmentsUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of the attachments of school info item [schoolInfoId] of school [schoolId], given as
 * [attachmentsJson].
 */
class SchoolInfoAttachmentsViewModel(
    private val schoolId: String,
    private val schoolInfoId: String,
    private val attachmentsJson: String,
    private val getSchoolInfoItemAttachmentsUseCase: GetSchoolInfoItemAttachmentsUseCase,
    private val getSchoolInfoAttachmentUseCase: GetSchoolInfoAttachmentUseCase,
) : BaseViewModel()
