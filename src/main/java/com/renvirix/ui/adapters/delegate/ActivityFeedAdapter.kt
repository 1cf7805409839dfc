/*
 * Shows the activity feed through AdapterDelegates: each FeedItem subtype is matched to one
 * delegate, which inflates and binds its row. The two header delegates share one layout. The four
 * entry delegates share item_feed_entry, and each sets the visibility of text and button itself.
 * Click listeners are attached once, when a row is created, and read the delegate's current item
 * at tap time. Class entries get their sentence from actionText, which maps the item's action key
 * through ActionKey.
 */
package com.renvirix.ui.adapters.delegate

import android.graphics.Typeface
import android.view.View
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import com.renvirix.R
import com.renvirix.databinding.ItemFeedEntryBinding
import com.renvirix.databinding.ItemFeedHeaderBinding
import com.renvirix.domain.model.FeedItem
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import java.text.DateFormat
import java.util.Date

/**
 * The activity feed's rows: the two section headers, the class entries (who did what, where, when),
 * the welcome entry, maintenance notices and promotions. Unread entries are bold. A tap on an entry
 * reports it to [onActivityClick] / [onMaintenanceClick]; a promotion's button to [onPromoClick].
 */
class ActivityFeedAdapter(
    onActivityClick: (FeedItem.ActivityFeed) -> Unit,
    onPromoClick: (FeedItem.PromoFeed) -> Unit,
    onMaintenanceClick: (FeedItem.MaintenanceFeed) -> Unit,
) : ListDelegationAdapter<List<FeedItem>>() {

    /**
     * Each delegate gets its own view type, so rows of different kinds are never recycled into one
     * another.
     */
    init {
        delegatesManager
            .addDelegate(headerDelegate<FeedItem.RecentHeader>(R.string.msg_feed_recent))
            .addDelegate(headerDelegate<FeedItem.EarlierHeader>(R.string.msg_feed_earlier))
            .addDelegate(activityDelegate(onActivityClick))
            .addDelegate(introductionDelegate())
            .addDelegate(maintenanceDelegate(onMaintenanceClick))
            .addDelegate(promoDelegate(onPromoClick))
        // The list starts empty rather than unset. Assigning items later does not notify by
        // itself.
        items = emptyList()
    }

    /**
     * reified keeps H at runtime for the delegate's type check, giving one delegate per header
     * type with a fixed title.
     */
    private inline fun <reified H : FeedItem> headerDelegate(@StringRes title: Int) =
        adapterDelegateViewBinding<H, FeedItem, ItemFeedHeaderBinding>(
            { inflater, container -> ItemFeedHeaderBinding.inflate(inflater, container, false) }) {
            // The header shows only its title and reads nothing from the item.
            bind { binding.tvHeader.setText(title) }
        }

    private fun activityDelegate(onClick: (FeedItem.ActivityFeed) -> Unit) =
        adapterDelegateViewBinding<FeedItem.ActivityFeed, FeedItem, ItemFeedEntryBinding>(
            { inflater, container -> ItemFeedEntryBinding.inflate(inflater, container, false) }) {
            // Set once per created row, outside bind; item resolves to the entry bound when the
            // tap happens.
            binding.root.setOnClickListener { onClick(item) }
            bind {
                // A null creator name becomes empty, so the sentence still formats with nothing in
                // the name's place.
                val who = item.actionCreatedByName.orEmpty()
                binding.tvTitle.text = getString(actionText(item.actionKey), who)
                // Blank parts are dropped before joining. Class "3B" with a blank organization
                // gives "3B"; with neither, the text is empty and the line is hidden.
                val where = listOfNotNull(
                    item.className?.asString(context)?.takeIf { it.isNotBlank() },
                    item.organizationName?.takeIf { it.isNotBlank() }
                ).joinToString(" · ")
                binding.tvText.text = where
                binding.tvText.isVisible = where.isNotEmpty()
                showDateAndReadState(binding, item.createdAt, item.isRead)
                binding.btnAction.isVisible = false
            }
        }

    /**
     * No click listener here, so a tap on the welcome entry does nothing.
     */
    private fun introductionDelegate() =
        adapterDelegateViewBinding<FeedItem.IntroductionFeed, FeedItem, ItemFeedEntryBinding>(
            { inflater, container -> ItemFeedEntryBinding.inflate(inflater, container, false) }) {
            bind {
                binding.tvTitle.setText(R.string.msg_feed_introduction)
                binding.tvText.isVisible = false
                showDateAndReadState(binding, item.createdAt, item.isRead)
                binding.btnAction.isVisible = false
            }
        }

    private fun maintenanceDelegate(onClick: (FeedItem.MaintenanceFeed) -> Unit) =
        adapterDelegateViewBinding<FeedItem.MaintenanceFeed, FeedItem, ItemFeedEntryBinding>(
            { inflater, container -> ItemFeedEntryBinding.inflate(inflater, container, false) }) {
            // A tap anywhere on the maintenance row reports the notice.
            binding.root.setOnClickListener { onClick(item) }
            bind {
                binding.tvTitle.setText(R.string.msg_feed_maintenance)
                binding.tvText.isVisible = false
                showDateAndReadState(binding, item.createdAt, item.isRead)
                binding.btnAction.isVisible = false
            }
        }

    private fun promoDelegate(onClick: (FeedItem.PromoFeed) -> Unit) =
        adapterDelegateViewBinding<FeedItem.PromoFeed, FeedItem, ItemFeedEntryBinding>(
            { inflater, container -> ItemFeedEntryBinding.inflate(inflater, container, false) }) {
            // Only the button is clickable, not the row.
            binding.btnAction.setOnClickListener { onClick(item) }
            bind {
                binding.tvTitle.text = item.title.orEmpty()
                binding.tvText.text = item.content.orEmpty()
                binding.tvText.isVisible = !item.content.isNullOrBlank()
                showDateAndReadState(binding, item.createdAt, item.isRead)
                binding.btnAction.text = item.buttonTitle.orEmpty()
                // A label without a link still hides the button; it shows only when both are
                // present.
                binding.btnAction.isVisible = !item.buttonTitle.isNullOrBlank() && item.promoLink != null
            }
        }

    /**
     * Shared by the four entry kinds. Titles are set to normal as well as bold, so a recycled
     * unread row does not stay bold once read.
     */
    private fun showDateAndReadState(binding: ItemFeedEntryBinding, createdAt: Date, isRead: Boolean) {
        // Short date and time in the device's default locale and time zone.
        binding.tvDate.text = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(createdAt)
        binding.tvTitle.setTypeface(null, if (isRead) Typeface.NORMAL else Typeface.BOLD)
        binding.tvDate.visibility = View.VISIBLE
    }

    /** The sentence of an entry with the given action key; %1$s is who did it. */
    @StringRes
    private fun actionText(actionKey: String?): Int =
        when (ActivityFeedDelegateAdapter.ActionKey.values().firstOrNull { it.value == actionKey }) {
            // The lookup is an exact, case-sensitive match on value. A null or unknown key,
            // ACTIVITY_INTRODUCTION and ACTIVITY_MAINTENANCE all fall to the generic sentence in
            // else.
            ActivityFeedDelegateAdapter.ActionKey.MESSAGE_CREATED -> R.string.msg_feed_message_created
            ActivityFeedDelegateAdapter.ActionKey.MESSAGE_CHANGED -> R.string.msg_feed_message_changed
            ActivityFeedDelegateAdapter.ActionKey.INSTANT_MESSAGE_CREATED -> R.string.msg_feed_instant_message_created
            ActivityFeedDelegateAdapter.ActionKey.CONVERSATION_CREATED -> R.string.msg_feed_conversation_created
            ActivityFeedDelegateAdapter.ActionKey.CONVERSATION_MESSAGE_CREATED -> R.string.msg_feed_conversation_message_created
            ActivityFeedDelegateAdapter.ActionKey.DRIVE_ITEM_ADDED -> R.string.msg_feed_drive_item_added
            ActivityFeedDelegateAdapter.ActionKey.PORTFOLIO_ITEM_ADDED -> R.string.msg_feed_portfolio_item_added
            ActivityFeedDelegateAdapter.ActionKey.CONSULTATION_CREATED -> R.string.msg_feed_consultation_created
            ActivityFeedDelegateAdapter.ActionKey.APPOINTMENT_BOOKED -> R.string.msg_feed_appointment_booked
            ActivityFeedDelegateAdapter.ActionKey.SCHOOL_INFO_ITEM_ADDED -> R.string.msg_feed_school_info_item_added
            // A key added to ActionKey without a line here also gets the generic sentence.
            ActivityFeedDelegateAdapter.ActionKey.PAYMENT_REQUEST_CREATED -> R.string.msg_feed_payment_request_created
            else -> R.string.msg_feed_other_activity
        }
}
