/*
 * Creates or edits a drive folder in one layout with two pages, the content page and the
 * participants page, and shows whichever one the view model's contentType names. Every input is
 * forwarded to the shared EditFolderFoxDriveViewModel, and its LiveData is written back into the
 * views. Each write-back is guarded so that setting a view does not call the view model again. The
 * participant tabs are built once, the first time the participants page is shown. A
 * returnBackAction value finishes the activity with a result.
 */
package com.renvirix.presentation.screen.foxdrive.folder.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.doAfterTextChanged
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.renvirix.R
import com.renvirix.presentation.base.activity.BaseNewActivity
import com.renvirix.presentation.screen.foxdrive.folder.edit.EditFolderFoxDriveViewModel.ContentType
import com.renvirix.presentation.screen.foxdrive.folder.edit.EditFolderFoxDriveViewModel.ParentAccess
import com.renvirix.presentation.screen.foxdrive.folder.edit.EditFolderFoxDriveViewModel.TeacherAccess
import com.renvirix.presentation.screen.foxdrive.folder.edit.tab.ChooseFoxDriveFolderPupilsFragment
import com.renvirix.presentation.screen.foxdrive.folder.edit.tab.ChooseFoxDriveFolderTeachersFragment
import com.renvirix.ui.adapters.ViewPagerAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Creates (no [EXTRA_ID]) or edits a drive folder inside the folder [EXTRA_PARENT_ID] (none: the
 * top of the class drive). The content page has the name, the accesses and sharing; the
 * participants page has the pupils and teachers tabs. Back on the participants page drops its
 * changes; a successful save closes the screen with an OK result.
 */
class EditFolderFoxDriveActivity : BaseNewActivity<EditFolderFoxDriveViewModel>() {

    // The view model reads an empty id as "new folder" and an empty parent id as the top level.
    override val viewModel: EditFolderFoxDriveViewModel by viewModel {
        parametersOf(
            intent.getStringExtra(EXTRA_ID).orEmpty(),
            intent.getStringExtra(EXTRA_PARENT_ID).orEmpty()
        )
    }

    /**
     * Stays null until the participant tabs exist, so it also serves as the flag that they have
     * been built.
     */
    private var pagerAdapter: ViewPagerAdapter? = null
    /**
     * Remembered for the save-participants rule in initParticipants; it stays false until the tabs
     * are built.
     */
    private var isTeamClass = false

    override fun getLayoutId(): Int = R.layout.activity_edit_folder_fox_drive

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbar = findViewById<MaterialToolbar>(R.id.tb_edit_folder).apply {
            setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            setNavigationOnClickListener { viewModel.onBackPressed() }
        }
        // Both pages are wired before any contentType value arrives, so the buttons and observers
        // exist when a page first becomes visible.
        initContent()
        initParticipants()

        // A null or false value gives the new-folder title.
        viewModel.isEdit.observe(this) { isEdit ->
            toolbar.title = getString(
                if (isEdit == true) R.string.drive_sheet_edit_folder else R.string.drive_edit_folder_new_title
            )
        }
        val content = findViewById<View>(R.id.ll_edit_folder_content)
        val participants = findViewById<View>(R.id.ll_edit_folder_participants)
        // The tabs are built before the participants page is made visible, so it never shows an
        // empty pager.
        viewModel.contentType.observe(this) { type ->
            val isParticipants = type is ContentType.Participants
            if (type is ContentType.Participants) showParticipantTabs(type.isTeamClass)
            content.visibility = if (isParticipants) View.GONE else View.VISIBLE
            participants.visibility = if (isParticipants) View.VISIBLE else View.GONE
        }
        // A null value is ignored. True finishes with RESULT_OK and false with RESULT_CANCELED.
        viewModel.returnBackAction.observe(this) { isSaved ->
            isSaved ?: return@observe
            setResult(if (isSaved) Activity.RESULT_OK else Activity.RESULT_CANCELED)
            finish()
        }
        // An information dialog only; its OK button just closes it.
        viewModel.showChangedFromSubmissionDialog.observe(this) {
            it ?: return@observe
            AlertDialog.Builder(this)
                .setMessage(R.string.drive_edit_folder_changed_from_submission)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
        val progress = findViewById<ProgressBar>(R.id.pb_edit_folder)
        viewModel.showProgress.observe(this) {
            progress.visibility = if (it == true) View.VISIBLE else View.GONE
        }
    }

    /** Back goes through the view model: it leaves the participants page first. */
    override fun onBackPressed() {
        viewModel.onBackPressed()
    }

    private fun initContent() {
        val name = findViewById<EditText>(R.id.et_edit_folder_name)
        val participantsRow = findViewById<TextView>(R.id.tv_edit_folder_participants)
        val parentAccess = findViewById<RadioGroup>(R.id.rg_edit_folder_parent_access)
        val teacherAccess = findViewById<RadioGroup>(R.id.rg_edit_folder_teacher_access)
        val share = findViewById<SwitchCompat>(R.id.sw_edit_folder_share)
        val save = findViewById<Button>(R.id.btn_edit_folder_save)

        // Two-way binding: typing goes to the view model, and the observer below writes back only
        // a differing value, so setText does not echo the same text back through this listener.
        name.doAfterTextChanged { viewModel.onFolderNameChanged(it?.toString().orEmpty()) }
        viewModel.folderName.observe(this) { value ->
            if (value != null && value != name.text.toString()) name.setText(value)
        }
        participantsRow.setOnClickListener { viewModel.openChooseParticipants() }
        // A null count is shown as 0.
        viewModel.participantsCount.observe(this) { count ->
            participantsRow.text = getString(R.string.participants_count, (count ?: 0).toString())
        }

        // Any other value, null included, checks the read-only button.
        viewModel.parentAccess.observe(this) { access ->
            val id = when (access) {
                ParentAccess.FULL -> R.id.rb_edit_folder_parent_full
                ParentAccess.SUBMISSION -> R.id.rb_edit_folder_parent_submission
                else -> R.id.rb_edit_folder_parent_read_only
            }
            // check() fires the group's change listener, so it is called only when the selection
            // really differs.
            if (parentAccess.checkedRadioButtonId != id) parentAccess.check(id)
        }
        parentAccess.setOnCheckedChangeListener { _, checkedId ->
            val access = when (checkedId) {
                R.id.rb_edit_folder_parent_full -> ParentAccess.FULL
                R.id.rb_edit_folder_parent_submission -> ParentAccess.SUBMISSION
                else -> ParentAccess.READ_ONLY
            }
            // Skips the echo that the observer's check() causes, so the view model sees only real
            // user changes.
            if (viewModel.parentAccess.value != access) viewModel.onParentAccessChanged(access)
        }
        // Only READ_ONLY selects the read-only button; FULL or null selects full.
        viewModel.teacherAccess.observe(this) { access ->
            val id = if (access == TeacherAccess.READ_ONLY) {
                R.id.rb_edit_folder_teacher_read_only
            } else {
                R.id.rb_edit_folder_teacher_full
            }
            if (teacherAccess.checkedRadioButtonId != id) teacherAccess.check(id)
        }
        teacherAccess.setOnCheckedChangeListener { _, checkedId ->
            val access = if (checkedId == R.id.rb_edit_folder_teacher_read_only) {
                TeacherAccess.READ_ONLY
            } else {
                TeacherAccess.FULL
            }
            if (viewModel.teacherAccess.value != access) viewModel.onTeacherAccessChanged(access)
        }
        viewModel.shareAccess.observe(this) { share.isChecked = it == true }
        // A click listener rather than a checked-change listener, so the observer setting
        // isChecked does not call the view model. When the click runs, isChecked already holds the
        // new state.
        share.setOnClickListener { viewModel.addSharePermission(share.isChecked) }

        // Only the folder's owner changes who takes part and what they may do.
        viewModel.isFolderOwner.observe(this) { isOwner ->
            val enabled = isOwner == true
            participantsRow.isEnabled = enabled
            setChildrenEnabled(parentAccess, enabled)
            setChildrenEnabled(teacherAccess, enabled)
            share.isEnabled = enabled
        }
        save.setOnClickListener { viewModel.onSaveFolderClicked() }
        // The save button stays disabled while the value is null or false.
        viewModel.isNextActionForEditContentEnabled.observe(this) { save.isEnabled = it == true }
    }

    private fun initParticipants() {
        val saveParticipants = findViewById<Button>(R.id.btn_edit_folder_save_participants)
        saveParticipants.setOnClickListener { viewModel.onSaveParticipantsClicked() }
        // A team class has no pupils: its participants are saved without any pupil checked.
        viewModel.isSaveParticipantsActionEnabled.observe(this) {
            saveParticipants.isEnabled = isTeamClass || it == true
        }
        // The pupils tab is added without a title. Once the view model reports ready, the adapter
        // is handed to setAdapterParticipantsTitle, and notifyDataSetChanged makes the pager and
        // its tab strip read the adapter again.
        viewModel.isAdapterTabsAndTitleInit.observe(this) { isReady ->
            val adapter = pagerAdapter
            if (isReady == true && adapter != null) {
                viewModel.setAdapterParticipantsTitle(adapter)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /** The tabs are built the first time the participants page opens. */
    private fun showParticipantTabs(isTeamClass: Boolean) {
        // The tab layout is fixed by the first call, so a later contentType value with a different
        // team flag does not rebuild it.
        if (pagerAdapter != null) return
        this.isTeamClass = isTeamClass
        val adapter = ViewPagerAdapter(supportFragmentManager)
        // A team class gets one page, teachers only. Any other class gets pupils at index 0 and
        // teachers at index 1.
        if (!isTeamClass) {
            adapter.addFragment(ChooseFoxDriveFolderPupilsFragment.newInstance(), null)
        }
        adapter.addFragment(
            ChooseFoxDriveFolderTeachersFragment.newInstance(),
            getString(R.string.drive_edit_folder_teachers_tab)
        )
        val pager = findViewById<ViewPager>(R.id.vp_edit_folder_participants)
        pager.adapter = adapter
        // Creates one tab per adapter page, taking the tab texts from the page titles.
        findViewById<TabLayout>(R.id.tl_edit_folder_participants).setupWithViewPager(pager)
        pagerAdapter = adapter
        // The enable observer may have run while isTeamClass was still false, so the button is
        // enabled directly here.
        if (isTeamClass) findViewById<Button>(R.id.btn_edit_folder_save_participants).isEnabled = true
        // Called only after the adapter is attached to the pager and the tab strip.
        viewModel.isAdapterTabsInit(adapter)
    }

    /**
     * Enabling a RadioGroup does not enable its buttons, so each child view is set one by one.
     */
    private fun setChildrenEnabled(group: RadioGroup, enabled: Boolean) {
        for (i in 0 until group.childCount) group.getChildAt(i).isEnabled = enabled
    }

    companion object {
        private const val EXTRA_ID = "EXTRA_ID"
        private const val EXTRA_PARENT_ID = "EXTRA_PARENT_ID"

        /** [id] null: a new folder; [parentId] null: at the top of the class drive. */
        fun newIntent(context: Context, id: String?, parentId: String?): Intent =
            Intent(context, EditFolderFoxDriveActivity::class.java)
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_PARENT_ID, parentId)
    }
}
