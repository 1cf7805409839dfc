package com.renvirix.domain.model

/**
 * Whether a plan feature can be used in the current class or school. A disabled feature says who
 * is asking, so the right upgrade screen can be shown.
 */
sealed class FeatureForClassData {

    object Enabled : FeatureForClassData()

    sealed class Disabled : FeatureForClassData() {

        /** Parents cannot change the plan. */
        object ForParent : Disabled()

        /**
         * The school's admin may upgrade. isAnyTeacherAndNotPrincipal tells the school belongs to
         * a holder (so the upgrade goes through it).
         */
        data class ForPrincipal(
            val schoolId: String,
            val isAnyTeacherAndNotPrincipal: Boolean,
        ) : Disabled()

        /**
         * A teacher has to ask the school: isPrincipalConnectedToSchool tells a school admin can
         * be contacted.
         */
        data class ForTeacher(
            val schoolId: String,
            val isPrincipalConnectedToSchool: Boolean,
            val isAnyTeacherAndNotPrincipal: Boolean,
        ) : Disabled() {
            /** Same, with the contact flag given as "the teacher needs to message the admin". */
            constructor(
                schoolId: String,
                needToMessage: Boolean,
                isAnyTeacherAndNotPrincipal: Boolean,
                @Suppress("UNUSED_PARAMETER") byMessage: Unit = Unit,
            ) : this(schoolId, isPrincipalConnectedToSchool = needToMessage, isAnyTeacherAndNotPrincipal = isAnyTeacherAndNotPrincipal)
        }
    }
}
