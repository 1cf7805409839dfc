package com.renvirix.presentation.screen.attendance.activation

import androidx.fragment.app.Fragment
import com.renvirix.R
import com.renvirix.presentation.base.fragment.BaseNewFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Shown in place of the attendance list while the class has no attendance type (neither
 * attendance taking nor absence reporting is switched on): it tells the user so.
 */
class AttendanceActivationFragment : BaseNewFragment<AttendanceActivationViewModel>() {

    override val viewModel: AttendanceActivationViewModel by viewModel()

    override fun getLayoutId(): Int = R.layout.fragment_attendance_activation

    companion object {
        fun newInstance(): Fragment = AttendanceActivationFragment()
    }
}
