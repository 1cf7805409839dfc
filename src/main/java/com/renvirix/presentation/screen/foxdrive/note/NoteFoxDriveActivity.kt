/*
 * Wires the note editor into the shared drive entry screen: the Koin view model is built with the
 * parameters that entryParameters() supplies, the only fragment shown is the note edit tab, and
 * newIntent hands its arguments to entryIntent with this class as the target.
 */
package com.renvirix.presentation.screen.foxdrive.note

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.renvirix.presentation.screen.foxdrive.FoxDriveEntryActivity
import com.renvirix.presentation.screen.foxdrive.note.tab.edit.EditNoteFoxDriveFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Creates a note in a drive folder or edits one; closes with result code 103 once saved. */
class NoteFoxDriveActivity : FoxDriveEntryActivity<NoteFoxDriveViewModel>() {

    override val viewModel: NoteFoxDriveViewModel by viewModel { entryParameters() }

    override fun newFragment(): Fragment = EditNoteFoxDriveFragment.newInstance()

    companion object {
        fun newIntent(context: Context, id: String?, parentId: String, isEdit: Boolean, schoolId: String?): Intent =
            entryIntent(context, NoteFoxDriveActivity::class.java, id, parentId, isEdit, schoolId)
    }
}
