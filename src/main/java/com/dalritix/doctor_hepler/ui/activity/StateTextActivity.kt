package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.EditText
import com.dalritix.doctor_hepler.R
import org.simple.eventbus.EventBus

/**
 * Entry of a prescription's clinical diagnosis (type 1), allergy history (2) or contraindication
 * (3), with the same history chips and suggestions as DiagnoseSearchActivity. Saving posts the text
 * as a [StateText] under "onStateText" and closes.
 */
class StateTextActivity : DiagnoseSearchActivity() {

    data class StateText(val type: Int, val text: String)

    companion object {
        private const val EXTRA_TYPE = "type"

        @JvmStatic
        fun startToDiagnosis(context: Context) = start(context, 1)

        @JvmStatic
        fun startToAllergy(context: Context) = start(context, 2)

        @JvmStatic
        fun startToTaboo(context: Context) = start(context, 3)

        private fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, StateTextActivity::class.java).putExtra(EXTRA_TYPE, type))
        }
    }

    private val stateType by lazy { intent.getIntExtra(EXTRA_TYPE, 1) }

    override fun getTittle() = when (stateType) {
        2 -> "过敏史"
        3 -> "诊断禁忌"
        else -> super.getTittle()
    }

    override fun getAreaTittle() = when (stateType) {
        2 -> "全部过敏"
        3 -> "全部禁忌"
        else -> super.getAreaTittle()
    }

    override fun getType() = when (stateType) {
        2 -> "allergy"
        3 -> "taboo"
        else -> super.getType()
    }

    /** Diagnoses are suggested by the server; allergies and contraindications from the saved ones. */
    override fun refreshAdapter(text: String) {
        if (stateType == 1) return super.refreshAdapter(text)
        adapter.data.clear()
        itemList.filter { it.content.contains(text) }.forEach { adapter.addData(it.content) }
    }

    override suspend fun getMoreData(): MutableList<SearchItem> {
        if (stateType == 1) return super.getMoreData()
        if (localSearchDataList.isEmpty()) localSearchDataList.addAll(getLocalSavedData())
        return localSearchDataList
    }

    override fun postResult() {
        EventBus.getDefault().post(StateText(stateType, findViewById<EditText>(R.id.inputEditText).text.toString()), "onStateText")
    }
}
