package com.renvirix.data.source.schoolproperty

import com.renvirix.data.model.schoolproperties.SchoolProperties

interface SchoolPropertyRepository {
    /** The modules switched off in the user's schools; withSync pulls the switches first. */
    suspend fun getSchoolProhibitedPropertiesWithSync(withSync: Boolean): List<SchoolProperties>
}
