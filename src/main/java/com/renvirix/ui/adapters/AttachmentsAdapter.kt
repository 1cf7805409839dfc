/*
 * Turns a list of attachments into pager pages built from plain inflated views. setAttachments
 * replaces the list and notifies the pager. Because getItemPosition answers POSITION_NONE, the
 * pager then drops every page and rebuilds each through instantiateItem, which picks the picture
 * or the file-name layout by the type guessed from the name. Each page view is itself the key the
 * pager tracks: isViewFromObject checks it by identity and destroyItem removes it.
 */
package com.renvirix.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.renvirix.data.entities.AttachmentFile
import com.renvirix.databinding.ItemAttachmentPageBinding
import com.renvirix.utils.NewFileUtils
import java.io.File

/**
 * The attachments of a message as pages under it: a picture shows itself, any other file its
 * name; tapping a page calls [onClick] (the screen opens the attachment viewer there). The pages
 * are plain views, so [fragmentManager] holds no page fragments.
 */
class AttachmentsAdapter(
    @Suppress("unused") private val fragmentManager: FragmentManager,
    private val onClick: () -> Unit,
) : PagerAdapter() {

    var attachments: List<AttachmentFile> = emptyList()
        private set

    fun setAttachments(attachments: List<AttachmentFile>) {
        this.attachments = attachments
        notifyDataSetChanged()
    }

    override fun getCount(): Int = attachments.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    /**
     * Forcing a rebuild on every change keeps pages from showing files of a replaced list.
     */
    override fun getItemPosition(item: Any): Int = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding = ItemAttachmentPageBinding.inflate(LayoutInflater.from(container.context), container, false)
        val attachment = attachments[position]
        // Only the type guessed from the name decides the layout; the file's contents are not
        // looked at here.
        val isPicture = NewFileUtils.guessContentTypeFromName(attachment.name).startsWith("image/")
        binding.ivAttachmentPage.visibility = if (isPicture) View.VISIBLE else View.GONE
        binding.llAttachmentPageFile.visibility = if (isPicture) View.GONE else View.VISIBLE
        // The open button stays hidden because a tap anywhere on the page already calls onClick.
        binding.btnAttachmentPageOpen.visibility = View.GONE
        if (isPicture) {
            Glide.with(container.context).load(File(attachment.filePath)).into(binding.ivAttachmentPage)
        } else {
            binding.tvAttachmentPageName.text = attachment.name
        }
        binding.root.setOnClickListener { onClick() }
        container.addView(binding.root)
        return binding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
