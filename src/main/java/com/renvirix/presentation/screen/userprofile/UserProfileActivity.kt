/*
 * Runs the profile and settings screen, where the signed-in user views and edits personal fields,
 * notification options, languages and account actions. onCreate configures the bound widgets,
 * attaches click handlers and then subscribes to the view model's LiveData, which pushes stored
 * values and validation results into the widgets. User edits flow back through
 * ButterKnife-annotated callbacks into matching view model methods, and the toolbar's save item
 * asks the view model to persist them. Language choices go through a separate picker started for
 * result, and onActivityResult routes the returned title by request code. onResume re-reads
 * battery and notification state every time the screen returns to the foreground.
 */
package com.renvirix.presentation.screen.userprofile

import android.app.TimePickerDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import butterknife.BindArray
import butterknife.BindView
import butterknife.OnCheckedChanged
import butterknife.OnItemSelected
import butterknife.OnTextChanged
import com.renvirix.R
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.common.extension.setTextSafely
import com.renvirix.data.enums.Languages
import com.renvirix.presentation.base.activity.BaseNewActivity
import com.renvirix.presentation.screen.accountDeletion.DeleteAccountActivity
import com.renvirix.tracking.TrackingEvent
import com.renvirix.ui.activities.ChooseLanguageActivity_
import com.renvirix.ui.activities.FeatureOnlyForWebActivity
import com.renvirix.ui.activities.FeatureOnlyForWebActivity_
import com.renvirix.ui.activities.LocalizationActivity
import com.renvirix.utils.CommonUtils
import com.renvirix.utils.DateTimeUtils
import com.renvirix.utils.DialogUtils
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.Serializable
import java.text.ParseException
import java.util.Calendar

/**
 * Pure view layer: it holds no profile state of its own and relays every change to the view model,
 * which decides what to show next.
 */
class UserProfileActivity : BaseNewActivity<UserProfileViewModel>() {

    companion object {
        /**
         * Builds the intent that callers use to open this screen; it takes no extras.
         */
        fun getInstance(context: Context): Intent =
            Intent(context, UserProfileActivity::class.java)

        /**
         * Format of the quiet-hours text shown in the two time views, parsed back when a picker
         * opens.
         */
        private const val PATTERN_HH_MM = "HH:mm"

        /**
         * Both request codes must stay distinct, because onActivityResult chooses the view model
         * method only by comparing against them.
         */
        private const val REQUEST_CODE_TRANSLATION_LANGUAGE = 10
        private const val REQUEST_CODE_APP_LANGUAGE = 11
    }

    /**
     * Resolved through Koin's viewModel delegate, so the instance survives configuration changes
     * with the activity's ViewModel store.
     */
    override val viewModel: UserProfileViewModel by viewModel()

    override fun getLayoutId() = R.layout.activity_teacher_profile

    /**
     * Scene root for the delayed transitions started when either quiet-hours switch is toggled.
     */
    @BindView(R.id.vg_root)
    lateinit var vgRoot: ViewGroup

    @BindView(R.id.tv_app_version)
    lateinit var tvAppVersion: TextView

    @BindView(R.id.btn_logout_button)
    lateinit var btnLogout: Button

    @BindView(R.id.toolbar)
    lateinit var toolbar: MaterialToolbar

    @BindView(R.id.iv_close)
    lateinit var ivClose: ImageView

    @BindView(R.id.cb_email_notification_enabled)
    lateinit var cbEmailNotificationEnabled: SwitchCompat

    @BindView(R.id.tv_reset_password)
    lateinit var tvResetPassword: TextView

    @BindView(R.id.tv_delete_account)
    lateinit var tvDeleteAccount: TextView

    @BindView(R.id.et_profile_first_name)
    lateinit var etFirstName: TextInputEditText

    @BindView(R.id.et_profile_last_name)
    lateinit var etLastName: TextInputEditText

    @BindView(R.id.et_profile_email)
    lateinit var etEmail: TextInputEditText

    @BindView(R.id.et_profile_teacher_phone)
    lateinit var etTeacherPhone: TextInputEditText

    @BindView(R.id.et_profile_parent_phone)
    lateinit var etParentPhone: TextInputEditText

    @BindView(R.id.et_additional_profile_parent_phone)
    lateinit var etAdditionalParentPhone: TextInputEditText

    @BindView(R.id.til_profile_first_name)
    lateinit var tilFirstNameLayout: TextInputLayout

    @BindView(R.id.til_profile_last_name)
    lateinit var tilLastNameLayout: TextInputLayout

    @BindView(R.id.til_profile_email)
    lateinit var tilEmailLayout: TextInputLayout

    @BindView(R.id.til_profile_teacher_phone)
    lateinit var tilTeacherPhoneLayout: TextInputLayout

    @BindView(R.id.til_profile_parent_phone)
    lateinit var tilParentPhoneLayout: TextInputLayout

    @BindView(R.id.til_additional_profile_parent_phone)
    lateinit var tilAdditionalParentPhoneLayout: TextInputLayout

    @BindView(R.id.cv_banner)
    lateinit var cvBanner: CardView

    /**
     * Shows the start of quiet hours as local "HH:mm" text, which editQuietHoursFrom parses to
     * seed its picker.
     */
    @BindView(R.id.tv_quiet_hours_from)
    lateinit var tvQuietHoursFrom: TextView

    @BindView(R.id.tv_quiet_hours_until)
    lateinit var tvQuietHoursUntil: TextView

    @BindView(R.id.tv_profile_translation_language)
    lateinit var tvTranslationLanguage: TextView

    @BindView(R.id.tv_translation_feature)
    lateinit var translationFeature: TextView

    @BindView(R.id.tv_profile_app_language)
    lateinit var tvAppLanguage: TextView

    @BindView(R.id.fl_progress_layout)
    lateinit var flProgress: FrameLayout

    @BindView(R.id.sw_quiet_hours)
    lateinit var swQuietHours: SwitchCompat

    @BindView(R.id.cl_quiet_hours_layout)
    lateinit var clQuietHoursLayout: ConstraintLayout

    @BindView(R.id.sw_mute_on_weekends)
    lateinit var swMuteOnWeekends: SwitchCompat

    /**
     * Toggling it reports through visibilityForParentChecked; the isVisibleForParentEnabled
     * observer also sets it from stored state.
     */
    @BindView(R.id.sw_visible_for_parent)
    lateinit var swVisibleForParents: SwitchCompat

    @BindView(R.id.tv_mute_on_weekends_description)
    lateinit var tvMuteOnWeekendsDescription: TextView

    /**
     * Spinner entries; the code treats position 0 as the Mr title, position 1 as the Ms title and
     * anything else as no title, so the array order must match.
     */
    @BindArray(R.array.gender)
    lateinit var arrayGender: Array<String>

    @BindView(R.id.acs_profile_salutation_edit)
    lateinit var salutationEdit: AppCompatSpinner

    @BindView(R.id.vg_reset_password)
    lateinit var vgResetPassword: ViewGroup

    @BindView(R.id.vg_reset_password_label)
    lateinit var vgResetPasswordLabel: ViewGroup

    @BindView(R.id.cv_profile_emergency_contact_layout)
    lateinit var cvParentContactsLayout: CardView

    @BindView(R.id.rl_profile_emergency_contact_label_layout)
    lateinit var rlParentContactsLabel: RelativeLayout

    @BindView(R.id.tv_emergency_contact)
    lateinit var tvEmergencyContact: TextView

    @BindView(R.id.tv_teacher_phone_label)
    lateinit var tvTeacherPhoneLabel: TextView

    @BindView(R.id.tv_generate_support_login_code)
    lateinit var tvGenerateLoginCode: TextView

    @BindView(R.id.tv_activate_push_notifications)
    lateinit var tvActivatePushes: TextView

    @BindView(R.id.tv_activate_visibility)
    lateinit var tvActivateVisibility: TextView

    /**
     * Shown only for demo accounts; tapping it leads to the web-only feature screen.
     */
    @BindView(R.id.fl_profile_email_block)
    lateinit var flProfileEmailBlock: FrameLayout

    /**
     * Visible only while battery optimization is still active for the app, recomputed in onResume.
     */
    @BindView(R.id.tv_check_battery_settings)
    lateinit var tvCheckBatterySettings: TextView

    @BindView(R.id.vg_reset_cache)
    lateinit var vgResetCache: ViewGroup

    /**
     * Order matters: the spinner adapter set in initViews must exist before the title observer in
     * initViewModel calls setSelection, or the index would point into an empty spinner.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        trackingClient.trackEvent(TrackingEvent.Screen.UserProfile)
        initViews()
        addViewsListener()
        initViewModel()
    }

    /**
     * Runs on every return to the screen, so changes the user makes in system settings (opened
     * from the dialogs below) are reflected without restarting the activity.
     */
    override fun onResume() {
        super.onResume()
        val isBatteryOptimizationDisabled = CommonUtils.isBatteryOptimizationDisabled(this)
        // takeIf yields VISIBLE only when the condition holds, otherwise null, and the elvis falls
        // back to GONE; the same pattern recurs in the observers below.
        tvCheckBatterySettings.visibility = View.VISIBLE.takeIf { !isBatteryOptimizationDisabled }
                ?: View.GONE

        val isNotificationsEnabled =
            CommonUtils.isNotificationChannelEnabled(this, "com.renvirix.kids")

        // The view model turns this result into pushEnabled, which enables or disables the
        // quiet-hours controls.
        viewModel.checkPushEnabled(isNotificationsEnabled)
    }

    /**
     * Static setup only; values arrive later from the view model observers.
     */
    private fun initViews() {
        initToolBar()

        ivClose.visibility = View.GONE
        tvAppVersion.text = getString(R.string.app_version, "5.8.1")
        tvEmergencyContact.text = getString(R.string.profile_contacts)
        tvActivateVisibility.text = getString(R.string.activate_your_visibility_for_conversations)

        // setCompoundDrawables draws with the drawable's own bounds, so explicit bounds are
        // required here or the arrow would have zero size; if the resource lookup returns null no
        // arrow is shown.
        val right = ResourcesCompat.getDrawable(resources, R.drawable.ic_right, null)
        right?.setBounds(
            0,
            0,
            resources.getDimensionPixelSize(R.dimen.validation_icon_size),
            resources.getDimensionPixelSize(R.dimen.validation_icon_size)
        )
        // Both language rows share the same drawable instance and therefore the same bounds.
        tvTranslationLanguage.setCompoundDrawables(null, null, right, null)
        tvAppLanguage.setCompoundDrawables(null, null, right, null)

        salutationEdit.adapter = ArrayAdapter(
            this,
            R.layout.support_simple_spinner_dropdown_item,
            arrayGender
        )

        // Shows an informational dialog only; it changes no state.
        translationFeature.setOnClickListener {
            DialogUtils.createAndShowDialog(
                this,
                getString(R.string.translation_and_privacy_message),
                getString(R.string.translation_and_privacy_title)
            )
        }
    }

    private fun initToolBar() {
        setSupportActionBar(toolbar)
        // Back navigation from the toolbar is decided by the view model rather than finishing the
        // activity directly.
        toolbar.setNavigationOnClickListener { viewModel.onBackPressed() }
    }

    private fun addViewsListener() {
        btnLogout.setOnSingleClickListener { viewModel.logOut() }
        tvResetPassword.setOnSingleClickListener { viewModel.resetPassword() }
        tvDeleteAccount.setOnSingleClickListener {
            startActivity(
                DeleteAccountActivity.newIntent(
                    this
                )
            )
        }
        tvGenerateLoginCode.setOnSingleClickListener { viewModel.generateLoginCode() }
        tvActivatePushes.setOnSingleClickListener { viewModel.activatePushNotification() }
        tvCheckBatterySettings.setOnSingleClickListener { viewModel.checkBatterySettings() }
        // The currently displayed local time is passed in so the picker opens at the value the
        // user sees.
        tvQuietHoursFrom.setOnSingleClickListener { editQuietHoursFrom(tvQuietHoursFrom.text) }
        tvQuietHoursUntil.setOnSingleClickListener {
            editQuietHoursTo(
                tvQuietHoursUntil.text
            )
        }
        // Both language rows use one handler; changeLanguage tells them apart by view id.
        tvTranslationLanguage.setOnSingleClickListener { changeLanguage(tvTranslationLanguage) }
        tvAppLanguage.setOnSingleClickListener { changeLanguage(tvAppLanguage) }
        flProfileEmailBlock.setOnSingleClickListener { viewModel.onEmailContainerClicked() }
        vgResetCache.setOnSingleClickListener { viewModel.onResetCacheClicked() }

        // Field end-icon handling is attached together with the click handlers, before any
        // observer writes text.
        addListenerInputEditText()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu)
        return true
    }

    /**
     * Save is delegated to the view model, and the item is still passed to the superclass
     * afterwards.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            viewModel.saveUserProfile()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initViewModel() {
        viewModel.showPhoneNumberBanner.observe(this) { isShow: Boolean ->
            cvBanner.visibility = View.VISIBLE.takeIf { isShow } ?: View.GONE
        }

        viewModel.showProgress.observe(this) { isShow: Boolean ->
            flProgress.visibility = View.VISIBLE.takeIf { isShow } ?: View.GONE
        }

        // Maps the stored title back to a spinner position; e.g. a title equal to the Ms string
        // selects 1, while null or any unrecognised title selects 2, which onTitleSelected turns
        // back into null.
        viewModel.title.observe(this) { title ->
            val index: Int = when (title) {
                getString(R.string.enum_gender_mr) -> 0
                getString(R.string.enum_gender_ms) -> 1
                else -> 2
            }
            salutationEdit.setSelection(index)
        }

        viewModel.firstName.observe(this) { firstName: String? ->
            etFirstName.setTextSafely(firstName)
        }

        viewModel.lastName.observe(this) { lastName: String? ->
            etLastName.setTextSafely(lastName)
        }

        viewModel.email.observe(this) { email ->
            // Generated placeholder addresses are not shown to the user
            if (!"user-[a-zA-Z0-9]{8}@mail\\.example".toRegex().matches(email!!)) {
                etEmail.setTextSafely(email)
            }
        }

        // The same first number feeds both the teacher and the parent phone field; isParent
        // decides which of them is visible.
        viewModel.phoneNumber1.observe(this) { phoneNumber1: String? ->
            etParentPhone.setTextSafely(phoneNumber1)
            etTeacherPhone.setTextSafely(phoneNumber1)
        }

        viewModel.phoneNumber2.observe(this) { phoneNumber2: String? ->
            etAdditionalParentPhone.setTextSafely(phoneNumber2)
        }

        // Setting isChecked fires onSwitchMuteOnWeekendsCheckedChanged when the state actually
        // changes, so the view model receives the value back.
        viewModel.isQuietOnWeekends.observe(this) { enable: Boolean ->
            tvMuteOnWeekendsDescription.visibility = View.VISIBLE.takeIf { enable } ?: View.GONE
            swMuteOnWeekends.isChecked = enable
        }

        // Hiding the block removes the two time views from the layout while the switch is off.
        viewModel.isQuietHoursEnabled.observe(this) { enabled: Boolean ->
            swQuietHours.isChecked = enabled
            clQuietHoursLayout.visibility = View.VISIBLE.takeIf { enabled } ?: View.GONE
        }

        // A null or empty value shows "18:00"; otherwise the stored UTC time is converted to local
        // time for display.
        viewModel.quietHoursFrom.observe(this) { fromHour: String? ->
            if (fromHour.isNullOrEmpty()) {
                tvQuietHoursFrom.text = "18:00"
            } else {
                try {
                    tvQuietHoursFrom.text = fromHour
                    // If the conversion throws ParseException, the raw value written just above
                    // stays visible.
                    tvQuietHoursFrom.text = DateTimeUtils.fromUtcToLocal(fromHour)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
        }

        // A null or empty value shows "06:00"; on ParseException the view keeps whatever text it
        // already had.
        viewModel.quietHoursTo.observe(this) { toHour: String? ->
            if (toHour.isNullOrEmpty()) {
                tvQuietHoursUntil.text = "06:00"
            } else {
                try {
                    tvQuietHoursUntil.text = DateTimeUtils.fromUtcToLocal(toHour)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
        }

        // Demo accounts see the email block, cannot edit the email field and get no reset-password
        // section; all other accounts get the reverse.
        viewModel.isDemoAccount.observe(this) { demo ->
            flProfileEmailBlock.visibility = View.VISIBLE.takeIf { demo } ?: View.GONE
            vgResetPassword.visibility = View.GONE.takeIf { demo } ?: View.VISIBLE
            vgResetPasswordLabel.visibility = View.GONE.takeIf { demo } ?: View.VISIBLE
            etEmail.isEnabled = !demo
        }

        viewModel.isEmailNotificationsEnabled.observe(this) { enabled: Boolean ->
            cbEmailNotificationEnabled.isChecked = enabled
        }

        viewModel.isVisibleForParentEnabled.observe(this) { enabled: Boolean ->
            swVisibleForParents.isChecked = enabled
        }

        // The safe call covers the case where this fires before onCreateOptionsMenu has inflated
        // the menu; the state is then not applied until a later emission.
        viewModel.isSaveEnabled.observe(this) { enabled: Boolean ->
            toolbar.menu.findItem(R.id.action_save)?.isEnabled = enabled
        }

        // Without push permission, quiet-hours and weekend controls are disabled and the link that
        // leads to the activation dialog is shown instead.
        viewModel.pushEnabled.observe(this) { isEnabled ->
            tvQuietHoursFrom.isEnabled = isEnabled
            tvQuietHoursUntil.isEnabled = isEnabled
            swMuteOnWeekends.isEnabled = isEnabled
            swQuietHours.isEnabled = isEnabled
            tvActivatePushes.visibility = View.GONE.takeIf { isEnabled } ?: View.VISIBLE
        }

        // Parents see the emergency-contact card and no teacher phone field; everyone else sees
        // only the teacher phone field.
        viewModel.isParent.observe(this) { isParent ->
            rlParentContactsLabel.visibility = View.VISIBLE.takeIf { isParent } ?: View.GONE
            cvParentContactsLayout.visibility = View.VISIBLE.takeIf { isParent } ?: View.GONE
            tvTeacherPhoneLabel.visibility = View.GONE.takeIf { isParent } ?: View.VISIBLE
            tilTeacherPhoneLayout.visibility = View.GONE.takeIf { isParent } ?: View.VISIBLE
        }

        // Relies on this activity being a LocalizationActivity, or the cast throws; setLanguage is
        // called only when the code differs, so an unchanged language triggers nothing.
        viewModel.appLanguageCode.observe(this) { langCode ->
            if ((this as LocalizationActivity).currentLanguage.language != langCode) {
                (this as LocalizationActivity).setLanguage(langCode)
            }
        }

        viewModel.appLanguage.observe(this) { tvAppLanguage.text = it }

        // An empty or null translation language falls back to the localized "please choose" text.
        viewModel.translationLanguage.observe(this) {
            tvTranslationLanguage.text =
                if (it.isNullOrEmpty()) getString(R.string.please_choose) else it
        }

        // The code value is shown in the dialog message after the localized label and a line
        // break.
        viewModel.generateLoginCodeAction.observe(this) {
            trackingClient.trackEvent(TrackingEvent.Action.GenerateSupportCode)
            DialogUtils.createAndShowDialog(
                this,
                "${getString(R.string.support_login_code)}:\n$it",
                getString(R.string.dialog_support_login_code_message),
                R.string.ok,
                R.string.copy_code,
                object : DialogUtils.YesNoListener {
                    override fun onYes() {
                    }

                    override fun onNo() {
                        // Second button copies the code to the clipboard
                        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(ClipData.newPlainText(null, it))
                    }
                }
            )
        }

        viewModel.activatePushNotificationsAction.observe(this) {
            DialogUtils.createAndShowDialog(
                this,
                getString(R.string.activate_push_notifications),
                getString(R.string.activate_push_notifications_message),
                R.string.activate_push_notifications_dialog_yes_button,
                R.string.cancel,
                object : DialogUtils.YesNoListener {
                    // Opens the system details page for this app's package; onResume re-checks
                    // notification state when the user comes back.
                    override fun onYes() {
                        startActivity(
                            Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", packageName, null)
                            )
                        )
                    }

                    override fun onNo() {
                    }
                }
            )
        }

        viewModel.checkBatterySettingsAction.observe(this) {
            // The battery optimization settings action was added in API 23, so on older versions
            // the request is ignored without a dialog.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return@observe
            }

            DialogUtils.createAndShowDialog(
                this,
                getString(R.string.check_battery_settings),
                getString(R.string.check_battery_settings_message),
                R.string.check_battery_settings_dialog_yes_button,
                R.string.cancel,
                object : DialogUtils.YesNoListener {
                    override fun onYes() {
                        startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
                    }

                    override fun onNo() {
                    }
                }
            )
        }

        // Uses the feature-only-for-web screen with the TEST_CLASS feature key.
        viewModel.emailContainerClickAction.observe(this) {
            FeatureOnlyForWebActivity_.intent(this)
                .feature(FeatureOnlyForWebActivity.TEST_CLASS)
                .start()
        }

        // A null error clears the message, so a valid value removes any earlier error.
        viewModel.isEmailValidate.observe(this) {
            tilEmailLayout.error = if (it) null else getString(R.string.email_is_not_valid)
        }

        viewModel.isFirstNameValidate.observe(this) {
            tilFirstNameLayout.error = if (it) null else getString(R.string.empty_field_error)
        }

        viewModel.isLastNameValidate.observe(this) {
            tilLastNameLayout.error = if (it) null else getString(R.string.empty_field_error)
        }

        // Title is empty; the question itself is the dialog message, and only a yes answer reaches
        // resetCacheConfirmed.
        viewModel.resetCache.observe(this) {
            DialogUtils.createAndShowDialog(
                this,
                "",
                getString(R.string.reset_cache_dialog),
                R.string.yes,
                R.string.no,
                object : DialogUtils.YesNoListener {
                    override fun onYes() {
                        viewModel.resetCacheConfirmed()
                    }

                    override fun onNo() {
                    }
                }
            )
        }
    }

    /**
     * The transition captures the current layout first, so the quiet-hours block shown or hidden
     * as a result of this call animates over 200 ms instead of jumping.
     */
    @OnCheckedChanged(R.id.sw_quiet_hours)
    fun onSwitchQuietHoursCheckedChanged(checked: Boolean) {
        TransitionManager.beginDelayedTransition(vgRoot, AutoTransition().setDuration(200))
        viewModel.quietHoursChecked(checked)
    }

    @OnCheckedChanged(R.id.sw_mute_on_weekends)
    fun onSwitchMuteOnWeekendsCheckedChanged(checked: Boolean) {
        // Same transition as above, here animating the weekend description that isQuietOnWeekends
        // shows or hides.
        TransitionManager.beginDelayedTransition(vgRoot, AutoTransition().setDuration(200))
        viewModel.quietOnWeekendsChecked(checked)
    }

    /**
     * Validation runs after every edit, and the result comes back through isEmailValidate to set
     * or clear the field error.
     */
    @OnTextChanged(value = [R.id.et_profile_email], callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    fun afterTextChange(editable: Editable) {
        viewModel.emailValidate(editable)
    }

    @OnTextChanged(value = [R.id.et_profile_first_name], callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    fun firstNameChanged(editable: Editable) {
        viewModel.firstNameChanged(editable.toString())
    }

    @OnTextChanged(value = [R.id.et_profile_last_name], callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    fun lastNameChanged(editable: Editable) {
        viewModel.lastNameChanged(editable.toString())
    }

    /**
     * Inverse of the title observer: positions 0 and 1 send the Mr and Ms strings, any other
     * position sends null.
     */
    @OnItemSelected(R.id.acs_profile_salutation_edit)
    fun onTitleSelected(spinner: AppCompatSpinner, position: Int) {
        val title: String? = when (position) {
            0 -> getString(R.string.enum_gender_mr)
            1 -> getString(R.string.enum_gender_ms)
            else -> null
        }
        viewModel.titleChanged(title)
    }

    /**
     * Teacher and parent phone fields both write phoneNumber1, whichever of them is visible.
     */
    @OnTextChanged(value = [R.id.et_profile_teacher_phone, R.id.et_profile_parent_phone], callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    fun phoneNumber1Changed(editable: Editable) {
        viewModel.phoneNumber1Changed(editable.toString())
    }

    @OnTextChanged(value = [R.id.et_additional_profile_parent_phone], callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    fun phoneNumber2Changed(editable: Editable) {
        viewModel.phoneNumber2Changed(editable.toString())
    }

    @OnCheckedChanged(R.id.cb_email_notification_enabled)
    fun emailNotificationsChecked(checked: Boolean) {
        viewModel.emailNotificationsChecked(checked)
    }

    @OnCheckedChanged(R.id.sw_visible_for_parent)
    fun visibilityForParentChecked(checked: Boolean) {
        viewModel.visibilityForParentChecked(checked)
    }

    /**
     * The clicked row decides everything: the translation row opens the picker with the
     * translation list and its request code, the app row with the app list and the other code.
     */
    private fun changeLanguage(view: View) {
        val isTranslationLang = view.id == R.id.tv_profile_translation_language
        // Falls back to an empty title if the view is not a TextView; the title is converted to a
        // code so the picker can preselect it.
        val selectedLangTitle = (view as? TextView)?.text?.toString() ?: ""
        val selectedLangCode = Languages.getCodeByTitle(this, selectedLangTitle)
        ChooseLanguageActivity_.intent(this)
            .appLanguage(isTranslationLang.not())
            .selectedLangCode(selectedLangCode)
            .extra(
                "EXTRA_LANGUAGES",
                (if (isTranslationLang) Languages.translation else Languages.app) as Serializable
            )
            .startForResult(if (isTranslationLang) REQUEST_CODE_TRANSLATION_LANGUAGE else REQUEST_CODE_APP_LANGUAGE)
    }

    /**
     * Parses the shown "HH:mm" text into a Calendar only to seed the picker; e.g. "18:00" opens
     * the dialog at hour 18, minute 0 in 24-hour mode, and a null text opens nothing.
     */
    private fun editQuietHoursFrom(time: CharSequence?) {
        if (time == null) {
            return
        }

        val hourAndMinute: String = time.toString()
        val calendar = Calendar.getInstance()
        calendar.time = DateTimeUtils.getDate(hourAndMinute, PATTERN_HH_MM)
        val dialog = TimePickerDialog(
            this,
            { _: TimePicker?, hourOfDay: Int, minute: Int ->
                val time1 = DateTimeUtils.localFromHoursOfDayAndMinutes(hourOfDay, minute)
                viewModel.quietHoursFromChanged(time1)
            },
            calendar[Calendar.HOUR_OF_DAY],
            calendar[Calendar.MINUTE],
            true
        )
        dialog.show()
    }

    /**
     * Mirrors editQuietHoursFrom for the end of quiet hours, reporting through quietHoursToChanged
     * instead.
     */
    private fun editQuietHoursTo(time: CharSequence?) {
        if (time == null) {
            return
        }

        val hourAndMinute: String = time.toString()
        val calendar = Calendar.getInstance()
        calendar.time = DateTimeUtils.getDate(hourAndMinute, PATTERN_HH_MM)
        val dialog = TimePickerDialog(
            this,
            { _: TimePicker?, hourOfDay: Int, minute: Int ->
                val time1 = DateTimeUtils.localFromHoursOfDayAndMinutes(hourOfDay, minute)
                viewModel.quietHoursToChanged(time1)
            },
            calendar[Calendar.HOUR_OF_DAY],
            calendar[Calendar.MINUTE],
            true
        )
        dialog.show()
    }

    /**
     * Each field re-evaluates its end icon whenever it is laid out, so the icon follows focus and
     * text changes that cause a new layout pass.
     */
    private fun addListenerInputEditText() {
        etFirstName.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            setEndIconVisible(etFirstName, tilFirstNameLayout)
        }

        etLastName.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            setEndIconVisible(etLastName, tilLastNameLayout)
        }

        etEmail.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            setEndIconVisible(etEmail, tilEmailLayout)
        }

        etTeacherPhone.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            setEndIconVisible(etTeacherPhone, tilTeacherPhoneLayout)
        }

        etParentPhone.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            setEndIconVisible(etParentPhone, tilParentPhoneLayout)
        }

        etAdditionalParentPhone.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            setEndIconVisible(etAdditionalParentPhone, tilAdditionalParentPhoneLayout)
        }
    }

    /**
     * The icon shows only on a focused, non-empty field; e.g. a focused empty field or an
     * unfocused filled one both hide it.
     */
    private fun setEndIconVisible(editText: TextInputEditText, layout: TextInputLayout) {
        layout.isEndIconVisible = editText.isFocused && editText.text.toString().isNotEmpty()
    }

    /**
     * The result code is not checked; any returned intent is processed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A picker closed without returning an intent leaves both languages unchanged.
        if (data == null) {
            return
        }

        // A missing or empty title becomes the "please choose" text before it reaches the view
        // model.
        val languageTitle =
            data.getStringExtra("EXTRA_PROFILE_LANGUAGE_TITLE")
                .takeIf { !it.isNullOrEmpty() }
                ?: getString(R.string.please_choose)

        // Request codes other than the two language codes are ignored here.
        when (requestCode) {
            REQUEST_CODE_TRANSLATION_LANGUAGE -> viewModel.onTranslationLanguageChanged(languageTitle)
            REQUEST_CODE_APP_LANGUAGE -> viewModel.onAppLanguageChanged(languageTitle)
        }
    }
}
