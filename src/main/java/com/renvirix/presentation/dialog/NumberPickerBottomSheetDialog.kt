/*
 * Hands a bounded integer choice from caller to listener: newInstance stores the bounds, start
 * value and listener in plain fields, onViewCreated copies them into the picker, and the click
 * handlers read or reset the picker. The fields must be set before the view is created, because
 * the picker reads them only there.
 */
package com.renvirix.presentation.dialog

import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import butterknife.BindView
import butterknife.OnClick
import com.renvirix.R
import com.renvirix.presentation.base.dialog.BaseBottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet with a number picker limited to min..max, opened at the current value. Save passes
 * the picked value to the listener and closes; clear puts the picker back to min.
 */
class NumberPickerBottomSheetDialog : BaseBottomSheetDialog() {

    interface NumberPickerListener {
        fun onNumberPicked(value: Int)
    }

    @BindView(R.id.np_number_picker)
    lateinit var npNumberPicker: NumberPicker

    private var minValue = 0
    private var maxValue = 0
    private var value = 0
    private var listener: NumberPickerListener? = null

    override fun getLayoutId(): Int = R.layout.bottom_sheet_dialog_number_picker

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        npNumberPicker.minValue = minValue
        npNumberPicker.maxValue = maxValue
        // With wrapping off, scrolling past max stops there instead of jumping back to min.
        npNumberPicker.wrapSelectorWheel = false
        // An out-of-range start value opens at the nearest bound, e.g. value 12 with range 1..10
        // opens at 10.
        npNumberPicker.value = value.coerceIn(minValue, maxValue)
    }

    @OnClick(R.id.btn_save)
    fun onSaveClicked() {
        // Without a listener the pick is dropped, but the sheet still closes.
        listener?.onNumberPicked(npNumberPicker.value)
        dismiss()
    }

    @OnClick(R.id.btn_clear)
    fun onClearClicked() {
        // Only moves the picker; the listener hears nothing until save.
        npNumberPicker.value = minValue
    }

    companion object {
        const val TAG = "NumberPickerBottomSheetDialog"

        fun newInstance(
            minValue: Int,
            maxValue: Int,
            value: Int,
            listener: NumberPickerListener
        ): BottomSheetDialogFragment {
            return NumberPickerBottomSheetDialog().apply {
                this.minValue = minValue
                this.maxValue = maxValue
                this.value = value
                this.listener = listener
            }
        }
    }
}
