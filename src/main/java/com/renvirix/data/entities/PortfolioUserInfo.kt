package com.renvirix.data.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Where the user is (school, class, pupil) and the role in which the user sees portfolios.
 */
@Parcelize
data class PortfolioUserInfo(
    val schoolId: String,
    val classId: String,
    val pupilId: String?,
    val role: UserRole,
) : Parcelable {

    val userRole: UserRole get() = role

    enum class UserRole {
        TEACHER_ADMIN,
        ADMIN,
        TEACHER,
        PARENT,
    }
}
