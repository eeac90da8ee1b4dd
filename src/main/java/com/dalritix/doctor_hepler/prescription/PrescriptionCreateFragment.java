package com.dalritix.doctor_hepler.prescription;

import com.dalritix.doctor_hepler.base.BaseFragment;

/**
 * 处方创建
 */
public class PrescriptionCreateFragment extends BaseFragment {
}
