/*
 * Runs the additional-details step of setting up a consultation: the online switch, the booking
 * window's start and end dates, and a rich-text note for invitees. Each user action goes to
 * CreateConsultationDetailsViewModel, and the fragment draws whatever that view model's flows
 * emit. It reads the details gathered so far from the parent fragment's EditAvailabilityViewModel
 * and hands its result back there before popping the back stack. The toolbar and options menu
 * belong to the host activity, so this fragment restyles the toolbar and turns its menu item on or
 * off from a flow.
 */
package com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.additional_details

import android.content.ActivityNotFoundException
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.os.bundleOf
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.addOnKeyBoardVisibilityChange
import com.renvirix.common.extension.openBrowser
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.common.extension.toDDMMYY_COMMA_HHMM
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.helpers.CustomTabsHelper
import com.renvirix.databinding.FragmentCreateConsultationDetailsBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.consultation_details.ContainerConsultationDetailsActivity
import com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.EditAvailabilityViewModel
import com.renvirix.presentation.screen.purchase.blocker.UpgradePlanFragment
import com.renvirix.utils.DialogUtils
import com.renvirix.utils.DialogsUtils
import com.renvirix.utils.NewIntentUtils
import com.google.android.material.appbar.MaterialToolbar
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.util.Date

class CreateConsultationDetailsFragment :
    BaseViewBindingFragment<CreateConsultationDetailsViewModel, FragmentCreateConsultationDetailsBinding>(
        R.layout.fragment_create_consultation_details
    ) {

    companion object {
        const val TAG = "CreateConsultationDetailsFragment"
        private const val CONSULTATION_ID = "CONSULTATION_ID"
        private const val CONSULTATION_CREATE_EDIT = "CONSULTATION_CREATE_EDIT"

        /**
         * A null consultationId is allowed and is stored as-is in the arguments, where the
         * viewModel delegate reads it back.
         */
        fun newInstance(
            consultationId: String?,
            isConsultationCreateEdit: Boolean,
        ): CreateConsultationDetailsFragment =
            CreateConsultationDetailsFragment().apply {
                arguments = bundleOf(
                    CONSULTATION_ID to consultationId,
                    CONSULTATION_CREATE_EDIT to isConsultationCreateEdit,
                )
            }
    }

    /**
     * Koin builds the view model with the consultation id taken from the arguments, or null if
     * there were no arguments.
     */
    override val viewModel: CreateConsultationDetailsViewModel by viewModel {
        parametersOf(arguments?.getString(CONSULTATION_ID))
    }

    override val viewBinding: FragmentCreateConsultationDetailsBinding by viewBinding(
        CreateMethod.BIND
    )
    /**
     * The availability screen's own view model (this screen opens over it as its child), which
     * holds what the earlier steps gathered.
     */
    val parentViewModel: EditAvailabilityViewModel by lazy {
        // requireParentFragment throws if this fragment was not added as a child, and getViewModel
        // is scoped to that parent, so both screens share one instance.
        requireParentFragment().getViewModel<EditAvailabilityViewModel>()
    }

    /**
     * Stays null until isMenuEnabled first emits, and until then onPrepareOptionsMenu leaves the
     * item's enabled state as it is.
     */
    private var isMenuItemEnabled: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the framework never calls onCreateOptionsMenu or onPrepareOptionsMenu
        // for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops items that other menu owners already put in the shared menu, so
        // only menu_inform's items remain.
        menu.clear()
        inflater.inflate(R.menu.menu_inform, menu)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        menu.findItem(R.id.inform_participants)?.isVisible = true
        isMenuItemEnabled?.let {
            menu.findItem(R.id.inform_participants)?.isEnabled = it
        }
    }

    override fun onOptionsItemSelected(item: MenuItem) =
        if (item.itemId == R.id.inform_participants) {
            // Tapping the inform item asks the view model to create the consultation, and
            // returning true marks the tap as handled.
            viewModel.createConsultation()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    /**
     * Listeners are set in initViews before initViewModel starts observing, so programmatic switch
     * changes made by the observers also reach those listeners.
     */
    override fun init() {
        super.init()

        initToolbar()
        initRichEditor()
        initViews()
        initViewModel()
    }

    private fun initToolbar() {
        // The toolbar is looked up in the activity's layout, so that layout must contain
        // nc_toolbar, and its back arrow takes the same path as onBackPressed.
        requireActivity().findViewById<MaterialToolbar>(R.id.nc_toolbar).apply {
            title = getString(R.string.additional_details)
            subtitle = null
            setNavigationIcon(R.drawable.ic_left)
            setNavigationOnClickListener {
                viewModel.onBackPressed()
            }
        }
    }

    private fun initRichEditor() {
        viewBinding.tecEditControls.setRichEditor(viewBinding.reWhatElseTellParents)
        // When the keyboard hides, the editor loses focus, and the focus listener below then hides
        // the formatting controls.
        view?.addOnKeyBoardVisibilityChange { isKeyboardVisible ->
            if (!isKeyboardVisible) {
                viewBinding.reWhatElseTellParents.clearFocusEditor()
            }
        }
        // The formatting controls are shown only while the editor has focus.
        viewBinding.reWhatElseTellParents.setOnFocusChangeListener { _, hasFocus ->
            viewBinding.tecEditControls.visibleOrGone(hasFocus)
        }
        // Every text change is sent to the view model, which keeps the invitee note.
        viewBinding.reWhatElseTellParents.setOnTextChangeListener {
            viewModel.onInviteesInfoChanged(it)
        }

        registerForContextMenu(viewBinding.reWhatElseTellParents)
    }

    private fun initViews() {
        // Setting isChecked from the observers also fires this listener, so the view model hears
        // about those changes as well.
        viewBinding.swOnline.setOnCheckedChangeListener { _, isChecked ->
            viewBinding.reWhatElseTellParents.clearFocusEditor()
            viewModel.onOnlineCheckChanged(isChecked)
        }
        viewBinding.clBookFrom.setOnSingleClickListener {
            viewBinding.reWhatElseTellParents.clearFocusEditor()
            // true asks for the booking start date, and false (below) for the booking deadline.
            viewModel.onBookingDateClicked(true)
        }
        viewBinding.clBookUntil.setOnSingleClickListener {
            viewBinding.reWhatElseTellParents.clearFocusEditor()
            viewModel.onBookingDateClicked(false)
        }
    }

    private fun initViewModel() {
        // Each time the parent's gathered info emits, it is copied into this screen's view model.
        FlowObserverImpl(viewLifecycleOwner, parentViewModel.createConsultationInfo) {
            viewModel.setConsultationInfo(it)
        }
        // After storing the new value, the menu is invalidated so that onPrepareOptionsMenu runs
        // again and applies it.
        FlowObserverImpl(viewLifecycleOwner, viewModel.isMenuEnabled()) {
            isMenuItemEnabled = it
            requireActivity().invalidateOptionsMenu()
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.isConsultationOnline()) {
            viewBinding.swOnline.isChecked = it
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.isRemainingUnitsEnabled()) {
            viewBinding.tvRemainingUnits.visibility = if (it) View.VISIBLE else View.GONE
        }
        // Any emission forces the switch off, whatever value it carries.
        FlowObserverImpl(viewLifecycleOwner, viewModel.uncheckedOnlineSwitcher) {
            viewBinding.swOnline.isChecked = false
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.featureRemainingUnits) {
            viewBinding.tvRemainingUnits.text =
                getString(R.string.remaining_minutes, it)
        }
        // The dialog has an empty title, only the more-infos button calls the view model, and the
        // ok button only closes it.
        FlowObserverImpl(viewLifecycleOwner, viewModel.showUpsellingDialog) {
            DialogsUtils.showDialogNoCaps(
                requireContext(),
                "",
                getString(R.string.reached_minutes_limit),
                R.string.more_infos,
                R.string.ok,
                object : DialogsUtils.YesNoButtonListener {
                    override fun onYesClicked() {
                        viewModel.onMoreInfosClicked()
                    }

                    override fun onNoClicked() {
                    }
                }
            )
        }
        // The pair holds the language in first, which is put into the URL format string, and in
        // second a flag that picks the price calculator URL (true) or the upgrade-plan URL
        // (false).
        FlowObserverImpl(viewLifecycleOwner, viewModel.openWebPriceCalculator) {
            val currentLanguage = it.first
            val isPlanAvailable = it.second
            val urlToOpen = getString(
                if (isPlanAvailable) R.string.url_price_calculator else R.string.url_upgrade_plan,
                currentLanguage
            )
            val packageNameToUse =
                CustomTabsHelper.getPackageNameToUse(requireContext())
            // With no package able to show custom tabs, or if launching the tab finds no activity,
            // the URL opens through openBrowser instead.
            if (packageNameToUse == null) {
                openBrowser(urlToOpen)
            } else {
                val customTabsIntent = NewIntentUtils.getCustomTabIntent(
                    packageNameToUse,
                    requireContext()
                )
                try {
                    customTabsIntent.launchUrl(requireContext(), Uri.parse(urlToOpen))
                } catch (ignored: ActivityNotFoundException) {
                    openBrowser(urlToOpen)
                }
            }
        }

        // UpgradePlanFragment is added on top of the activity's fragmentContainer rather than
        // replacing it, and no back-stack entry is recorded.
        FlowObserverImpl(viewLifecycleOwner, viewModel.showContactAdminPopUp) {
            val fragmentTransaction =
                requireActivity().supportFragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(
                R.anim.slide_in_up,
                R.anim.stay
            )
            fragmentTransaction.add(
                R.id.fragmentContainer,
                UpgradePlanFragment.newInstance(),
                "UpgradePlanFragment"
            )
            fragmentTransaction.commit()
        }

        // The picker starts at the stored booking date, or at now if there is none. The start
        // picker gets consultationStart and no current time, and the deadline picker gets the
        // current time in milliseconds and no consultation start.
        FlowObserverImpl(viewLifecycleOwner, viewModel.showDatePickerDialog) { info ->
            DialogsUtils.showDatePickerDialog(
                requireContext(),
                info.currentBookingDate ?: Date(),
                if (info.isBookingStartTime) null else Date().time,
                if (info.isBookingStartTime) info.consultationStart
                else null,
                true,
                true,
                object : DialogUtils.DateTimePickerListener {
                    override fun onDateTimeSelected(date: Date) {
                        viewModel.onBookingDateSelected(date, info.isBookingStartTime)
                    }
                }
            )
        }

        // Finishes the whole host activity, not just this fragment.
        FlowObserverImpl(viewLifecycleOwner, viewModel.closeScreen) {
            requireActivity().finish()
        }

        // Opens the consultation details activity with the emitted value, passing false as its
        // last argument.
        FlowObserverImpl(viewLifecycleOwner, viewModel.openConsultationDetailsScreen) {
            startActivity(
                ContainerConsultationDetailsActivity.newIntent(
                    requireContext(),
                    it,
                    false
                )
            )
        }

        // A null date shows as empty text, and the same holds for the deadline below.
        FlowObserverImpl(viewLifecycleOwner, viewModel.bookingStartDate) {
            viewBinding.tvBookFrom.text = it?.toDDMMYY_COMMA_HHMM() ?: ""
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.bookingDeadLine) {
            viewBinding.tvBookUntil.text = it?.toDDMMYY_COMMA_HHMM() ?: ""
        }

        // The editor is filled only while it is empty or blank, so a later emission never replaces
        // text that is already in it.
        FlowObserverImpl(viewLifecycleOwner, viewModel.inviteesInfo) {
            val currentInviteesInfo = viewBinding.reWhatElseTellParents.html
            if (currentInviteesInfo.isNullOrBlank()) {
                viewBinding.reWhatElseTellParents.html = it
            }
        }

        // The result reaches the parent view model before the pop, so the parent already holds it
        // when it shows again.
        FlowObserverImpl(viewLifecycleOwner, viewModel.showPreviousScreen) {
            parentViewModel.updateConsultationInfo(it)
            parentFragmentManager.popBackStack()
        }
        // Each error label is shown only while its flow reports an invalid date.
        FlowObserverImpl(viewLifecycleOwner, viewModel.isBookFromInvalid()) {
            viewBinding.tvBookFromError.visibility = if(it)View.VISIBLE  else View.GONE
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.isBookUntilInvalid()) {
            viewBinding.tvInvalidTime.visibility = if(it)View.VISIBLE else View.GONE
        }
    }

    /**
     * Lets the host activity route a back press to the view model, the same way the toolbar arrow
     * does.
     */
    fun onBackPressed() {
        viewModel.onBackPressed()
    }
}
