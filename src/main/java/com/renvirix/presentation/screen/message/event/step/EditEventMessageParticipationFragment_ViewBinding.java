/*
 * Binds the participation step of the event message editor to its layout and routes user input
 * back to the fragment. The constructor fills the fragment's view fields: labels, clear buttons,
 * invite switches, visibility groups, and hint and counter texts. It forwards clicks on the clear
 * buttons and the four setting rows to click handlers. It forwards state changes of the pupil,
 * parent and online lesson switches together with their new checked value. Each view that receives
 * a listener is also stored here; unbind nulls the fragment's fields and then detaches every one
 * of these listeners, and a second unbind throws.
 */
package com.renvirix.presentation.screen.message.event.step;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class EditEventMessageParticipationFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value marks the binding as released.
   */
  private EditEventMessageParticipationFragment target;

  /**
   * Views that carry listeners, held so unbind can clear them; the four cl rows are held only here
   * because the fragment binds them for clicks alone.
   */
  private View ibClearNumberOfPupilParticipantsView;

  private View ibClearPupilRegistrationOpenUntilView;

  private View swInvitePupilsView;

  private View ibClearNumberOfParentParticipantsView;

  private View ibClearParentRegistrationOpenUntilView;

  private View swInviteParentsView;

  private View swOnlineVideoLessonView;

  private View clNumberOfPupilParticipantsView;

  private View clPupilRegistrationOpenUntilView;

  private View clNumberOfParentParticipantsView;

  private View clParentRegistrationOpenUntilView;

  public EditEventMessageParticipationFragment_ViewBinding(
      final EditEventMessageParticipationFragment target, View source) {
    // Kept for unbind; the listeners below capture the final parameter instead of this field.
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, 
        "field 'toolbar'", MaterialToolbar.class);
    // clRoot, the text views and the groups are plain field bindings with no listener, so unbind
    // only nulls them.
    target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, 
        "field 'clRoot'", ConstraintLayout.class);
    // findRequiredViewAsType finds and casts in one step and throws if the id is absent or the
    // view is not a TextView.
    target.tvNumberOfPupilParticipants = Utils.findRequiredViewAsType(source, R.id.tv_number_of_pupil_participants, 
        "field 'tvNumberOfPupilParticipants'", TextView.class);
    View view;
    // The field and the click handler both use this view, and the message names both so that a
    // missing id points at the right member.
    view = Utils.findRequiredView(source, R.id.ib_clear_number_of_pupil_participants, "field 'ibClearNumberOfPupilParticipants' and method 'onClearNumberOfPupilParticipantsClicked'");
    target.ibClearNumberOfPupilParticipants = Utils.castView(view, R.id.ib_clear_number_of_pupil_participants, 
        "field 'ibClearNumberOfPupilParticipants'", ImageButton.class);
    ibClearNumberOfPupilParticipantsView = view;
    // Debounced: further clicks are ignored until a reset posted to the main thread has run, so a
    // double tap calls the clear handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClearNumberOfPupilParticipantsClicked();
      }
    });
    target.tvPupilRegistrationOpenUntil = Utils.findRequiredViewAsType(source, R.id.tv_pupil_registration_open_until, 
        "field 'tvPupilRegistrationOpenUntil'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_clear_pupil_registration_open_until, "field 'ibClearPupilRegistrationOpenUntil' and method 'onClearPupilRegistrationOpenUntilClicked'");
    target.ibClearPupilRegistrationOpenUntil = Utils.castView(view, R.id.ib_clear_pupil_registration_open_until, 
        "field 'ibClearPupilRegistrationOpenUntil'", ImageButton.class);
    ibClearPupilRegistrationOpenUntilView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClearPupilRegistrationOpenUntilClicked();
      }
    });
    // castView throws unless this view is a SwitchCompat, which is a CompoundButton, so the cast a
    // few lines below holds.
    view = Utils.findRequiredView(source, R.id.sw_invite_pupils, "field 'swInvitePupils' and method 'onInvitePupilsCheckChanged'");
    target.swInvitePupils = Utils.castView(view, R.id.sw_invite_pupils, 
        "field 'swInvitePupils'", SwitchCompat.class);
    // Stored as a plain View, so the cast to CompoundButton is repeated here and in unbind to
    // reach the checked listener.
    swInvitePupilsView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Receives the new checked state; the listener also fires when the fragment calls
        // setChecked with a different value, not only on user taps.
        target.onInvitePupilsCheckChanged(isChecked);
      }
    });
    target.groupInvitePupils = Utils.findRequiredViewAsType(source, R.id.group_invite_pupils, 
        "field 'groupInvitePupils'", Group.class);
    target.tvNumberOfParentParticipants = Utils.findRequiredViewAsType(source, R.id.tv_number_of_parent_participants, 
        "field 'tvNumberOfParentParticipants'", TextView.class);
    target.tvEventType = Utils.findRequiredViewAsType(source, R.id.tv_event_type, 
        "field 'tvEventType'", TextView.class);
    target.tvLessonWillBeOnline = Utils.findRequiredViewAsType(source, R.id.tv_lesson_will_be_online, 
        "field 'tvLessonWillBeOnline'", TextView.class);
    // The parent clear buttons repeat the pupil pattern: store the view, cast it to ImageButton
    // and attach a debounced click listener.
    view = Utils.findRequiredView(source, R.id.ib_clear_number_of_parent_participants, "field 'ibClearNumberOfParentParticipants' and method 'onClearNumberOfParentParticipantsClicked'");
    target.ibClearNumberOfParentParticipants = Utils.castView(view, R.id.ib_clear_number_of_parent_participants, 
        "field 'ibClearNumberOfParentParticipants'", ImageButton.class);
    ibClearNumberOfParentParticipantsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClearNumberOfParentParticipantsClicked();
      }
    });
    target.tvParentRegistrationOpenUntil = Utils.findRequiredViewAsType(source, R.id.tv_parent_registration_open_until, 
        "field 'tvParentRegistrationOpenUntil'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_clear_parent_registration_open_until, "field 'ibClearParentRegistrationOpenUntil' and method 'onClearParentRegistrationOpenUntilClicked'");
    target.ibClearParentRegistrationOpenUntil = Utils.castView(view, R.id.ib_clear_parent_registration_open_until, 
        "field 'ibClearParentRegistrationOpenUntil'", ImageButton.class);
    ibClearParentRegistrationOpenUntilView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClearParentRegistrationOpenUntilClicked();
      }
    });
    // The parent switch mirrors the pupil switch, and checked changes go to
    // onInviteParentsCheckChanged with isChecked.
    view = Utils.findRequiredView(source, R.id.sw_invite_parents, "field 'swInviteParents' and method 'onInviteParentsCheckChanged'");
    target.swInviteParents = Utils.castView(view, R.id.sw_invite_parents, 
        "field 'swInviteParents'", SwitchCompat.class);
    swInviteParentsView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onInviteParentsCheckChanged(isChecked);
      }
    });
    target.groupInviteParents = Utils.findRequiredViewAsType(source, R.id.group_invite_parents, 
        "field 'groupInviteParents'", Group.class);
    target.groupVideoLesson = Utils.findRequiredViewAsType(source, R.id.group_video_lesson, 
        "field 'groupVideoLesson'", Group.class);
    // A third switch with the same pattern; checked changes are reported through
    // onVideoLessonCheckChanged.
    view = Utils.findRequiredView(source, R.id.sw_online_video_lesson, "field 'swOnlineVideoLesson' and method 'onVideoLessonCheckChanged'");
    target.swOnlineVideoLesson = Utils.castView(view, R.id.sw_online_video_lesson, 
        "field 'swOnlineVideoLesson'", SwitchCompat.class);
    swOnlineVideoLessonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onVideoLessonCheckChanged(isChecked);
      }
    });
    // tvOnlineEventHint and tvRemainingUnits are fields only, with no listener, so unbind just
    // nulls them.
    target.tvOnlineEventHint = Utils.findRequiredViewAsType(source, R.id.tv_online_event_hint, 
        "field 'tvOnlineEventHint'", TextView.class);
    target.tvRemainingUnits = Utils.findRequiredViewAsType(source, R.id.tv_remaining_units, 
        "field 'tvRemainingUnits'", TextView.class);
    // The four setting rows are bound for clicks only, with the method name in the error message;
    // none is assigned to a fragment field.
    view = Utils.findRequiredView(source, R.id.cl_number_of_pupil_participants, "method 'onNumberOfPupilParticipantsClicked'");
    clNumberOfPupilParticipantsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNumberOfPupilParticipantsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_pupil_registration_open_until, "method 'onPupilRegistrationOpenUntilClicked'");
    clPupilRegistrationOpenUntilView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPupilRegistrationOpenUntilClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_number_of_parent_participants, "method 'onNumberOfParentParticipantsClicked'");
    clNumberOfParentParticipantsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNumberOfParentParticipantsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_parent_registration_open_until, "method 'onParentRegistrationOpenUntilClicked'");
    clParentRegistrationOpenUntilView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onParentRegistrationOpenUntilClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EditEventMessageParticipationFragment target = this.target;
    // Stops a second call before it dereferences the view fields below, which the first call
    // already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment fields are nulled first so the fragment keeps no view references once unbound;
    // the listeners below still hold the captured fragment until they are removed.
    target.toolbar = null;
    target.clRoot = null;
    target.tvNumberOfPupilParticipants = null;
    target.ibClearNumberOfPupilParticipants = null;
    target.tvPupilRegistrationOpenUntil = null;
    target.ibClearPupilRegistrationOpenUntil = null;
    target.swInvitePupils = null;
    target.groupInvitePupils = null;
    target.tvNumberOfParentParticipants = null;
    target.tvEventType = null;
    target.tvLessonWillBeOnline = null;
    target.ibClearNumberOfParentParticipants = null;
    target.tvParentRegistrationOpenUntil = null;
    target.ibClearParentRegistrationOpenUntil = null;
    target.swInviteParents = null;
    target.groupInviteParents = null;
    target.groupVideoLesson = null;
    target.swOnlineVideoLesson = null;
    target.tvOnlineEventHint = null;
    target.tvRemainingUnits = null;

    // Each setOnClickListener(null) drops a listener that captured the fragment, so the views no
    // longer keep it reachable.
    ibClearNumberOfPupilParticipantsView.setOnClickListener(null);
    ibClearNumberOfPupilParticipantsView = null;
    ibClearPupilRegistrationOpenUntilView.setOnClickListener(null);
    ibClearPupilRegistrationOpenUntilView = null;
    ((CompoundButton) swInvitePupilsView).setOnCheckedChangeListener(null);
    swInvitePupilsView = null;
    ibClearNumberOfParentParticipantsView.setOnClickListener(null);
    ibClearNumberOfParentParticipantsView = null;
    ibClearParentRegistrationOpenUntilView.setOnClickListener(null);
    ibClearParentRegistrationOpenUntilView = null;
    ((CompoundButton) swInviteParentsView).setOnCheckedChangeListener(null);
    swInviteParentsView = null;
    ((CompoundButton) swOnlineVideoLessonView).setOnCheckedChangeListener(null);
    swOnlineVideoLessonView = null;
    // The row views lose their click listeners last, in the same order they were bound in the
    // constructor.
    clNumberOfPupilParticipantsView.setOnClickListener(null);
    clNumberOfPupilParticipantsView = null;
    clPupilRegistrationOpenUntilView.setOnClickListener(null);
    clPupilRegistrationOpenUntilView = null;
    clNumberOfParentParticipantsView.setOnClickListener(null);
    clNumberOfParentParticipantsView = null;
    clParentRegistrationOpenUntilView.setOnClickListener(null);
    clParentRegistrationOpenUntilView = null;
  }
}
