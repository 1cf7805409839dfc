package com.renvirix.data.entities

import android.os.Parcel
import android.os.Parcelable
import com.renvirix.presentation.model.messages.InstantMessage

/**
 * What the answers (instant messages) screen of a message works on: the message and pupil, the
 * answer groups, the group that is open with its loaded answers, and drafts not sent yet (keyed
 * by group id, the null key for a new group).
 *
 * Only the loaded answers (instantMessages) are left out of the Parcel: the screen loads them
 * again when it is recreated.
 */
data class AnswersInfo(
    var messageId: String? = null,
    var pupilId: String? = null,
    var schoolClassId: String? = null,
    var pupilFullName: String? = null,
    var pupilFullNameForParent: String? = null,
    var isInstantMessagesAllowed: Boolean? = false,
    var instantMessagesCount: Int = 0,
    var lastLoadedGroupId: String? = null,
    var lastLoadedInstantMessageGroup: InstantMessageGroups? = null,
    var instantMessageGroups: List<InstantMessageGroups>? = null,
    var instantMessages: List<InstantMessage>? = null,
    var lastNonSendMessages: MutableMap<String?, String> = HashMap(),
) : Parcelable {

    /**
     * The open answer group: the same value as lastLoadedInstantMessageGroup.
     */
    var lastLoadedGroup: InstantMessageGroups?
        get() = lastLoadedInstantMessageGroup
        set(value) {
            lastLoadedInstantMessageGroup = value
        }

    override fun describeContents() = 0

    /**
     * The write order is the wire format that CREATOR reads back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(messageId)
        writeString(pupilId)
        writeString(schoolClassId)
        writeString(pupilFullName)
        writeString(pupilFullNameForParent)
        writeValue(isInstantMessagesAllowed)
        writeInt(instantMessagesCount)
        writeString(lastLoadedGroupId)
        writeSerializable(lastLoadedInstantMessageGroup)
        writeSerializable(instantMessageGroups?.let { ArrayList(it) })
        writeSerializable(HashMap(lastNonSendMessages))
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AnswersInfo> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                AnswersInfo(
                    messageId = readString(),
                    pupilId = readString(),
                    schoolClassId = readString(),
                    pupilFullName = readString(),
                    pupilFullNameForParent = readString(),
                    isInstantMessagesAllowed = readValue(Boolean::class.java.classLoader) as Boolean?,
                    instantMessagesCount = readInt(),
                    lastLoadedGroupId = readString(),
                    lastLoadedInstantMessageGroup = readSerializable() as InstantMessageGroups?,
                    instantMessageGroups = readSerializable() as ArrayList<InstantMessageGroups>?,
                    lastNonSendMessages = (readSerializable() as HashMap<String?, String>?) ?: HashMap(),
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<AnswersInfo>(size)
        }
    }
}
