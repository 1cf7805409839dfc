/*
 * Shows the class name and the list of its teachers for the parent's current child, filling both
 * each time the view model's class info emits; all loading is done by the view model.
 */
package com.renvirix.presentation.screen.childclassinfo

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R
import com.renvirix.presentation.adapter.classsettings.NameListAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The class tab of a parent: the class of the current child and its teachers. */
class ChildClassInfoFragment : Fragment(R.layout.fragment_child_class_info) {

    private val viewModel: ChildClassInfoViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val name = view.findViewById<TextView>(R.id.tv_child_class_name)
        val adapter = NameListAdapter()
        view.findViewById<RecyclerView>(R.id.rv_child_class_teachers).apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }
        // Observed with the view's lifecycle, so updates stop when the view is destroyed, and the
        // latest value is delivered again when the view is recreated.
        viewModel.classInfo.observe(viewLifecycleOwner) { info ->
            name.text = info.name
            adapter.submitList(info.teachers)
        }
    }

    companion object {
        fun newInstance() = ChildClassInfoFragment()
    }
}
