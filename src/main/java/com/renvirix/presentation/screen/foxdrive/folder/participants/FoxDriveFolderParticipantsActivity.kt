/*
 * Lists the participants of one drive folder. The view model is created with the folder id from
 * the intent, and every list it posts replaces the adapter's rows wholesale. Progress visibility
 * follows showProgress. Rows are plain TextViews built in code; the header row shows a fixed
 * string in bold and other rows show their own text.
 */
package com.renvirix.presentation.screen.foxdrive.folder.participants

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.renvirix.R
import com.renvirix.data.entities.ParticipantItem
import com.renvirix.presentation.base.activity.BaseNewActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The participants of the drive folder passed in [EXTRA_FOLDER_ID]: the names the view model
 * lists, the pupils under their header. Back closes the screen.
 */
class FoxDriveFolderParticipantsActivity : BaseNewActivity<FoxDriveFolderParticipantsViewModel>() {

    /**
     * A missing extra becomes an empty id instead of null.
     */
    override val viewModel: FoxDriveFolderParticipantsViewModel by viewModel {
        parametersOf(intent.getStringExtra(EXTRA_FOLDER_ID).orEmpty())
    }

    /**
     * The adapter is created with the activity and attached to the list in onCreate.
     */
    private val adapter = ParticipantsAdapter()

    override fun getLayoutId(): Int = R.layout.activity_fox_drive_folder_participants

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MaterialToolbar>(R.id.tb_participants).apply {
            title = getString(R.string.participants)
            setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            setNavigationOnClickListener { finish() }
        }
        findViewById<RecyclerView>(R.id.rv_folder_participants).apply {
            layoutManager = LinearLayoutManager(this@FoxDriveFolderParticipantsActivity)
            adapter = this@FoxDriveFolderParticipantsActivity.adapter
        }
        val progress = findViewById<ProgressBar>(R.id.pb_folder_participants)
        viewModel.showProgress.observe(this) { progress.visibility = if (it == true) View.VISIBLE else View.GONE }
        // A null list clears the rows.
        viewModel.participants.observe(this) { adapter.setItems(it.orEmpty()) }
    }

    /** One text row per participant; the header row names the pupils below it, in bold. */
    private class ParticipantsAdapter : RecyclerView.Adapter<ParticipantsAdapter.Holder>() {

        private var items: List<ParticipantItem> = emptyList()

        fun setItems(newItems: List<ParticipantItem>) {
            items = newItems
            // The whole list is swapped with no diffing, so every row is redrawn.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            // This converts 16dp to pixels; at a density of 2.0 it gives 32px side padding and
            // 16px top and bottom.
            val padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16f, parent.resources.displayMetrics
            ).toInt()
            val text = TextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setPadding(padding, padding / 2, padding, padding / 2)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            }
            return Holder(text)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            // A header row ignores its own text and shows the pupils header string.
            holder.text.text = if (item.isHeader) {
                holder.text.context.getString(R.string.drive_folder_participants_pupils_header)
            } else {
                item.text
            }
            // The typeface is set on every bind because holders are recycled; a holder reused from
            // a header would otherwise stay bold.
            holder.text.setTypeface(null, if (item.isHeader) Typeface.BOLD else Typeface.NORMAL)
        }

        class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
    }

    companion object {
        private const val EXTRA_FOLDER_ID = "EXTRA_FOLDER_ID"

        fun newIntent(context: Context, folderId: String): Intent =
            Intent(context, FoxDriveFolderParticipantsActivity::class.java)
                .putExtra(EXTRA_FOLDER_ID, folderId)
    }
}
