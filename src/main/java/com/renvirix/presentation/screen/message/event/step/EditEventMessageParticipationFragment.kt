/*
 * Drives the participation step of editing an event message, covering these settings: whether
 * pupils and parents are invited, how many of each may take part, until when each group can
 * register, whether the event is an online video lesson, and the remaining-minutes and upgrade
 * prompts. Control runs one way out and one way back. The ButterKnife-annotated click and switch
 * handlers forward every user action to the activity-shared view model. The observers registered
 * in initViewModel render what the view model emits, often behind layout transitions or a fade.
 * Pickers and dialogs opened by observers report their results back through view-model callbacks.
 * The toolbar's next action starts disabled and only follows isParticipationValid.
 */
package com.renvirix.presentation.screen.message.event.step

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ActivityNotFoundException
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.animation.addListener
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.transition.AutoTransition
import androidx.transition.Fade
import androidx.transition.TransitionManager
import butterknife.BindView
import butterknife.OnCheckedChanged
import butterknife.OnClick
import com.renvirix.R
import com.renvirix.common.extension.openBrowser
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.helpers.CustomTabsHelper
import com.renvirix.presentation.base.fragment.BaseNewFragment
import com.renvirix.presentation.dialog.NumberPickerBottomSheetDialog
import com.renvirix.presentation.screen.message.event.EditEventMessageViewModel
import com.renvirix.presentation.screen.purchase.blocker.UpgradePlanFragment
import com.renvirix.utils.DialogUtils
import com.renvirix.utils.DialogsUtils
import com.renvirix.utils.NewIntentUtils
import com.google.android.material.appbar.MaterialToolbar
import java.text.DateFormat
import java.util.Date
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class EditEventMessageParticipationFragment : BaseNewFragment<EditEventMessageViewModel>() {

    @BindView(R.id.ib_clear_number_of_parent_participants)
    lateinit var ibClearNumberOfParentParticipants: ImageButton

    @BindView(R.id.ib_clear_number_of_pupil_participants)
    lateinit var ibClearNumberOfPupilParticipants: ImageButton

    @BindView(R.id.ib_clear_parent_registration_open_until)
    lateinit var ibClearParentRegistrationOpenUntil: ImageButton

    @BindView(R.id.ib_clear_pupil_registration_open_until)
    lateinit var ibClearPupilRegistrationOpenUntil: ImageButton

    @BindView(R.id.tv_number_of_parent_participants)
    lateinit var tvNumberOfParentParticipants: TextView

    @BindView(R.id.tv_number_of_pupil_participants)
    lateinit var tvNumberOfPupilParticipants: TextView

    @BindView(R.id.sw_invite_parents)
    lateinit var swInviteParents: SwitchCompat

    @BindView(R.id.sw_invite_pupils)
    lateinit var swInvitePupils: SwitchCompat

    @BindView(R.id.group_invite_parents)
    lateinit var groupInviteParents: Group

    @BindView(R.id.group_invite_pupils)
    lateinit var groupInvitePupils: Group

    @BindView(R.id.group_video_lesson)
    lateinit var groupVideoLesson: Group

    @BindView(R.id.sw_online_video_lesson)
    lateinit var swOnlineVideoLesson: SwitchCompat

    @BindView(R.id.tv_lesson_will_be_online)
    lateinit var tvLessonWillBeOnline: TextView

    @BindView(R.id.tv_event_type)
    lateinit var tvEventType: TextView

    @BindView(R.id.tv_online_event_hint)
    lateinit var tvOnlineEventHint: TextView

    @BindView(R.id.cl_root)
    lateinit var clRoot: ConstraintLayout

    @BindView(R.id.toolbar)
    lateinit var toolbar: MaterialToolbar

    @BindView(R.id.tv_parent_registration_open_until)
    lateinit var tvParentRegistrationOpenUntil: TextView

    @BindView(R.id.tv_pupil_registration_open_until)
    lateinit var tvPupilRegistrationOpenUntil: TextView

    @BindView(R.id.tv_remaining_units)
    lateinit var tvRemainingUnits: TextView

    /**
     * Koin's sharedViewModel resolves the instance from the host activity, so this step reads and
     * writes the same event state as the other steps shown in that activity.
     */
    override val viewModel: EditEventMessageViewModel by sharedViewModel()

    override fun getLayoutId() =
        R.layout.fragment_edit_event_message_participation

    /**
     * initToolbar must run first because it inflates the menu that the isParticipationValid
     * observer looks up. Without the inflated menu, findItem returns null and the safe call
     * silently skips enabling the next action.
     */
    override fun init() {
        initToolbar()
        initViews()
        initViewModel()
    }

    private fun initToolbar() {
        toolbar.inflateMenu(R.menu.menu_create_message)
        val actionNext = toolbar.menu.findItem(R.id.action_next)
        // The next action stays disabled until isParticipationValid emits true, which blocks
        // moving on before the step is valid.
        actionNext?.isEnabled = false

        // Only action_next is consumed (returns true). Other items return false so they are not
        // treated as handled here.
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_next -> {
                    viewModel.onNavigateToLastStepClicked()
                    true
                }
                else -> false
            }
        }
        toolbar.setNavigationOnClickListener {
            viewModel.onBackPressed()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A sibling screen delivers the chosen colleagues under the "COLLEAGUES_LIST" key of this
        // result, and the list is handed to the view model as co-senders.
        setFragmentResultListener("COLLEAGUES_LIST_BUNDLE") { _, bundle ->
            viewModel.setCoSenders(bundle.getStringArrayList("COLLEAGUES_LIST") as ArrayList<String>)
        }
    }

    private fun initViews() {
        // The switch labels are set from string resources at start-up, before any observer changes
        // the checked state.
        swInvitePupils.text = getString(R.string.invite_pupils)
        swInviteParents.text = getString(R.string.invite_parents)
    }

    private fun initViewModel() {
        // Null emissions are ignored. A topic shows its subject as the title, and a new event
        // shows the fixed new_event string.
        viewModel.titleData.observe(viewLifecycleOwner) { result: EditEventMessageViewModel.TitleData? ->
            result?.let {
                when (it) {
                    is EditEventMessageViewModel.TitleData.MessageTopic -> {
                        toolbar.setTitle(it.subject)
                    }
                    is EditEventMessageViewModel.TitleData.NewEvent -> {
                        toolbar.setTitle(R.string.new_event)
                    }
                }
            }
        }
        viewModel.isParticipationValid.observe(viewLifecycleOwner) { result: Boolean? ->
            result?.let {
                val actionNext = toolbar.menu.findItem(R.id.action_next)
                actionNext?.isEnabled = it
            }
        }

        // Opens a picker limited to 1..99 and starting at the current count. The sealed subtype
        // captured in the closure decides whether the picked number goes to the pupil setter or
        // the parent setter, so one dialog serves both groups.
        viewModel.showParticipantsNumberPickerAction.observe(viewLifecycleOwner) { result: EditEventMessageViewModel.NumberOfParticipants? ->
            result?.let { participants ->
                NumberPickerBottomSheetDialog.newInstance(
                    MIN_NUMBER_OF_PARTICIPANTS,
                    MAX_NUMBER_OF_PARTICIPANTS,
                    participants.value,
                    object : NumberPickerBottomSheetDialog.NumberPickerListener {
                        override fun onNumberPicked(value: Int) {
                            when (participants) {
                                is EditEventMessageViewModel.NumberOfParticipants.Pupils -> viewModel.onNumberOfPupilParticipantsPicked(
                                    value
                                )
                                is EditEventMessageViewModel.NumberOfParticipants.Parents -> viewModel.onNumberOfParentParticipantsPicked(
                                    value
                                )
                            }
                        }
                    }
                ).show(childFragmentManager, "ActionFoxDriveBottomSheetDialog")
            }
        }

        // Setting isChecked to a different value fires the CompoundButton listener, so
        // onInvitePupilsCheckChanged calls back into the view model. If the value is unchanged, no
        // callback fires.
        viewModel.arePupilsInvited.observe(viewLifecycleOwner) { areInvited ->
            areInvited?.let { isInvited ->
                swInvitePupils.isChecked = isInvited
                // The delayed transition has to begin before the visibility change so that showing
                // or hiding the pupil group is animated rather than instant.
                TransitionManager.beginDelayedTransition(clRoot, AutoTransition())
                groupInvitePupils.visibility = if (isInvited) View.VISIBLE else View.GONE
            }
        }

        viewModel.areParentsInvited.observe(viewLifecycleOwner) { areInvited ->
            areInvited?.let { isInvited ->
                swInviteParents.isChecked = isInvited
                TransitionManager.beginDelayedTransition(clRoot, AutoTransition())
                groupInviteParents.visibility = if (isInvited) View.VISIBLE else View.GONE
            }
        }

        // Fade the value out, swap the text at the end of the fade and fade it back in
        viewModel.numberOfPupilParticipants.observe(viewLifecycleOwner) { numberOfPupils ->
            numberOfPupils?.let { nOfPupils ->
                if (::tvNumberOfPupilParticipants.isInitialized) {
                    // If the text view is not yet bound, the emission is dropped and the text
                    // stays as it was. Each fade leg lasts 150 ms, so the text changes at 150 ms
                    // while invisible and is fully shown at 300 ms.
                    val set = AnimatorSet()
                    set.playSequentially(
                        ObjectAnimator.ofFloat(tvNumberOfPupilParticipants, View.ALPHA, 1f, 0f)
                            .setDuration(FADE_ANIMATION_DURATION)
                            .also {
                                it.addListener(onEnd = {
                                    tvNumberOfPupilParticipants.text =
                                        when (nOfPupils.value) {
                                            // At the minimum of 1 the clear button is also hidden,
                                            // since there is nothing to reset. For example, a
                                            // value of 1 hides the button and formats the plural
                                            // with quantity 1.
                                            MIN_NUMBER_OF_PARTICIPANTS -> {
                                                ibClearNumberOfPupilParticipants.visibility =
                                                    View.GONE
                                                resources.getQuantityString(
                                                    R.plurals.number_of_pupils,
                                                    MIN_NUMBER_OF_PARTICIPANTS,
                                                    MIN_NUMBER_OF_PARTICIPANTS
                                                )
                                            }
                                            // The maximum of 99 formats exactly as the else branch
                                            // would. For example, a value of 5 yields the plural
                                            // string for quantity 5, and 99 yields the one for
                                            // quantity 99.
                                            MAX_NUMBER_OF_PARTICIPANTS -> {
                                                resources.getQuantityString(
                                                    R.plurals.number_of_pupils,
                                                    MAX_NUMBER_OF_PARTICIPANTS,
                                                    MAX_NUMBER_OF_PARTICIPANTS
                                                )
                                            }
                                            else -> {
                                                resources.getQuantityString(
                                                    R.plurals.number_of_pupils,
                                                    nOfPupils.value,
                                                    nOfPupils.value
                                                )
                                            }
                                        }
                                })
                            },
                        ObjectAnimator.ofFloat(tvNumberOfPupilParticipants, View.ALPHA, 0f, 1f)
                            .setDuration(FADE_ANIMATION_DURATION)
                    )
                    // The fade-out and fade-in run back to back because playSequentially chains
                    // them, so the onEnd text swap sits between the two.
                    set.start()
                }
            }
        }

        // Mirrors the pupil count observer for parents, including the bind check and the two 150
        // ms fade legs.
        viewModel.numberOfParentParticipants.observe(viewLifecycleOwner) { numberOfParents ->
            numberOfParents?.let { nOfParents ->
                if (::tvNumberOfParentParticipants.isInitialized) {
                    val set = AnimatorSet()
                    set.playSequentially(
                        ObjectAnimator.ofFloat(tvNumberOfParentParticipants, View.ALPHA, 1f, 0f)
                            .setDuration(FADE_ANIMATION_DURATION)
                            .also {
                                it.addListener(onEnd = {
                                    tvNumberOfParentParticipants.text =
                                        when (nOfParents.value) {
                                            // A parent count of 1 hides the parent clear button
                                            // along with formatting the plural string.
                                            MIN_NUMBER_OF_PARTICIPANTS -> {
                                                ibClearNumberOfParentParticipants.visibility =
                                                    View.GONE
                                                resources.getQuantityString(
                                                    R.plurals.number_of_parents,
                                                    MIN_NUMBER_OF_PARTICIPANTS,
                                                    MIN_NUMBER_OF_PARTICIPANTS
                                                )
                                            }
                                            MAX_NUMBER_OF_PARTICIPANTS -> {
                                                resources.getQuantityString(
                                                    R.plurals.number_of_parents,
                                                    MAX_NUMBER_OF_PARTICIPANTS,
                                                    MAX_NUMBER_OF_PARTICIPANTS
                                                )
                                            }
                                            else -> {
                                                resources.getQuantityString(
                                                    R.plurals.number_of_parents,
                                                    nOfParents.value,
                                                    nOfParents.value
                                                )
                                            }
                                        }
                                })
                            },
                        ObjectAnimator.ofFloat(tvNumberOfParentParticipants, View.ALPHA, 0f, 1f)
                            .setDuration(FADE_ANIMATION_DURATION)
                    )
                    set.start()
                }
            }
        }

        // These four observers share one pattern: a Fade transition on the root, then a visibility
        // toggle of one clear button. Null emissions are ignored.
        viewModel.showClearNumberOfPupilParticipants.observe(viewLifecycleOwner) { result: Boolean? ->
            result?.let {
                TransitionManager.beginDelayedTransition(clRoot, Fade())
                if (it) {
                    ibClearNumberOfPupilParticipants.visibility = View.VISIBLE
                } else {
                    ibClearNumberOfPupilParticipants.visibility = View.GONE
                }
            }
        }
        viewModel.showClearNumberOfParentParticipants.observe(viewLifecycleOwner) { result: Boolean? ->
            result?.let {
                TransitionManager.beginDelayedTransition(clRoot, Fade())
                if (it) {
                    ibClearNumberOfParentParticipants.visibility = View.VISIBLE
                } else {
                    ibClearNumberOfParentParticipants.visibility = View.GONE
                }
            }
        }
        viewModel.showClearPupilRegistrationOpenUntil.observe(viewLifecycleOwner) { result: Boolean? ->
            result?.let {
                TransitionManager.beginDelayedTransition(clRoot, Fade())
                if (it) {
                    ibClearPupilRegistrationOpenUntil.visibility = View.VISIBLE
                } else {
                    ibClearPupilRegistrationOpenUntil.visibility = View.GONE
                }
            }
        }
        viewModel.showClearParentRegistrationOpenUntil.observe(viewLifecycleOwner) { result: Boolean? ->
            result?.let {
                TransitionManager.beginDelayedTransition(clRoot, Fade())
                if (it) {
                    ibClearParentRegistrationOpenUntil.visibility = View.VISIBLE
                } else {
                    ibClearParentRegistrationOpenUntil.visibility = View.GONE
                }
            }
        }

        // The flag is inverted: when hideVideoCalls is true, the whole video lesson group is gone.
        viewModel.hideVideoCalls.observe(viewLifecycleOwner) { result: Boolean? ->
            result?.let {
                groupVideoLesson.visibleOrGone(it.not())
            }
        }

        // Unlike most observers, this one does not skip null. A null date is formatted to null and
        // clears the text. Otherwise the date is shown in the default locale's date style.
        viewModel.pupilsRegistrationOpenUntilDate.observe(viewLifecycleOwner) { date ->
            if (::tvPupilRegistrationOpenUntil.isInitialized) {
                val set = AnimatorSet()
                set.playSequentially(
                    ObjectAnimator.ofFloat(tvPupilRegistrationOpenUntil, View.ALPHA, 1f, 0f)
                        .setDuration(FADE_ANIMATION_DURATION)
                        .also {
                            it.addListener(onEnd = {
                                tvPupilRegistrationOpenUntil.text =
                                    date?.let { openUntil -> DateFormat.getDateInstance().format(openUntil) }
                            })
                        },
                    ObjectAnimator.ofFloat(tvPupilRegistrationOpenUntil, View.ALPHA, 0f, 1f)
                        .setDuration(FADE_ANIMATION_DURATION)
                )
                set.start()
            }
        }

        // Parent counterpart of the pupil deadline observer. A null date clears the text at the
        // midpoint of the fade.
        viewModel.parentsRegistrationOpenUntilDate.observe(viewLifecycleOwner) { date ->
            if (::tvParentRegistrationOpenUntil.isInitialized) {
                val set = AnimatorSet()
                set.playSequentially(
                    ObjectAnimator.ofFloat(tvParentRegistrationOpenUntil, View.ALPHA, 1f, 0f)
                        .setDuration(FADE_ANIMATION_DURATION)
                        .also {
                            it.addListener(onEnd = {
                                tvParentRegistrationOpenUntil.text =
                                    date?.let { openUntil -> DateFormat.getDateInstance().format(openUntil) }
                            })
                        },
                    ObjectAnimator.ofFloat(tvParentRegistrationOpenUntil, View.ALPHA, 0f, 1f)
                        .setDuration(FADE_ANIMATION_DURATION)
                )
                set.start()
            }
        }

        // Opens the date picker preset to the emitted date, which may be null. The picked date and
        // both string results are forwarded unchanged, and the listener always returns true.
        viewModel.showPupilsRegistrationOpenUntilDatePickerAction.observe(viewLifecycleOwner) { result: Date? ->
            DialogUtils.showDatePickerDialog(
                context,
                result,
                true,
                true,
                object : DialogUtils.DateTimePickerListener {
                    override fun onDateTimeChose(
                        date: Date?,
                        resultAvailable: String?,
                        never: String?
                    ): Boolean {
                        viewModel.onPupilRegistrationOpenUntilDatePicked(
                            date,
                            resultAvailable,
                            never
                        )
                        return true
                    }
                }
            )
        }

        // The same dialog wiring as the pupil deadline, but the result goes to the parents'
        // setter.
        viewModel.showParentsRegistrationOpenUntilDatePickerAction.observe(viewLifecycleOwner) { result: Date? ->
            DialogUtils.showDatePickerDialog(
                context,
                result,
                true,
                true,
                object : DialogUtils.DateTimePickerListener {
                    override fun onDateTimeChose(
                        date: Date?,
                        resultAvailable: String?,
                        never: String?
                    ): Boolean {
                        viewModel.onParentsRegistrationOpenUntilDatePicked(
                            date,
                            resultAvailable,
                            never
                        )
                        return true
                    }
                }
            )
        }

        // As with the invite switches, changing isChecked here can re-enter
        // onVideoLessonCheckChanged. The online hint is shown only for video lessons.
        viewModel.isVideoLesson.observe(viewLifecycleOwner) { isVideoLesson ->
            swOnlineVideoLesson.isChecked = isVideoLesson
            TransitionManager.beginDelayedTransition(clRoot, AutoTransition())
            tvOnlineEventHint.visibility = if (isVideoLesson) View.VISIBLE else View.GONE
        }

        viewModel.showUpsellingPopUp.observe(viewLifecycleOwner) {
            // Shows an upsell dialog with an empty title. Only the positive button has a handler,
            // which asks the view model for more information.
            DialogsUtils.showDialogNoCaps(
                requireContext(),
                "",
                getString(R.string.reached_minutes_limit),
                R.string.more_infos,
                R.string.ok,
                object : DialogsUtils.YesNoButtonListener {
                    override fun onYes() {
                        viewModel.onMoreInfoClicked()
                    }
                })
        }

        // The emitted pair is destructured into an order value and a flag. The flag picks the
        // price calculator URL or the upgrade-plan URL, and either way the string resource is
        // formatted with the order.
        viewModel.openWebPriceCalculator.observe(viewLifecycleOwner) { (order, isOrder) ->
            val url = getString(
                if (isOrder) R.string.url_price_calculator
                else R.string.url_upgrade_plan,
                order
            )
            // When no package that can show custom tabs is found, the URL opens in the browser
            // instead.
            val packageName = CustomTabsHelper.getPackageNameToUse(requireContext())
            if (packageName == null) {
                requireActivity().openBrowser(url)
            } else {
                val customTabIntent = NewIntentUtils.getCustomTabIntent(
                    packageName,
                    requireContext()
                )
                // If launching the custom tab finds no activity, the same URL falls back to the
                // browser, so the user still reaches the page.
                try {
                    customTabIntent.launchUrl(requireContext(), Uri.parse(url))
                } catch (e: ActivityNotFoundException) {
                    requireActivity().openBrowser(url)
                }

            }
        }

        viewModel.showContactAdminPopUp.observe(viewLifecycleOwner) {
            // The upgrade screen is added, not replaced, into the activity's container and slides
            // up over the current content. Because it is added through the activity's fragment
            // manager, it is not a child of this fragment.
            requireActivity().supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_in_up,
                    R.anim.stay
                )
                .add(
                    R.id.fl_container, UpgradePlanFragment.newInstance(),
                    "UpgradePlanFragment"
                )
                .commit()
        }

        viewModel.showRemainingUnits.observe(viewLifecycleOwner) { show ->
            show?.let {
                // The remaining-units label is shown or hidden separately from its text, which the
                // next observer sets.
                tvRemainingUnits.visibility = if (it) View.VISIBLE else View.GONE
            }
        }

        viewModel.featureRemainingUnits.observe(viewLifecycleOwner) { units ->
            units?.let {
                // The unit count is inserted into the remaining_minutes format string. Null counts
                // leave the previous text in place.
                tvRemainingUnits.text = getString(R.string.remaining_minutes, units)
            }
        }
    }

    @OnClick(R.id.ll_pupils_participants)
    fun onNumberOfPupilParticipantsClicked() {
        // Clicking the pupil count row only notifies the view model. The picker opens when the
        // view model emits showParticipantsNumberPickerAction.
        viewModel.onPickNumberOfPupilParticipantsClicked()
    }

    @OnClick(R.id.ib_clear_number_of_pupil_participants)
    fun onClearNumberOfPupilParticipantsClicked() {
        // Resetting is decided by the view model, whose new count comes back through
        // numberOfPupilParticipants and its fade.
        viewModel.onClearNumberOfPupilParticipantsClicked()
    }

    @OnClick(R.id.ll_pupil_registration_open_until)
    fun onPupilRegistrationOpenUntilClicked() {
        // The date picker is opened by the view model's
        // showPupilsRegistrationOpenUntilDatePickerAction emission, not by this handler.
        viewModel.onPupilRegistrationOpenUntilClicked()
    }

    @OnClick(R.id.ib_clear_pupil_registration_open_until)
    fun onClearPupilRegistrationOpenUntilClicked() {
        viewModel.onClearPupilRegistrationOpenUntilClicked()
    }

    /**
     * Fires for user taps and also for programmatic isChecked changes made by the arePupilsInvited
     * observer.
     */
    @OnCheckedChanged(R.id.sw_invite_pupils)
    fun onInvitePupilsCheckChanged(isChecked: Boolean) {
        viewModel.onInvitePupilsCheckChanged(isChecked)
    }

    @OnClick(R.id.ll_parents_participants)
    fun onNumberOfParentParticipantsClicked() {
        // Parent counterpart of the pupil count click. The picker's result is routed by the
        // Parents subtype.
        viewModel.onPickNumberOfParentParticipantsClicked()
    }

    @OnClick(R.id.ib_clear_number_of_parent_participants)
    fun onClearNumberOfParentParticipantsClicked() {
        // Parent counterpart of the pupil count reset. The new count returns through
        // numberOfParentParticipants.
        viewModel.onClearNumberOfParentParticipantsClicked()
    }

    @OnClick(R.id.ll_parent_registration_open_until)
    fun onParentRegistrationOpenUntilClicked() {
        // Parent counterpart of the pupil deadline click. The picker opens only when the view
        // model emits.
        viewModel.onParentRegistrationOpenUntilClicked()
    }

    @OnClick(R.id.ib_clear_parent_registration_open_until)
    fun onClearParentRegistrationOpenUntilClicked() {
        // Parent counterpart of the pupil deadline reset. The cleared value returns through
        // parentsRegistrationOpenUntilDate, where a null date empties the text.
        viewModel.onClearParentRegistrationOpenUntilClicked()
    }

    @OnCheckedChanged(R.id.sw_invite_parents)
    fun onInviteParentsCheckChanged(isChecked: Boolean) {
        // Like the pupil switch, this also fires when the areParentsInvited observer changes the
        // checked state.
        viewModel.onInviteParentsCheckChanged(isChecked)
    }

    @OnCheckedChanged(R.id.sw_online_video_lesson)
    fun onVideoLessonCheckChanged(isChecked: Boolean) {
        // Also reached when the isVideoLesson observer changes the switch to a new value.
        viewModel.onVideoLessonCheckChanged(isChecked)
    }

    companion object {
        /**
         * The picker range is 1..99 inclusive. Both bounds are also matched in the count
         * observers, where 1 hides the clear button.
         */
        private const val MIN_NUMBER_OF_PARTICIPANTS = 1
        private const val MAX_NUMBER_OF_PARTICIPANTS = 99

        /**
         * The length of each fade leg in milliseconds, making a full text swap 300 ms.
         */
        private const val FADE_ANIMATION_DURATION = 150L
        fun newInstance(): Fragment =
            EditEventMessageParticipationFragment()
    }

}
