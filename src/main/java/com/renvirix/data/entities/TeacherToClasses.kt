/*
 * Holds a teacher-to-class link with per-teacher settings, extends Person, and can be sent through
 * an Android Parcel. The Parcelable support comes in two halves that must stay in step:
 * writeToParcel writes the fields in a fixed order and encoding, and CREATOR reads them back in
 * that same order. Non-null Booleans travel as ints. Dates go through writeSerializable. The
 * nullable Boolean uses a presence flag. Sorting uses only firstName.
 */
package com.renvirix.data.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

data class TeacherToClasses(
    @JvmField var id: String? = null,
    var createdBy: String? = "00000000-0000-0000-0000-000000000000",
    var updatedBy: String? = "00000000-0000-0000-0000-000000000000",
    var isActive: Boolean = true,
    var createdAt: Date? = null,
    var updatedAt: Date? = null,
    var teacherId: String,
    var teacherUserId: String,
    var classId: String? = null,
    var teacherRole: String,
    var firstName: String? = null,
    var lastName: String? = null,
    var pupilSortOrder: String? = null,
    @SerializedName("blockCallerId") var isBlockCallerId: Boolean = false,
    var subject: String? = null,
    var quietHoursFromUtc: String? = null,
    var quietHoursToUtc: String? = null,
    @SerializedName("quietOnWeekends") var isQuietOnWeekends: Boolean = false,
    @SerializedName("shareMessageWithColleagues") var isShareMessageWithColleagues: Boolean = false,
    @SerializedName("schoolTranslationsAllowed") var isSchoolTranslationsAllowed: Boolean = false,
    @SerializedName("classTranslationsAllowed") var isClassTranslationsAllowed: Boolean = false,
    var openForParentsDiscussions: Boolean? = null,
) : Person(), Parcelable, Comparable<TeacherToClasses> {

    override fun getId(): String? = id

    /**
     * Both bounds must be set for quiet hours to count as enabled. If either is null the result is
     * false. The strings are not parsed here.
     */
    fun isQuietHoursEnabled(): Boolean {
        return quietHoursFromUtc != null && quietHoursToUtc != null
    }

    /**
     * compareValues puts a null firstName before any non-null one. Equal first names return 0
     * whatever the other fields hold.
     */
    override fun compareTo(other: TeacherToClasses): Int {
        return compareValues(this.firstName, other.firstName)
    }

    /**
     * Null parts appear as the text null, so firstName Ann with lastName null gives "Ann null".
     */
    override fun getFullName() = "$firstName $lastName"

    override fun describeContents() = 0

    /**
     * Any field added, removed or reordered here must change the same way in CREATOR, or every
     * later field is read from the wrong position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(createdBy)
        writeString(updatedBy)
        // Booleans are written as 1 or 0 and read back as != 0.
        writeInt(if (isActive) 1 else 0)
        writeSerializable(createdAt)
        writeSerializable(updatedAt)
        writeString(teacherId)
        writeString(teacherUserId)
        writeString(classId)
        writeString(teacherRole)
        writeString(firstName)
        writeString(lastName)
        writeString(pupilSortOrder)
        writeInt(if (isBlockCallerId) 1 else 0)
        writeString(subject)
        writeString(quietHoursFromUtc)
        writeString(quietHoursToUtc)
        writeInt(if (isQuietOnWeekends) 1 else 0)
        writeInt(if (isShareMessageWithColleagues) 1 else 0)
        writeInt(if (isSchoolTranslationsAllowed) 1 else 0)
        writeInt(if (isClassTranslationsAllowed) 1 else 0)
        // Nullable Boolean: presence flag followed by the value
        openForParentsDiscussions?.let {
            // Examples: true writes 1 then 1, false writes 1 then 0, and null writes a single 0.
            writeInt(1)
            writeInt(if (it) 1 else 0)
        } ?: writeInt(0)
    }

    enum class TeacherRole {
        Admin,
        CoTeacher,
        CoTeacherHidden
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TeacherToClasses> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                // The constructor takes these positionally. The three !! reads match the non-null
                // teacherId, teacherUserId and teacherRole parameters.
                TeacherToClasses(
                    readString(),
                    readString(),
                    readString(),
                    readInt() != 0,
                    readSerializable() as Date?,
                    readSerializable() as Date?,
                    readString()!!,
                    readString()!!,
                    readString(),
                    readString()!!,
                    readString(),
                    readString(),
                    readString(),
                    readInt() != 0,
                    readString(),
                    readString(),
                    readString(),
                    readInt() != 0,
                    readInt() != 0,
                    readInt() != 0,
                    readInt() != 0,
                    readInt().takeIf { it != 0 }?.run { readInt() != 0 }
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<TeacherToClasses>(size)
        }
    }
}
