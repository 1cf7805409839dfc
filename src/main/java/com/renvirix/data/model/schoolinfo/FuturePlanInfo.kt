package com.renvirix.data.model.schoolinfo

import java.util.Date

/**
 * A plan change already agreed for a class that takes effect later: the plan
 * ([purchasedFeature], as the server names it) and the day it starts. Until then the class keeps
 * its current plan.
 */
data class FuturePlanInfo(
    val purchasedFeature: String? = null,
    val validFrom: Date = Date(0),
)
