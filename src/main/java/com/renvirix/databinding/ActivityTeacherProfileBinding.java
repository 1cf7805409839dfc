/*
 * Binds the views of the activity_teacher_profile layout to typed, final fields, so callers reach
 * each view without their own findViewById calls. Control enters through either inflate overload,
 * which inflates the layout, optionally attaches it to a parent and then passes the new root to
 * bind. bind can also be called directly on a view tree that is already inflated. bind looks up 62
 * child views by resource ID in a fixed order and stops at the first one that is absent. It then
 * either builds the binding through the private constructor or throws a NullPointerException
 * naming that ID. A finished binding keeps no state beyond these view references and the root
 * returned by getRoot.
 */
package com.renvirix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvirix.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Instances come only from bind, because the constructor is private and bind is its only caller. A
 * binding therefore exists only when every one of its 62 views was found. The fields are final, so
 * a binding always points at the one view tree it was built from; binding a freshly inflated
 * layout needs a new instance.
 */
public final class ActivityTeacherProfileBinding implements ViewBinding {
  /**
   * The view that bind received, stored as a ConstraintLayout after bind's cast succeeds. It is
   * kept private and exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Fields are declared in alphabetical order of their names. The constructor parameters, the
   * constructor assignments and the lookups in bind all follow the same order, so a new view has
   * to be added at the matching position in all four places.
   */
  @NonNull
  public final AppCompatSpinner acsProfileSalutationEdit;

  @NonNull
  public final MaterialButton btnLogoutButton;

  /**
   * Although its prefix differs from the sw fields, this field is declared as a SwitchCompat. Its
   * state is read and set through the same CompoundButton checked-state calls as those switches.
   */
  @NonNull
  public final SwitchCompat cbEmailNotificationEnabled;

  @NonNull
  public final ImageView classInfoIcon;

  /**
   * CardView is one of several container types bound here, along with FrameLayout, LinearLayout
   * and RelativeLayout. This class records only each view's own reference, not which view sits
   * inside which container.
   */
  @NonNull
  public final CardView cvProfileEmergencyContactLayout;

  /**
   * Each TextInputEditText field is bound independently of the TextInputLayout fields declared
   * further down. Code that needs both the text and the surrounding layout must use the two fields
   * separately.
   */
  @NonNull
  public final TextInputEditText etAdditionalProfileParentPhone;

  @NonNull
  public final TextInputEditText etProfileEmail;

  @NonNull
  public final TextInputEditText etProfileFirstName;

  @NonNull
  public final TextInputEditText etProfileLastName;

  @NonNull
  public final TextInputEditText etProfileParentPhone;

  @NonNull
  public final TextInputEditText etProfileTeacherPhone;

  /**
   * The three FrameLayout fields are found by ID like every other view. Their declared type
   * decides the cast performed when bind assigns the lookup result.
   */
  @NonNull
  public final FrameLayout flProfileEmailBlock;

  @NonNull
  public final FrameLayout flProfileEmailContainer;

  @NonNull
  public final FrameLayout flProgressLayout;

  /**
   * Nine ImageView fields are bound in total, four with the iv prefix and five with other
   * prefixes. All of them are looked up and checked exactly like the other views.
   */
  @NonNull
  public final ImageView ivConversationVisibilitySettings;

  @NonNull
  public final ImageView ivDeleteAccountIcon;

  @NonNull
  public final ImageView ivPushNotificationsIcon;

  @NonNull
  public final ImageView ivSupportLoginCodeLabelIcon;

  @NonNull
  public final ImageView profileEmergencyContactIcon;

  @NonNull
  public final ImageView profileMainInfoIcon;

  @NonNull
  public final ImageView profileNotificationsIcon;

  @NonNull
  public final ImageView profilePasswordIcon;

  /**
   * A LinearLayout, separate from the AppCompatSpinner field above, even though the two names are
   * similar. Each one has its own resource ID and its own lookup in bind.
   */
  @NonNull
  public final LinearLayout profileSalutationEditLayout;

  @NonNull
  public final RelativeLayout rlProfileEmergencyContactLabelLayout;

  /**
   * Calling setChecked on these switches from code notifies any OnCheckedChangeListener set on
   * them, just as a user toggle does. Code that restores saved state before attaching listeners
   * avoids triggering them.
   */
  @NonNull
  public final SwitchCompat swMuteOnWeekends;

  @NonNull
  public final SwitchCompat swQuietHours;

  @NonNull
  public final SwitchCompat swVisibleForParent;

  /**
   * The six TextInputLayout fields are looked up after the three switches, in alphabetical order,
   * matching their place among the constructor parameters.
   */
  @NonNull
  public final TextInputLayout tilAdditionalProfileParentPhone;

  @NonNull
  public final TextInputLayout tilProfileEmail;

  @NonNull
  public final TextInputLayout tilProfileFirstName;

  @NonNull
  public final TextInputLayout tilProfileLastName;

  @NonNull
  public final TextInputLayout tilProfileParentPhone;

  @NonNull
  public final TextInputLayout tilProfileTeacherPhone;

  /**
   * Found through the resource ID R.id.toolbar. bind searches only below the root it was given, so
   * it returns the toolbar in this tree even if other layouts use the same ID.
   */
  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Nineteen TextView fields follow, from tvActivatePushNotifications to tvTranslationFeature.
   * Because so many parameters share this type, swapping two of them in the constructor call would
   * still compile but would bind the wrong views.
   */
  @NonNull
  public final TextView tvActivatePushNotifications;

  @NonNull
  public final TextView tvActivateVisibility;

  @NonNull
  public final TextView tvAdditionalParentPhoneLabel;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvCheckBatterySettings;

  @NonNull
  public final TextView tvDeleteAccount;

  @NonNull
  public final TextView tvEmergencyContact;

  @NonNull
  public final TextView tvGenerateSupportLoginCode;

  @NonNull
  public final TextView tvMuteOnWeekendsDescription;

  @NonNull
  public final TextView tvParentPhoneLabel;

  @NonNull
  public final TextView tvProfileAppLanguage;

  @NonNull
  public final TextView tvProfileAppLanguageLabel;

  @NonNull
  public final TextView tvProfileTranslationLanguage;

  @NonNull
  public final TextView tvProfileTranslationLanguageLabel;

  @NonNull
  public final TextView tvResetCache;

  @NonNull
  public final TextView tvResetCacheLabel;

  @NonNull
  public final TextView tvResetPassword;

  @NonNull
  public final TextView tvTeacherPhoneLabel;

  @NonNull
  public final TextView tvTranslationFeature;

  /**
   * The vg fields mix three declared types: RelativeLayout, CardView and LinearLayout. If the view
   * with a matching ID in the layout has a different type, bind fails with a ClassCastException
   * rather than returning null.
   */
  @NonNull
  public final RelativeLayout vgConversationVisibilitySettings;

  @NonNull
  public final CardView vgPushNotifications;

  @NonNull
  public final RelativeLayout vgPushNotificationsLabel;

  @NonNull
  public final CardView vgResetCache;

  @NonNull
  public final CardView vgResetPassword;

  @NonNull
  public final RelativeLayout vgResetPasswordLabel;

  /**
   * A LinearLayout that bind finds among the root's descendants. It is a separate view from the
   * ConstraintLayout that getRoot returns.
   */
  @NonNull
  public final LinearLayout vgRoot;

  @NonNull
  public final CardView vgSupportLoginCode;

  @NonNull
  public final RelativeLayout vgSupportLoginCodeLabel;

  private ActivityTeacherProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatSpinner acsProfileSalutationEdit, @NonNull MaterialButton btnLogoutButton,
      @NonNull SwitchCompat cbEmailNotificationEnabled, @NonNull ImageView classInfoIcon,
      @NonNull CardView cvProfileEmergencyContactLayout,
      @NonNull TextInputEditText etAdditionalProfileParentPhone,
      @NonNull TextInputEditText etProfileEmail, @NonNull TextInputEditText etProfileFirstName,
      @NonNull TextInputEditText etProfileLastName,
      @NonNull TextInputEditText etProfileParentPhone,
      @NonNull TextInputEditText etProfileTeacherPhone, @NonNull FrameLayout flProfileEmailBlock,
      @NonNull FrameLayout flProfileEmailContainer, @NonNull FrameLayout flProgressLayout,
      @NonNull ImageView ivConversationVisibilitySettings, @NonNull ImageView ivDeleteAccountIcon,
      @NonNull ImageView ivPushNotificationsIcon,
      @NonNull ImageView ivSupportLoginCodeLabelIcon,
      @NonNull ImageView profileEmergencyContactIcon, @NonNull ImageView profileMainInfoIcon,
      @NonNull ImageView profileNotificationsIcon, @NonNull ImageView profilePasswordIcon,
      @NonNull LinearLayout profileSalutationEditLayout,
      @NonNull RelativeLayout rlProfileEmergencyContactLabelLayout,
      @NonNull SwitchCompat swMuteOnWeekends, @NonNull SwitchCompat swQuietHours,
      @NonNull SwitchCompat swVisibleForParent,
      @NonNull TextInputLayout tilAdditionalProfileParentPhone,
      @NonNull TextInputLayout tilProfileEmail, @NonNull TextInputLayout tilProfileFirstName,
      @NonNull TextInputLayout tilProfileLastName, @NonNull TextInputLayout tilProfileParentPhone,
      @NonNull TextInputLayout tilProfileTeacherPhone, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvActivatePushNotifications, @NonNull TextView tvActivateVisibility,
      @NonNull TextView tvAdditionalParentPhoneLabel, @NonNull TextView tvAppVersion,
      @NonNull TextView tvCheckBatterySettings, @NonNull TextView tvDeleteAccount,
      @NonNull TextView tvEmergencyContact, @NonNull TextView tvGenerateSupportLoginCode,
      @NonNull TextView tvMuteOnWeekendsDescription, @NonNull TextView tvParentPhoneLabel,
      @NonNull TextView tvProfileAppLanguage, @NonNull TextView tvProfileAppLanguageLabel,
      @NonNull TextView tvProfileTranslationLanguage,
      @NonNull TextView tvProfileTranslationLanguageLabel, @NonNull TextView tvResetCache,
      @NonNull TextView tvResetCacheLabel, @NonNull TextView tvResetPassword,
      @NonNull TextView tvTeacherPhoneLabel, @NonNull TextView tvTranslationFeature,
      @NonNull RelativeLayout vgConversationVisibilitySettings, @NonNull CardView vgPushNotifications,
      @NonNull RelativeLayout vgPushNotificationsLabel, @NonNull CardView vgResetCache,
      @NonNull CardView vgResetPassword, @NonNull RelativeLayout vgResetPasswordLabel,
      @NonNull LinearLayout vgRoot, @NonNull CardView vgSupportLoginCode,
      @NonNull RelativeLayout vgSupportLoginCodeLabel) {
    // Plain assignments in declaration order, with no copying or validation. Every argument has
    // already been checked for null by bind before this runs.
    this.rootView = rootView;
    this.acsProfileSalutationEdit = acsProfileSalutationEdit;
    this.btnLogoutButton = btnLogoutButton;
    this.cbEmailNotificationEnabled = cbEmailNotificationEnabled;
    this.classInfoIcon = classInfoIcon;
    this.cvProfileEmergencyContactLayout = cvProfileEmergencyContactLayout;
    this.etAdditionalProfileParentPhone = etAdditionalProfileParentPhone;
    this.etProfileEmail = etProfileEmail;
    this.etProfileFirstName = etProfileFirstName;
    this.etProfileLastName = etProfileLastName;
    this.etProfileParentPhone = etProfileParentPhone;
    this.etProfileTeacherPhone = etProfileTeacherPhone;
    this.flProfileEmailBlock = flProfileEmailBlock;
    this.flProfileEmailContainer = flProfileEmailContainer;
    this.flProgressLayout = flProgressLayout;
    this.ivConversationVisibilitySettings = ivConversationVisibilitySettings;
    this.ivDeleteAccountIcon = ivDeleteAccountIcon;
    this.ivPushNotificationsIcon = ivPushNotificationsIcon;
    this.ivSupportLoginCodeLabelIcon = ivSupportLoginCodeLabelIcon;
    this.profileEmergencyContactIcon = profileEmergencyContactIcon;
    this.profileMainInfoIcon = profileMainInfoIcon;
    this.profileNotificationsIcon = profileNotificationsIcon;
    this.profilePasswordIcon = profilePasswordIcon;
    this.profileSalutationEditLayout = profileSalutationEditLayout;
    this.rlProfileEmergencyContactLabelLayout = rlProfileEmergencyContactLabelLayout;
    this.swMuteOnWeekends = swMuteOnWeekends;
    this.swQuietHours = swQuietHours;
    this.swVisibleForParent = swVisibleForParent;
    this.tilAdditionalProfileParentPhone = tilAdditionalProfileParentPhone;
    this.tilProfileEmail = tilProfileEmail;
    this.tilProfileFirstName = tilProfileFirstName;
    this.tilProfileLastName = tilProfileLastName;
    this.tilProfileParentPhone = tilProfileParentPhone;
    this.tilProfileTeacherPhone = tilProfileTeacherPhone;
    this.toolbar = toolbar;
    this.tvActivatePushNotifications = tvActivatePushNotifications;
    this.tvActivateVisibility = tvActivateVisibility;
    this.tvAdditionalParentPhoneLabel = tvAdditionalParentPhoneLabel;
    this.tvAppVersion = tvAppVersion;
    this.tvCheckBatterySettings = tvCheckBatterySettings;
    this.tvDeleteAccount = tvDeleteAccount;
    this.tvEmergencyContact = tvEmergencyContact;
    this.tvGenerateSupportLoginCode = tvGenerateSupportLoginCode;
    this.tvMuteOnWeekendsDescription = tvMuteOnWeekendsDescription;
    this.tvParentPhoneLabel = tvParentPhoneLabel;
    this.tvProfileAppLanguage = tvProfileAppLanguage;
    this.tvProfileAppLanguageLabel = tvProfileAppLanguageLabel;
    this.tvProfileTranslationLanguage = tvProfileTranslationLanguage;
    this.tvProfileTranslationLanguageLabel = tvProfileTranslationLanguageLabel;
    this.tvResetCache = tvResetCache;
    this.tvResetCacheLabel = tvResetCacheLabel;
    this.tvResetPassword = tvResetPassword;
    this.tvTeacherPhoneLabel = tvTeacherPhoneLabel;
    this.tvTranslationFeature = tvTranslationFeature;
    this.vgConversationVisibilitySettings = vgConversationVisibilitySettings;
    this.vgPushNotifications = vgPushNotifications;
    this.vgPushNotificationsLabel = vgPushNotificationsLabel;
    this.vgResetCache = vgResetCache;
    this.vgResetPassword = vgResetPassword;
    this.vgResetPasswordLabel = vgResetPasswordLabel;
    this.vgRoot = vgRoot;
    this.vgSupportLoginCode = vgSupportLoginCode;
    this.vgSupportLoginCodeLabel = vgSupportLoginCodeLabel;
  }

  /**
   * Narrows the ViewBinding return type from View to ConstraintLayout, so callers get the root's
   * concrete type without a cast. It returns the same object that was passed to bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument overload with no parent and attachToParent false. With no
   * parent, the inflater cannot build layout parameters for the root, so the root's layout_
   * attributes stay unused until a container supplies parameters.
   */
  @NonNull
  public static ActivityTeacherProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, or the addView call throws
   * a NullPointerException. A non-null parent with attachToParent false is allowed and only
   * provides layout parameters.
   */
  @NonNull
  public static ActivityTeacherProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false. With true, LayoutInflater.inflate returns the
    // parent rather than the new root, and bind would then look for the views under the parent and
    // cast the parent to ConstraintLayout. The parent is still passed so the root gets layout
    // parameters built from it.
    View root = inflater.inflate(R.layout.activity_teacher_profile, parent, false);
    if (attachToParent) {
      // Attaches the view by hand. This yields the same result as letting the inflater attach it,
      // while the local variable keeps the layout's own root.
      parent.addView(root);
    }
    // bind runs after the optional attach. If a required view is missing, the exception is thrown
    // while the root is already a child of parent.
    return bind(root);
  }

  /**
   * Accepts any view tree built from this layout, including one inflated elsewhere. It requires
   * every one of the 62 IDs to be found below rootView, and requires rootView itself to be a
   * ConstraintLayout, a check that happens only after all lookups succeed.
   */
  @NonNull
  public static ActivityTeacherProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so the first missing view can be named in the exception.
    int id;
    // Java labeled block. Any break missingId jumps past the return at the end of the block
    // straight to the exception code below, and id still holds the ID that was just looked up.
    missingId: {
      // The ID is stored in the shared variable before each lookup. That way, when a break
      // happens, id always names the view whose lookup returned null.
      id = R.id.acs_profile_salutation_edit;
      // findChildViewById is generic, and the result is cast to the declared type of the local
      // variable at the assignment. A view with this ID but an incompatible type raises
      // ClassCastException here, not the missing-view exception.
      AppCompatSpinner acsProfileSalutationEdit = ViewBindings.findChildViewById(rootView, id);
      // A null result means no descendant of rootView carries this ID. Binding stops at this
      // point, and none of the later lookups run.
      if (acsProfileSalutationEdit == null) {
        break missingId;
      }

      id = R.id.btn_logout_button;
      MaterialButton btnLogoutButton = ViewBindings.findChildViewById(rootView, id);
      if (btnLogoutButton == null) {
        break missingId;
      }

      id = R.id.cb_email_notification_enabled;
      SwitchCompat cbEmailNotificationEnabled = ViewBindings.findChildViewById(rootView, id);
      if (cbEmailNotificationEnabled == null) {
        break missingId;
      }

      id = R.id.class_info_icon;
      ImageView classInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (classInfoIcon == null) {
        break missingId;
      }

      id = R.id.cv_profile_emergency_contact_layout;
      CardView cvProfileEmergencyContactLayout = ViewBindings.findChildViewById(rootView, id);
      if (cvProfileEmergencyContactLayout == null) {
        break missingId;
      }

      id = R.id.et_additional_profile_parent_phone;
      TextInputEditText etAdditionalProfileParentPhone = ViewBindings.findChildViewById(rootView, id);
      if (etAdditionalProfileParentPhone == null) {
        break missingId;
      }

      id = R.id.et_profile_email;
      TextInputEditText etProfileEmail = ViewBindings.findChildViewById(rootView, id);
      if (etProfileEmail == null) {
        break missingId;
      }

      id = R.id.et_profile_first_name;
      TextInputEditText etProfileFirstName = ViewBindings.findChildViewById(rootView, id);
      if (etProfileFirstName == null) {
        break missingId;
      }

      id = R.id.et_profile_last_name;
      TextInputEditText etProfileLastName = ViewBindings.findChildViewById(rootView, id);
      if (etProfileLastName == null) {
        break missingId;
      }

      id = R.id.et_profile_parent_phone;
      TextInputEditText etProfileParentPhone = ViewBindings.findChildViewById(rootView, id);
      if (etProfileParentPhone == null) {
        break missingId;
      }

      id = R.id.et_profile_teacher_phone;
      TextInputEditText etProfileTeacherPhone = ViewBindings.findChildViewById(rootView, id);
      if (etProfileTeacherPhone == null) {
        break missingId;
      }

      id = R.id.fl_profile_email_block;
      FrameLayout flProfileEmailBlock = ViewBindings.findChildViewById(rootView, id);
      if (flProfileEmailBlock == null) {
        break missingId;
      }

      id = R.id.fl_profile_email_container;
      FrameLayout flProfileEmailContainer = ViewBindings.findChildViewById(rootView, id);
      if (flProfileEmailContainer == null) {
        break missingId;
      }

      id = R.id.fl_progress_layout;
      FrameLayout flProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (flProgressLayout == null) {
        break missingId;
      }

      id = R.id.iv_conversation_visibility_settings;
      ImageView ivConversationVisibilitySettings = ViewBindings.findChildViewById(rootView, id);
      if (ivConversationVisibilitySettings == null) {
        break missingId;
      }

      id = R.id.iv_delete_account_icon;
      ImageView ivDeleteAccountIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteAccountIcon == null) {
        break missingId;
      }

      id = R.id.iv_push_notifications_icon;
      ImageView ivPushNotificationsIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPushNotificationsIcon == null) {
        break missingId;
      }

      id = R.id.iv_support_login_code_label_icon;
      ImageView ivSupportLoginCodeLabelIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSupportLoginCodeLabelIcon == null) {
        break missingId;
      }

      id = R.id.profile_emergency_contact_icon;
      ImageView profileEmergencyContactIcon = ViewBindings.findChildViewById(rootView, id);
      if (profileEmergencyContactIcon == null) {
        break missingId;
      }

      id = R.id.profile_main_info_icon;
      ImageView profileMainInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (profileMainInfoIcon == null) {
        break missingId;
      }

      id = R.id.profile_notifications_icon;
      ImageView profileNotificationsIcon = ViewBindings.findChildViewById(rootView, id);
      if (profileNotificationsIcon == null) {
        break missingId;
      }

      id = R.id.profile_password_icon;
      ImageView profilePasswordIcon = ViewBindings.findChildViewById(rootView, id);
      if (profilePasswordIcon == null) {
        break missingId;
      }

      id = R.id.profile_salutation_edit_layout;
      LinearLayout profileSalutationEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileSalutationEditLayout == null) {
        break missingId;
      }

      id = R.id.rl_profile_emergency_contact_label_layout;
      RelativeLayout rlProfileEmergencyContactLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlProfileEmergencyContactLabelLayout == null) {
        break missingId;
      }

      // The three SwitchCompat lookups run after the RelativeLayout lookup and before the
      // TextInputLayout ones. For example, if both sw_quiet_hours and til_profile_email were
      // absent, only sw_quiet_hours would be reported.
      id = R.id.sw_mute_on_weekends;
      SwitchCompat swMuteOnWeekends = ViewBindings.findChildViewById(rootView, id);
      if (swMuteOnWeekends == null) {
        break missingId;
      }

      id = R.id.sw_quiet_hours;
      SwitchCompat swQuietHours = ViewBindings.findChildViewById(rootView, id);
      if (swQuietHours == null) {
        break missingId;
      }

      id = R.id.sw_visible_for_parent;
      SwitchCompat swVisibleForParent = ViewBindings.findChildViewById(rootView, id);
      if (swVisibleForParent == null) {
        break missingId;
      }

      id = R.id.til_additional_profile_parent_phone;
      TextInputLayout tilAdditionalProfileParentPhone = ViewBindings.findChildViewById(rootView, id);
      if (tilAdditionalProfileParentPhone == null) {
        break missingId;
      }

      id = R.id.til_profile_email;
      TextInputLayout tilProfileEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilProfileEmail == null) {
        break missingId;
      }

      id = R.id.til_profile_first_name;
      TextInputLayout tilProfileFirstName = ViewBindings.findChildViewById(rootView, id);
      if (tilProfileFirstName == null) {
        break missingId;
      }

      id = R.id.til_profile_last_name;
      TextInputLayout tilProfileLastName = ViewBindings.findChildViewById(rootView, id);
      if (tilProfileLastName == null) {
        break missingId;
      }

      id = R.id.til_profile_parent_phone;
      TextInputLayout tilProfileParentPhone = ViewBindings.findChildViewById(rootView, id);
      if (tilProfileParentPhone == null) {
        break missingId;
      }

      id = R.id.til_profile_teacher_phone;
      TextInputLayout tilProfileTeacherPhone = ViewBindings.findChildViewById(rootView, id);
      if (tilProfileTeacherPhone == null) {
        break missingId;
      }

      // The ID has no prefix, unlike most others here. Its place in the order still follows the
      // field name, between tilProfileTeacherPhone and tvActivatePushNotifications.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_activate_push_notifications;
      TextView tvActivatePushNotifications = ViewBindings.findChildViewById(rootView, id);
      if (tvActivatePushNotifications == null) {
        break missingId;
      }

      id = R.id.tv_activate_visibility;
      TextView tvActivateVisibility = ViewBindings.findChildViewById(rootView, id);
      if (tvActivateVisibility == null) {
        break missingId;
      }

      id = R.id.tv_additional_parent_phone_label;
      TextView tvAdditionalParentPhoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAdditionalParentPhoneLabel == null) {
        break missingId;
      }

      id = R.id.tv_app_version;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tv_check_battery_settings;
      TextView tvCheckBatterySettings = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckBatterySettings == null) {
        break missingId;
      }

      id = R.id.tv_delete_account;
      TextView tvDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteAccount == null) {
        break missingId;
      }

      id = R.id.tv_emergency_contact;
      TextView tvEmergencyContact = ViewBindings.findChildViewById(rootView, id);
      if (tvEmergencyContact == null) {
        break missingId;
      }

      id = R.id.tv_generate_support_login_code;
      TextView tvGenerateSupportLoginCode = ViewBindings.findChildViewById(rootView, id);
      if (tvGenerateSupportLoginCode == null) {
        break missingId;
      }

      id = R.id.tv_mute_on_weekends_description;
      TextView tvMuteOnWeekendsDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvMuteOnWeekendsDescription == null) {
        break missingId;
      }

      id = R.id.tv_parent_phone_label;
      TextView tvParentPhoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvParentPhoneLabel == null) {
        break missingId;
      }

      id = R.id.tv_profile_app_language;
      TextView tvProfileAppLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileAppLanguage == null) {
        break missingId;
      }

      id = R.id.tv_profile_app_language_label;
      TextView tvProfileAppLanguageLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileAppLanguageLabel == null) {
        break missingId;
      }

      id = R.id.tv_profile_translation_language;
      TextView tvProfileTranslationLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileTranslationLanguage == null) {
        break missingId;
      }

      id = R.id.tv_profile_translation_language_label;
      TextView tvProfileTranslationLanguageLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileTranslationLanguageLabel == null) {
        break missingId;
      }

      id = R.id.tv_reset_cache;
      TextView tvResetCache = ViewBindings.findChildViewById(rootView, id);
      if (tvResetCache == null) {
        break missingId;
      }

      id = R.id.tv_reset_cache_label;
      TextView tvResetCacheLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvResetCacheLabel == null) {
        break missingId;
      }

      id = R.id.tv_reset_password;
      TextView tvResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvResetPassword == null) {
        break missingId;
      }

      id = R.id.tv_teacher_phone_label;
      TextView tvTeacherPhoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTeacherPhoneLabel == null) {
        break missingId;
      }

      id = R.id.tv_translation_feature;
      TextView tvTranslationFeature = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslationFeature == null) {
        break missingId;
      }

      id = R.id.vg_conversation_visibility_settings;
      RelativeLayout vgConversationVisibilitySettings = ViewBindings.findChildViewById(rootView, id);
      if (vgConversationVisibilitySettings == null) {
        break missingId;
      }

      id = R.id.vg_push_notifications;
      CardView vgPushNotifications = ViewBindings.findChildViewById(rootView, id);
      if (vgPushNotifications == null) {
        break missingId;
      }

      id = R.id.vg_push_notifications_label;
      RelativeLayout vgPushNotificationsLabel = ViewBindings.findChildViewById(rootView, id);
      if (vgPushNotificationsLabel == null) {
        break missingId;
      }

      id = R.id.vg_reset_cache;
      CardView vgResetCache = ViewBindings.findChildViewById(rootView, id);
      if (vgResetCache == null) {
        break missingId;
      }

      id = R.id.vg_reset_password;
      CardView vgResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (vgResetPassword == null) {
        break missingId;
      }

      id = R.id.vg_reset_password_label;
      RelativeLayout vgResetPasswordLabel = ViewBindings.findChildViewById(rootView, id);
      if (vgResetPasswordLabel == null) {
        break missingId;
      }

      // Looked up among rootView's descendants like every other view. The root layout itself is
      // not what this finds: it is passed separately as rootView to the constructor.
      id = R.id.vg_root;
      LinearLayout vgRoot = ViewBindings.findChildViewById(rootView, id);
      if (vgRoot == null) {
        break missingId;
      }

      id = R.id.vg_support_login_code;
      CardView vgSupportLoginCode = ViewBindings.findChildViewById(rootView, id);
      if (vgSupportLoginCode == null) {
        break missingId;
      }

      // The last of the 62 lookups. Reaching the return below means every lookup produced a
      // non-null view of the expected type.
      id = R.id.vg_support_login_code_label;
      RelativeLayout vgSupportLoginCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (vgSupportLoginCodeLabel == null) {
        break missingId;
      }

      // The cast to ConstraintLayout is the only check on rootView's own type, and it comes after
      // all lookups. A tree of another root type with every ID present fails here with
      // ClassCastException. The arguments must follow the constructor's parameter order exactly,
      // because several of them share a type.
      return new ActivityTeacherProfileBinding((ConstraintLayout) rootView,
          acsProfileSalutationEdit, btnLogoutButton, cbEmailNotificationEnabled,
          classInfoIcon, cvProfileEmergencyContactLayout, etAdditionalProfileParentPhone,
          etProfileEmail, etProfileFirstName, etProfileLastName, etProfileParentPhone,
          etProfileTeacherPhone, flProfileEmailBlock, flProfileEmailContainer, flProgressLayout,
          ivConversationVisibilitySettings, ivDeleteAccountIcon, ivPushNotificationsIcon,
          ivSupportLoginCodeLabelIcon, profileEmergencyContactIcon, profileMainInfoIcon,
          profileNotificationsIcon, profilePasswordIcon, profileSalutationEditLayout,
          rlProfileEmergencyContactLabelLayout, swMuteOnWeekends, swQuietHours, swVisibleForParent,
          tilAdditionalProfileParentPhone, tilProfileEmail, tilProfileFirstName, tilProfileLastName,
          tilProfileParentPhone, tilProfileTeacherPhone, toolbar, tvActivatePushNotifications,
          tvActivateVisibility, tvAdditionalParentPhoneLabel, tvAppVersion, tvCheckBatterySettings,
          tvDeleteAccount, tvEmergencyContact, tvGenerateSupportLoginCode,
          tvMuteOnWeekendsDescription, tvParentPhoneLabel, tvProfileAppLanguage,
          tvProfileAppLanguageLabel, tvProfileTranslationLanguage,
          tvProfileTranslationLanguageLabel, tvResetCache, tvResetCacheLabel, tvResetPassword,
          tvTeacherPhoneLabel, tvTranslationFeature, vgConversationVisibilitySettings,
          vgPushNotifications, vgPushNotificationsLabel, vgResetCache, vgResetPassword,
          vgResetPasswordLabel, vgRoot, vgSupportLoginCode, vgSupportLoginCodeLabel);
    }
    // Only the first missing view is reported, in the order the lookups run. Other missing views
    // show up one at a time as each is restored. The resource name has the form
    // package:type/entry, e.g. "com.renvirix:id/toolbar" if the toolbar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so neither bind nor inflate declares it, and callers that
    // do not catch it fail when the layout is bound. The message is the fixed prefix joined to the
    // resource name, with no separator added.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
