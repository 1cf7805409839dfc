/*
 * Builds a pupil list screen whose summary and rows depend on two hooks a subclass supplies. After
 * the views exist, init sets up the toolbar and list, then fetches the rows in a coroutine tied to
 * the activity's lifecycle. On success it fills the summary with the number of rows isDone accepts
 * against the total, and hands the rows to an inner adapter that asks stateText for each row's
 * second line. A failed fetch shows an error dialog and leaves the list without an adapter.
 * messageId must be set before init runs, because the fetch reads it once.
 */
package com.renvirix.ui.activities

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R
import com.renvirix.data.entities.MessageRelatedPupils
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.utils.DialogUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.androidannotations.annotations.AfterViews
import org.koin.android.ext.android.inject

/**
 * The pupils a message went to, each with where it stands for them (signed, attending): the
 * base of [SignaturesActivity] and [AttendanceActivity]. The rows are pulled from the server.
 */
abstract class MessagePupilsActivity : BaseActivity() {

    /** Set from the intent by the generated subclass. */
    @JvmField
    var messageId: String? = null

    private val messagesRepository: MessagesRepository by inject()

    /** The toolbar's title. */
    protected abstract val titleRes: Int

    /** Whether the pupil's row counts for the summary line (signed, attending). */
    protected abstract fun isDone(pupil: MessageRelatedPupils): Boolean

    /** The pupil's state line. */
    protected abstract fun stateText(pupil: MessageRelatedPupils): String

    /**
     * Expects the content view to be set already, since every lookup here assumes the layout holds
     * these ids.
     */
    @AfterViews
    fun init() {
        val toolbar = findViewById<Toolbar>(R.id.nc_toolbar)
        toolbar.setTitle(titleRes)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }
        val list = findViewById<RecyclerView>(R.id.rv_pupils)
        list.layoutManager = LinearLayoutManager(this)
        lifecycleScope.launch {
            val pupils = try {
                // A null messageId is sent as an empty string.
                messagesRepository.getMessageRelatedPupils(messageId.orEmpty(), "", true)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that leaving the screen stops the coroutine;
                // otherwise the generic catch below would show the error dialog.
                throw e
            } catch (e: Exception) {
                DialogUtils.createAndShowDialog(this@MessagePupilsActivity, getString(R.string.server_error_message), getString(R.string.error))
                return@launch
            }
            // For example, 3 of 5 rows passing isDone gives the summary arguments 3 and 5.
            findViewById<TextView>(R.id.tv_summary).text =
                getString(R.string.msg_pupils_summary, pupils.count { isDone(it) }, pupils.size)
            list.adapter = PupilsAdapter(pupils)
        }
    }

    /**
     * Binds rows by position with an anonymous holder. The list is fixed when the adapter is made,
     * so a fresh fetch would need a new adapter.
     */
    private inner class PupilsAdapter(private val pupils: List<MessageRelatedPupils>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_message_pupil, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val pupil = pupils[position]
            holder.itemView.findViewById<TextView>(R.id.tv_pupil_name).text = pupil.pupilName
            holder.itemView.findViewById<TextView>(R.id.tv_pupil_state).text = stateText(pupil)
        }

        override fun getItemCount() = pupils.size
    }
}
