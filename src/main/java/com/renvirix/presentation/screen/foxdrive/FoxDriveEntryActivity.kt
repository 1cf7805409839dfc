package com.renvirix.presentation.screen.foxdrive

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.renvirix.R
import com.renvirix.presentation.base.activity.BaseNewActivity
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf

/**
 * Host of a link or note editor ([newFragment]): the editor shares the activity's view model,
 * which takes the school, the folder, the edit flag and the entry (empty: a new one) from the
 * intent ([entryIntent]).
 */
abstract class FoxDriveEntryActivity<VM : FoxDriveEntryViewModel> : BaseNewActivity<VM>() {

    override fun getLayoutId(): Int = R.layout.activity_fox_drive_entry

    abstract fun newFragment(): Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The editor shares the view model: it is made here first, with the intent's parameters.
        checkNotNull(viewModel)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_container, newFragment()).commit()
        }
    }

    /** The view model's parameters: school, folder, edit flag, entry. */
    protected fun entryParameters(): DefinitionParameters = parametersOf(
        intent.getStringExtra(EXTRA_SCHOOL_ID).orEmpty(),
        intent.getStringExtra(EXTRA_PARENT_ID).orEmpty(),
        intent.getBooleanExtra(EXTRA_IS_EDIT, false),
        intent.getStringExtra(EXTRA_ID).orEmpty()
    )

    companion object {
        private const val EXTRA_ID = "EXTRA_ID"
        private const val EXTRA_PARENT_ID = "EXTRA_PARENT_ID"
        private const val EXTRA_IS_EDIT = "EXTRA_IS_EDIT"
        private const val EXTRA_SCHOOL_ID = "EXTRA_SCHOOL_ID"

        /** [id] null: a new entry in folder [parentId]. */
        fun entryIntent(
            context: Context,
            screen: Class<out FoxDriveEntryActivity<*>>,
            id: String?,
            parentId: String,
            isEdit: Boolean,
            schoolId: String?
        ): Intent = Intent(context, screen)
            .putExtra(EXTRA_ID, id)
            .putExtra(EXTRA_PARENT_ID, parentId)
            .putExtra(EXTRA_IS_EDIT, isEdit)
            .putExtra(EXTRA_SCHOOL_ID, schoolId)
    }
}
