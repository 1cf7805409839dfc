/*
 * Looks up the views of a message row by id and stores each one in the matching field of an
 * EventMessageViewHolder. This is the binding that Butterknife pairs with that holder when
 * BaseMessagesViewHolder calls ButterKnife.bind in its init block. The constructor does all the
 * lookups at once, so every field is set before the holder's onBindViewHolder first runs.
 */
package com.renvirix.presentation.adapter.messages;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.renvirix.R;

/**
 * Implements Unbinder, the type ButterKnife.bind returns, so this binding can be released through
 * that interface.
 */
public final class EventMessageViewHolder_ViewBinding implements Unbinder {
    /**
     * Held so that unbind can tell whether it has already run. It is null after the first unbind.
     */
    private EventMessageViewHolder target;

    /**
     * Each lookup throws if the view id is absent or has another type, so the row layout must
     * contain all eighteen views.
     */
    public EventMessageViewHolder_ViewBinding(EventMessageViewHolder target, View source) {
        this.target = target;
        // When a lookup fails, the quoted string names the field in the exception message, so the
        // message points at the field whose view is missing from the layout.
        target.rlMessageItem = Utils.findRequiredViewAsType(source, R.id.rl_message_item, "field 'rlMessageItem'", ConstraintLayout.class);
        target.rlTodoMessage = Utils.findRequiredViewAsType(source, R.id.rl_todo_message, "field 'rlTodoMessage'", RelativeLayout.class);
        target.rlDoneMessage = Utils.findRequiredViewAsType(source, R.id.rl_done_message, "field 'rlDoneMessage'", RelativeLayout.class);
        target.rlSignaturesList = Utils.findRequiredViewAsType(source, R.id.rl_signatures_list, "field 'rlSignaturesList'", RelativeLayout.class);
        target.rlAttendancesList = Utils.findRequiredViewAsType(source, R.id.rl_attendances_list, "field 'rlAttendancesList'", RelativeLayout.class);
        target.ivMessageTypeIcon = Utils.findRequiredViewAsType(source, R.id.iv_message_type_icon, "field 'ivMessageTypeIcon'", ImageView.class);
        target.tvAppointmentDate = Utils.findRequiredViewAsType(source, R.id.tv_appointment_date, "field 'tvAppointmentDate'", AppCompatTextView.class);
        // The field names differ from their ids here: fl_left feeds flLeftSwipe and fl_right feeds
        // flRightSwipe.
        target.flLeftSwipe = Utils.findRequiredViewAsType(source, R.id.fl_left, "field 'flLeftSwipe'", FrameLayout.class);
        target.flRightSwipe = Utils.findRequiredViewAsType(source, R.id.fl_right, "field 'flRightSwipe'", FrameLayout.class);
        target.ivCalendar = Utils.findRequiredViewAsType(source, R.id.iv_calendar_image_view, "field 'ivCalendar'", ImageView.class);
        target.cvParentTeacherMeeting = Utils.findRequiredViewAsType(source, R.id.cv_parent_teacher_meeting, "field 'cvParentTeacherMeeting'", MaterialCardView.class);
        // The view under sl_swipe must be the SwipeLayout from the daimajia swipe library, or this
        // type check throws.
        target.slSwipeLayout = Utils.findRequiredViewAsType(source, R.id.sl_swipe, "field 'slSwipeLayout'", SwipeLayout.class);
        target.btnPlanMeetings = Utils.findRequiredViewAsType(source, R.id.btn_plan_meetings, "field 'btnPlanMeetings'", MaterialButton.class);
        target.ivSwipeIndicatorLeft = Utils.findRequiredViewAsType(source, R.id.iv_swipe_indicator_left, "field 'ivSwipeIndicatorLeft'", ImageView.class);
        target.ivSwipeIndicatorRight = Utils.findRequiredViewAsType(source, R.id.iv_swipe_indicator_right, "field 'ivSwipeIndicatorRight'", ImageView.class);
        target.tvMessageTopic = Utils.findRequiredViewAsType(source, R.id.tv_message_topic, "field 'tvMessageTopic'", AppCompatTextView.class);
        target.tvAttendance = Utils.findRequiredViewAsType(source, R.id.tv_attendance, "field 'tvAttendance'", AppCompatTextView.class);
        target.llActions = Utils.findRequiredViewAsType(source, R.id.ll_actions, "field 'llActions'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        EventMessageViewHolder target = this.target;
        // Unbinding is allowed once. A second call throws because target has already been cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
    }
}
