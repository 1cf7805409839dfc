/*
 * Builds ViewPager pages from a list of conversation attachment files that the fragment passes in
 * through setFiles. Each page is an inflated view whose root view is also the page key, so
 * isViewFromObject compares by identity and destroyItem removes that same view. Tapping a page's
 * open button disables the button and shows a spinner while the file's download is awaited in the
 * fragment's view lifecycle scope. The downloaded attachment then goes to the fragment's
 * permission check; if the download failed, a toast appears.
 */
package com.renvirix.presentation.screen.conversations.info.preview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.renvirix.R
import com.renvirix.databinding.ItemConversationFilePreviewBinding
import com.renvirix.domain.conversations.ConversationAttachmentFile
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * The pages of the conversation file preview: the file's preview image when the server has one,
 * else its name, and an "open" button that waits for the file's download and hands it to the
 * screen to save and open.
 */
class ConversationFilesPagerAdapter(
    private val fragment: ConversationFilesPreviewFragment,
) : PagerAdapter() {

    private var files: List<ConversationAttachmentFile> = emptyList()

    fun setFiles(files: List<ConversationAttachmentFile>) {
        this.files = files
        notifyDataSetChanged()
    }

    fun getFile(position: Int): ConversationAttachmentFile? = files.getOrNull(position)

    override fun getCount(): Int = files.size

    /**
     * The key returned by instantiateItem is the page's root view, so the pager matches views to
     * keys by reference.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    /** Pages are rebuilt after the list changes, so a deleted file's page does not stay. */
    override fun getItemPosition(item: Any): Int = POSITION_NONE

    override fun getPageTitle(position: Int): CharSequence? = files.getOrNull(position)?.name

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding = ItemConversationFilePreviewBinding.inflate(LayoutInflater.from(container.context), container, false)
        val file = files[position]
        binding.tvFileName.text = file.name
        if (file.preview != null) {
            binding.llNoPreview.visibility = View.GONE
            binding.ivPreview.visibility = View.VISIBLE
            Glide.with(container.context).load(file.preview).into(binding.ivPreview)
        } else {
            binding.llNoPreview.visibility = View.VISIBLE
            binding.ivPreview.visibility = View.GONE
        }
        binding.btnOpen.setOnClickListener { openFile(binding, file) }
        container.addView(binding.root)
        return binding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    private fun openFile(binding: ItemConversationFilePreviewBinding, file: ConversationAttachmentFile) {
        binding.btnOpen.isEnabled = false
        binding.progressBar.visibility = View.VISIBLE
        // The coroutine is tied to the fragment's view lifecycle, so the wait is cancelled once
        // the view is destroyed and the binding is not touched after that.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val attachment = try {
                file.file.await()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                null
            }
            // The button and spinner are restored for both outcomes before the result is handled.
            binding.btnOpen.isEnabled = true
            binding.progressBar.visibility = View.GONE
            if (attachment != null) {
                fragment.checkPermissionsToSave(attachment)
            } else {
                Toast.makeText(fragment.requireContext(), R.string.attachment_save_error, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
