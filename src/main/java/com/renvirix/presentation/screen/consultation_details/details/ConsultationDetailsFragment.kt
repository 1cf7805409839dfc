/*
 * Shows the details of one consultation, chosen by an id and a parent flag held in the fragment
 * arguments, and redraws itself from state emitted by its view model. init wires pull-to-refresh
 * and the two participant lists, then subscribes to the view model's LiveData and flows, all tied
 * to the view lifecycle. Teacher details fill both lists, capped at four rows, and let the
 * description cards open a separate fragment; parent details show the whole parent description
 * inline. Child screens replace this fragment in the activity's container and hide the toolbar,
 * which onResume shows again.
 */
package com.renvirix.presentation.screen.consultation_details.details

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.dpToPx
import com.renvirix.common.extension.drawable
import com.renvirix.common.extension.gone
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.common.extension.visible
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.events.RefreshConsultationsListEvent
import com.renvirix.data.model.consultations.ConsultationByUserRole
import com.renvirix.data.model.consultations.ConsultationClassUI
import com.renvirix.data.model.consultations.ConsultationColleague
import com.renvirix.databinding.FragmentConsultationDetailsBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.consultation_details.details.lists.ConsultationDescriptionFragment
import com.renvirix.presentation.screen.consultation_details.details.lists.ConsultationParticipantsListFragment
import com.renvirix.ui.dividers.SimpleDividerItemDecorationForConversations
import com.renvirix.utils.DialogUtils
import com.renvirix.utils.DialogsUtils
import com.google.android.material.appbar.MaterialToolbar
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ConsultationDetailsFragment : BaseViewBindingFragment<ConsultationDetailsViewModel, FragmentConsultationDetailsBinding>(R.layout.fragment_consultation_details) {
    /**
     * Created in init and fed a capped list each time teacher details arrive.
     */
    private var classesAdapter: ConsultationClassParticipantAdapter? = null
    private var colleaguesAdapter: ConsultationColleagueParticipantAdapter? = null
    /**
     * Menu captured in onPrepareOptionsMenu; null until then, so an earlier translation update
     * only lands in isTranslated.
     */
    private var optionsMenu: Menu? = null
    /**
     * Last translation state from the view model, reapplied to the translate item whenever the
     * menu is prepared again.
     */
    private var isTranslated = false

    /**
     * Koin receives the consultation id and the parent flag in that order; both are null if the
     * fragment has no arguments.
     */
    override val viewModel: ConsultationDetailsViewModel by viewModel {
        parametersOf(arguments?.getString(CONSULTATION_ID), arguments?.getBoolean(
            IS_PARENT))
    }
    override val viewBinding: FragmentConsultationDetailsBinding by viewBinding(CreateMethod.BIND)

    companion object {
        const val TAG = "ConsultationDetailsFragment"
        private const val CONSULTATION_ID = "CONSULTATION_ID"
        private const val IS_PARENT = "IS_PARENT"
        // Row cap for each participant list; e.g. 6 classes show 4 rows plus the view-all link,
        // while exactly 4 show all rows and no link.
        private const val MAX_PARTICIPANTS_COUNT = 4

        // The id and flag reach the view model and the child screens only through these arguments.
        fun newInstance(consultationId: String, isParent: Boolean): ConsultationDetailsFragment = ConsultationDetailsFragment().apply {
            arguments = bundleOf(
                CONSULTATION_ID to consultationId,
                IS_PARENT to isParent
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment's menu callbacks below are not called.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_consultation_appointment, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // The shared menu resource holds close, edit and save actions that this screen hides; only
        // translate can appear, and only for parents.
        menu.findItem(R.id.action_close)?.isVisible = false
        menu.findItem(R.id.edit_message)?.isVisible = false
        menu.findItem(R.id.translate)?.isVisible = arguments?.getBoolean(IS_PARENT) ?: false
        menu.findItem(R.id.save)?.isVisible = false
        optionsMenu = menu
        menu.findItem(R.id.translate)?.isChecked = isTranslated
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.translate -> {
                viewModel.onTranslateClick()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Order matters: the adapters must exist before initViewModel, because the details observer
     * submits through safe calls and a null adapter would skip the data.
     */
    override fun init() {
        super.init()
        initViews()
        initClassesAdapter()
        initColleaguesAdapter()
        initViewModel()
    }

    private fun initViews() {
        viewBinding.srlContainer.setOnRefreshListener {
            viewModel.onRefresh()
        }
    }

    private fun initClassesAdapter() {
        viewBinding.apply {
            // The click callback ignores the item, so tapping a row leads nowhere.
            classesAdapter = ConsultationClassParticipantAdapter { _: ConsultationClassUI -> }
            rvParticipantsList.layoutManager = LinearLayoutManager(requireContext())
            rvParticipantsList.adapter = classesAdapter
            // The divider drawable is asserted non-null, and 56 dp is converted to pixels before
            // it is handed to the decoration.
            rvParticipantsList.addItemDecoration(SimpleDividerItemDecorationForConversations(
                requireContext().drawable(R.drawable.bg_divider)!!,
                56.dpToPx()
            ))
        }
    }

    private fun initColleaguesAdapter() {
        viewBinding.apply {
            colleaguesAdapter = ConsultationColleagueParticipantAdapter { _: ConsultationColleague -> }
            rvColleaguesList.layoutManager = LinearLayoutManager(requireContext())
            rvColleaguesList.adapter = colleaguesAdapter
            rvColleaguesList.addItemDecoration(SimpleDividerItemDecorationForConversations(
                requireContext().drawable(R.drawable.bg_divider)!!,
                56.dpToPx()
            ))
        }
    }

    private fun initViewModel() {
        viewBinding.apply {
            // The progress state drives the swipe-refresh spinner, so the first load and
            // pull-to-refresh both show it.
            viewModel.showProgress.observe(viewLifecycleOwner) { srlContainer.isRefreshing = it }
            FlowObserverImpl(viewLifecycleOwner, viewModel.checkingTranslationStatus) { translated ->
                isTranslated = translated
                optionsMenu?.findItem(R.id.translate)?.isChecked = translated
            }
            FlowObserverImpl(viewLifecycleOwner, viewModel.consultationDescriptionParent) { _description ->
                val defaultText = "<span style=\"color: #787888;\"> "+getString(R.string.no_description_added)+"</span>"
                val description = when (_description.isNullOrEmpty()) {
                                    true -> defaultText
                                    false -> _description!!
                                  }
                reDescriptionParents.setContent(description)
            }

            // Teacher details set up both lists and both description cards; parent details only
            // change how the parent description is shown, since its text comes from the separate
            // flow above.
            FlowObserverImpl(viewLifecycleOwner, viewModel.consultationDetails) {
                val defaultText = "<span style=\"color: #787888;\"> "+getString(R.string.no_description_added)+"</span>"
                when (it) {
                    is ConsultationByUserRole.ConsultationTeacherDetails -> {
                        // take returns the whole list when it is shorter than the cap.
                        classesAdapter?.submitList(it.classes.take(MAX_PARTICIPANTS_COUNT))
                        colleaguesAdapter?.submitList(it.colleagues.take(MAX_PARTICIPANTS_COUNT))

                        groupColleaguesParticipants.visible()

                        // The link appears only when there are more items than rows shown, e.g. 5
                        // classes against a cap of 4.
                        tvViewAllParticipants.visibleOrGone(it.classes.size > MAX_PARTICIPANTS_COUNT)
                        tvViewAllParticipants.setOnSingleClickListener { openParticipantsFragment(showColleaguesList = false) }

                        tvViewAllColleagues.visibleOrGone(it.colleagues.size > MAX_PARTICIPANTS_COUNT)
                        tvViewAllColleagues.setOnClickListener { openParticipantsFragment(showColleaguesList = true) }

                        // Null or empty hosts info falls back to the same placeholder as the
                        // parent description.
                        reDescriptionTeachers.setContent(it.hostsInfo?.takeIf { info -> info.isNotEmpty() } ?: defaultText)
                        // post runs the check on a later pass of the UI thread, giving the new
                        // content a chance to lay out before isEllipsize is read.
                        reDescriptionTeachers.post {
                            val ellipsize = reDescriptionTeachers.isEllipsize
                            ivShowDescriptionTeachers.visibility = if (ellipsize) View.VISIBLE else View.GONE
                            // Because this runs after the click listener below is attached, the
                            // clickable value set here is the one left in place, so the card opens
                            // the full text only when it is cut off.
                            cvDescriptionTeachers.isClickable = ellipsize
                        }
                        groupDescriptionTeachers.visible()
                        cvDescriptionTeachers.setOnSingleClickListener { openDescriptionFragment(isDescriptionForParent = false) }

                        // This only measures whatever text the parent-description flow has set so
                        // far.
                        reDescriptionParents.post {
                            val ellipsize = reDescriptionParents.isEllipsize
                            ivShowDescriptionParents.visibility = if (ellipsize) View.VISIBLE else View.GONE
                            cvDescriptionParents.isClickable = ellipsize
                        }
                        cvDescriptionParents.setOnSingleClickListener { openDescriptionFragment(isDescriptionForParent = true) }
                    }

                    is ConsultationByUserRole.ConsultationParentDetails -> {
                        // Parents read the whole description inline: no line limit, no expand icon
                        // and no click.
                        cvDescriptionParents.isClickable = false
                        reDescriptionParents.maxLines = Int.MAX_VALUE
                        ivShowDescriptionParents.gone()
                    }
                }
            }

            // The school-level and class-level refusals show the same dialog title with different
            // messages.
            FlowObserverImpl(viewLifecycleOwner, viewModel.showIsSchoolTranslationNotAllowed) {
                DialogUtils.createAndShowDialog(
                    requireActivity(),
                    getString(R.string.translation_deactivated_by_school_administrator),
                    getString(R.string.translation_deactivated)
                )
            }

            FlowObserverImpl(viewLifecycleOwner, viewModel.showIsClassTranslationNotAllowed) {
                DialogUtils.createAndShowDialog(
                    requireActivity(),
                    getString(R.string.translation_deactivated_by_class_administrator),
                    getString(R.string.translation_deactivated)
                )
            }

            // Continue and don't-ask-again report back to the view model; the cancel option has no
            // callback here.
            FlowObserverImpl(viewLifecycleOwner, viewModel.isTranslationPermissionNeeded) {
                DialogsUtils.showMultiOptionDialog(
                    requireActivity(),
                    getString(R.string.translation_and_privacy_title),
                    getString(R.string.translation_and_privacy_short_message),
                    R.string.continue_button,
                    R.string.don_t_ask_again,
                    R.string.cancel,
                    { viewModel.onTranslationContinueClick() },
                    { viewModel.onTranslationDontAskAgainClick() }
                )
            }

            // The button posts a sticky refresh event, so the consultations list gets it even if
            // it subscribes later, and then closes the hosting activity.
            FlowObserverImpl(viewLifecycleOwner, viewModel.forbiddenConsultationError) {
                DialogsUtils.showDialogNeutralButton(
                    requireContext(),
                    "",
                    getString(R.string.you_do_not_have_access_to_consultation),
                    {
                        SchoolFoxApplication.getEventBus().postSticky(RefreshConsultationsListEvent())
                        requireActivity().finish()
                    },
                    true
                )
            }

            // A missing consultation is handled like denied access, with its own message.
            FlowObserverImpl(viewLifecycleOwner, viewModel.notFoundConsultationError) {
                DialogsUtils.showDialogNeutralButton(
                    requireContext(),
                    "",
                    getString(R.string.consultation_does_not_exist),
                    {
                        SchoolFoxApplication.getEventBus().postSticky(RefreshConsultationsListEvent())
                        requireActivity().finish()
                    },
                    true
                )
            }
        }
    }

    private fun openParticipantsFragment(showColleaguesList: Boolean) {
        // The toolbar stays hidden while the child screen is shown; this fragment's onResume shows
        // it again after Back returns here.
        requireActivity().findViewById<MaterialToolbar>(R.id.nc_toolbar).gone()
        // replace plus addToBackStack makes Back pop the child and restore this fragment; a
        // missing id becomes an empty string and a missing parent flag becomes false.
        requireActivity().supportFragmentManager.beginTransaction().replace(
            R.id.fragmentContainer,
            ConsultationParticipantsListFragment.newInstance(arguments?.getString(CONSULTATION_ID) ?: "", showColleaguesList, arguments?.getBoolean(IS_PARENT) ?: false),
            "ConsultationParticipantsListFragment"
        ).addToBackStack("ConsultationParticipantsListFragment").commit()
    }

    /**
     * Works like openParticipantsFragment, but with a fade transition and the description screen
     * for either audience.
     */
    private fun openDescriptionFragment(isDescriptionForParent: Boolean) {
        requireActivity().findViewById<MaterialToolbar>(R.id.nc_toolbar).gone()
        requireActivity().supportFragmentManager.beginTransaction().apply {
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            replace(
                R.id.fragmentContainer,
                ConsultationDescriptionFragment.newInstance(arguments?.getString(CONSULTATION_ID) ?: "", isDescriptionForParent, arguments?.getBoolean(IS_PARENT) ?: false),
                "ConsultationParticipantsListFragment"
            ).addToBackStack("ConsultationParticipantsListFragment")
        }.commit()
    }

    override fun onResume() {
        super.onResume()
        // Undoes the hiding done before opening a child screen, and also runs on first display.
        requireActivity().findViewById<MaterialToolbar>(R.id.nc_toolbar).visible()
    }
}
