/*
 * Lets a user create or edit one class register record: pick a subject and a week, write notes and
 * homework in two rich editors, and open an attachments list. The record passed in the arguments
 * feeds both this screen's view model and a view model shared through the host activity that holds
 * attachment state. The fragment forwards UI events to its view model and renders the view model's
 * flows back into the views. The shared model is switched into attachment mode when the fragment
 * is created and reset when it is destroyed, so attachment edits survive while this screen sits on
 * the back stack. Yes/no dialogs confirm both saving approved content and discarding changes.
 */
package com.renvirix.presentation.screen.classregister.entry

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.core.os.bundleOf
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.*
import com.renvirix.databinding.FragmentCreateEditClassRegisterEntryBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.classregister.entry.model.RecordUiModel
import com.renvirix.richeditor.editor.RichEditor
import com.renvirix.richeditor.toolbar.TextEditControls
import com.renvirix.ui.views.CustomSpinnerWithListener
import com.renvirix.utils.DialogsUtils
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ClassRegisterCreateOrEditEntryFragment :
    BaseViewBindingFragment<ClassRegisterCreateOrEditEntryViewModel, FragmentCreateEditClassRegisterEntryBinding>(
        R.layout.fragment_create_edit_class_register_entry
    ) {

    /**
     * Koin passes the record model as the constructor parameter, which forces the lazy recordData
     * to be read from the arguments on first access.
     */
    override val viewModel: ClassRegisterCreateOrEditEntryViewModel by viewModel { parametersOf(recordData) }
    /**
     * This instance is resolved from the activity scope, so other fragments of the same activity
     * that ask for this type get this same instance. The record id and creator name are used only
     * when this call is the one that creates it.
     */
    val parentViewModel: ClassRegisterAttachmentListViewModel by sharedViewModel {
        parametersOf(recordData.recordId, recordData.createdByName)
    }
    override val viewBinding by viewBinding<FragmentCreateEditClassRegisterEntryBinding>(CreateMethod.BIND)

    /**
     * Falls back to an empty default model when the arguments lack the key, for example when the
     * fragment is built without newInstance. The key must match the one newInstance writes.
     */
    private val recordData: RecordUiModel by lazy {
        arguments?.getParcelable<RecordUiModel>("CLASS_REGISTER_RECORD_DATA_ARG") ?: RecordUiModel()
    }

    /**
     * The toolbar is set up before the observers, because the isSaveEnabled observer looks up the
     * save menu item. Before the menu is inflated, findItem would return null and the safe call
     * would drop that update.
     */
    override fun init() {
        super.init()
        initToolbar()
        initViews()
        initViewModel()
    }

    /**
     * This runs on the fragment's own lifecycle, not the view's. Replacing this screen with the
     * attachments list destroys only the view, so the pending attachment data is cleared just once
     * per edit session.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parentViewModel.run {
            openAttachmentsMode = true
            clearAttachmentsData()
        }
    }

    /**
     * Clearing happens before attachment mode is turned off, so nothing from this record stays in
     * the shared model for the next screen that uses it.
     */
    override fun onDestroy() {
        parentViewModel.run {
            clearAttachmentsData()
            openAttachmentsMode = false
        }
        super.onDestroy()
    }

    private fun initToolbar() {
        viewBinding.classRegisterCreateEditEntryToolbar.run {
            inflateMenu(R.menu.menu_save_new)
            // The view model decides whether to close at once or to emit the discard-changes
            // dialog event.
            setNavigationOnClickListener { viewModel.onDiscardChangesClick() }
            // Only the save item is consumed. Any other item returns false so that it can be
            // handled elsewhere.
            setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.action_save_new -> viewModel.onSaveClicked()
                    else -> return@setOnMenuItemClickListener false
                }
                true
            }
        }
    }

    private fun initViews() {
        viewBinding.run {
            initRichEditor(
                tecEditControlsNote,
                classRegisterCreateEditEntryNotesEditor
            ) { text -> viewModel.onNotesTextChanged(text) }
            initRichEditor(
                tecEditControlsHomework,
                classRegisterCreateEditEntryHomeworkEditor
            ) { text -> viewModel.onHomeworkTextChanged(text) }
            // Tapping anywhere in the container opens the spinner's dropdown. The open and close
            // callbacks below mirror that state onto the container's selected flag.
            classRegisterCreateEditEntrySubjectContainer.setOnSingleClickListener {
                classRegisterCreateEditEntrySubjectSpinner.performClick()
            }
            classRegisterCreateEditEntrySubjectSpinner.setSpinnerEventsListener(
                object : CustomSpinnerWithListener.OnEventsListener {
                    override fun onSpinnerOpened() {
                        classRegisterCreateEditEntrySubjectContainer.isSelected = true
                    }

                    override fun onSpinnerClosed() {
                        classRegisterCreateEditEntrySubjectContainer.isSelected = false
                    }
                }
            )
            classRegisterCreateEditEntryWeekPickerView.setClickListener(viewModel)
            // Moving focus to the root takes it away from the editors before the keyboard is
            // hidden. The picker is then shown 200 ms later.
            classRegisterCreateEditEntryWeekContainer.setOnSingleClickListener {
                root.requestFocus()
                hideKeyboard()
                root.postDelayed({
                    classRegisterCreateEditEntryWeekPickerView.visible()
                }, 200L)
            }
            // Whenever the root loses focus, for example when an editor is tapped, the week picker
            // is hidden again.
            root.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    classRegisterCreateEditEntryWeekPickerView.gone()
                }
            }
            classRegisterCreateEditEntryAttachmentsContainer.setOnSingleClickListener {
                viewModel.onAttachmentsClicked()
            }
        }
    }

    /**
     * This runs every time the subject list emits a non-empty list. The listener is detached
     * first, so replacing the adapter does not report a selection to the view model.
     */
    private fun initSpinnerSubject(subjectList: List<String>) {
        viewBinding.classRegisterCreateEditEntrySubjectSpinner.run {
            setOnItemSelectedListener(null)
            val adapterBook = ArrayAdapter(
                requireContext(),
                R.layout.item_spinner,
                subjectList
            )
            setAdapter(adapterBook)
            isSelected = false
            // Resets the selection before the listener is attached
            setSelection(Int.MIN_VALUE, true)
            // Attached only after the reset. From here on, every selection reports its index into
            // subjectList, and that includes selections made by the selectedSubjectPosition
            // observer.
            this.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    viewModel.onSubjectChanged(position)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) = Unit
            }
        }
    }

    /**
     * Links a formatting toolbar to its editor. The toolbar shows only while that editor has
     * focus, and after a keyboard visibility change only if the keyboard is visible and the editor
     * is still focused. Every text change is passed to the callback as the editor's string.
     */
    private fun initRichEditor(
        tecEditControls: TextEditControls,
        editor: RichEditor,
        callback: (String) -> Unit
    ) {
        viewBinding.run {
            tecEditControls.setRichEditor(editor)
            view?.addOnKeyBoardVisibilityChange { isKeyboardVisible: Boolean ->
                tecEditControls.visibleOrGone(isKeyboardVisible && editor.hasFocus())
            }
            editor.setOnFocusChangeListener { _, hasFocus ->
                tecEditControls.visibleOrGone(hasFocus)
            }
            editor.setOnTextChangeListener { text -> callback(text) }
            registerForContextMenu(editor)
        }
    }

    private fun initViewModel() {
        viewModel.run {
            // This observer and the isAttachmentsUpdating observer both drive the same progress
            // layout, so the last emission wins. For example, if showProgress emits true and then
            // isAttachmentsUpdating emits false, the layout is hidden.
            showProgress.observe(viewLifecycleOwner) { value ->
                value?.let {
                    viewBinding.classRegisterCreateEditEntryProgressLayout.visibleOrGone(value)
                }
            }
            FlowObserverImpl(viewLifecycleOwner, parentViewModel.isAttachmentsUpdating) { value ->
                viewBinding.classRegisterCreateEditEntryProgressLayout.visibleOrGone(value)
            }
            FlowObserverImpl(viewLifecycleOwner, subjectNameList) { value ->
                if (value.isNotEmpty()) {
                    initSpinnerSubject(value)
                }
            }
            FlowObserverImpl(viewLifecycleOwner, selectedSubject) { selectedSubject ->
                selectedSubject?.let {
                    viewBinding.classRegisterCreateEditEntrySubjectText.setText(selectedSubject.subjectName)
                }
            }
            FlowObserverImpl(viewLifecycleOwner, selectedWeek) { selectedWeek ->
                selectedWeek?.let {
                    // The start date is shown without the year and the end date with it, and the
                    // picker is closed once a week is chosen.
                    val selectedWeekString =
                        "${selectedWeek.weekStartDate.toDDMM()} - ${selectedWeek.weekEndDate.toDDMMYYYY()}"
                    viewBinding.classRegisterCreateEditEntryWeekText.setText(selectedWeekString)
                    viewBinding.classRegisterCreateEditEntryWeekPickerView.setSelectedItem(selectedWeek)
                    viewBinding.classRegisterCreateEditEntryWeekPickerView.gone()
                }
            }
            FlowObserverImpl(viewLifecycleOwner, weeksForWeekPicker) { weeks ->
                viewBinding.classRegisterCreateEditEntryWeekPickerView.setItems(weeks)
            }

            // Because every edit flows back through onNotesTextChanged, the inequality check keeps
            // the value the editor just reported from being written back into it. An empty value
            // never clears the editor.
            FlowObserverImpl(viewLifecycleOwner, notesText) { notesText ->
                viewBinding.apply {
                    if (notesText.isNotEmpty() && classRegisterCreateEditEntryNotesEditor.html != notesText) {
                        classRegisterCreateEditEntryNotesEditor.html = notesText
                    }
                }
            }
            FlowObserverImpl(viewLifecycleOwner, homeworkText) { homeworkText ->
                viewBinding.apply {
                    if (homeworkText.isNotEmpty() && classRegisterCreateEditEntryHomeworkEditor.html != homeworkText) {
                        classRegisterCreateEditEntryHomeworkEditor.html = homeworkText
                    }
                }
            }
            // The label changes only for a positive count. If the count drops to zero, the
            // previous text stays.
            FlowObserverImpl(viewLifecycleOwner, attachmentsCount) { value ->
                if (value > 0) {
                    val attachmentsCountString =
                        String.format(getString(R.string.view_all_files), value)
                    viewBinding.classRegisterCreateEditEntryAttachmentsText.setText(
                        attachmentsCountString
                    )
                }
            }
            FlowObserverImpl(viewLifecycleOwner, isSaveEnabled) { isEnable ->
                viewBinding.classRegisterCreateEditEntryToolbar
                    .menu
                    ?.findItem(R.id.action_save_new)
                    ?.isEnabled = isEnable
            }
            // A negative position means no subject is known yet, so the spinner is left as it is.
            FlowObserverImpl(viewLifecycleOwner, selectedSubjectPosition) { position ->
                if (position >= 0) {
                    viewBinding.classRegisterCreateEditEntrySubjectSpinner.setSelection(position)
                }
            }
            FlowObserverImpl(viewLifecycleOwner, openAttachmentsScreenEvent) { (recordId, recordCreator) ->
                openClassRegisterAttachmentsScreen(recordId, recordCreator)
            }
            // Attachment changes made on the list screen reach this view model through the shared
            // model's flows.
            FlowObserverImpl(viewLifecycleOwner, parentViewModel.attachmentsCountForEditScreen) { attachmentsCount ->
                viewModel.updateAttachmentsCount(attachmentsCount)
            }
            FlowObserverImpl(viewLifecycleOwner, parentViewModel.isAttachmentsListWasChanged) { value ->
                if (value) {
                    viewModel.updateContentWasChangedValue()
                }
            }
            // When the view model emits a record id here, the shared model persists its pending
            // deleted and added attachments against that id.
            FlowObserverImpl(viewLifecycleOwner, saveAttachmentsEvent) { recordId ->
                parentViewModel.saveDeletedAndAddedAttachments(recordId)
            }
            FlowObserverImpl(viewLifecycleOwner, showClassRegisterChangedApprovedContentWarningEvent) {
                showChangedContentDialog()
            }
            FlowObserverImpl(viewLifecycleOwner, showDiscardChangesDialogEvent) {
                showDiscardChangesContentDialog()
            }
            // Going through the back dispatcher pops this fragment, or finishes the activity when
            // nothing is left on the back stack.
            FlowObserverImpl(viewLifecycleOwner, closeScreenEvent) {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
            FlowObserverImpl(viewLifecycleOwner, parentViewModel.closeAllScreensEvent) {
                activity?.finish()
            }
        }
    }

    /**
     * Replace plus addToBackStack keeps this fragment instance alive, so onDestroy does not run
     * and attachment mode stays on while the list is open.
     */
    private fun openClassRegisterAttachmentsScreen(recordId: String, recordCreator: String) {
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragmentContainer,
                ClassRegisterAttachmentListFragment.newInstance(recordId, recordCreator),
                "ClassRegisterAttachmentListFragment"
            )
            .addToBackStack("ClassRegisterAttachmentListFragment")
            .commit()
    }

    /**
     * Confirming with proceed asks the view model to save the entry.
     */
    private fun showChangedContentDialog() {
        DialogsUtils.showYesNoDialog(
            requireContext(),
            getString(R.string.modify_content),
            getString(R.string.modify_content_warning_text),
            R.string.proceed
        ) {
            viewModel.saveEntry()
        }
    }

    /**
     * Confirming with the discard button leaves the screen the same way the back button does.
     */
    private fun showDiscardChangesContentDialog() {
        DialogsUtils.showYesNoDialog(
            requireContext(),
            "",
            getString(R.string.confirmation_dialog_changes),
            R.string.discard_changes
        ) {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    companion object {
        const val TAG = "ClassRegisterCreateOrEditEntryFragment"

        /**
         * Stores the model under the same key that recordData reads back, so RecordUiModel has to
         * be Parcelable.
         */
        fun newInstance(
            model: RecordUiModel
        ) = ClassRegisterCreateOrEditEntryFragment().apply {
            arguments = bundleOf(
                "CLASS_REGISTER_RECORD_DATA_ARG" to model
            )
        }
    }
}
