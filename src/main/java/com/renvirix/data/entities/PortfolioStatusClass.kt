package com.renvirix.data.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The portfolio state of the current class: whether portfolios are activated, the class's root
 * portfolio folder and, for a pupil, the pupil's own folder.
 */
@Parcelize
data class PortfolioStatusClass(
    val isActivated: Boolean = false,
    val rootFolderId: String? = null,
    val pupilFolderId: String? = null,
) : Parcelable
