/*
 * Lists classes from a ConversationClassesViewModel for a smart class chat, while the subclass's
 * view model keeps the picks. Search text restarts the class list. Scrolling to the end asks for
 * the next page, which replaces the list with a longer one. Rows are rebound whenever the loaded
 * classes, the picks or the locked names change. Subclasses give the picks flow, what a tap does
 * and what done does.
 */
package com.renvirix.presentation.screen.conversations.participants.smartclass

import android.view.MenuItem
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.entities.conversations.smart_class.UserGroupItem
import com.renvirix.databinding.FragmentConversationsBinding
import com.renvirix.databinding.ItemConversationBinding
import com.renvirix.domain.model.ConversationClassName
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.screen.conversations.participants.filters.classes.ConversationClassesViewModel
import com.renvirix.ui.adapters.conversations_delegate.ConversationRowsAdapter
import com.renvirix.utils.DialogsUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Picks the classes (user groups) of a smart class chat among the school's classes, searched by
 * name, page by page. Classes in the chat already ([lockedNames]) show picked and stay so. The
 * toolbar's action goes on ([onDone]); with no class picked it says so.
 */
abstract class ChooseConversationClassesFragment<VM : BaseViewModel> :
    BaseViewBindingFragment<VM, FragmentConversationsBinding>(R.layout.fragment_conversations) {

    override val viewBinding by viewBinding<FragmentConversationsBinding>(CreateMethod.BIND)

    /**
     * Scoped to this fragment, so it is a separate instance from the one in the participant
     * picker.
     */
    private val classesViewModel: ConversationClassesViewModel by viewModel()

    abstract val selected: StateFlow<List<UserGroupItem>>

    /**
     * Locked classes are matched by name, not by id.
     */
    protected open val lockedNames: StateFlow<Set<String>> = MutableStateFlow(emptySet())

    abstract val doneTitle: Int

    abstract fun onClassClicked(userGroup: UserGroupItem)

    abstract fun onDone()

    private val adapter = ConversationRowsAdapter<ConversationClassName>(::bindClass) {
        // Each tap passes a new UserGroupItem built from the class's id and name. The add screen's
        // view model toggles it by id.
        onClassClicked(UserGroupItem(it.id, it.name))
    }

    override fun init() {
        super.init()
        with(viewBinding) {
            toolbar.visibleOrGone(true)
            toolbar.setTitle(R.string.add_conversations_classes_toolbar)
            toolbar.setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
            toolbar.menu.add(doneTitle).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            toolbar.setOnMenuItemClickListener {
                // With no class picked, a hint dialog is shown and onDone is not called.
                if (selected.value.isEmpty()) {
                    DialogsUtils.showDialogNeutralButton(requireContext(), null, getString(R.string.conversation_choose_class))
                } else {
                    onDone()
                }
                true
            }
            etSearch.visibleOrGone(true)
            // A null text passes null. The view model treats blank text as no search, which lists
            // all classes.
            etSearch.doAfterTextChanged { classesViewModel.onSearch(it?.toString()) }
            rvItems.layoutManager = LinearLayoutManager(requireContext())
            rvItems.adapter = adapter
            rvItems.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // loadNextPage returns early while a page loads or after the last page.
                    if (!recyclerView.canScrollVertically(1)) classesViewModel.loadNextPage()
                }
            })
        }
        // Emits the class list on any change of the three flows, and bindClass reads the picks and
        // locked names again.
        FlowObserverImpl(viewLifecycleOwner, combine(classesViewModel.classes, selected, lockedNames) { classes, _, _ -> classes }) {
            adapter.items = it
        }
        // Progress comes from the subclass's view model, not from the class loading.
        viewModel.showProgress.observe(viewLifecycleOwner) { viewBinding.progressBar.visibleOrGone(it == true) }
    }

    private fun bindClass(row: ItemConversationBinding, schoolClass: ConversationClassName) {
        // Uses an exact name match, while picks are matched by id. For example, with locked
        // {"3A"}, the row named "3A" is checked and disabled whatever is picked.
        val isLocked = schoolClass.name in lockedNames.value
        row.ivAvatar.setImageResource(R.drawable.ic_smart_class_activated)
        row.cbChoose.visibleOrGone(true)
        row.cbChoose.isChecked = isLocked || selected.value.any { it.id == schoolClass.id }
        row.cbChoose.isEnabled = !isLocked
        row.tvTitle.text = schoolClass.name
        // Unlocked rows get a null subtitle, so they show none.
        row.tvSubtitle.text = if (isLocked) getString(R.string.conversation_class_in_chat) else null
    }
}
