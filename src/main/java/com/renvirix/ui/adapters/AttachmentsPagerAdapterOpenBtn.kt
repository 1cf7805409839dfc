package com.renvirix.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.renvirix.data.entities.AttachmentFile
import com.renvirix.databinding.ItemAttachmentPageBinding
import com.renvirix.utils.NewFileUtils
import java.io.File

/**
 * The pages of the attachment viewer: a picture is shown zoomable (the page's view is tagged
 * "attachmentView" plus its index, so the viewer can reset its neighbours' zoom); any other file
 * shows its name and an "open" button that hands the file to [listener].
 */
class AttachmentsPagerAdapterOpenBtn(
    private val context: Context,
    private val attachments: List<AttachmentFile>,
    private val listener: OnOpenListener,
) : PagerAdapter() {

    fun interface OnOpenListener {
        fun onOpen(attachmentFile: AttachmentFile)
    }

    override fun getCount(): Int = attachments.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding = ItemAttachmentPageBinding.inflate(LayoutInflater.from(context), container, false)
        val attachment = attachments[position]
        val isPicture = NewFileUtils.guessContentTypeFromName(attachment.name).startsWith("image/")
        binding.ivAttachmentPage.tag = "attachmentView$position"
        binding.ivAttachmentPage.visibility = if (isPicture) View.VISIBLE else View.GONE
        binding.llAttachmentPageFile.visibility = if (isPicture) View.GONE else View.VISIBLE
        if (isPicture) {
            Glide.with(context).load(File(attachment.filePath)).into(binding.ivAttachmentPage)
        } else {
            binding.tvAttachmentPageName.text = attachment.name
            binding.btnAttachmentPageOpen.setOnClickListener { listener.onOpen(attachment) }
        }
        container.addView(binding.root)
        return binding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
