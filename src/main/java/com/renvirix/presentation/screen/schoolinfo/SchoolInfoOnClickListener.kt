package com.renvirix.presentation.screen.schoolinfo

import com.renvirix.data.model.schoolinfo.SchoolInfo

/**
 * What a news entry of the school info list reports: a tapped link, and a tap on its attachments.
 */
interface SchoolInfoOnClickListener {

    fun onLinkClickedListener(url: String)

    fun onAttachmentsClick(item: SchoolInfo)
}
