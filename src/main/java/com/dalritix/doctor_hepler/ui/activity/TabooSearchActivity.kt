/*
 * Taboo variant of the diagnosis search screen: it supplies its titles and the "taboo" type,
 * filters loaded items by substring, and posts the typed text on the EventBus under
 * EVENT_ON_TABOO.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.widget.EditText

import com.dalritix.doctor_hepler.R

import org.simple.eventbus.EventBus

class TabooSearchActivity : DiagnoseSearchActivity() {

    companion object {
        const val EVENT_ON_TABOO = "on_taboo"
    }

    override fun getTittle(): String {
        return "诊断禁忌"
    }

    override fun getAreaTittle(): String {
        return "全部禁忌"
    }

    override fun getType(): String {
        return "taboo"
    }

    /**
     * Case-sensitive contains, so empty text keeps every item.
     */
    override fun refreshAdapter(text: String) {
        adapter.data.clear()
        for (item in itemList) {
            if (item.content.contains(text)) {
                adapter.addData(item.content)
            }
        }
    }

    /**
     * Loads saved data only while the cache is empty, then returns that same cached list on every
     * call.
     */
    override suspend fun getMoreData(): MutableList<SearchItem> {
        if (localSearchDataList.size<=0){
            val result = getLocalSavedData()
            localSearchDataList.addAll(result)
        }
        return localSearchDataList
    }

    override fun postResult() {
        // Posts the input field's text as typed, not a selected list item.
        EventBus.getDefault().post(findViewById<EditText>(R.id.inputEditText).text.toString(), EVENT_ON_TABOO)
    }

}
