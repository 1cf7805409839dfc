package com.renvirix.presentation.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import butterknife.OnTextChanged
import com.renvirix.R
import com.renvirix.presentation.base.dialog.BaseBottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet with one text field, seeded with the current name. Save passes the trimmed new
 * name to callback; it is enabled only while the name is not blank.
 */
class RenameFileBottomSheetDialog : BaseBottomSheetDialog() {

    @BindView(R.id.et_text)
    lateinit var etText: TextView

    @BindView(R.id.btn_save)
    lateinit var btnSave: ImageButton

    private var name: String = ""
    private var callback: ((String) -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.bottom_sheet_dialog_rename_file

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setting the text runs onTextChange, which sets the save button's state.
        etText.text = name
        onTextChange(name)
    }

    @OnTextChanged(R.id.et_text)
    fun onTextChange(text: CharSequence) {
        btnSave.isEnabled = text.isNotBlank()
    }

    @OnClick(R.id.btn_save)
    fun onSaveClick() {
        val newName = etText.text.toString().trim()
        if (newName.isEmpty()) return
        callback?.invoke(newName)
        dismiss()
    }

    companion object {
        const val TAG = "RenameFileBottomSheetDialog"

        fun newInstance(name: String, callback: (String) -> Unit): BottomSheetDialogFragment {
            return RenameFileBottomSheetDialog().apply {
                this.name = name
                this.callback = callback
            }
        }
    }
}
