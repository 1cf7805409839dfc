/*
 * Searches the class's pupils by name and opens the chosen pupil's profile. Each edit of the query
 * field goes to onSearchQueryChanged, and the view model publishes the matches in pupils, which
 * feed PupilsAdapter, the same adapter the pupils tab uses. A tap on a match goes through
 * onPupilClicked and comes back as openPupilProfileAction. The activity then looks up the class
 * name among the current matches and starts PupilProfileActivity.
 */
package com.renvirix.presentation.screen.pupilsabsences.tabs.pupils.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.addTextChangedListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.renvirix.R
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.presentation.base.activity.BaseContainerActivity
import com.renvirix.presentation.screen.pupilprofile.PupilProfileActivity
import com.renvirix.presentation.screen.pupilsabsences.tabs.pupils.PupilsAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Searching the pupils of the class by name; a tap opens the pupil's profile. */
class SearchPupilsActivity : BaseContainerActivity<SearchPupilsViewModel>(R.layout.activity_search_pupils) {

    override val viewModel: SearchPupilsViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MaterialToolbar>(R.id.tb_search_pupils).apply {
            setNavigationIcon(R.drawable.ic_close_new)
            // The close icon in the toolbar finishes the activity.
            setNavigationOnClickListener { finish() }
        }
        val query = findViewById<EditText>(R.id.et_search_pupils)
        // This fires after every edit, clearing the field included; a null Editable is sent as an
        // empty query rather than being skipped.
        query.addTextChangedListener(afterTextChanged = { viewModel.onSearchQueryChanged(it?.toString().orEmpty()) })
        val adapter = PupilsAdapter(viewModel::onPupilClicked)
        findViewById<RecyclerView>(R.id.rv_search_pupils).apply {
            layoutManager = LinearLayoutManager(this@SearchPupilsActivity)
            this.adapter = adapter
        }
        val empty = findViewById<TextView>(R.id.tv_search_pupils_empty)
        viewModel.pupils.observe(this) { found ->
            adapter.submitList(found)
            // The "nothing found" text needs both no matches and a non-empty query, read when the
            // results arrive, so an empty field with no results shows no message.
            empty.visibleOrGone(found.isEmpty() && query.text.isNotEmpty())
        }
        viewModel.openPupilProfileAction.observe(this) { info ->
            info ?: return@observe
            // Only the current search results are searched, so a pupil missing from them gets an
            // empty class name.
            val className = viewModel.pupils.value?.firstOrNull { it.pupil.id == info.pupilId }?.pupil?.className
            startActivity(PupilProfileActivity.newIntent(this, info.pupilId, info.pupilName, className.orEmpty()))
        }
    }

    companion object {
        fun getIntent(context: Context) = Intent(context, SearchPupilsActivity::class.java)
    }
}
