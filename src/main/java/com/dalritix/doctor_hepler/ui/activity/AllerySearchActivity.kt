/*
 * Specializes the diagnosis search screen for allergy history, with its own titles and type key.
 * Typed text is broadcast on EventBus. Local saved entries are loaded lazily, and the list is
 * filtered by substring.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.widget.EditText
import com.dalritix.doctor_hepler.R
import org.simple.eventbus.EventBus

class AllerySearchActivity : DiagnoseSearchActivity() {
    override fun getTittle() = "过敏史"
    override fun getAreaTittle() = "全部过敏"
    override fun getType() = "allergy"
    override fun postResult() {
        // Posts the raw text of the input field rather than a picked list item, under the
        // EVENT_ON_AllERY tag, so subscribers must listen on that tag.
        EventBus.getDefault().post(findViewById<EditText>(R.id.inputEditText).text.toString(), EVENT_ON_AllERY)
    }

    companion object {
        const val EVENT_ON_AllERY = "on_allery"
    }

    override suspend fun getMoreData(): MutableList<SearchItem> {
        // Loads saved entries only on the first call. Later calls return the same cached list.
        if (localSearchDataList.size <= 0) {
            localSearchDataList.addAll(getLocalSavedData())
        }
        return localSearchDataList
    }

    override fun refreshAdapter(text: String) {
        adapter.getData().clear()
        for (i in itemList) {
            // The match is a case-sensitive substring test, so an empty text adds every item.
            if (i.content.contains(text)) {
                adapter.addData(i.content)
            }
        }
    }
}
