/*
 * Binds the profile screen: it looks up views under a root view, stores them in
 * UserProfileActivity fields, and loads a gender string array from resources. Two kinds of view
 * also get listeners: switches and the spinner get selection listeners, and text fields get text
 * watchers. Each listener only forwards its event to a method on the activity. The
 * listener-bearing views, and the watcher instances, are also kept in fields of this object.
 * unbind therefore first nulls every activity view field, and can still detach those listeners
 * afterwards. Each binding instance can be unbound once; a second call throws.
 */
package com.renvirix.presentation.screen.userprofile;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvirix.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class UserProfileActivity_ViewBinding implements Unbinder {
  private UserProfileActivity target;

  /**
   * Views stored here are the ones that got a listener. unbind needs its own reference to them
   * because it nulls the activity's fields before detaching listeners.
   */
  private View muteOnWeekendsView;

  private View quietHoursView;

  private View firstNameView;

  /**
   * Kept because removeTextChangedListener needs the same watcher instance that was added. A fresh
   * watcher would not match and the old one would stay attached.
   */
  private TextWatcher firstNameTextWatcher;

  private View lastNameView;

  private TextWatcher lastNameTextWatcher;

  private View emailView;

  private TextWatcher emailTextWatcher;

  private View teacherPhoneView;

  private TextWatcher teacherPhoneTextWatcher;

  private View parentPhoneView;

  private TextWatcher parentPhoneTextWatcher;

  private View additionalParentPhoneView;

  private TextWatcher additionalParentPhoneTextWatcher;

  private View salutationView;

  private View emailNotificationView;

  private View visibleForParentView;

  /**
   * Uses the window's decor view as the root, so lookups cover the whole window, not just the
   * content area.
   */
  public UserProfileActivity_ViewBinding(UserProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserProfileActivity_ViewBinding(final UserProfileActivity target, View source) {
    this.target = target;

    // Reused for every view that needs both a field and a listener. It is found once as a plain
    // View, cast to the field's type for the activity, and cast to CompoundButton, TextView or
    // AdapterView to attach the listener.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
    target.rlParentContactsLabel = Utils.findRequiredViewAsType(source, R.id.rl_profile_emergency_contact_label_layout, "field 'rlParentContactsLabel'", RelativeLayout.class);
    target.cvParentContactsLayout = Utils.findRequiredViewAsType(source, R.id.cv_profile_emergency_contact_layout, "field 'cvParentContactsLayout'", CardView.class);
    target.tvTeacherPhoneLabel = Utils.findRequiredViewAsType(source, R.id.tv_teacher_phone_label, "field 'tvTeacherPhoneLabel'", TextView.class);
    target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvAppVersion'", TextView.class);
    target.tvAppLanguage = Utils.findRequiredViewAsType(source, R.id.tv_profile_app_language, "field 'tvAppLanguage'", TextView.class);
    target.tvTranslationLanguage = Utils.findRequiredViewAsType(source, R.id.tv_profile_translation_language, "field 'tvTranslationLanguage'", TextView.class);
    target.btnLogout = Utils.findRequiredViewAsType(source, R.id.btn_logout_button, "field 'btnLogout'", Button.class);
    target.tvQuietHoursFrom = Utils.findRequiredViewAsType(source, R.id.tv_quiet_hours_from, "field 'tvQuietHoursFrom'", TextView.class);
    target.tvQuietHoursUntil = Utils.findRequiredViewAsType(source, R.id.tv_quiet_hours_until, "field 'tvQuietHoursUntil'", TextView.class);
    // The error text names both the field and the method, so a missing id reports both bindings
    // that depend on it.
    view = Utils.findRequiredView(source, R.id.sw_mute_on_weekends, "field 'swMuteOnWeekends' and method 'onSwitchMuteOnWeekendsCheckedChanged'");
    target.swMuteOnWeekends = Utils.castView(view, R.id.sw_mute_on_weekends, "field 'swMuteOnWeekends'", SwitchCompat.class);
    muteOnWeekendsView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Only the new checked state is forwarded; the button argument is dropped. CompoundButton
        // also calls this listener when setChecked changes the state from code, not only on taps.
        target.onSwitchMuteOnWeekendsCheckedChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.sw_quiet_hours, "field 'swQuietHours' and method 'onSwitchQuietHoursCheckedChanged'");
    target.swQuietHours = Utils.castView(view, R.id.sw_quiet_hours, "field 'swQuietHours'", SwitchCompat.class);
    quietHoursView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSwitchQuietHoursCheckedChanged(p1);
      }
    });
    target.tvActivatePushes = Utils.findRequiredViewAsType(source, R.id.tv_activate_push_notifications, "field 'tvActivatePushes'", TextView.class);
    target.tvCheckBatterySettings = Utils.findRequiredViewAsType(source, R.id.tv_check_battery_settings, "field 'tvCheckBatterySettings'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_profile_first_name, "field 'etFirstName' and method 'firstNameChanged'");
    target.etFirstName = Utils.castView(view, R.id.et_profile_first_name, "field 'etFirstName'", TextInputEditText.class);
    firstNameView = view;
    // Only afterTextChanged forwards anything; the other two callbacks are empty. It passes the
    // live Editable, not a copy, so the activity sees the full current text after each edit.
    // Changing that Editable inside the callback would call the watcher again.
    firstNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.firstNameChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(firstNameTextWatcher);
    target.tilFirstNameLayout = Utils.findRequiredViewAsType(source, R.id.til_profile_first_name, "field 'tilFirstNameLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.et_profile_last_name, "field 'etLastName' and method 'lastNameChanged'");
    target.etLastName = Utils.castView(view, R.id.et_profile_last_name, "field 'etLastName'", TextInputEditText.class);
    lastNameView = view;
    lastNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.lastNameChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(lastNameTextWatcher);
    target.tilLastNameLayout = Utils.findRequiredViewAsType(source, R.id.til_profile_last_name, "field 'tilLastNameLayout'", TextInputLayout.class);
    // The email field forwards to afterTextChange, unlike the name fields, which each have their
    // own method.
    view = Utils.findRequiredView(source, R.id.et_profile_email, "field 'etEmail' and method 'afterTextChange'");
    target.etEmail = Utils.castView(view, R.id.et_profile_email, "field 'etEmail'", TextInputEditText.class);
    emailView = view;
    emailTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChange(p0);
      }
    };
    ((TextView) view).addTextChangedListener(emailTextWatcher);
    target.tilEmailLayout = Utils.findRequiredViewAsType(source, R.id.til_profile_email, "field 'tilEmailLayout'", TextInputLayout.class);
    // The teacher phone and the parent phone below both forward to phoneNumber1Changed. Each has
    // its own watcher instance, so each can be removed separately. The callback receives only the
    // Editable, so the activity cannot tell from the call alone which field changed.
    view = Utils.findRequiredView(source, R.id.et_profile_teacher_phone, "field 'etTeacherPhone' and method 'phoneNumber1Changed'");
    target.etTeacherPhone = Utils.castView(view, R.id.et_profile_teacher_phone, "field 'etTeacherPhone'", TextInputEditText.class);
    teacherPhoneView = view;
    teacherPhoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.phoneNumber1Changed(p0);
      }
    };
    ((TextView) view).addTextChangedListener(teacherPhoneTextWatcher);
    target.tilTeacherPhoneLayout = Utils.findRequiredViewAsType(source, R.id.til_profile_teacher_phone, "field 'tilTeacherPhoneLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.et_profile_parent_phone, "field 'etParentPhone' and method 'phoneNumber1Changed'");
    target.etParentPhone = Utils.castView(view, R.id.et_profile_parent_phone, "field 'etParentPhone'", TextInputEditText.class);
    parentPhoneView = view;
    parentPhoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.phoneNumber1Changed(p0);
      }
    };
    ((TextView) view).addTextChangedListener(parentPhoneTextWatcher);
    target.tilParentPhoneLayout = Utils.findRequiredViewAsType(source, R.id.til_profile_parent_phone, "field 'tilParentPhoneLayout'", TextInputLayout.class);
    // The additional parent phone is the only field routed to phoneNumber2Changed.
    view = Utils.findRequiredView(source, R.id.et_additional_profile_parent_phone, "field 'etAdditionalParentPhone' and method 'phoneNumber2Changed'");
    target.etAdditionalParentPhone = Utils.castView(view, R.id.et_additional_profile_parent_phone, "field 'etAdditionalParentPhone'", TextInputEditText.class);
    additionalParentPhoneView = view;
    additionalParentPhoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.phoneNumber2Changed(p0);
      }
    };
    ((TextView) view).addTextChangedListener(additionalParentPhoneTextWatcher);
    target.tilAdditionalParentPhoneLayout = Utils.findRequiredViewAsType(source, R.id.til_additional_profile_parent_phone, "field 'tilAdditionalParentPhoneLayout'", TextInputLayout.class);
    target.flProgress = Utils.findRequiredViewAsType(source, R.id.fl_progress_layout, "field 'flProgress'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.acs_profile_salutation_edit, "field 'salutationEdit' and method 'onTitleSelected'");
    target.salutationEdit = Utils.castView(view, R.id.acs_profile_salutation_edit, "field 'salutationEdit'", AppCompatSpinner.class);
    salutationView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // castParam checks that the AdapterView argument is an AppCompatSpinner. If it is not, it
        // fails with an error naming both methods and parameter index 0. Only the position p2 is
        // forwarded; the row view and row id are dropped. For example, choosing the third entry
        // passes 2.
        target.onTitleSelected(Utils.<AppCompatSpinner>castParam(p0, "onItemSelected", 0, "onTitleSelected", 0, AppCompatSpinner.class), p2);
      }

      // Clearing the selection triggers no call into the activity.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_email_notification_enabled, "field 'cbEmailNotificationEnabled' and method 'emailNotificationsChecked'");
    target.cbEmailNotificationEnabled = Utils.castView(view, R.id.cb_email_notification_enabled, "field 'cbEmailNotificationEnabled'", SwitchCompat.class);
    emailNotificationView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.emailNotificationsChecked(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.sw_visible_for_parent, "field 'swVisibleForParents' and method 'visibilityForParentChecked'");
    target.swVisibleForParents = Utils.castView(view, R.id.sw_visible_for_parent, "field 'swVisibleForParents'", SwitchCompat.class);
    visibleForParentView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.visibilityForParentChecked(p1);
      }
    });
    target.flProfileEmailBlock = Utils.findRequiredViewAsType(source, R.id.fl_profile_email_block, "field 'flProfileEmailBlock'", FrameLayout.class);
    target.vgResetPasswordLabel = Utils.findRequiredViewAsType(source, R.id.vg_reset_password_label, "field 'vgResetPasswordLabel'", ViewGroup.class);
    target.vgResetPassword = Utils.findRequiredViewAsType(source, R.id.vg_reset_password, "field 'vgResetPassword'", ViewGroup.class);
    target.vgRoot = Utils.findRequiredViewAsType(source, R.id.vg_root, "field 'vgRoot'", ViewGroup.class);
    target.clQuietHoursLayout = Utils.findRequiredViewAsType(source, R.id.cl_quiet_hours_layout, "field 'clQuietHoursLayout'", ConstraintLayout.class);
    target.tvMuteOnWeekendsDescription = Utils.findRequiredViewAsType(source, R.id.tv_mute_on_weekends_description, "field 'tvMuteOnWeekendsDescription'", TextView.class);
    target.tvResetPassword = Utils.findRequiredViewAsType(source, R.id.tv_reset_password, "field 'tvResetPassword'", TextView.class);
    target.tvDeleteAccount = Utils.findRequiredViewAsType(source, R.id.tv_delete_account, "field 'tvDeleteAccount'", TextView.class);
    target.tvGenerateLoginCode = Utils.findRequiredViewAsType(source, R.id.tv_generate_support_login_code, "field 'tvGenerateLoginCode'", TextView.class);
    target.vgResetCache = Utils.findRequiredViewAsType(source, R.id.vg_reset_cache, "field 'vgResetCache'", ViewGroup.class);
    target.cvBanner = Utils.findRequiredViewAsType(source, R.id.cv_banner, "field 'cvBanner'", CardView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.translationFeature = Utils.findRequiredViewAsType(source, R.id.tv_translation_feature, "field 'translationFeature'", TextView.class);
    target.tvEmergencyContact = Utils.findRequiredViewAsType(source, R.id.tv_emergency_contact, "field 'tvEmergencyContact'", TextView.class);
    target.tvActivateVisibility = Utils.findRequiredViewAsType(source, R.id.tv_activate_visibility, "field 'tvActivateVisibility'", TextView.class);
    // The array is resolved through the source view's context, so that context's configuration,
    // such as its locale, picks which gender array is loaded. It is read once at bind time and is
    // not refreshed later.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.arrayGender = res.getStringArray(R.array.gender);
  }

  @Override
  public void unbind() {
    // The target field doubles as the bound flag: the first call clears it, and any later call
    // throws before touching views or listeners.
    UserProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Activity fields are nulled before listeners are detached. This only works because detaching
    // goes through the views kept in this object, not through these fields. arrayGender is not
    // reset here.
    target.toolbar = null;
    target.rlParentContactsLabel = null;
    target.cvParentContactsLayout = null;
    target.tvTeacherPhoneLabel = null;
    target.tvAppVersion = null;
    target.tvAppLanguage = null;
    target.tvTranslationLanguage = null;
    target.btnLogout = null;
    target.tvQuietHoursFrom = null;
    target.tvQuietHoursUntil = null;
    target.swMuteOnWeekends = null;
    target.swQuietHours = null;
    target.tvActivatePushes = null;
    target.tvCheckBatterySettings = null;
    target.etFirstName = null;
    target.tilFirstNameLayout = null;
    target.etLastName = null;
    target.tilLastNameLayout = null;
    target.etEmail = null;
    target.tilEmailLayout = null;
    target.etTeacherPhone = null;
    target.tilTeacherPhoneLayout = null;
    target.etParentPhone = null;
    target.tilParentPhoneLayout = null;
    target.etAdditionalParentPhone = null;
    target.tilAdditionalParentPhoneLayout = null;
    target.flProgress = null;
    target.salutationEdit = null;
    target.cbEmailNotificationEnabled = null;
    target.swVisibleForParents = null;
    target.flProfileEmailBlock = null;
    target.vgResetPasswordLabel = null;
    target.vgResetPassword = null;
    target.vgRoot = null;
    target.clQuietHoursLayout = null;
    target.tvMuteOnWeekendsDescription = null;
    target.tvResetPassword = null;
    target.tvDeleteAccount = null;
    target.tvGenerateLoginCode = null;
    target.vgResetCache = null;
    target.cvBanner = null;
    target.ivClose = null;
    target.translationFeature = null;
    target.tvEmergencyContact = null;
    target.tvActivateVisibility = null;

    ((CompoundButton) muteOnWeekendsView).setOnCheckedChangeListener(null);
    // Detaching here means a later state change on a view that outlives this binding can no longer
    // call into the activity after unbind.
    muteOnWeekendsView = null;
    ((CompoundButton) quietHoursView).setOnCheckedChangeListener(null);
    quietHoursView = null;
    ((TextView) firstNameView).removeTextChangedListener(firstNameTextWatcher);
    // The watcher is removed first while both references are still held; only then are the watcher
    // and the view released.
    firstNameTextWatcher = null;
    firstNameView = null;
    ((TextView) lastNameView).removeTextChangedListener(lastNameTextWatcher);
    lastNameTextWatcher = null;
    lastNameView = null;
    ((TextView) emailView).removeTextChangedListener(emailTextWatcher);
    emailTextWatcher = null;
    emailView = null;
    ((TextView) teacherPhoneView).removeTextChangedListener(teacherPhoneTextWatcher);
    // The teacher and parent phone watchers both forward to the same method but are separate
    // instances, so each must be removed with its own reference.
    teacherPhoneTextWatcher = null;
    teacherPhoneView = null;
    ((TextView) parentPhoneView).removeTextChangedListener(parentPhoneTextWatcher);
    parentPhoneTextWatcher = null;
    parentPhoneView = null;
    ((TextView) additionalParentPhoneView).removeTextChangedListener(additionalParentPhoneTextWatcher);
    additionalParentPhoneTextWatcher = null;
    additionalParentPhoneView = null;
    ((AdapterView<?>) salutationView).setOnItemSelectedListener(null);
    // Removing the selection listener also drops the spinner's hold on the activity through the
    // forwarding callback.
    salutationView = null;
    ((CompoundButton) emailNotificationView).setOnCheckedChangeListener(null);
    emailNotificationView = null;
    ((CompoundButton) visibleForParentView).setOnCheckedChangeListener(null);
    // After this, every listener added in the constructor has been detached, and this object holds
    // no view or activity references.
    visibleForParentView = null;
  }
}
