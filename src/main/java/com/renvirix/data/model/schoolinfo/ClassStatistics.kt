package com.renvirix.data.model.schoolinfo

/**
 * How many teachers, pupils and parents a class has, and how many parents have registered.
 */
data class ClassStatistics(
    val teachersCount: Int = 0,
    val pupilsCount: Int = 0,
    val parentsCount: Int = 0,
    val registeredParentsCount: Int = 0,
)
