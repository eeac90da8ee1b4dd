/*
 * Inflates a department picker layout into this FrameLayout with two wheels. The first wheel gets
 * first-level entries parsed from one asset, and the second gets the list stored under the chosen
 * first-level code in a second asset. A coroutine started from init reads the assets on the IO
 * dispatcher and fills the wheels on Main, so the wheels are empty until it resumes. Confirm and
 * cancel taps go to lambda fields set through the setters.
 */
package com.bridenia.kt_test.customView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.ui.dialog.DepartItem
import com.dalritix.doctor_hepler.ui.widget.calendarview.utils.boldText
import java.io.BufferedInputStream
import java.lang.reflect.Type
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeptViewWheelPicker(context: Context, attributeSet: AttributeSet?):
    FrameLayout(context, attributeSet),CoroutineScope{

    constructor(context: Context):this(context,null){
    }

    var myView:View

    /**
     * Parent of every coroutine launched here, because coroutineContext adds it to
     * Dispatchers.Main.
     */
    val job= Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main+job


    private fun initView(){
        val wheel1=myView.findViewById<WheelPicker>(R.id.wheelPicker1)
        wheel1.boldText()
        val wheel2=myView.findViewById<WheelPicker>(R.id.wheelPicker2)
        wheel2.boldText()

        myView.findViewById<TextView>(R.id.tittleDept).text="选择科室"

        getDeptData()

        myView.findViewById<TextView>(R.id.cancelButtonDept).setOnClickListener {
          onCancelListeners?.invoke()
        }

        myView.findViewById<TextView>(R.id.confirmButtonDept).setOnClickListener {
            // myView is this same FrameLayout, so this lookup reaches the same wheel as
            // myView.findViewById.
            val position=findViewById<WheelPicker>(R.id.wheelPicker2).currentItemPosition
            val data=findViewById<WheelPicker>(R.id.wheelPicker2).data[position]
            // The cast holds because the second wheel's data always comes from dept2Map, whose
            // lists Gson builds as DepartItem through typeToken.
            onConfirmListener?.invoke(data as DepartItem)
        }
    }

    init {
        // Passing this as root attaches the layout and returns this view, so myView and this
        // search one tree.
        myView=(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.view_dept_picker, this)
        initView()
    }

    var onConfirmListener:((DepartItem)->Unit)?=null

    fun setOnDeptSelectListener(listnenr:(DepartItem)->Unit){
        onConfirmListener=listnenr
    }

    var onCancelListeners:(()->Unit)?=null

    fun setOnCancelListener(listnenr:()->Unit){
        onCancelListeners=listnenr
    }



    //一级科室
    private val dept1List= arrayListOf<DepartItem>()
    //二级科室
    val typeToken: Type = object : TypeToken<ArrayList<Map<String, List<DepartItem>>>>() {}.type
    /**
     * Each map links a first-level code to its second-level list. It is set inside the coroutine
     * before the wheel listener that reads it is registered.
     */
    private lateinit var dept2Map: ArrayList<Map<String, ArrayList<DepartItem>>>

    //读取json
    private fun getDeptData(){
        // Dispatchers.Main posts this block instead of running it in place. It therefore runs
        // after the constructor, when dept1List and typeToken, declared below init, are already
        // set.
        launch {
            //解析json
            var gson= Gson()
            // Each key/value pair of the JSON object becomes DepartItem(key, value).
            var map=gson.fromJson<Map<String,String>>(getDeptOneData(),Map::class.java)
            for(a in map.entries){
                dept1List.add(DepartItem(a.key,a.value))
            }

            gson= Gson()
            dept2Map= gson.fromJson(getDeptTwoData(),typeToken)
            //初始化选择器
            myView.findViewById<WheelPicker>(R.id.wheelPicker1).data=dept1List
            // Seeds the second wheel from the first map, keyed by the first entry's code. getValue
            // throws if that key is missing.
            myView.findViewById<WheelPicker>(R.id.wheelPicker2).data=dept2Map[0].getValue(dept1List[0].code)


            //滑动监听
            myView.findViewById<WheelPicker>(R.id.wheelPicker1).setOnItemSelectedListener{picker, data, position->
                var a=data as DepartItem
                // Checks every map. If several hold the code, the last one wins, and if none does,
                // the second wheel keeps its old list. With maps [{A}, {B}] and code B picked, the
                // second map supplies the data.
                dept2Map.forEach {
                    if (it.containsKey(a.code)){
                        myView.findViewById<WheelPicker>(R.id.wheelPicker2).data=it.getValue(a.code)
                    }
                }
            }


        }
    }

    //1级科室
    private suspend fun getDeptOneData()= withContext(Dispatchers.IO) {
        // Reads the whole asset into a buffer sized by available(). Kotlin's String(ByteArray)
        // decodes it as UTF-8.
        BufferedInputStream(resources.assets.open("departOneLevel")).use { stream ->
            val length = stream.available()
            val data = ByteArray(length)
            stream.read(data, 0, length)
            String(data)
        }
    }

    //2级科室
    private suspend fun getDeptTwoData()= withContext(Dispatchers.IO) {
        // Same read for the second-level asset, which is later parsed through typeToken.
        BufferedInputStream(resources.assets.open("departTwoLevel")).use { stream ->
            val length = stream.available()
            val data = ByteArray(length)
            stream.read(data, 0, length)
            String(data)
        }
    }

}
