package com.renvirix.presentation.screen.sso_auth.login

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R
import com.renvirix.data.model.sso.SsoSchoolInfo
import com.renvirix.presentation.base.fragment.BaseNewFragment

/**
 * The school search of an SSO provider: the user types part of the school's name or place, picks
 * one of the schools found, and is taken back to the select-school screen ([openSelectSchool]),
 * which shows the pick. The provider's fragment decides where back leads ([initOnBackPressed]).
 */
abstract class BaseSsoSearchSchoolFragment<VM : BaseSsoSearchSchoolViewModel<out SsoSchoolInfo>> :
    BaseNewFragment<VM>() {

    private lateinit var toolbar: Toolbar
    private lateinit var etSearch: EditText
    private lateinit var pbSearch: ProgressBar
    private lateinit var tvEmpty: TextView
    private lateinit var rvSchools: RecyclerView

    private val adapter = SsoSchoolsAdapter<SsoSchoolInfo> { school ->
        viewModel.onSchoolSelected(school)
        hideSoftKeyboard()
        openSelectSchool()
    }

    override fun getLayoutId(): Int = R.layout.fragment_sso_search_school

    /** Registers what the system back button does on this screen. */
    abstract fun initOnBackPressed()

    /** Shows the select-school screen in place of this one. */
    abstract fun openSelectSchool()

    override fun init() {
        val root = requireView()
        toolbar = root.findViewById(R.id.toolbar_search_school)
        etSearch = root.findViewById(R.id.et_search_school)
        pbSearch = root.findViewById(R.id.pb_search_school)
        tvEmpty = root.findViewById(R.id.tv_no_school_found)
        rvSchools = root.findViewById(R.id.rv_schools)

        initOnBackPressed()
        toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        rvSchools.layoutManager = LinearLayoutManager(requireContext())
        rvSchools.adapter = adapter

        etSearch.setText(viewModel.searchText)
        etSearch.setSelection(etSearch.text.length)
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                viewModel.onSearchTextChanged(s?.toString().orEmpty())
            }
        })
        etSearch.requestFocus()

        viewModel.schools.observe(viewLifecycleOwner) { schools ->
            adapter.submit(schools.orEmpty())
            updateEmptyState()
        }
        viewModel.isSearching.observe(viewLifecycleOwner) { searching ->
            pbSearch.visibility = if (searching == true) View.VISIBLE else View.GONE
            updateEmptyState()
        }
    }

    /** "No school found" shows only after a finished search that found nothing. */
    private fun updateEmptyState() {
        val finishedEmptySearch = viewModel.isSearching.value != true &&
                viewModel.searchText.length >= BaseSsoSearchSchoolViewModel.MIN_SEARCH_LENGTH &&
                viewModel.schools.value.isNullOrEmpty()
        tvEmpty.visibility = if (finishedEmptySearch) View.VISIBLE else View.GONE
    }
}
