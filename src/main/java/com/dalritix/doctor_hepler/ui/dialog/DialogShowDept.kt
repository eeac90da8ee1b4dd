/*
 * A bottom-sheet dialog for picking a department in two levels on two wheel pickers, filled from
 * two JSON assets. When the view is created, a coroutine on the main thread reads both assets on
 * the IO dispatcher and parses them with Gson. It fills parallel name and code lists and passes
 * the names to the wheels. Turning the first wheel refills the second from the entry for the
 * selected code. Confirm turns both wheel positions into DepartItem values for the callback set by
 * onConfirm.
 */
package com.dalritix.doctor_hepler.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalritix.doctor_hepler.R
import java.io.BufferedInputStream
import java.lang.reflect.Type
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DialogShowDept : AnimationBottomDialogBase(), CoroutineScope {
    override fun getLayoutId() = R.layout.dialog_show_dept

    lateinit var job: Job

    /**
     * Each name list runs parallel to its code list: the same index in both describes one
     * department, and since the wheels show the name lists, a wheel position indexes both.
     */
    val deptOneNameList = mutableListOf<String>()
    val deptOneCodeList = mutableListOf<String>()
    val deptTwoNameList = mutableListOf<String>()
    val deptTwoCodeList = mutableListOf<String>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The job must exist before getDeptMap calls launch, because coroutineContext reads this
        // lateinit property.
        job = Job()
        getDeptMap()
        requireView().findViewById<TextView>(R.id.confirm).setOnClickListener {
            dialog?.dismiss()

            val checkedOnePos =
                requireView().findViewById<WheelPicker>(R.id.departLevelOne).currentItemPosition
            val checkedTwoPos =
                requireView().findViewById<WheelPicker>(R.id.departLevelTwo).currentItemPosition
            // Before loading finishes the lists can be empty, so a position outside them makes the
            // tap only dismiss the dialog.
            if (checkedOnePos !in deptOneCodeList.indices || checkedTwoPos !in deptTwoCodeList.indices) {
                return@setOnClickListener
            }
            val departItemOne = DepartItem(
                deptOneCodeList[checkedOnePos], deptOneNameList[checkedOnePos]
            )
            val departItemTwo = DepartItem(
                deptTwoCodeList[checkedTwoPos], deptTwoNameList[checkedTwoPos]
            )
            if (::listener.isInitialized) listener.invoke(departItemOne, departItemTwo)
        }
        requireView().findViewById<TextView>(R.id.cancel)
            .setOnClickListener {
                dialog?.dismiss()
            }
    }

    /**
     * Set through onConfirm; if it is not set when confirm is tapped, the tap only dismisses the
     * dialog.
     */
    lateinit var listener: (DepartItem, DepartItem) -> Unit

    fun onConfirm(listener: (DepartItem, DepartItem) -> Unit) {
        this.listener = listener
    }


    fun getDeptMap() {
        launch {
            val gson = Gson()
            // The first-level asset is a JSON object mapping code to name; keys go to the code
            // list and values to the name list, in the map's iteration order.
            val deptOneMap: Map<String, String> = gson.fromJson(
                getDeptOneData(),
                Map::class.java
            ) as Map<String, String>
            for ((key, value) in deptOneMap) {
                deptOneNameList.add(value)
                deptOneCodeList.add(key)
            }
            requireView().findViewById<WheelPicker>(R.id.departLevelOne)
                .setData(deptOneNameList)
            // The TypeToken keeps the generic type for Gson: the second-level asset is an array of
            // objects, each mapping a first-level code to its DepartItem list.
            val type: Type =
                object : TypeToken<ArrayList<Map<String, ArrayList<DepartItem>>?>?>() {}.type
            val gson2 = Gson()
            val list: ArrayList<Map<String, ArrayList<DepartItem>>>? =
                gson2.fromJson(getDeptTwoData(), type)
            // Initially the second wheel shows the items of every key in the first object,
            // appended in iteration order, and setData runs again after each key.
            if (list!!.size > 0) {
                for ((_, value) in list[0]) {
                    for (item in value) {
                        deptTwoNameList.add(item.name)
                        deptTwoCodeList.add(item.code)
                    }
                    requireView().findViewById<WheelPicker>(R.id.departLevelTwo)
                        .setData(deptTwoNameList)
                }
            }

            // Refill the second level with the departments of the selected first-level code
            requireView().findViewById<WheelPicker>(R.id.departLevelOne)
                .setOnItemSelectedListener { _, _, position ->
                    val deptCode = deptOneCodeList[position]
                    // Every map in the array is searched for the selected code, and a match
                    // replaces both second-level lists. With no match, the second wheel keeps its
                    // previous contents.
                    list.forEach { map ->
                        for (key in map.keys) {
                            if (key == deptCode) {
                                val deptItemList = map[key] as ArrayList<DepartItem>
                                deptTwoNameList.clear()
                                deptTwoCodeList.clear()
                                for (item in deptItemList) {
                                    deptTwoNameList.add(item.name)
                                    deptTwoCodeList.add(item.code)
                                }
                                requireView().findViewById<WheelPicker>(R.id.departLevelTwo)
                                    .setData(deptTwoNameList)
                                // Resetting to 0 keeps the wheel's old position from pointing past
                                // the end of a shorter new list.
                                requireView().findViewById<WheelPicker>(R.id.departLevelTwo)
                                    .setSelectedItemPosition(0, false)
                            }
                        }
                    }
                }

        }

    }

    suspend fun getDeptOneData():String {
        return withContext(Dispatchers.IO){
            // The buffer is sized by available() and filled with one read, then decoded as UTF-8
            // by Kotlin's String(ByteArray).
            BufferedInputStream(resources.assets.open("departOneLevel")).use { stream ->
                val length: Int = stream.available()
                val buffer = ByteArray(length)
                stream.read(buffer, 0, length)
                String(buffer)
            }
        }
    }
    suspend fun getDeptTwoData():String {
        return withContext(Dispatchers.IO){
            BufferedInputStream(resources.assets.open("departTwoLevel")).use { stream ->
                val length: Int = stream.available()
                val buffer = ByteArray(length)
                stream.read(buffer, 0, length)
                String(buffer)
            }
        }

    }

    /**
     * Launched work runs on the main thread so it can touch views, and it is bound to the job that
     * onDestroy cancels.
     */
    override val coroutineContext: CoroutineContext get() {
        return Dispatchers.Main + job
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops asset loading that is still running when the dialog is destroyed.
        job.cancel()
    }
}
