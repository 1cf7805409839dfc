/*
 * Edits a link's name, URL and rich-text description inside a screen whose state lives in a shared
 * parent view model. This fragment's own view model only judges whether the fields are valid, and
 * that result enables or disables the save menu item. Loaded data fills the fields, and each text
 * change feeds the validator. Save hands the name, URL and encoded HTML back to the parent. Events
 * from the parent set the activity result, show an upsell dialog, stack an upgrade screen, or open
 * a pricing page.
 */
package com.renvirix.presentation.screen.foxdrive.link.tab.edit

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import butterknife.BindView
import butterknife.OnTextChanged
import com.renvirix.R
import com.renvirix.common.extension.fixEncode
import com.renvirix.common.extension.openBrowser
import com.renvirix.common.extension.showSoftKeyboard
import com.renvirix.data.helpers.CustomTabsHelper
import com.renvirix.presentation.base.fragment.BaseNewFragment
import com.renvirix.presentation.screen.foxdrive.link.LinkFoxDriveViewModel
import com.renvirix.presentation.screen.portfolio.drive.pupilfolder.PupilFolderFragment
import com.renvirix.presentation.screen.portfolio.main.PortfolioActivity
import com.renvirix.presentation.screen.purchase.blocker.UpgradePlanFragment
import com.renvirix.richeditor.editor.RichEditor
import com.renvirix.utils.DialogsUtils
import com.renvirix.utils.NewIntentUtils
import com.google.android.material.appbar.MaterialToolbar
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class EditLinkFoxDriveFragment : BaseNewFragment<EditLinkFoxDriveViewModel>() {

    override fun getLayoutId() = R.layout.fragment_fox_drive_link_edit

    override val viewModel by viewModel<EditLinkFoxDriveViewModel>()
    /**
     * Shared with the hosting activity, so loading, saving and navigation state outlive this
     * fragment and are seen by its siblings.
     */
    private val parentViewModel by sharedViewModel<LinkFoxDriveViewModel>()
    
    @BindView(R.id.toolbar)
    lateinit var toolbar: MaterialToolbar

    @BindView(R.id.re_description)
    lateinit var reDescription: RichEditor

    @BindView(R.id.et_url)
    lateinit var etUrl: EditText

    @BindView(R.id.et_name)
    lateinit var etName: EditText

    companion object{
        fun newInstance(): Fragment {
            return EditLinkFoxDriveFragment()
        }
    }

    /**
     * The isValid observer looks up the save item in the toolbar menu, which exists only after
     * initToolbar inflates it; initViews then seeds validation with whatever text the fields
     * already hold.
     */
    override fun init() {
        super.init()
        initToolbar()
        initViewModel()
        initViews()
        initRichEditor()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen always puts the cursor and keyboard on
        // the name field.
        etName.requestFocus()
        requireContext().showSoftKeyboard(etName)
    }

    private fun initRichEditor() {
        reDescription.setOnTextChangeListener(object : RichEditor.OnTextChangeListener {
            override fun onTextChange(text: String) {
                // The description text is ignored; the current URL is resubmitted, so validity is
                // re-evaluated each time the description changes.
                viewModel.onLinkChanged(etUrl.text.toString())
            }
        })
        registerForContextMenu(reDescription)
    }

    private fun initToolbar() {
        toolbar.inflateMenu(R.menu.menu_fox_drive_link_note_edit)
        toolbar.setNavigationOnClickListener {
            parentViewModel.onBackPressed()
        }
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_save -> {
                    parentViewModel.onSaveClicked(
                        etName.text.toString(),
                        etUrl.text.toString(),
                        reDescription.html.fixEncode()
                    )
                    true
                }
                else -> false
            }
        }
    }

    private fun initViewModel() {
        parentViewModel.isNew().observe(viewLifecycleOwner, Observer { status ->
            if (status != null) {
                // A null status leaves the toolbar title unchanged.
                toolbar.setTitle(if (status) R.string.new_link else R.string.edit_link)
            }
        })
        parentViewModel.data.observe(viewLifecycleOwner, Observer { note ->
            if (note != null) {
                etName.setText(note.name)
                // Moves the cursor to the end of the loaded name instead of the start.
                etName.setSelection(etName.length())

                etUrl.setText(note.url)
                reDescription.html = note.description
            }
        })
        // The result is set for both true and false, but the screen closes only when the status is
        // true.
        parentViewModel.newItemNeedApprove.observe(viewLifecycleOwner) { status ->
            requireActivity().setResult(
                PupilFolderFragment.REQUEST_CODE_LINK_ID,
                Intent(requireContext(), PortfolioActivity::class.java)
                    .putExtra("ALL_UPLOADS_IS_SET", status)
            )
            if (status) requireActivity().onBackPressed()
        }
        viewModel.isValid().observe(viewLifecycleOwner, Observer { isValid ->
            if (isValid != null) {
                // Safe calls make this a no-op if the menu or the save item is missing.
                toolbar.menu?.findItem(R.id.action_save)?.isEnabled = isValid
            }
        })
        parentViewModel.showUpsellingPopUp.observe(viewLifecycleOwner){
            // Shown with an empty title; only the positive button acts, and the other button does
            // nothing.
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

                    override fun onNoClicked() {
                    }
                })
        }
        parentViewModel.showContactAdminPopUp.observe(viewLifecycleOwner) {
            requireActivity().supportFragmentManager.beginTransaction().apply {
                setCustomAnimations(R.anim.slide_in_up, R.anim.stay)
                // Added over fl_container without a back stack entry.
                add(R.id.fl_container, UpgradePlanFragment.newInstance(), "UpgradePlanFragment")
                commit()
            }
        }
        // The pair's second value picks the URL template and its first value fills it, e.g. (x,
        // true) gives url_price_calculator formatted with x.
        parentViewModel.openWebPriceCalculator.observe(viewLifecycleOwner){ items ->
            val link = getString(
                if (items.second)
                    R.string.url_price_calculator
                else
                    R.string.url_upgrade_plan, items.first)
            val packageToUse = CustomTabsHelper.getPackageNameToUse(requireContext())
            // With no custom-tabs package the plain browser is used, and it is also the fallback
            // when launching the tab throws ActivityNotFoundException.
            if (packageToUse == null) {
                openBrowser(link)
            } else {
                val intentBuilder = NewIntentUtils.getCustomTabIntent(packageToUse, requireContext())
                try {
                    intentBuilder.launchUrl(requireContext(), Uri.parse(link))
                } catch (e: ActivityNotFoundException) {
                    openBrowser(link)
                }
            }
        }
    }

    private fun initViews() {
        // The text-change callbacks fire only on later edits, so the initial field contents are
        // pushed here to give validation a starting state.
        viewModel.onNameChanged(etName.text.toString())
        viewModel.onLinkChanged(etUrl.text.toString())
    }


    @OnTextChanged(
        R.id.et_name,
        callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED
    )
    /**
     * Fires after every edit, including setText calls from the data observer, so loaded values are
     * validated too.
     */
    fun onNameChange(value: CharSequence) {
        viewModel.onNameChanged(value.toString())
    }

    @OnTextChanged(
        R.id.et_url,
        callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED
    )
    fun onLinkChange(value: CharSequence) {
        viewModel.onLinkChanged(value.toString())
    }

}
