package com.renvirix.presentation.screen.consultation_appointment.booking

/** What the booking screen did: booked a new appointment, moved one, or cancelled one. */
enum class BookType { CREATE, UPDATE, CANCEL }
