/*
 * Runs the screen for creating or editing a note, with a name field and a rich text editor. Each
 * edit is passed to this fragment's own view model, whose validity result turns the toolbar's save
 * action on or off. Save, back and the note data go through a parent view model that other
 * fragments of the activity share. That parent also drives what follows a save: an activity
 * result, a storage-limit dialog, an upgrade screen or a pricing web page. `init` builds the
 * toolbar before the observers, because the validity observer looks up the save item in the
 * toolbar menu.
 */
package com.renvirix.presentation.screen.foxdrive.note.tab.edit

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import butterknife.BindView
import butterknife.OnTextChanged
import com.renvirix.R
import com.renvirix.common.extension.addOnKeyBoardVisibilityChange
import com.renvirix.common.extension.openBrowser
import com.renvirix.common.extension.showSoftKeyboard
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.helpers.CustomTabsHelper
import com.renvirix.presentation.base.fragment.BaseNewFragment
import com.renvirix.presentation.screen.foxdrive.note.NoteFoxDriveViewModel
import com.renvirix.presentation.screen.portfolio.drive.pupilfolder.PupilFolderFragment
import com.renvirix.presentation.screen.portfolio.main.PortfolioActivity
import com.renvirix.presentation.screen.purchase.blocker.UpgradePlanFragment
import com.renvirix.richeditor.editor.RichEditor
import com.renvirix.richeditor.toolbar.TextEditControls
import com.renvirix.utils.DialogsUtils
import com.renvirix.utils.NewIntentUtils
import com.google.android.material.appbar.MaterialToolbar
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class EditNoteFoxDriveFragment : BaseNewFragment<EditNoteFoxDriveViewModel>() {

    @BindView(R.id.toolbar)
    lateinit var toolbar: MaterialToolbar

    @BindView(R.id.et_name)
    lateinit var etName: EditText

    @BindView(R.id.re_content)
    lateinit var reContent: RichEditor

    @BindView(R.id.tec_edit_controls)
    lateinit var tecControls: TextEditControls

    override fun getLayoutId() = R.layout.fragment_fox_drive_note_edit

    /**
     * This view model is scoped to this fragment, while `parentViewModel` comes from the activity
     * scope, so its state outlives this fragment.
     */
    override val viewModel: EditNoteFoxDriveViewModel by viewModel()

    private val parentViewModel: NoteFoxDriveViewModel by sharedViewModel()

    override fun init() {
        super.init()

        initToolbar()
        initViewModel()
        initRichEditor()
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, so coming back to the screen always puts the cursor in the
        // name field and opens the keyboard.
        etName.requestFocus()
        showSoftKeyboard(requireContext(), etName)
    }

    private fun initRichEditor() {
        tecControls.setRichEditor(reContent)

        // The controls may not be bound yet when the keyboard visibility changes
        view?.addOnKeyBoardVisibilityChange { isVisible ->
            if (::tecControls.isInitialized) {
                // The controls show only while the keyboard is open and the editor has focus. For
                // example, typing in the name field hides them.
                tecControls.visibleOrGone(isVisible && reContent.hasFocus())
            }
        }

        reContent.setOnFocusChangeListener { _, hasFocus ->
            tecControls.run { visibleOrGone(hasFocus) }
        }

        reContent.setOnTextChangeListener(object : RichEditor.OnTextChangeListener {
            override fun onTextChange(text: String) {
                // Each change sends the editor's full text, not a diff, so the view model always
                // validates the whole content.
                viewModel.onContentChanged(text)
            }
        })
        registerForContextMenu(reContent)
    }

    private fun initToolbar() {
        toolbar.run {
            inflateMenu(R.menu.menu_fox_drive_link_note_edit)
            setNavigationOnClickListener {
                parentViewModel.onBackPressed()
            }

            setOnMenuItemClickListener {
                if (it.itemId == R.id.action_save) {
                    // The save uses the current field values rather than view-model state, and a
                    // null editor HTML is sent as an empty string.
                    parentViewModel.onSaveClicked(
                        etName.text.toString(),
                        reContent.html.orEmpty()
                    )
                    return@setOnMenuItemClickListener true
                }

                // Returning false leaves any other menu item unhandled.
                false
            }
        }
    }

    /**
     * ButterKnife calls this after each change to the name field, including the `setText` made
     * when a note loads.
     */
    @OnTextChanged(
        value = [R.id.et_name],
        callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED
    )
    fun onNameChange(value: CharSequence) {
        viewModel.onNameChanged(value.toString())
    }

    private fun initViewModel() {
        parentViewModel.isNew().observe(viewLifecycleOwner, Observer {
            it?.let {
                toolbar.setTitle(if (it) R.string.new_note else R.string.edit_note)
            }
        })

        parentViewModel.data.observe(viewLifecycleOwner, Observer {
            it?.let { note ->
                etName.setText(note.name)
                // This puts the cursor after the loaded name so typing appends to it.
                etName.setSelection(etName.length())

                reContent.html = note.content
                // Sending the loaded content right away lets the save button reflect an existing
                // note before the user edits anything.
                viewModel.onContentChanged(reContent.html.orEmpty())
            }
        })

        parentViewModel.newItemNeedApprove.observe(viewLifecycleOwner) {
            // The request-code constant is used here as the result code, and the approval flag
            // goes in the extra. The screen closes only when the flag is true.
            requireActivity().setResult(
                PupilFolderFragment.REQUEST_CODE_NOTE_ID,
                Intent(requireContext(), PortfolioActivity::class.java)
                    .putExtra(ALL_UPLOADS_IS_SET, it)
            )

            if (it) {
                requireActivity().onBackPressed()
            }
        }

        viewModel.isValid().observe(viewLifecycleOwner, Observer { valid ->
            valid?.let {
                // The safe calls skip the update if the menu or the save item is missing.
                toolbar.menu?.findItem(R.id.action_save)?.isEnabled = it
            }
        })

        parentViewModel.showUpsellingPopUp.observe(viewLifecycleOwner) {
            // The dialog has an empty title. The positive button sends the user to more
            // information, and the negative button only closes the dialog.
            DialogsUtils.showDialogNoCaps(
                requireContext(),
                "",
                getString(R.string.reached_storage_limit),
                R.string.more_infos,
                R.string.ok,
                object : DialogsUtils.YesNoButtonListener {
                    override fun onYesClicked() {
                        parentViewModel.onMoreInfoClicked()
                    }

                    override fun onNoClicked() = Unit
                }
            )
        }

        parentViewModel.showContactAdminPopUp.observe(viewLifecycleOwner) {
            // The upgrade screen is added over the current content with a slide-up animation, and
            // it is not put on the back stack.
            requireActivity().supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up, R.anim.stay)
                .add(
                    R.id.fl_container,
                    UpgradePlanFragment.newInstance(),
                    "UpgradePlanFragment"
                )
                .commit()
        }

        parentViewModel.openWebPriceCalculator.observe(viewLifecycleOwner) {
            // `second` chooses the price calculator or the upgrade-plan URL, and `first` is
            // formatted into whichever string is chosen.
            val url = getString(
                if (it.second) R.string.url_price_calculator else R.string.url_upgrade_plan,
                it.first
            )

            // When no Custom Tabs browser is found, or launching one throws, the URL opens in the
            // regular browser.
            val packageName = CustomTabsHelper.getPackageNameToUse(requireContext())

            if (packageName == null) {
                openBrowser(url)
            } else {
                val intent = NewIntentUtils.getCustomTabIntent(packageName, requireContext())
                try {
                    intent.launchUrl(requireContext(), Uri.parse(url))
                } catch (e: ActivityNotFoundException) {
                    openBrowser(url)
                }
            }
        }
    }

    companion object {
        /**
         * This is the extra key that carries the approval flag in the activity result.
         */
        const val ALL_UPLOADS_IS_SET: String = "ALL_UPLOADS_IS_SET"

        fun newInstance(): Fragment {
            return EditNoteFoxDriveFragment()
        }
    }
}
