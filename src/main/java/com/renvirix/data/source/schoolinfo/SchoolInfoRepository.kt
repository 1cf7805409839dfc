package com.renvirix.data.source.schoolinfo

import com.renvirix.data.model.schoolinfo.SchoolInfo

interface SchoolInfoRepository {
    /** The school's information and news items, in their order; withSync pulls them first. */
    suspend fun getSchoolInfoList(schoolId: String, withSync: Boolean): List<SchoolInfo>

    /** Downloads an attachment of a school info item; the saved file's path, "" when it failed. */
    suspend fun downloadSchoolInfoAttachment(
        schoolId: String,
        schoolInfoId: String,
        attachmentId: String,
        attachmentName: String
    ): String
}
