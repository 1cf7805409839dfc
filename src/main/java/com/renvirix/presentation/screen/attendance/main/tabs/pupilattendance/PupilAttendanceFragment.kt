/*
 * Shows today's attendance list for pupils, lets staff start or end an entry per pupil, and opens
 * the history or edit screen. The view model is observed in initViewModel and fills the adapter,
 * progress spinner, empty state and error dialogs, while adapter callbacks call back into the view
 * model. The attendanceType flow decides the screen's mode: attendance or absence reloads the
 * list, and NULL swaps the whole screen for the activation fragment. The last emitted type is kept
 * in a field because starting a new entry needs it. Resuming, pulling to refresh and the two sync
 * events all trigger the same refresh.
 */
package com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance

import android.os.Build
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.drawable
import com.renvirix.common.extension.observeNonNull
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.enums.AttendanceType
import com.renvirix.data.events.SyncMessagesEvent
import com.renvirix.data.model.attendance.ClassRegisterAttendances
import com.renvirix.data.workers.SyncMessagesWorker
import com.renvirix.databinding.FragmentPupilAttendanceBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.attendance.activation.AttendanceActivationFragment
import com.renvirix.presentation.screen.attendance.main.AttendanceAndAbsenceViewModel
import com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance.history.AttendanceHistoryActivity
import com.renvirix.ui.dividers.SimpleDividerItemDecoration
import com.renvirix.utils.DateTimeUtils
import com.renvirix.utils.DateTimeUtilsNew
import com.renvirix.utils.DialogsUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class PupilAttendanceFragment : BaseViewBindingFragment<PupilAttendanceViewModel, FragmentPupilAttendanceBinding>(
    layoutId = R.layout.fragment_pupil_attendance
) {

    companion object {

        const val TAG = "PupilAttendanceFragment"

        fun newInstance(): PupilAttendanceFragment {
            return PupilAttendanceFragment()
        }
    }

    override val viewBinding: FragmentPupilAttendanceBinding by viewBinding(CreateMethod.BIND)
    override val viewModel: PupilAttendanceViewModel by viewModel()
    /**
     * Koin's sharedViewModel scopes this to the host activity, so the attendance type pushed here
     * is seen by the activity's other screens.
     */
    val parentViewModel: AttendanceAndAbsenceViewModel by sharedViewModel()

    private var adapter: PupilAttendanceAdapter? = null
    /**
     * Stays NULL until the attendanceType flow first emits, so a start click before that passes
     * NULL to startNewAttendance.
     */
    private var attendanceType: AttendanceType = AttendanceType.NULL

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including return from AttendanceHistoryActivity, so changes made
        // there show in the list.
        viewModel.onRefresh()
    }

    /**
     * The adapter is built first, because the observers reach it through adapter?. and would drop
     * emissions while it is null.
     */
    override fun init() {
        super.init()

        initAdapter()
        initViews()
        initViewModel()
    }

    private fun initAdapter() {
        with(viewBinding) {
            // For editing, the id is the first dateInfoList entry's id, or the pupilId when that
            // list is empty, and checkById is false. For example, entries with ids "a" and "b"
            // give "a".
            adapter = PupilAttendanceAdapter(
                onItemClick = ::openHistoryScreen,
                onStartAttendanceClick = { viewModel.startNewAttendance(attendanceType, it) },
                onEndAttendanceClick = viewModel::endCurrentAttendance,
                openEditFragment = {
                    openEditScreen(
                        if (it.dateInfoList.isNotEmpty()) it.dateInfoList.first().id else it.pupilId,
                        false
                    )
                }
            )
            rvPupilAttendance.layoutManager = LinearLayoutManager(requireContext())
            rvPupilAttendance.adapter = adapter
            // The divider is added only when the drawable resolves; otherwise the list has no
            // separators.
            requireContext().drawable(R.drawable.bg_divider)?.let {
                rvPupilAttendance.addItemDecoration(SimpleDividerItemDecoration(it))
            }
        }
    }

    private fun initViews() {
        with(viewBinding) {
            srlAttendanceReload.setOnRefreshListener { viewModel.onRefresh() }
        }
    }

    private fun initViewModel() {
        with(viewModel) {
            // Pull-to-refresh and onResume refreshes share this flag, so one spinner shows loading
            // for both.
            showProgress.observeNonNull(viewLifecycleOwner) { isLoading ->
                viewBinding.srlAttendanceReload.isRefreshing = isLoading
            }
            FlowObserverImpl(viewLifecycleOwner, classRegisterAttendances) { listOfArrays ->
                adapter?.submitList(listOfArrays)
            }
            employeesType.observeNonNull(viewLifecycleOwner) { pupilsType ->
                adapter?.setPupilsType(pupilsType)
            }
            // The date header is recomputed only when the list becomes visible, so it matches the
            // day the list was loaded.
            FlowObserverImpl(viewLifecycleOwner, emptyState) { isEmptyState ->
                if (!isEmptyState) {
                    reloadDate()
                }
                viewBinding.tvCurrentDate.visibleOrGone(!isEmptyState)
                viewBinding.rvPupilAttendance.visibleOrGone(!isEmptyState)
                viewBinding.llEmptyState.visibleOrGone(isEmptyState)
            }
            FlowObserverImpl(viewLifecycleOwner, attendanceType) { type ->
                when (type) {
                    // The type is pushed to the shared parent view model before the list is
                    // reloaded for it.
                    AttendanceType.ATTENDANCE, AttendanceType.ABSENCE -> {
                        parentViewModel.reloadAttendanceType(type)
                        viewModel.reloadAttendances()
                    }

                    AttendanceType.NULL -> {
                        // The activity's fragment manager replaces the contents of
                        // fragmentContainer, so this fragment itself is removed, not just a child
                        // view.
                        requireActivity().supportFragmentManager.beginTransaction().apply {
                            replace(
                                R.id.fragmentContainer,
                                AttendanceActivationFragment.newInstance(),
                                "AttendanceActivationFragment"
                            )
                            commit()
                        }
                    }

                    else -> {}
                }
                // The field is set after the when for every type, including ones with no branch
                // action.
                this@PupilAttendanceFragment.attendanceType = type
            }
            // Overlap and start-time errors pass a null callback, so dismissing them does not
            // reload. The access, not-found and closed errors pass onRefresh, so the list reloads
            // after they are dismissed.
            FlowObserverImpl(viewLifecycleOwner, showOverlapError) {
                DialogsUtils.showDialogNeutralButton(
                    requireContext(),
                    "",
                    getString(R.string.attendance_time_overlap),
                    null,
                    true
                )
            }
            // An overlap that comes with an id opens the edit screen with checkById true; a null
            // id becomes an empty string.
            FlowObserverImpl(viewLifecycleOwner, showOverlapWithIdError) {
                openEditScreen(it ?: "", true)
            }
            FlowObserverImpl(viewLifecycleOwner, showNoAccessError) {
                DialogsUtils.showDialogNeutralButton(
                    requireContext(),
                    "",
                    getString(R.string.you_do_not_have_access_to_feature),
                    viewModel::onRefresh,
                    true
                )
            }
            FlowObserverImpl(viewLifecycleOwner, showNotFoundError) {
                DialogsUtils.showDialogNeutralButton(
                    requireContext(),
                    "",
                    getString(R.string.time_entry_does_not_exist),
                    viewModel::onRefresh,
                    true
                )
            }
            FlowObserverImpl(viewLifecycleOwner, showStartTimeShouldBePriorError) {
                DialogsUtils.showDialogNeutralButton(
                    requireContext(),
                    "",
                    getString(R.string.start_time_has_to_be_before_end_time),
                    null,
                    true
                )
            }
            FlowObserverImpl(viewLifecycleOwner, showClosedAlreadyError) {
                DialogsUtils.showDialogNeutralButton(
                    requireContext(),
                    "",
                    getString(R.string.entry_was_already_closed),
                    viewModel::onRefresh,
                    true
                )
            }
        }
    }

    private fun reloadDate() {
        with(viewBinding) {
            // The current date is read through a different helper on API 26 and above than on
            // older versions.
            val currentDate = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DateTimeUtilsNew.currentDateAbove26Api
            } else {
                DateTimeUtilsNew.currentDateBelow26Api
            }

            // The text is the today_date string followed by the date formatted as ", dd.MM.yyyy".
            tvCurrentDate.text =
                getString(R.string.today_date) + DateTimeUtils.getFormattedDate(currentDate, ", dd.MM.yyyy")
        }
    }

    /**
     * Opens history read-only for that pupil, using named arguments.
     */
    private fun openHistoryScreen(classRegisterAttendances: ClassRegisterAttendances) {
        startActivity(
            AttendanceHistoryActivity.newIntent(
                context = requireContext(),
                editMode = false,
                isFutureDate = false,
                currentPupilId = classRegisterAttendances.pupilId
            )
        )
    }

    /**
     * These arguments are positional, so their meaning follows the order of newIntent's
     * parameters, unlike the named call in openHistoryScreen.
     */
    private fun openEditScreen(idToEdit: String?, checkById: Boolean) {
        startActivity(
            AttendanceHistoryActivity.newIntent(
                requireContext(),
                checkById,
                true,
                false,
                idToEdit
            )
        )
    }

    /**
     * Both subscribers are delivered on the main thread and only refresh; the event contents are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(@Suppress("UNUSED_PARAMETER") event: SyncMessagesWorker.FinishEvent) {
        viewModel.onRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(@Suppress("UNUSED_PARAMETER") event: SyncMessagesEvent) {
        viewModel.onRefresh()
    }
}
