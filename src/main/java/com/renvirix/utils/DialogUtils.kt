package com.renvirix.utils

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.text.format.DateFormat
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.renvirix.R
import java.util.Calendar
import java.util.Date

/**
 * Alert dialogs and date/time pickers shown by the screens. Every function does nothing when the
 * context is null (a fragment that is no longer attached).
 */
object DialogUtils {

    /**
     * Callbacks of a dialog with a confirming and a declining button. Implement the pair that
     * fits: [onYes]/[onNo], [yesClicked]/[noClicked], or [onPositiveButtonClick] /
     * [onNegativeButtonClick] (their Boolean is the caller's "handled" flag; the dialog closes
     * either way).
     */
    interface YesNoListener {
        fun onYes() {}
        fun onNo() {}
        fun yesClicked() {}
        fun noClicked() {}

        fun onPositiveButtonClick(): Boolean {
            onYes()
            yesClicked()
            return true
        }

        fun onNegativeButtonClick(): Boolean {
            onNo()
            noClicked()
            return true
        }
    }

    /** The single button of an information dialog. */
    fun interface NeutralButtonListener {
        fun onButtonClick()
    }

    /**
     * Callbacks of a date (and time) picker. The picker reports a chosen date through
     * [onDateTimeChose], which by default hands it on to [onDateTimePicked] and then
     * [onDateTimeSelected]; implement the one that fits. [onClearClicked] and [onCancelClick]
     * report the clear and cancel buttons.
     */
    interface DateTimePickerListener {
        fun onDateTimeSelected(date: Date) {}

        fun onDateTimePicked(date: Date?) {
            date?.let { onDateTimeSelected(it) }
        }

        /**
         * [date] is the chosen date, or null when one of the event options was chosen instead:
         * [resultAvailable] or [never] then holds that option's label.
         */
        fun onDateTimeChose(date: Date?, resultAvailable: String?, never: String?): Boolean {
            onDateTimePicked(date)
            return true
        }

        fun onClearClicked() {}
        fun onCancelClick() {}

        companion object {
            /** A listener that only needs the chosen date: `DateTimePickerListener { date -> }`. */
            operator fun invoke(onSelected: (Date) -> Unit): DateTimePickerListener =
                object : DateTimePickerListener {
                    override fun onDateTimeSelected(date: Date) = onSelected(date)
                }
        }
    }

    /**
     * An information dialog with an OK button. [callback] runs when OK is tapped; with
     * [needCancel] false the dialog cannot be dismissed otherwise.
     */
    @JvmStatic
    @JvmOverloads
    fun createAndShowDialog(
        context: Context?,
        message: String?,
        title: String?,
        callback: (() -> Unit)? = null,
        needCancel: Boolean = true
    ) {
        context ?: return
        AlertDialog.Builder(context)
            .setTitle(title.orEmpty())
            .setMessage(message.orEmpty())
            .setCancelable(needCancel)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                dialog.dismiss()
                callback?.invoke()
            }
            .show()
    }

    /** An information dialog whose OK button reports to [listener]. */
    @JvmStatic
    fun createAndShowDialog(
        context: Context?,
        message: String?,
        title: String?,
        listener: NeutralButtonListener?
    ) {
        createAndShowDialog(context, message, title, { listener?.onButtonClick() }, true)
    }

    /** A question with a confirming ([positiveButton]) and a declining ([negativeButton]) button. */
    @JvmStatic
    fun createAndShowDialog(
        context: Context?,
        title: String?,
        message: String?,
        @StringRes positiveButton: Int,
        @StringRes negativeButton: Int,
        listener: YesNoListener?
    ) {
        context ?: return
        AlertDialog.Builder(context)
            .setTitle(title.orEmpty())
            .setMessage(message.orEmpty())
            .setPositiveButton(positiveButton) { dialog, _ ->
                dialog.dismiss()
                listener?.onPositiveButtonClick()
            }
            .setNegativeButton(negativeButton) { dialog, _ ->
                dialog.dismiss()
                listener?.onNegativeButtonClick()
            }
            .show()
    }

    /**
     * A date picker starting at [date] (today when null), followed by a time picker when
     * [withTime]. With [withEventOptions] the date picker also offers "never" (reported through
     * [DateTimePickerListener.onDateTimeChose] with a null date).
     */
    @JvmStatic
    fun showDatePickerDialog(
        context: Context?,
        date: Date?,
        withEventOptions: Boolean,
        withTime: Boolean,
        listener: DateTimePickerListener
    ) {
        context ?: return
        val never = if (withEventOptions) context.getString(R.string.never) else null
        showPicker(context, date, null, null, withTime, never, false, listener)
    }

    /** A date picker (and time picker when [withTime]) reporting the chosen moment as a calendar. */
    @JvmStatic
    fun showDatePickerDialog(
        context: Context?,
        date: Date?,
        withEventOptions: Boolean,
        withTime: Boolean,
        onPicked: (Calendar) -> Unit
    ) {
        showDatePickerDialog(context, date, withEventOptions, withTime, object : DateTimePickerListener {
            override fun onDateTimeSelected(date: Date) {
                onPicked(Calendar.getInstance().apply { time = date })
            }
        })
    }

    /**
     * Shows the date picker and, when [withTime], a time picker after it. [minDate] and [maxDate]
     * bound the selectable days; [neverLabel] adds a neutral "never" button; [hasClearButton]
     * adds a clear button.
     */
    internal fun showPicker(
        context: Context,
        date: Date?,
        minDate: Long?,
        maxDate: Long?,
        withTime: Boolean,
        neverLabel: String?,
        hasClearButton: Boolean,
        listener: DateTimePickerListener
    ) {
        val calendar = Calendar.getInstance()
        if (date != null) calendar.time = date
        val dialog = DatePickerDialog(
            context,
            { _, year, month, day ->
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.DAY_OF_MONTH, day)
                if (withTime) {
                    TimePickerDialog(
                        context,
                        { _, hour, minute ->
                            calendar.set(Calendar.HOUR_OF_DAY, hour)
                            calendar.set(Calendar.MINUTE, minute)
                            calendar.set(Calendar.SECOND, 0)
                            calendar.set(Calendar.MILLISECOND, 0)
                            listener.onDateTimeChose(calendar.time, null, null)
                        },
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        DateFormat.is24HourFormat(context)
                    ).apply {
                        setOnCancelListener { listener.onCancelClick() }
                    }.show()
                } else {
                    listener.onDateTimeChose(calendar.time, null, null)
                }
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        minDate?.let { dialog.datePicker.minDate = it }
        maxDate?.let { dialog.datePicker.maxDate = it }
        if (neverLabel != null) {
            dialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, neverLabel) { _, _ ->
                listener.onDateTimeChose(null, null, neverLabel)
            }
        } else if (hasClearButton) {
            dialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, context.getString(R.string.clear)) { _, _ ->
                listener.onClearClicked()
            }
        }
        dialog.setOnCancelListener { listener.onCancelClick() }
        dialog.show()
    }
}
