package com.dalritix.doctor_hepler.ui.customView
