/*
 * Connects the account-deletion layout to DeleteAccountViewModel. The password, the chosen reason
 * and the note are read only when the delete button is tapped, and they go to onDeleteClicked. The
 * e-mail text and the progress overlay follow the view model's LiveData. The screen closes itself
 * only through the toolbar's back arrow; what happens after a successful deletion is up to the
 * view model.
 */
package com.renvirix.presentation.screen.accountDeletion

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.renvirix.R
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.presentation.base.activity.BaseNewActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Deleting the account, opened from the user profile: the account's e-mail, its password to
 * confirm, the reason and a note; the delete button asks the server to remove the account.
 */
class DeleteAccountActivity : BaseNewActivity<DeleteAccountViewModel>() {

    /**
     * Koin creates the view model scoped to this activity, so it survives rotation, and the e-mail
     * it loads in init is fetched once.
     */
    override val viewModel: DeleteAccountViewModel by viewModel()

    override fun getLayoutId(): Int = R.layout.activity_delete_account

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val password = findViewById<EditText>(R.id.et_delete_account_password)
        val reason = findViewById<Spinner>(R.id.sp_delete_account_reason)
        val notes = findViewById<EditText>(R.id.et_delete_account_notes)
        val progress = findViewById<View>(R.id.fl_progress_bar)
        findViewById<Toolbar>(R.id.toolbar_delete_account).setNavigationOnClickListener { finish() }
        findViewById<View>(R.id.btn_delete_account).setOnSingleClickListener {
            // The fields are read at tap time, not cached. The reason is sent as the text of the
            // selected spinner entry.
            viewModel.onDeleteClicked(password.text.toString(), reason.selectedItem.toString(), notes.text.toString())
        }
        viewModel.email.observe(this) { findViewById<TextView>(R.id.tv_delete_account_email).text = it }
        // Comparing with true treats a null value like false, so the overlay stays hidden until
        // the view model sets it.
        viewModel.showProgress.observe(this) { progress.visibility = if (it == true) View.VISIBLE else View.GONE }
    }

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, DeleteAccountActivity::class.java)
    }
}
