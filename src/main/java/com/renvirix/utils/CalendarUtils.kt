package com.renvirix.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import android.widget.Toast
import com.renvirix.R
import com.renvirix.data.model.message.EventCalendarParams

/** Hands an event (an appointment, a consultation) to the user's calendar app. */
object CalendarUtils {

    /**
     * Opens the calendar app's "new event" screen filled in from [event]: start, end, title,
     * place, and the host and online link in the description. Shows a message when no calendar
     * app is installed.
     */
    @JvmStatic
    fun addEventMessageToCalendar(context: Context, event: EventCalendarParams) {
        val description = listOfNotNull(
            event.host?.takeIf { it.isNotBlank() },
            event.onlineLink?.takeIf { it.isNotBlank() }
        ).joinToString("\n")
        val intent = Intent(Intent.ACTION_INSERT)
            .setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, event.title.orEmpty())
            .putExtra(CalendarContract.Events.EVENT_LOCATION, event.place.orEmpty())
            .putExtra(CalendarContract.Events.DESCRIPTION, description)
        event.dateTimeStart?.let { intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, it.time) }
        event.dateTimeEnd?.let { intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, it.time) }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, R.string.no_calendar_app, Toast.LENGTH_SHORT).show()
        }
    }
}
