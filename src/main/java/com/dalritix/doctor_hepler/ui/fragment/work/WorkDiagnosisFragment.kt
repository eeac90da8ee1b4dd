package com.dalritix.doctor_hepler.ui.fragment.work

import androidx.fragment.app.Fragment
import com.dalritix.doctor_hepler.R

/**
 * A simple [Fragment] subclass.
 */
class WorkDiagnosisFragment : Fragment(R.layout.fragment_work_diagnosis) {


}
