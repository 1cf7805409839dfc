/*
 * Wires the link editor into the shared drive entry screen: the Koin view model is built with the
 * parameters that entryParameters() supplies, the only fragment shown is the link edit tab, and
 * newIntent hands its arguments to entryIntent with this class as the target.
 */
package com.renvirix.presentation.screen.foxdrive.link

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.renvirix.presentation.screen.foxdrive.FoxDriveEntryActivity
import com.renvirix.presentation.screen.foxdrive.link.tab.edit.EditLinkFoxDriveFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Creates a link in a drive folder or edits one; closes with result code 102 once saved. */
class LinkFoxDriveActivity : FoxDriveEntryActivity<LinkFoxDriveViewModel>() {

    override val viewModel: LinkFoxDriveViewModel by viewModel { entryParameters() }

    override fun newFragment(): Fragment = EditLinkFoxDriveFragment.newInstance()

    companion object {
        fun newIntent(context: Context, id: String?, parentId: String, isEdit: Boolean, schoolId: String?): Intent =
            entryIntent(context, LinkFoxDriveActivity::class.java, id, parentId, isEdit, schoolId)
    }
}
