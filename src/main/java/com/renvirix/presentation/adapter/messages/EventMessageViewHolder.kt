/*
 * Binds one message item to a swipeable row in a list. Six tappable regions each forward the item
 * or its message info to the adapter's listener and then close the swipe layout. The visibility of
 * the action panes, swipe indicators, attendance text and type icon is worked out from the message
 * template and the message's done, owned and signed flags. onBindViewHolder first applies a
 * general visibility set, then overrides much of it in a MEETING branch or a non-MEETING branch.
 * Helper methods pick the type icon, decide whether the attendance pane shows, and build the
 * labelled date line.
 */
package com.renvirix.presentation.adapter.messages

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.BindView
import com.daimajia.swipe.SwipeLayout
import com.renvirix.R
import com.renvirix.common.extension.isVersionAtLeast
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.enums.MessageTemplate
import com.renvirix.data.model.message.BaseMessageItem
import com.renvirix.data.model.message.MessageInfoItem
import com.renvirix.utils.DateTimeUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

/**
 * Row holder whose click callbacks all go to the given listener; the views are injected through
 * the BindView annotations.
 */
class EventMessageViewHolder(itemView: View, val listener: MessagesAdapter.OnItemClickListener) :
    BaseMessagesViewHolder<BaseMessageItem.MessageItem>(itemView) {

    @BindView(R.id.rl_message_item)
    lateinit var rlMessageItem: ConstraintLayout
    @BindView(R.id.rl_todo_message)
    lateinit var rlTodoMessage: RelativeLayout
    @BindView(R.id.rl_done_message)
    lateinit var rlDoneMessage: RelativeLayout
    @BindView(R.id.rl_signatures_list)
    lateinit var rlSignaturesList: RelativeLayout
    @BindView(R.id.rl_attendances_list)
    lateinit var rlAttendancesList: RelativeLayout
    @BindView(R.id.iv_message_type_icon)
    lateinit var ivMessageTypeIcon: ImageView
    @BindView(R.id.tv_appointment_date)
    lateinit var tvAppointmentDate: AppCompatTextView
    @BindView(R.id.fl_left)
    lateinit var flLeftSwipe: FrameLayout
    @BindView(R.id.fl_right)
    lateinit var flRightSwipe: FrameLayout
    @BindView(R.id.iv_calendar_image_view)
    lateinit var ivCalendar: ImageView
    @BindView(R.id.cv_parent_teacher_meeting)
    lateinit var cvParentTeacherMeeting: MaterialCardView
    @BindView(R.id.sl_swipe)
    lateinit var slSwipeLayout: SwipeLayout
    @BindView(R.id.btn_plan_meetings)
    lateinit var btnPlanMeetings: MaterialButton
    @BindView(R.id.iv_swipe_indicator_left)
    lateinit var ivSwipeIndicatorLeft: ImageView
    @BindView(R.id.iv_swipe_indicator_right)
    lateinit var ivSwipeIndicatorRight: ImageView
    @BindView(R.id.tv_message_topic)
    lateinit var tvMessageTopic: AppCompatTextView
    @BindView(R.id.tv_attendance)
    lateinit var tvAttendance: AppCompatTextView
    @BindView(R.id.ll_actions)
    lateinit var llActions: LinearLayout

    override fun onBindViewHolder(item: BaseMessageItem.MessageItem) {
        val message = item.messageInfo
        val templateType = MessageTemplate.getMessageTemplateByName(message.messageType)
        val isParent = item.isParent

        // Registers the left and right frames as the panes revealed by dragging from each edge;
        // this runs on every bind.
        slSwipeLayout.addDrag(SwipeLayout.DragEdge.Left, flLeftSwipe)
        slSwipeLayout.addDrag(SwipeLayout.DragEdge.Right, flRightSwipe)

        // Each handler closes the swipe layout after calling back, so the row does not stay
        // dragged open once an action has been chosen.
        rlMessageItem.setOnSingleClickListener {
            listener.onMessageClick(item)
            slSwipeLayout.close()
        }
        rlTodoMessage.setOnSingleClickListener {
            listener.onMessageTodo(message)
            slSwipeLayout.close()
        }
        rlDoneMessage.setOnSingleClickListener {
            listener.onMessageDone(message)
            slSwipeLayout.close()
        }
        rlSignaturesList.setOnSingleClickListener {
            listener.onMessageSignaturesClick(message)
            slSwipeLayout.close()
        }
        rlAttendancesList.setOnSingleClickListener {
            listener.onMessageAttendanceClick(message)
            slSwipeLayout.close()
        }
        ivCalendar.setOnSingleClickListener {
            listener.onMessageCalendarClick(item)
            slSwipeLayout.close()
        }
        tvMessageTopic.text = message.topic
        // General visibility rules; for non-MEETING templates the else branch below sets most of
        // these views again, so only the MEETING values here stay final.
        tvAttendance.visibleOrGone(templateType != MessageTemplate.MEETING)
        rlDoneMessage.visibleOrGone(
            templateType != MessageTemplate.MEETING && !message.isDone
        )
        rlTodoMessage.visibleOrGone(
            templateType != MessageTemplate.MEETING && message.isDone
        )
        // For a MEETING the actions row shows only when the message is owned; other templates
        // always pass here.
        llActions.visibleOrGone(
            (templateType != MessageTemplate.MEETING || message.isOwned)
        )
        // This evaluates to true exactly when the template is not MEETING, whatever isDone is.
        ivSwipeIndicatorLeft.visibleOrGone(
            (templateType != MessageTemplate.MEETING && !message.isDone) ||
                    (templateType != MessageTemplate.MEETING)
        )
        ivSwipeIndicatorRight.visibleOrGone(
            (templateType != MessageTemplate.MEETING) || (message.isOwned)
        )
        val icon = getImageResIdByMessageType(templateType, message)
        // A null icon hides the view and skips setImageResource, so the icon is left unchanged for
        // that bind.
        ivMessageTypeIcon.visibleOrGone(icon != null)
        if (icon != null) {
            ivMessageTypeIcon.setImageResource(icon)
        }

        // Meetings never show the attendance or signature panes and display a start–end range
        // rather than a single time.
        if (templateType == MessageTemplate.MEETING) {
            rlAttendancesList.visibleOrGone(false)
            rlSignaturesList.visibleOrGone(false)
            // On the same day the end shows only its time, giving "dd.MM.yy, HH:mm - HH:mm";
            // across days both ends use the full date pattern.
            val date: String = if (DateTimeUtils.isSameDay(
                    message.startDate,
                    message.endDate
                )
            ) {
                String.format(
                    "%s - %s", DateTimeUtils.getFormattedDate(
                        message.startDate,
                        "dd.MM.yy, HH:mm"
                    ), DateTimeUtils.getFormattedDate(
                        message.endDate, "HH:mm"
                    )
                )
            } else {
                String.format(
                    "%s - %s",
                    DateTimeUtils.getFormattedDate(
                        message.startDate,
                        "dd.MM.yy, HH:mm"
                    ),
                    DateTimeUtils.getFormattedDate(
                        message.endDate,
                        "dd.MM.yy, HH:mm"
                    )
                )
            }
            // Surveys from app version 5.7.0 on use the "answer by" label
            tvAppointmentDate.text = if ("Survey" == message.messageType && message.applicationVersion != null && message.applicationVersion!!.isVersionAtLeast("5.7.0")
            ) {
                context.getString(R.string.answer_by_with_colon, date)
            } else {
                // Otherwise the label string resource comes from the message type, and the range
                // is passed as its format argument.
                context.getString(
                    MessageTemplate.getAppointmentDateLabelResByName(
                        context, message.messageType
                    ),
                    date
                )
            }
        } else {
            // Non-MEETING messages show a single labelled time and recompute the panes from
            // ownership and signing.
            tvAppointmentDate.text = getAppointmentDate(message)
            rlAttendancesList.visibleOrGone(
                getAttendanceListEnabled(
                    message,
                    templateType,
                    isParent
                )
            )
            // Hides the actions row only for an EVENT the user does not own; every other case
            // shows it.
            llActions.visibleOrGone(
                (!(templateType == MessageTemplate.EVENT &&
                        !message.isOwned))
            )
            // Done is offered while the message is not done and is either owned or signed. For
            // example, not done, not owned and signed gives true, while not done, not owned and
            // unsigned gives false.
            rlDoneMessage.visibleOrGone(
                (!message.isDone && !message.isOwned && message.isSigned) ||
                        (!message.isDone && message.isOwned)
            )
            rlSignaturesList.visibleOrGone(message.isOwned)
            // The left indicator shows if the message is done, owned or signed.
            ivSwipeIndicatorLeft.visibleOrGone(
                (message.isDone || (!message.isOwned && message.isSigned)) ||
                        message.isOwned
            )
            ivSwipeIndicatorRight.visibleOrGone(
                (templateType != MessageTemplate.EVENT &&
                        getAttendanceListEnabled(message, templateType, isParent)) ||
                        message.isOwned
            )
            // Here tvAttendance holds the creator line; in the MEETING branch the view is gone.
            tvAttendance.text = context.getString(R.string.created_by, message.senderName)
        }
    }

    @DrawableRes
    private fun getImageResIdByMessageType(
        messageType: MessageTemplate?,
        item: MessageInfoItem
    ): Int? {
        // Maps the template to an icon, with EVENT split on video conference; a null or unlisted
        // template yields null, which hides the icon.
        return when (messageType) {
            MessageTemplate.EVENT -> {
                if (item.isVideoConference) R.drawable.ic_video_camera else R.drawable.ic_calendar_new
            }
            MessageTemplate.PAYMENT -> R.drawable.ic_payment_card
            MessageTemplate.MEETING -> R.drawable.ic_smile
            MessageTemplate.SURVEY -> R.drawable.ic_pie_chart_new
            else -> null
        }
    }

    /**
     * True only for a non-parent owner of a message that has at least one of start, due or new
     * time, and whose template is null or allows attendance. For example, an owned message with
     * only a dueDate and a null template, viewed by a non-parent, gives true.
     */
    private fun getAttendanceListEnabled(
        item: MessageInfoItem,
        messageTemplate: MessageTemplate?,
        isParent: Boolean
    ): Boolean {
        val attendanceRequired = messageTemplate == null ||
                messageTemplate.canAttendanceRequired()
        val needAttendance = item.dueDate != null || item.startDate != null
                || item.newTime != null
        return !isParent && needAttendance && attendanceRequired && item.isOwned
    }

    private fun getAppointmentDate(item: MessageInfoItem): String {
        // Start date wins over due date, which wins over new time; if only newTime is set, it is
        // the one shown.
        val date = item.startDate ?: item.dueDate ?: item.newTime

        return date?.let {
            val appointmentDate: String = DateTimeUtils.getFormattedDate(
                it,
                "dd.MM.yy, HH:mm"
            )
            // A zero label resource makes the whole function return an empty string through the
            // inline let, after the date has already been formatted.
            if (MessageTemplate.getAppointmentDateLabelResByName(
                    context, item.messageType
                ) == 0
            ) {
                return ""
            }
            // Same survey version rule as in the MEETING branch, applied to a single time instead
            // of a range.
            if ("Survey" == item.messageType && item.applicationVersion != null && item.applicationVersion!!.isVersionAtLeast("5.7.0")
            ) {
                context.getString(R.string.answer_by_with_colon, appointmentDate)
            } else {
                context.getString(
                    MessageTemplate.getAppointmentDateLabelResByName(
                        context,
                        item.messageType
                    ), appointmentDate
                )
            }
        } ?: ""
    }
}
