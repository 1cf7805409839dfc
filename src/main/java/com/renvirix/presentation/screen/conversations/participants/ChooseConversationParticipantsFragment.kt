/*
 * Shows a paged list of people to pick for a conversation, driven by a
 * ConversationParticipantsViewModel. Search text and the class filter dialog go to the view model,
 * which restarts the list from its first page. Scrolling to the end asks it for the next page. The
 * rows are rebound whenever the people, the picked ids or the locked ids change, so checkbox state
 * always comes from those flows. A separate ConversationClassesViewModel holds the class choices,
 * and its picked ids reach the participant list only when the filter dialog closes. Subclasses
 * give the done title, the locked ids and what done does.
 */
package com.renvirix.presentation.screen.conversations.participants

import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.source.conversations.remote.ConversationParticipantCandidate
import com.renvirix.databinding.FragmentConversationsBinding
import com.renvirix.databinding.ItemConversationBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.conversations.participants.filters.classes.ConversationClassesViewModel
import com.renvirix.ui.adapters.conversations_delegate.ConversationRowsAdapter
import com.renvirix.utils.DialogsUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Picks people for a conversation: the people the server offers, searched by name and narrowed to
 * classes (the class filter), page by page. [lockedIds] (members already) show picked and stay so.
 * The toolbar's action goes on with the picked people ([onDone]); with nobody picked it says so.
 */
abstract class ChooseConversationParticipantsFragment<VM : ConversationParticipantsViewModel> :
    BaseViewBindingFragment<VM, FragmentConversationsBinding>(R.layout.fragment_conversations) {

    /**
     * Binds to the view inflated from fragment_conversations instead of inflating a new one.
     */
    override val viewBinding by viewBinding<FragmentConversationsBinding>(CreateMethod.BIND)

    /**
     * Scoped to this fragment, so it has its own class list and picks, apart from the participants
     * view model.
     */
    private val classesViewModel: ConversationClassesViewModel by viewModel()

    /**
     * Empty by default. It is read in bindCandidate and combined into the list flow below, so
     * overriding it with a live flow rebinds the rows when it changes.
     */
    protected open val lockedIds: StateFlow<Set<String>> = MutableStateFlow(emptySet())

    abstract val doneTitle: Int

    abstract fun onDone(userIds: Set<String>)

    /**
     * A tap only toggles the id in the view model. The checkbox changes because the selectedIds
     * emission, through the combined flow in init, sets the items again.
     */
    private val adapter = ConversationRowsAdapter<ConversationParticipantCandidate>(::bindCandidate) {
        viewModel.onParticipantClicked(it.id)
    }

    override fun init() {
        super.init()
        with(viewBinding) {
            toolbar.visibleOrGone(true)
            toolbar.setTitle(R.string.conversation_choose_participants)
            toolbar.setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
            // This is the only item added here, so the click listener below does not check which
            // item was tapped.
            toolbar.menu.add(doneTitle).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            toolbar.setOnMenuItemClickListener {
                // The picks are read at tap time. For example, {"a"} calls onDone({"a"}), while an
                // empty set shows the hint dialog and onDone is not called.
                val picked = viewModel.selectedIds.value
                if (picked.isEmpty()) {
                    DialogsUtils.showDialogNeutralButton(requireContext(), null, getString(R.string.conversation_choose_someone))
                } else {
                    onDone(picked)
                }
                true
            }
            etSearch.visibleOrGone(true)
            // Each change trims the text and reloads. Because reload cancels the running load,
            // only the latest text's results fill the list. A null text becomes "".
            etSearch.doAfterTextChanged { viewModel.onSearchChanged(it?.toString().orEmpty()) }
            tvFilter.visibleOrGone(true)
            tvFilter.setOnClickListener { showClassFilter() }
            rvItems.layoutManager = LinearLayoutManager(requireContext())
            rvItems.adapter = adapter
            rvItems.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // This is false once the list can't scroll further down, so it fires on every
                    // scroll event at the bottom. loadMore returns early while a load runs or when
                    // the paging reports no more pages.
                    if (!recyclerView.canScrollVertically(1)) viewModel.loadMore()
                }
            })
        }
        // Emits the same list whenever any of the three flows changes. The two sets are dropped
        // here because bindCandidate reads them again.
        FlowObserverImpl(viewLifecycleOwner, combine(viewModel.participants, viewModel.selectedIds, lockedIds) { list, _, _ -> list }) {
            adapter.items = it
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.listState) { state ->
            viewBinding.tvEmpty.visibleOrGone(state != ParticipantsListState.FILLED && viewModel.showProgress.value != true)
            viewBinding.tvEmpty.setText(
                if (state == ParticipantsListState.EMPTY_SEARCH) R.string.conversation_nobody_found else R.string.conversation_nobody_to_add
            )
        }
        // The names of the picked classes that are in the loaded class list, in list order, joined
        // by ", ". With none, the "all classes" text is shown.
        FlowObserverImpl(viewLifecycleOwner, combine(classesViewModel.classes, classesViewModel.selectedClassIds) { classes, ids ->
            classes.filter { it.id in ids }.joinToString { it.name }
        }) { names ->
            viewBinding.tvFilter.text = getString(R.string.conversation_class_filter, names.ifEmpty { getString(R.string.conversation_all_classes) })
        }
        viewModel.showProgress.observe(viewLifecycleOwner) { viewBinding.progressBar.visibleOrGone(it == true) }
        // The list is loaded only when it is empty, so a view recreated over a view model that
        // already holds people keeps its pages and picks.
        if (viewModel.participants.value.isEmpty()) viewModel.reload()
    }

    private fun bindCandidate(row: ItemConversationBinding, candidate: ConversationParticipantCandidate) {
        // Locked ids are compared ignoring case, while the picked check on the next lines uses
        // exact set membership.
        val isLocked = lockedIds.value.any { it.equals(candidate.id, ignoreCase = true) }
        row.flAvatar.visibleOrGone(false)
        row.cbChoose.visibleOrGone(true)
        row.cbChoose.isChecked = isLocked || candidate.id in viewModel.selectedIds.value
        // Locked rows stay checked and disabled. In the edit screen, the view model also ignores
        // taps on members.
        row.cbChoose.isEnabled = !isLocked
        // Only the non-null name parts are joined by a space, so both parts null gives an empty
        // title.
        row.tvTitle.text = listOfNotNull(candidate.firstName, candidate.lastName).joinToString(" ")
        row.tvSubtitle.text = if (isLocked) getString(R.string.conversation_already_member) else candidate.role
    }

    /** The classes to narrow the list to; none picked means all. */
    private fun showClassFilter() {
        // This is a snapshot taken when the dialog opens, so it offers only the classes loaded so
        // far.
        val classes = classesViewModel.classes.value
        val picked = classesViewModel.selectedClassIds.value
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.add_conversations_classes_toolbar)
            .setMultiChoiceItems(classes.map { it.name }.toTypedArray(), classes.map { it.id in picked }.toBooleanArray()) { _, which, _ ->
                classesViewModel.onClassClicked(classes[which].id)
            }
            .setPositiveButton(R.string.ok) { _, _ ->
                viewModel.onFiltersChanged(classesViewModel.selectedClassIds.value.toList(), emptyList())
            }
            .setOnCancelListener {
                // Each tap in the dialog already changed the picks, so closing by cancel applies
                // them the same way as OK. Roles are always sent empty from this screen.
                viewModel.onFiltersChanged(classesViewModel.selectedClassIds.value.toList(), emptyList())
            }
            .setNeutralButton(R.string.conversation_all_classes) { _, _ ->
                classesViewModel.onClearClicked()
                // Clears the class picks and reloads with no filter.
                viewModel.onFiltersChanged(emptyList(), emptyList())
            }
            .show()
    }
}
