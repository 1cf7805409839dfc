package com.renvirix.presentation.screen.foxservices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.renvirix.databinding.FragmentFoxServiceCategoriesBinding

/**
 * The main screen's "more features" tab: the services offered to the class.
 */
class FoxServiceCategoriesFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentFoxServiceCategoriesBinding.inflate(inflater, container, false).root

    companion object {
        fun newInstance() = FoxServiceCategoriesFragment()
    }
}
