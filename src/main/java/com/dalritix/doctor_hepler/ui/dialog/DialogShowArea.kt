/*
 * Shows a bottom dialog with an area wheel picker and turns the picked province, city and area
 * names into names and codes. Confirm reads the three names and starts a coroutine. The coroutine
 * reads the bundled area1.json asset on the IO dispatcher and parses it into AreaItem objects on
 * the Default dispatcher. It then scans them on Main, calls the listener with the result map and
 * dismisses. The coroutines run on a Job created in onViewCreated and cancelled in onDestroy.
 */
package com.dalritix.doctor_hepler.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.aigestudio.wheelpicker.widgets.WheelAreaPicker
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalritix.doctor_hepler.R

import java.io.BufferedInputStream

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DialogShowArea : AnimationBottomDialogBase(), CoroutineScope {


    lateinit var job: Job

    /**
     * Main plus job means the scan, listener and dismiss run on the UI thread and stop when job is
     * cancelled.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job


    override fun getLayoutId(): Int {
        return R.layout.dialog_show_area
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        job = Job()
        requireView().findViewById<TextView>(R.id.confirm).setOnClickListener {
            val province = requireView().findViewById<WheelAreaPicker>(R.id.areaPicker).province
            val city = requireView().findViewById<WheelAreaPicker>(R.id.areaPicker).city
            val area = requireView().findViewById<WheelAreaPicker>(R.id.areaPicker).area
            getCode(province, city, area)
        }
        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener {
            dialog?.dismiss()
        }
    }


    // Looks up the codes of the picked names in the bundled area list and passes them to the listener
    fun getCode(province: String, city: String, area: String) {
        launch {
            val map = mutableMapOf<String, String>()
            val dataString = getAreaData()
            val provinceList = getAreaList(dataString)

            // Every item is checked, and later matches overwrite earlier ones, so for each key the
            // last matching item in list order wins. Keys with no match are absent from the map.
            for (item in provinceList) {
                // The province matches by substring of the item name alone, so a short picked name
                // can match several items.
                if (item.area_name.contains(province)!!) {
                    map["provinceName"] = item.area_name
                    map["provinceCode"] = item.area_code
                }

                // A city must also have the province in its tree_names, which separates same-named
                // cities under different provinces.
                if (item.area_name.contains(city) && item.tree_names.contains(province)) {
                    map["cityCode"] = item.area_code
                    map["cityName"] = item.area_name
                }

                // An area needs both the province and the city in its tree_names.
                if (item.area_name.contains(area) && item.tree_names.contains(province) && item.tree_names.contains(city)) {
                    map["areaCode"] = item.area_code
                    map["areaName"] = item.area_name
                }
            }
            // Without a listener set through onConfirm, the tap only dismisses the dialog.
            if (::listener.isInitialized) listener(map)
            dialog?.dismiss()
        }


    }


    /**
     * The listener is set only through onConfirm and receives keys such as provinceCode, cityName
     * and areaCode.
     */
    lateinit var listener: (Map<String, String>) -> Unit
    fun onConfirm(listener: (Map<String, String>) -> Unit){
        this.listener = listener
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the job drops a lookup still running, so the listener is not called after
        // destruction.
        job.cancel()
    }


    /**
     * The buffer size comes from available(), and a single read call fills it. The bytes are
     * decoded with the platform default charset.
     */
    suspend fun getAreaData(): String {
        return withContext(Dispatchers.IO) {
            val inputStream = BufferedInputStream(resources.assets.open("area1.json"))
            val length = inputStream.available()
            val buffer = ByteArray(length)
            inputStream.read(buffer, 0, length)
            val json = String(buffer)
            inputStream.close()
            json
        }
    }

    suspend fun getAreaList(data: String): List<AreaItem> {
        return withContext(Dispatchers.Default) {
            // The TypeToken keeps the element type, so Gson builds AreaItem objects rather than
            // generic maps.
            val type = object : TypeToken<List<AreaItem>>() {}.type
            Gson().fromJson(data, type)
        }
    }
}
