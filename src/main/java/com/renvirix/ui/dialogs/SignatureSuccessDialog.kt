package com.renvirix.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.renvirix.R

/**
 * Confirms that a reply (a signature, a survey's answers) has been sent; OK closes it.
 */
class SignatureSuccessDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.msg_signature_success_title)
            .setMessage(R.string.msg_signature_success_text)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
            .create()

    companion object {
        const val TAG = "SignatureSuccessDialog"
    }
}
