/*
 * Adapter for a list of selectable message recipients, diffed by DIFF_CALLBACK. Each row has a
 * checkbox labelled with the person's name in HTML, with a subject line for teachers or a parents
 * label for pupil entries. Pupil rows also show a count, and rows for teachers in quiet time can
 * show a quiet-hours label. Tapping a row flips the checkbox and passes the bound item to
 * callback.
 */
package com.renvirix.presentation.adapter.participants

import android.graphics.Typeface
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil

import butterknife.BindView

import com.renvirix.R
import com.renvirix.data.entities.Person
import com.renvirix.data.entities.Pupils
import com.renvirix.data.entities.TeacherToClasses
import com.renvirix.data.helpers.StringsHelper
import com.renvirix.data.helpers.TeacherQuietHoursHelper
import com.renvirix.presentation.base.adapter.BaseListAdapter
import com.renvirix.presentation.base.adapter.BaseRecyclerViewHolder
import com.renvirix.presentation.model.participants.SelectableParticipant
import com.renvirix.utils.DateTimeUtils

import java.text.ParseException

/**
 * The quiet-hours label stays hidden unless showQuietHours is set. callback gets the item as it
 * was bound, and the adapter never writes item.checked itself.
 */
class ChooseParticipantsAdapter(private val showQuietHours: Boolean = false,
                                private val callback: (item: SelectableParticipant) -> Unit) :
        BaseListAdapter<SelectableParticipant, ChooseParticipantsAdapter.ViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(viewGroup: ViewGroup,
                                    viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(viewGroup.context)
                                    .inflate(R.layout.item_message_recipient, viewGroup, false))
    }

    override fun onBindViewHolder(holder: ViewHolder,
                                  position: Int) {
        holder.onBindViewHolder(getItem(position))
    }

    /**
     * This is an inner class so the holder can read showQuietHours and callback from the adapter.
     */
    inner class ViewHolder(itemView: View) :
            BaseRecyclerViewHolder<SelectableParticipant>(itemView) {

        @BindView(R.id.cb_choose)
        lateinit var cbChoose: CheckBox

        @BindView(R.id.tv_count)
        lateinit var tvCount: TextView

        @BindView(R.id.tv_quiet_hours)
        lateinit var tvQuietHours: TextView

        public override fun onBindViewHolder(item: SelectableParticipant) {
            val person = item.person
            // Recycled rows may still show the label from an earlier teacher, so it is hidden
            // first and shown again only when the checks below pass.
            tvQuietHours.visibility = View.GONE
            when (person) {
                is Pupils -> {
                    // The count is the number of parent user ids, so a list of three ids shows
                    // "3".
                    tvCount.text = person.pupilParentsUserIds.size.toString()
                    tvCount.visibility = View.VISIBLE
                }
                else -> {
                    tvCount.visibility = View.GONE
                    // All three must hold: the flag is on, the person is a TeacherToClasses, and
                    // the helper reports quiet hours or a weekend now.
                    if (showQuietHours && person is TeacherToClasses && TeacherQuietHoursHelper.isNowQuietHoursOrWeekends(
                                person)) {
                        tvQuietHours.visibility = View.VISIBLE
                        tvQuietHours.text = getQuietHoursTextForTeacher(person)
                    }
                }
            }

            // getRecipientName escapes the names, so characters such as "<" in a name show as text
            // and do not act as markup.
            cbChoose.text = Html.fromHtml(getRecipientName(person))
            cbChoose.setChecked(item.checked)
            // The listener is replaced on every bind so it holds this row's current item. The
            // checkbox is flipped before callback runs.
            itemView.setOnClickListener {
                cbChoose.isChecked = !cbChoose.isChecked
                callback(item)
            }
            // Disabling the row as well as the checkbox stops taps from flipping a disabled entry.
            cbChoose.isEnabled = item.enabled
            itemView.isEnabled = item.enabled

            // The typeface is set only here, from the state bound above, so a tap does not change
            // boldness until the row is bound again.
            cbChoose.setTypeface(null, if (cbChoose.isChecked) Typeface.BOLD else Typeface.NORMAL)
        }

        /**
         * A teacher with a subject gets the name, a line break, and the subject in small grey
         * text. Pupil entries use the parents string resource filled with both organization types
         * and the name.
         */
        private fun getRecipientName(person: Person): String? {
            return when (person) {
                is TeacherToClasses -> {
                    if (TextUtils.isEmpty(person.subject)) {
                        htmlEscape(person.fullName)
                    } else {
                        String.format(
                            "%s<br><small><font color='#afafaf'>%s</font><small>",
                            htmlEscape(person.fullName),
                            if (TextUtils.isEmpty(person.subject)) "" else htmlEscape(person.subject)
                        )
                    }
                }
                is Pupils -> {
                    StringsHelper.getString(itemView.context,
                                            R.string.recipient_parents,
                                            person.organizationEmployeesType,
                                            person.organizationParticipantsType,
                                            htmlEscape(person.fullName))
                }
                else -> {
                    htmlEscape(person.fullName)
                }
            }
        }

        /**
         * A null value stays null. Otherwise, for example, "A & B" becomes "A &amp; B".
         */
        private fun htmlEscape(text: String?): String? {
            return text?.let { TextUtils.htmlEncode(it) }
        }

        /**
         * The weekend check comes first, so the weekend label takes priority over the hours range.
         * Otherwise the UTC bounds are shown in local time as "from - to". The result is null when
         * neither applies or parsing fails.
         */
        private fun getQuietHoursTextForTeacher(teacher: TeacherToClasses): String? {
            try {
                if (TeacherQuietHoursHelper.isNowQuietWeekends(teacher)) {
                    return itemView.context.getString(R.string.weekends_short)
                } else if (TeacherQuietHoursHelper.isNowQuietHours(teacher)) {
                    val localFromQuietHours = DateTimeUtils.fromUtcToLocal(teacher.quietHoursFromUtc)
                    val localToQuietHours = DateTimeUtils.fromUtcToLocal(teacher.quietHoursToUtc)
                    return String.format("%s - %s", localFromQuietHours, localToQuietHours)
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return null
        }
    }

    companion object {

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SelectableParticipant>() {
            override fun areItemsTheSame(oldItem: SelectableParticipant,
                                         newItem: SelectableParticipant): Boolean {
                // Rows match by person id, so a change in checked or enabled state counts as a
                // content change, not a removal and an insert.
                return oldItem.person.id == newItem.person.id
            }

            override fun areContentsTheSame(oldItem: SelectableParticipant,
                                            newItem: SelectableParticipant): Boolean {
                // Content equality uses SelectableParticipant's equals, so any field difference
                // causes a rebind.
                return oldItem == newItem
            }
        }
    }
}
