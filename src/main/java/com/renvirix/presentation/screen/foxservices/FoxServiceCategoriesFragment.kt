/*
 * Renders the services view model as one flat list, in which each category row is followed by its
 * service rows and both kinds are drawn by a single text adapter. A progress bar and a status text
 * are chosen from the view model's outputs. Only service rows react to taps, and they open the
 * service address in another app.
 */
package com.renvirix.presentation.screen.foxservices

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.data.entities.FoxServices
import com.renvirix.data.entities.FoxServicesCategory
import com.renvirix.databinding.FragmentFoxServiceCategoriesBinding
import com.renvirix.presentation.adapter.TextRowsAdapter
import com.renvirix.presentation.screen.main.BaseMainFragmentWithoutToolbar
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The main screen's "more features" tab: the services offered to the class, by category, or a
 * notice when the school has its services switched off. Tapping a service opens its page. Its
 * toolbar is the main screen's, with the class feed's bell.
 */
class FoxServiceCategoriesFragment :
    BaseMainFragmentWithoutToolbar<FoxServiceCategoriesViewModel, FragmentFoxServiceCategoriesBinding>(
        R.layout.fragment_fox_service_categories
    ) {

    override val viewModel: FoxServiceCategoriesViewModel by viewModel()

    override val viewBinding: FragmentFoxServiceCategoriesBinding by viewBinding(CreateMethod.BIND)

    /**
     * Rows are typed Any because categories and services share one list; a tap on a category fails
     * the cast and does nothing.
     */
    private val adapter = TextRowsAdapter<Any>({ rowText(it) }) { (it as? FoxServices)?.let(::openService) }

    override fun init() {
        super.init()
        viewBinding.rvFoxServices.layoutManager = LinearLayoutManager(requireContext())
        viewBinding.rvFoxServices.adapter = adapter
        viewModel.showProgress.observe(viewLifecycleOwner) { viewBinding.pbFoxServices.isVisible = it == true }
        viewModel.state.observe(viewLifecycleOwner) { state ->
            val rows = (state as? FoxServiceCategoriesViewModel.State.Enabled)?.categories.orEmpty()
                .flatMap { (category, services) -> listOf<Any>(category) + services }
            adapter.submit(rows)
            // A null state means nothing has been loaded yet, so no text is shown. Enabled with
            // zero categories shows services_empty, while a category without services still counts
            // as a row and hides the text.
            val status = when {
                state == null -> null
                state is FoxServiceCategoriesViewModel.State.Disabled ->
                    if (state.isParent) R.string.services_disabled_parent else R.string.services_disabled_teacher
                rows.isEmpty() -> R.string.services_empty
                else -> null
            }
            viewBinding.tvFoxServicesStatus.isVisible = status != null
            // The text is only set when shown; when hidden it keeps its last text.
            status?.let { viewBinding.tvFoxServicesStatus.setText(it) }
        }
    }

    override fun initToolbar() {
        super.initToolbar()
        toolbarBinding.tvTitle.setText(R.string.more_features_tab)
    }

    /**
     * A category shows its key; a service shows title and description on two lines, and a null
     * part is dropped, so title "X" with no description gives "X".
     */
    private fun rowText(row: Any): String = when (row) {
        is FoxServicesCategory -> row.categoryKey.orEmpty()
        is FoxServices -> listOfNotNull(row.defaultTitle, row.defaultDescription).joinToString("\n")
        else -> ""
    }

    private fun openService(service: FoxServices) {
        // A null or blank address makes the tap do nothing.
        val url = service.serviceUrl?.takeIf { it.isNotBlank() } ?: return
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // No browser: the row stays as it is.
        }
    }

    companion object {
        fun newInstance() = FoxServiceCategoriesFragment()
    }
}
