package com.renvirix.data.helpers

import android.content.Context
import androidx.annotation.StringRes
import com.renvirix.data.enums.OrganizationEmployeesType
import com.renvirix.data.enums.OrganizationParticipantsType
import java.util.Locale

/**
 * Texts worded for the organisation: schools speak of teachers and pupils, other organisations
 * of employees, parents or members. A text with such a variant has a second resource named after
 * the base text plus the type, e.g. `teachers_label_employees` next to `teachers_label`, or
 * `there_are_no_students_members` next to `there_are_no_students`; without one the base text is
 * used.
 */
object StringsHelper {

    /**
     * The text [resId] in the wording of the given types. Among [args], organisation types
     * (employees or participants) choose the variant; every other non-null value is a format
     * argument of the text, in order. Null args are skipped. A null context gives "".
     */
    @JvmStatic
    fun getString(context: Context?, @StringRes resId: Int, vararg args: Any?): String {
        context ?: return ""
        val employeesType = args.filterIsInstance<OrganizationEmployeesType>().firstOrNull()
        val participantsType = args.filterIsInstance<OrganizationParticipantsType>().firstOrNull()
        val formatArgs = args.filter {
            it != null && it !is OrganizationEmployeesType && it !is OrganizationParticipantsType
        }.toTypedArray()

        val resources = context.resources
        val baseName = resources.getResourceEntryName(resId)
        val suffixes = listOfNotNull(
            participantsType?.takeIf { it != OrganizationParticipantsType.PUPILS }?.value,
            employeesType?.takeIf { it != OrganizationEmployeesType.TEACHERS }?.value
        ).map { it.lowercase(Locale.ROOT) }

        val variantId = suffixes.asSequence()
            .map { resources.getIdentifier("${baseName}_$it", "string", context.packageName) }
            .firstOrNull { it != 0 }
            ?: resId

        return if (formatArgs.isEmpty()) {
            context.getString(variantId)
        } else {
            context.getString(variantId, *formatArgs)
        }
    }
}
