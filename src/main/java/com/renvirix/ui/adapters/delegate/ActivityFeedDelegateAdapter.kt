package com.renvirix.ui.adapters.delegate

/**
 * The entries of the activity feed, each shown by the row its action key names. [ActionKey] is the
 * set of action keys the feed can show: an item with a key outside it is left out of the list.
 */
class ActivityFeedDelegateAdapter {

    /** The action key of an ActivityFeedItems row, as the server writes it ([value]). */
    enum class ActionKey(val value: String) {
        /** The welcome entry that introduces the feed. */
        ACTIVITY_INTRODUCTION("ActivityIntroduction"),

        /** A notice about maintenance of the service. */
        ACTIVITY_MAINTENANCE("ActivityMaintenance"),
        MESSAGE_CREATED("MessageCreated"),
        MESSAGE_CHANGED("MessageChanged"),
        INSTANT_MESSAGE_CREATED("InstantMessageCreated"),
        CONVERSATION_CREATED("ConversationCreated"),
        CONVERSATION_MESSAGE_CREATED("ConversationMessageCreated"),
        DRIVE_ITEM_ADDED("DriveItemAdded"),
        PORTFOLIO_ITEM_ADDED("PortfolioItemAdded"),
        CONSULTATION_CREATED("ConsultationCreated"),
        APPOINTMENT_BOOKED("AppointmentBooked"),
        SCHOOL_INFO_ITEM_ADDED("SchoolInfoItemAdded"),
        PAYMENT_REQUEST_CREATED("PaymentRequestCreated"),
    }
}
