package com.renvirix.presentation.screen.pupilschecklists.creation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renvirix.R
import com.renvirix.presentation.base.activity.BaseContainerActivity
import com.renvirix.presentation.screen.classsettings.ContainerViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * A checklist of the class: its details (the pupils to mark), or its settings (name, sharing,
 * pupils, reset, delete) when it is created ([EXTRA_LIST_ID] absent) or edited.
 */
class PupilsCheckListActivity : BaseContainerActivity<ContainerViewModel>(R.layout.activity_class_settings) {

    override val viewModel: ContainerViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val listId = intent.getStringExtra(EXTRA_LIST_ID)
        val page = if (listId == null || intent.getBooleanExtra(EXTRA_SETTINGS, false)) PupilsCheckListSettingsFragment.newInstance(listId)
        else PupilsCheckListDetailsFragment.newInstance(listId)
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, page).commit()
    }

    /** The checklist was deleted: the screens showing it close. */
    fun finishDeleted() {
        setResult(RESULT_DELETED)
        finish()
    }

    companion object {
        private const val EXTRA_LIST_ID = "EXTRA_LIST_ID"
        private const val EXTRA_SETTINGS = "EXTRA_SETTINGS"
        const val RESULT_DELETED = Activity.RESULT_FIRST_USER

        fun newIntent(context: Context, listId: String?, settings: Boolean = false): Intent =
            Intent(context, PupilsCheckListActivity::class.java).putExtra(EXTRA_LIST_ID, listId).putExtra(EXTRA_SETTINGS, settings)
    }
}
