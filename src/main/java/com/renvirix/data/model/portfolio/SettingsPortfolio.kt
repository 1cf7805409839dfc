package com.renvirix.data.model.portfolio

import java.io.Serializable

/**
 * Portfolio settings of a class.
 */
data class SettingsPortfolio(
    val isEnabled: Boolean,
    val accessSettings: AccessSettings,
) : Serializable {

    /**
     * Who may see and change the pupils' portfolios: the default teacher, whether uploads to
     * "All Uploads" need approval, the access of pupils and teachers, the teachers with access,
     * how many take part, and whether the settings were changed and not yet saved.
     */
    data class AccessSettings(
        val defaultTeacherId: String,
        val isAllUploadsApprovalRequired: Boolean,
        val pupilsAccessType: PortfolioAccess,
        val teachersAccessType: PortfolioAccess,
        val listOfTeachers: Set<String>,
        val participantsCount: Int,
        val isChanged: Boolean,
    ) : Serializable
}
