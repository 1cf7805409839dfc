package com.renvirix.data.model.schoolproperties

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * A school module switch (table "SchoolProperties"): the module key and whether the module is
 * active for the school. Rows with active false are the school's prohibited properties.
 */
data class SchoolProperties(
    var id: String? = null,
    var version: String? = null,
    var createdBy: String? = null,
    var updatedBy: String? = null,
    var createdAt: Date? = null,
    var updatedAt: Date? = null,
    var deleted: Boolean = false,
    var enabled: Boolean? = null,
    var moduleKey: String? = null,
    var schoolId: String? = null,
    @SerializedName("isActive")
    var active: Boolean? = null,
)
