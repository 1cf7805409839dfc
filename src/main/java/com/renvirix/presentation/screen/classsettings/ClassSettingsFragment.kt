/*
 * Shows and edits one class's settings. Listeners on the views forward edits to
 * ClassSettingsViewModel: name, subject, school year, pupil order, the switches, toolbar close and
 * save, and logo taps. Observers of the view model's LiveData values and its translations flow
 * write state back into the same views. The view model holds the shared state; the fragment
 * renders it and reacts to one-shot signals such as validation errors, opening the photo picker or
 * starting a disabled-feature screen. A logo change runs from a bottom-sheet picker through a crop
 * activity result into the view model's upload, and the uploaded file is then shown in the logo
 * view.
 */
package com.renvirix.presentation.screen.classsettings

import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.common.extension.color
import com.renvirix.common.extension.gone
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.common.extension.toUTCString
import com.renvirix.common.extension.visible
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.events.ReloadInventoryEvent
import com.renvirix.data.helpers.ReadOnlyPlusFeatureHelper
import com.renvirix.data.helpers.StringsHelper
import com.renvirix.databinding.FragmentClassSettingsBinding
import com.renvirix.presentation.adapter.classsettings.NameListAdapter
import com.renvirix.presentation.base.activity.BaseUCropActivity
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.dialog.EditPhotoBottomSheetDialog
import com.renvirix.tracking.TrackingEvent
import com.renvirix.utils.DialogUtils
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

class ClassSettingsFragment :
    BaseViewBindingFragment<ClassSettingsViewModel, FragmentClassSettingsBinding>(R.layout.fragment_class_settings) {

    /**
     * Both adapters are created in initAdapter. The list observers in initViewModel call
     * submitList on them, so they must exist before those observers fire.
     */
    private lateinit var teachersAdapter: NameListAdapter
    private lateinit var principalsAdapter: NameListAdapter

    override val viewModel: ClassSettingsViewModel by viewModel()
    /**
     * CreateMethod.BIND binds to the view already inflated from the layout id given to the base
     * class, rather than inflating a new one.
     */
    override val viewBinding: FragmentClassSettingsBinding by viewBinding(
        FragmentClassSettingsBinding::class.java,
        CreateMethod.BIND
    )

    /**
     * Registered as a property initializer, so the launcher exists before the fragment is started,
     * as the Activity Result API requires. A null result is ignored, so nothing is tracked or
     * uploaded in that case.
     */
    private val activityResultLauncher = registerForActivityResult(BaseUCropActivity.contract) { uri ->
        uri?.let {
            trackingClient.trackEvent(TrackingEvent.Action.ChangeClassPicture)
            viewModel.uploadClassLogo(uri)
        }
    }

    /**
     * Order matters. Listeners are attached in initViews before any observer writes into the
     * views, so values set by observers can also pass back through those listeners to the view
     * model. initAdapter must come before initViewModel because the list observers use the
     * lateinit adapters.
     */
    override fun init() {
        super.init()
        trackingClient.trackEvent(TrackingEvent.Screen.ClassSettings)
        initViews()
        initToolbar()
        initAdapter()
        initViewModel()
    }

    private fun initToolbar() {
        viewBinding.tbClassSettingsToolbar.apply {
            setNavigationIcon(R.drawable.ic_close_new)
            setNavigationOnClickListener { viewModel.onCloseClicked() }
            inflateMenu(R.menu.menu_save)
            // The lambda's value, the result of onSaveClicked, is returned to the toolbar as the
            // handled flag for whichever menu item was clicked.
            setOnMenuItemClickListener { viewModel.onSaveClicked() }
        }
    }

    private fun initViews() = viewBinding.run {
        tvVisitWebApp.text = getString(R.string.class_teacher_invite)
        classOrderOfStudentsSpinner.adapter = ArrayAdapter(
            requireContext(),
            R.layout.item_spinner,
            resources.getStringArray(R.array.order_of_student_list)
        )
        flFrameLogo.setOnSingleClickListener {
            viewModel.onLogoClicked()
        }
        // Typing clears any error set by the classNameValidated observer and forwards the full
        // text after each change. The subject field below follows the same pattern with
        // subjectValidated.
        etClassName.addTextChangedListener(afterTextChanged = { text ->
            tilClassName.isErrorEnabled = false
            viewModel.onClassNameChanged(text.toString())
        })
        etTeacherSubject.addTextChangedListener(afterTextChanged = { text ->
            tilTeacherSubject.isErrorEnabled = false
            viewModel.onSubjectChanged(text.toString())
        })
        tvOrderOfPupils.text = getString(R.string.class_order_of_students_label)
        tvClassPlanLabelSettings.setOnSingleClickListener {
            viewModel.onPlanLabelClicked()
        }
        schoolYearEditSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Passes the label of the chosen entry, which is one of the keys the schoolYears
                // observer puts into this spinner's adapter.
                viewModel.onSchoolYearChanged(parent?.selectedItem as String)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        classOrderOfStudentsSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Maps the position to the sort enum string: position 0 sends the first-name value
                // and any other position sends the last-name value. The teacherToClass observer
                // applies the reverse mapping.
                val selectedItem = if (position == 0) getString(R.string.enum_order_by_first_name) else getString(R.string.enum_order_by_last_name)
                viewModel.onClassOrderChanged(selectedItem)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        // Each switch forwards its new state directly. These listeners also fire when an observer
        // sets isChecked to a different value.
        blockCallerSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.onBlockCallerCheckedChanged(isChecked)
        }
        swShareWithTeachers.text = getString(R.string.shared_message_with_teacher)
        swShareWithTeachers.setOnCheckedChangeListener { _, isChecked ->
            viewModel.onShareCheckedChanged(isChecked)
        }
        switchTranslations.setOnCheckedChangeListener { _, isChecked ->
            viewModel.onTranslationsAllowedChanged(isChecked)
        }
        // The label is the provided-by text, a space and the learn-more text joined into one
        // string. For example, if the leading text has 30 characters, the colour span covers index
        // 30 to the end, which is the space plus the learn-more words.
        val translationsProvidedBy = getString(R.string.translations_are_provided_by)
        val text = translationsProvidedBy + " " + getString(R.string.learn_more)
        val spannable = SpannableString(text)
        // Highlight the "learn more" part after the leading text
        spannable.setSpan(
            ForegroundColorSpan(requireContext().color(R.color.colorPrimary)),
            translationsProvidedBy.length,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvTranslationsLearnMore.text = spannable
        // The click covers the whole label, not only the coloured part, and opens a plain dialog
        // with the privacy message and title.
        tvTranslationsLearnMore.setOnClickListener {
            DialogUtils.createAndShowDialog(
                requireContext(),
                getString(R.string.translation_and_privacy_short_message),
                getString(R.string.translation_and_privacy_title)
            )
        }
        tvArchiveClass.text = getString(R.string.class_archive_label)
    }

    /**
     * Each list gets its own adapter and a vertical linear layout. Both stay empty until the
     * teachersToClass and principals observers submit data.
     */
    private fun initAdapter() {
        teachersAdapter = NameListAdapter()
        principalsAdapter = NameListAdapter()
        viewBinding.rvTeachersList.layoutManager = LinearLayoutManager(requireContext())
        viewBinding.rvTeachersList.adapter = teachersAdapter
        viewBinding.rvPrincipalsList.layoutManager = LinearLayoutManager(requireContext())
        viewBinding.rvPrincipalsList.adapter = principalsAdapter
    }

    private fun initViewModel() = viewBinding.run {
        // Most observers below return early on null, so a null value leaves the views as they are.
        viewModel.showProgress.observe(viewLifecycleOwner) { isShow ->
            isShow ?: return@observe
            flProgressLayout.isVisible = isShow
        }
        viewModel.teacherToClass.observe(viewLifecycleOwner) { teacherToClass ->
            teacherToClass ?: return@observe
            etTeacherSubject.setText(teacherToClass.subject)
            // This is the reverse of the spinner listener. Index 0 is chosen only when
            // pupilSortOrder equals the first-name enum string, and any other value selects index
            // 1.
            classOrderOfStudentsSpinner.setSelection(
                if (getString(R.string.enum_order_by_first_name) != teacherToClass.pupilSortOrder) {
                    1
                } else {
                    0
                }
            )
            blockCallerSwitch.isChecked = teacherToClass.isBlockCallerId
            swShareWithTeachers.isChecked = teacherToClass.isShareMessageWithColleagues
        }
        viewModel.isAdminRole.observe(viewLifecycleOwner) { isAdmin ->
            isAdmin ?: return@observe
            tvClassArchiveTextView.text = if (isAdmin) {
                getString(R.string.class_archive_teacher_admin)
            } else {
                getString(R.string.class_archive_teacher)
            }
        }
        // This is collected on the view lifecycle's scope, so collection ends when the view is
        // destroyed.
        viewModel.translationsState.onEach { state ->
            if (state.isAdmin) {
                switchTranslations.visibleOrGone(state.isSchoolTranslationsAllowed)
                switchTranslations.isChecked = state.isClassTranslationsAllowed
                vTranslationsDivider.visibleOrGone(!state.isSchoolTranslationsAllowed)
                tvTranslationsState.visibleOrGone(!state.isSchoolTranslationsAllowed)
                tvTranslationsState.setText(R.string.deactivated)
                tvTranslationsInfo.visibleOrGone(!state.isSchoolTranslationsAllowed)
                tvTranslationsInfo.setText(R.string.translation_deactivated_by_school_administrator)
            } else {
                switchTranslations.gone()
                vTranslationsDivider.visible()
                tvTranslationsState.visible()
                // Non-admins get a read-only state that reads allowed only when both the school
                // and the class allow translations. For example, school true and class false shows
                // deactivated in dark grey.
                if (state.isSchoolTranslationsAllowed && state.isClassTranslationsAllowed) {
                    tvTranslationsState.setText(R.string.allowed)
                    tvTranslationsState.setTextColor(requireContext().color(R.color.black))
                } else {
                    tvTranslationsState.setText(R.string.deactivated)
                    tvTranslationsState.setTextColor(requireContext().color(R.color.dark_grey1))
                }
                tvTranslationsInfo.visible()
                tvTranslationsInfo.setText(R.string.only_class_admins_are_allowed_to_change_this_setting)
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        viewModel.teachersToClass.observe(viewLifecycleOwner) { teachersToClass ->
            teachersToClass ?: return@observe
            teachersAdapter.submitList(teachersToClass)
            // An empty list hides both the label and its card, so the whole section disappears.
            // The principals observer below does the same for its label and card.
            rlTeachersLabel.visibleOrGone(teachersToClass.isNotEmpty())
            teachersCard.visibleOrGone(teachersToClass.isNotEmpty())
        }
        viewModel.principals.observe(viewLifecycleOwner) { principals ->
            principals ?: return@observe
            principalsAdapter.submitList(principals)
            rlAdminTeachersLabel.visibleOrGone(principals.isNotEmpty())
            cvAdminTeachers.visibleOrGone(principals.isNotEmpty())
        }
        viewModel.logoUrl.observe(viewLifecycleOwner) { logoUrl ->
            logoUrl ?: return@observe
            loadClassLogo(logoUrl)
        }
        // The school year text set here from schoolYearStart can be overwritten by the schoolYears
        // observer, which writes the last key into the same view. Whichever emits later wins.
        viewModel.schoolClass.observe(viewLifecycleOwner) { classItem ->
            classItem ?: return@observe
            tvSchool.text = classItem.schoolName
            etClassName.setText(classItem.name)
            tbClassSettingsToolbar.title = classItem.name
            tvSchoolYear.text = classItem.schoolYearStart.toString()
            // A null purchasedUntil yields an empty string instead of the formatted until-date
            // text.
            tvCurrentPlanUntil.text = classItem.purchasedUntil?.let { getString(R.string.until_date, it.toUTCString()) } ?: ""
        }
        viewModel.isConnectedToPrincipal.observe(viewLifecycleOwner) { connectedToPrincipal ->
            connectedToPrincipal ?: return@observe
            // When the class is linked to a principal, the name field is locked and the school
            // year is shown as fixed text. Otherwise the fixed-text rows are hidden and the
            // editable spinner row is shown.
            etClassName.isEnabled = !connectedToPrincipal
            tvSchoolYear.isVisible = connectedToPrincipal
            tvSchoolYearLabel.isVisible = connectedToPrincipal
            vSchoolYearLine.isVisible = connectedToPrincipal
            llSchoolYearEditLayout.isVisible = !connectedToPrincipal
        }
        viewModel.schoolYears.observe(viewLifecycleOwner) { schoolYears ->
            schoolYears ?: return@observe
            val adapter =
                ArrayAdapter(
                    requireContext(),
                    R.layout.support_simple_spinner_dropdown_item,
                    schoolYears.keys.toList()
                )
            schoolYearEditSpinner.adapter = adapter
            // Both the spinner and the fixed text default to the last key. With three keys, count
            // is 3, so the index is 2, and keyAt(2) gives that same last key for the text view.
            schoolYearEditSpinner.setSelection(adapter.count - 1)
            tvSchoolYear.text = schoolYears.keyAt(schoolYears.keys.size - 1)
        }
        viewModel.purchasedFeatureType.observe(viewLifecycleOwner) { purchasedFeatureType ->
            purchasedFeatureType ?: return@observe
            tvClassPlanLabelSettings.setText(purchasedFeatureType)
        }
        viewModel.schoolPlanIsEnabled.observe(viewLifecycleOwner) { planIsEnabled ->
            planIsEnabled ?: return@observe
            tvClassPlanLabelSettings.isEnabled = planIsEnabled
        }
        viewModel.onFeatureDisabled.observe(viewLifecycleOwner) { disabled ->
            disabled ?: return@observe
            // getIntent returns a pair whose first element is the intent to start; the second
            // element is not used here. The activity then applies a slide-up enter animation while
            // the current screen stays.
            val intent = ReadOnlyPlusFeatureHelper.getIntent(requireContext(), disabled).first
            startActivity(intent)
            activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
        }
        viewModel.employeesType.observe(viewLifecycleOwner) { type ->
            type ?: return@observe
            tvTeachersLabel.text = StringsHelper.getString(requireContext(), R.string.teachers_label, type, null, null)
        }
        viewModel.showFileChooser.observe(viewLifecycleOwner) { show ->
            show ?: return@observe
            showEditPhotoDialog()
        }
        // The emitted value is ignored. Any emission marks the field with the empty-field error,
        // which the text watcher in initViews clears on the next edit.
        viewModel.classNameValidated.observe(viewLifecycleOwner) {
            tilClassName.isErrorEnabled = true
            tilClassName.error = getString(R.string.empty_field_error)
        }
        viewModel.subjectValidated.observe(viewLifecycleOwner) {
            tilTeacherSubject.isErrorEnabled = true
            tilTeacherSubject.error = getString(R.string.empty_field_error)
        }
        // Posts a sticky reload event on the application's event bus, then shows the uploaded file
        // directly in the logo view. Bypassing both Glide caches makes each emission decode the
        // file again instead of reusing an earlier result.
        viewModel.uploadLogoFile.observe(viewLifecycleOwner) { logoFile ->
            SchoolFoxApplication.getEventBus().postSticky(ReloadInventoryEvent())
            Glide.with(requireActivity())
                .load(logoFile)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .apply(RequestOptions().circleCrop())
                .into(ivLogo)
        }
        viewModel.purchasedFeatureType.observe(viewLifecycleOwner) { featureType ->
            featureType ?: return@observe
            tvClassPlanLabelSettings.setText(featureType)
        }
        viewModel.futurePlanInfo.observe(viewLifecycleOwner) { planInfo ->
            tvFuturePlanInfo.visibleOrGone(planInfo != null)
            planInfo ?: return@observe
            tvFuturePlanInfo.text = getString(R.string.from_date, planInfo.validFrom.toUTCString())
        }
    }

    private fun showEditPhotoDialog() {
        // The listener sends delete to the view model and sends a chosen photo into the crop
        // launcher. The crop result then returns through activityResultLauncher, which starts the
        // upload.
        val editPhotoDialog = EditPhotoBottomSheetDialog.newInstance(object :
            EditPhotoBottomSheetDialog.Listener {
            override fun onDeleteClicked() {
                viewModel.onDeleteLogoClicked()
            }

            override fun onPhotoSelected(photo: EditPhotoBottomSheetDialog.FileItem) {
                val destinationFile = File(photo.path)
                // The picked path is turned into a file Uri, which is the input type the crop
                // contract's launcher takes.
                val imageUri = Uri.fromFile(destinationFile)
                activityResultLauncher.launch(imageUri)
            }
        })
        // The dialog is shown on the activity's fragment manager rather than this fragment's child
        // manager, under a fixed tag.
        editPhotoDialog.show(requireActivity().supportFragmentManager, "EditPhotoBottomSheetDialog")
    }

    private fun loadClassLogo(logoUrl: String) {
        // The same circular placeholder is used while loading and on error, so a missing or
        // failing logo URL still shows a round default image. Caching is bypassed, as for the
        // uploaded file.
        Glide.with(requireContext())
            .load(logoUrl)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .placeholder(R.drawable.ic_logo_placeholder_circle)
            .error(R.drawable.ic_logo_placeholder_circle)
            .apply(RequestOptions().circleCrop())
            .into(viewBinding.ivLogo)
    }

    companion object {
        const val TAG = "ClassSettingsFragment"

        /**
         * newInstance takes no arguments and puts nothing into the fragment's arguments; the class
         * data comes only through the view model.
         */
        fun newInstance() = ClassSettingsFragment()
    }
}
