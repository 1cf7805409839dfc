package com.renvirix.data.entities.classregister.response

/**
 * A class register of a class (one per class and school year), as stored locally.
 */
data class ClassRegisterCommonModel(
    var id: String = "",
    var schoolId: String? = null,
    var classId: String? = null,
    var name: String? = null,
    var schoolYearStart: Int? = null,
    var deleted: Boolean = false,
)
