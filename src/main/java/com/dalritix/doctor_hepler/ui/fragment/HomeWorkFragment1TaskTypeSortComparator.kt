/*
 * Orders task types by their sort value converted to an integer, ascending. A null sort counts as
 * 0, so it ties with an explicit 0.
 */
package com.dalritix.doctor_hepler.ui.fragment

import com.dalritix.doctor_hepler.model.TaskTypeNum

class HomeWorkFragment1TaskTypeSortComparator : java.util.Comparator<TaskTypeNum> {
    override fun compare(o1: TaskTypeNum, o2: TaskTypeNum): Int {
        return (o1.sort?.toInt() ?: 0).compareTo(o2.sort?.toInt() ?: 0)
    }
}
