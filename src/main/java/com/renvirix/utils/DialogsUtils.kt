package com.renvirix.utils

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.renvirix.R
import java.util.Date

/**
 * Dialogs of the newer screens: an information dialog with one button, yes/no questions, a
 * question with two actions and a cancel button, and the date picker with bounds. Every function
 * does nothing when the context is null.
 */
object DialogsUtils {

    /** The single button of an information dialog. */
    fun interface NeutralButtonListener {
        fun onNeutralButtonClicked()
    }

    /**
     * Callbacks of a dialog with a confirming and a declining button. Implement the pair that
     * fits; [onPositiveButtonClicked] / [onNegativeButtonClicked] are what the dialog calls, and by
     * default they call the others. Their Boolean is the caller's "handled" flag; the dialog
     * closes either way.
     */
    interface YesNoButtonListener {
        fun onYes() {}
        fun onNo() {}
        fun onYesClicked() {}
        fun onNoClicked() {}
        fun onYesButtonClicked() {}
        fun onNoButtonClicked() {}

        fun onPositiveButtonClicked(): Boolean {
            onYes()
            onYesClicked()
            onYesButtonClicked()
            return true
        }

        fun onNegativeButtonClicked(): Boolean {
            onNo()
            onNoClicked()
            onNoButtonClicked()
            return true
        }
    }

    /**
     * An information dialog with one OK button that reports to [listener]. With [isCancelable]
     * false only the button closes it. An empty title shows no title.
     */
    @JvmStatic
    @JvmOverloads
    fun showDialogNeutralButton(
        context: Context?,
        title: String?,
        message: String?,
        listener: NeutralButtonListener? = null,
        isCancelable: Boolean = true,
        @StringRes buttonText: Int = R.string.ok
    ) {
        context ?: return
        AlertDialog.Builder(context)
            .setTitle(title.orEmpty())
            .setMessage(message.orEmpty())
            .setCancelable(isCancelable)
            .setNeutralButton(buttonText) { dialog, _ ->
                dialog.dismiss()
                listener?.onNeutralButtonClicked()
            }
            .show()
    }

    /**
     * A dialog whose button labels are shown as written (not in capitals): [messageAction]
     * confirms, [cancelAction] declines.
     */
    @JvmStatic
    @JvmOverloads
    fun showDialogNoCaps(
        context: Context?,
        title: String?,
        message: String?,
        @StringRes messageAction: Int,
        @StringRes cancelAction: Int = R.string.cancel,
        dialogButtonClickListener: YesNoButtonListener? = null
    ) {
        context ?: return
        val dialog = AlertDialog.Builder(context)
            .setTitle(title.orEmpty())
            .setMessage(message.orEmpty())
            .setPositiveButton(messageAction) { d, _ ->
                d.dismiss()
                dialogButtonClickListener?.onPositiveButtonClicked()
            }
            .setNegativeButton(cancelAction) { d, _ ->
                d.dismiss()
                dialogButtonClickListener?.onNegativeButtonClicked()
            }
            .show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.isAllCaps = false
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.isAllCaps = false
    }

    /** A yes/no question; [listener] runs only when the user confirms. */
    @JvmStatic
    fun showYesNoDialog(
        context: Context?,
        title: String?,
        message: String?,
        @StringRes positiveButtonText: Int = R.string.yes,
        @StringRes negativeButtonText: Int = R.string.cancel,
        listener: () -> Unit
    ) {
        context ?: return
        AlertDialog.Builder(context)
            .setTitle(title.orEmpty())
            .setMessage(message.orEmpty())
            .setPositiveButton(positiveButtonText) { dialog, _ ->
                dialog.dismiss()
                listener()
            }
            .setNegativeButton(negativeButtonText) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * A question with two actions and a cancel button: [firstOption] runs [firstAction],
     * [secondOption] runs [secondAction], [cancelOption] only closes the dialog.
     */
    @JvmStatic
    fun showMultiOptionDialog(
        context: Context?,
        title: String?,
        message: String?,
        @StringRes firstOption: Int,
        @StringRes secondOption: Int,
        @StringRes cancelOption: Int,
        firstAction: () -> Unit,
        secondAction: () -> Unit
    ) {
        context ?: return
        AlertDialog.Builder(context)
            .setTitle(title.orEmpty())
            .setMessage(message.orEmpty())
            .setPositiveButton(firstOption) { dialog, _ ->
                dialog.dismiss()
                firstAction()
            }
            .setNeutralButton(secondOption) { dialog, _ ->
                dialog.dismiss()
                secondAction()
            }
            .setNegativeButton(cancelOption) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * A date picker starting at [prefilledDate] (today when null), with a time picker after it
     * unless [isFullDay]. [minDate] (epoch milliseconds) and [maxDate] bound the selectable days;
     * [hasClearButton] adds a clear button reported through
     * [DialogUtils.DateTimePickerListener.onClearClicked].
     */
    @JvmStatic
    fun showDatePickerDialog(
        context: Context?,
        prefilledDate: Date?,
        minDate: Long? = null,
        maxDate: Date? = null,
        hasClearButton: Boolean = false,
        isFullDay: Boolean = true,
        listener: DialogUtils.DateTimePickerListener
    ) {
        context ?: return
        DialogUtils.showPicker(
            context,
            prefilledDate,
            minDate,
            maxDate?.time,
            !isFullDay,
            null,
            hasClearButton,
            listener
        )
    }
}
