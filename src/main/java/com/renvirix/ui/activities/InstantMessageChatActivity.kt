/*
 * Hosts the answers of one message group in MessageAnswersFragment. init() sets up the toolbar
 * with an up arrow and the pupil's name as its title. It then packs the extras into AnswersInfo
 * and puts the fragment, together with the unsent draft, into the container.
 */
package com.renvirix.ui.activities

import androidx.appcompat.widget.Toolbar
import com.renvirix.R
import com.renvirix.data.entities.AnswersInfo
import com.renvirix.data.entities.InstantMessageGroups
import com.renvirix.presentation.screen.message.answers.MessageAnswersFragment
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra

/**
 * The replies of one answer group of a message (the sender opens it from the message's groups).
 */
@EActivity(R.layout.activity_container)
open class InstantMessageChatActivity : BaseActivity() {

    @Extra
    @JvmField
    var instantMessageGroupId: String? = null

    @Extra
    @JvmField
    var instantMessageGroup: InstantMessageGroups? = null

    /**
     * Kept as a nullable Boolean, so when the caller does not pass it, AnswersInfo receives null
     * rather than false.
     */
    @Extra
    @JvmField
    var instantMessagesAllowed: Boolean? = null

    @Extra
    @JvmField
    var messageId: String? = null

    @Extra
    @JvmField
    var pupilId: String? = null

    @Extra
    @JvmField
    var schoolClassId: String? = null

    @Extra
    @JvmField
    var pupilFullName: String? = null

    @Extra
    @JvmField
    var hasUnreadInstantMessages: Boolean = false

    /** The reply the user began in this group and did not send. */
    @Extra
    @JvmField
    var lastNonSendMessage: String? = null

    @AfterViews
    fun init() {
        val toolbar = findViewById<Toolbar>(R.id.nc_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.title = pupilFullName
        // After a recreation, the fragment manager has already restored the fragment under this
        // tag. Building a new one would replace it and lose its state. The same check also covers
        // init() running again on a later setContentView.
        if (supportFragmentManager.findFragmentByTag(MessageAnswersFragment.TAG) != null) return
        val answersInfo = AnswersInfo(
            messageId = messageId,
            pupilId = pupilId,
            schoolClassId = schoolClassId,
            pupilFullName = pupilFullName,
            isInstantMessagesAllowed = instantMessagesAllowed,
            lastLoadedGroupId = instantMessageGroupId,
            lastLoadedInstantMessageGroup = instantMessageGroup,
        )
        // replace removes whatever sits in the container. The fragment gets a tag so the check
        // above can find it next time.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, MessageAnswersFragment.newInstance(answersInfo, lastNonSendMessage), MessageAnswersFragment.TAG)
            .commit()
    }
}
