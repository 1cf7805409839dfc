package com.renvirix.presentation.adapter.schoolinfo

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import com.renvirix.R
import com.renvirix.common.extension.toDDMMYYYY
import com.renvirix.data.model.schoolinfo.SchoolInfo
import com.renvirix.databinding.ItemSchoolInfoBinding
import com.renvirix.presentation.base.adapter.BaseNewListAdapter
import com.renvirix.presentation.base.adapter.BaseNewRecyclerViewHolder
import com.renvirix.presentation.screen.schoolinfo.SchoolInfoOnClickListener

/**
 * The news entries of a school (or holder), in the order given: title, date of the last edit,
 * the text with its links, an action button and the number of attachments. Links, the action
 * button (which opens the entry's first link) and the attachments go to [listener].
 */
class SchoolInfoAdapter(
    private val listener: SchoolInfoOnClickListener
) : BaseNewListAdapter<SchoolInfo, SchoolInfoAdapter.SchoolInfoViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SchoolInfoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_school_info, parent, false)
        return SchoolInfoViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: SchoolInfoViewHolder, position: Int) {
        holder.onBindViewHolder(getItem(position))
    }

    class SchoolInfoViewHolder(
        itemView: View,
        private val listener: SchoolInfoOnClickListener
    ) : BaseNewRecyclerViewHolder<SchoolInfo, ItemSchoolInfoBinding>(itemView) {

        override val viewBinding: ItemSchoolInfoBinding = ItemSchoolInfoBinding.bind(itemView)

        override fun onBindViewHolder(item: SchoolInfo) {
            with(viewBinding) {
                tvSchoolInfoTitle.text = item.title.orEmpty()
                tvSchoolInfoTitle.isVisible = !item.title.isNullOrBlank()

                val date = item.lastEditedDate
                tvSchoolInfoDate.text = date?.let {
                    context.getString(R.string.school_info_last_edited, it.toDDMMYYYY())
                }.orEmpty()
                tvSchoolInfoDate.isVisible = date != null

                val content = linkedContent(item.content.orEmpty())
                tvSchoolInfoContent.text = content
                tvSchoolInfoContent.movementMethod = LinkMovementMethod.getInstance()
                tvSchoolInfoContent.isVisible = content.isNotBlank()

                // The action opens the entry's first link; without a link it has nothing to do.
                val firstLink = content.getSpans(0, content.length, LinkSpan::class.java)
                    .minByOrNull { content.getSpanStart(it) }?.url
                btnSchoolInfoAction.text = item.actionText.orEmpty()
                btnSchoolInfoAction.isVisible = !item.actionText.isNullOrBlank() && firstLink != null
                btnSchoolInfoAction.setOnClickListener {
                    firstLink?.let { listener.onLinkClickedListener(it) }
                }

                // The files listed with the entry are the ones its attachments screen shows.
                tvSchoolInfoAttachments.text = context.getString(
                    R.string.school_info_attachments_count,
                    item.attachments.size
                )
                tvSchoolInfoAttachments.isVisible = item.attachments.isNotEmpty()
                tvSchoolInfoAttachments.setOnClickListener { listener.onAttachmentsClick(item) }
            }
        }

        /**
         * The entry's text (HTML or plain) with its anchors and the web addresses it names turned
         * into links that report to the listener instead of opening on their own.
         */
        private fun linkedContent(content: String): SpannableString {
            val text = SpannableString(
                HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_COMPACT).trimEnd()
            )
            // Linkify drops the spans already there, so the HTML's anchors are set back over it.
            val anchors = text.getSpans(0, text.length, URLSpan::class.java)
                .map { Triple(it, text.getSpanStart(it), text.getSpanEnd(it)) }
            Linkify.addLinks(text, Linkify.WEB_URLS)
            anchors.forEach { (span, start, end) ->
                text.getSpans(start, end, URLSpan::class.java).forEach { text.removeSpan(it) }
                text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            text.getSpans(0, text.length, URLSpan::class.java).forEach { span ->
                val start = text.getSpanStart(span)
                val end = text.getSpanEnd(span)
                text.removeSpan(span)
                text.setSpan(LinkSpan(span.url, listener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return text
        }
    }

    /** A link in an entry's text; a tap hands [url] to the listener. */
    private class LinkSpan(
        val url: String,
        private val listener: SchoolInfoOnClickListener
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            listener.onLinkClickedListener(url)
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SchoolInfo>() {
            override fun areItemsTheSame(oldItem: SchoolInfo, newItem: SchoolInfo) = oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: SchoolInfo, newItem: SchoolInfo) = oldItem == newItem
        }
    }
}
