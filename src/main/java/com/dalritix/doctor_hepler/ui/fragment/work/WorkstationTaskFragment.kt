/*
 * Shows a dashboard built from several server requests: a paged grid of asset entries with
 * indicator dots, two pending-task counters, a two-column delivery list and a donut chart of
 * delivery counts by task type. onViewCreated wires the views and click handlers, draws an empty
 * chart and requests the asset config, and onResume requests the counters and the chart data.
 * Chart data that arrives before the chart web view has finished loading is parked in
 * pendingPieModel and drawn from chartViewDidFinishLoad; later data is drawn at once. The
 * Disposables of the tracked requests share one list, which is disposed and emptied when the view
 * or the fragment is destroyed.
 */
package com.dalritix.doctor_hepler.ui.fragment.work

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.github.aachartmodel.aainfographics.aachartcreator.AAChartFontWeightType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AADataElement
import com.github.aachartmodel.aainfographics.aachartcreator.AAMoveOverEventMessageModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAChart
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AADataLabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATitle
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATooltip
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.CallbackZ
import com.dalritix.doctor_hepler.common.DialogUtilsKt
import com.dalritix.doctor_hepler.common.MedicalProjectJumpUtils
import com.dalritix.doctor_hepler.common.MyHandler
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.Api
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.MedicalAssetModel
import com.dalritix.doctor_hepler.model.MedicalTaskAnalyseBaseModel
import com.dalritix.doctor_hepler.model.MedicalTaskStat
import com.dalritix.doctor_hepler.model.TaskTypeNum
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.activity.MedicalTaskAnalyseActivity
import com.dalritix.doctor_hepler.ui.activity.TaskWebActivity
import com.dalritix.doctor_hepler.ui.adapter.MedicalDeliveryAdapter
import com.dalritix.doctor_hepler.ui.adapter.MyWorkstationVPAdapter
import com.dalritix.doctor_hepler.ui.widget.SimpleOnPageChangeListener
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import io.reactivex.disposables.Disposable

import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * Of the two listener interfaces, only the AAChartView callback affects behaviour: its finish-load
 * event decides when pie data can be drawn. The MPAndroidChart selection listener only logs.
 */
class WorkstationTaskFragment : Fragment(R.layout.fragment_workstation_task),OnChartValueSelectedListener,
    AAChartView.AAChartViewCallBack{
    companion object {
        const val TAG = "WorkstationTaskFragment"
    }
    /**
     * Built once in initPiaChart; each non-zero redraw calls series() on this same model with
     * fresh data.
     */
    private var mAAChartModel: AAChartModel? = null
    private var myWorkstationVPAdapter:MyWorkstationVPAdapter?=null
    private val medicalDeliveryAdapter: MedicalDeliveryAdapter = MedicalDeliveryAdapter() //工作台交付件概览
    private var mHandler= MyHandler()
    /**
     * Holds the subscriptions from initData and onResume. getUnReceivedTaskNum's request is not
     * added here.
     */
    private var disposableList=ArrayList<Disposable>()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData calls requireView(), which works here because the layout is already inflated.
        // It also draws the empty chart and starts the asset config request.
        initData()
        // Starts empty and is filled by myWorkstationConfig's response.
        myWorkstationVPAdapter = MyWorkstationVPAdapter(ArrayList(),requireContext())
        view.findViewById<ViewPager>(R.id.medical_assets_viewpager).adapter=myWorkstationVPAdapter
        view.findViewById<ViewPager>(R.id.medical_assets_viewpager).addOnPageChangeListener(object :SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                var group =view.findViewById<RadioGroup>(R.id.indicatorContainer)
                // The group can have fewer buttons than pages. With a single page, or before the
                // config arrives, it has none, so getChildAt would return null and the cast would
                // throw.
                if(position<group.childCount){
                    (view.findViewById<RadioGroup>(R.id.indicatorContainer).getChildAt(position) as RadioButton).isChecked=true
                }
            }
        })
        view.findViewById<RecyclerView>(R.id.medicalList).setHasFixedSize(true)
        view.findViewById<RecyclerView>(R.id.medicalList).isNestedScrollingEnabled=false
        // Two columns, with 11dp of spacing added by the decoration below.
        view.findViewById<RecyclerView>(R.id.medicalList).layoutManager = GridLayoutManager(requireContext(), 2)
        view.findViewById<RecyclerView>(R.id.medicalList).adapter=medicalDeliveryAdapter
        view.findViewById<RecyclerView>(R.id.medicalList).addItemDecoration(SpacingDecoration(0,AutoSizeUtils.dp2px(context,11f),false))
        view.findViewById<ImageView>(R.id.medical_delivery_more).setOnClickListener{
            // Opens the same analysis screen as the task-enable row, but with "1" instead of "2".
            MedicalTaskAnalyseActivity.start(requireContext(),"1")
        }
        view.findViewById<ImageView>(R.id.medical_task_help).setOnClickListener {
            // requireActivity() throws when the fragment is detached, so the dialog is only shown
            // while an activity is attached.
            if(activity!=null){
                DialogUtilsKt.alertBottomWorkstationHelp(requireActivity(),false,"","我知道了","帮助"){
                }
            }
        }
        view.findViewById<QMUIRoundLinearLayout>(R.id.medical_task_enable_ll).setOnClickListener {
            MedicalTaskAnalyseActivity.start(requireContext(),"2")
        }
        view.findViewById<QMUIRoundLinearLayout>(R.id.medical_task_unable_ll).setOnClickListener {
            // The counts are fetched at click time. The callback receives the first task type with
            // a positive count in sort order, or null on error or when none qualifies. The safe
            // cast then yields a null taskType for the jump.
            getUnReceivedTaskNum(){
                if(activity!=null){
                    MedicalProjectJumpUtils.jump(requireActivity() as Activity,(it?.get(0) as? TaskTypeNum)?.taskType,null)
                }
            }
        }
        view.findViewById<QMUIRoundLinearLayout>(R.id.llSearch).setOnClickListener {
            // Opens the search page in TaskWebActivity with a task=fusion parameter appended to
            // the formatted URL.
            val url = ApiService.formatExecutorUrl(Api.MEDICAL_SEARCH_TASK)
            TaskWebActivity.startPage(requireContext(), "$url&task=fusion", null)
        }
    }
    /**
     * This stays false until the chart web view reports loading has finished. It is reset to
     * false each time the view is created.
     */
    private var isLoadChartView=false
    /**
     * Only the most recent response received before the chart loads is kept, because each one
     * overwrites the previous. It is set back to null once drawn.
     */
    private var pendingPieModel: MedicalTaskAnalyseBaseModel? = null
    private fun initData() {
        isLoadChartView=false
        // Draws an empty donut so the chart web view starts loading, which later fires
        // chartViewDidFinishLoad.
        initPiaChart()
        disposableList.add(myWorkstationConfig())
    }

    override fun onResume() {
        super.onResume()
        // These requests start on every resume but are disposed only when the view or the
        // fragment is destroyed, so the list grows by two entries each time the fragment resumes.
        disposableList.add(medicalTaskStat())
        disposableList.add(taskDeliveryPieChartStat())
    }
    private fun initPiaChart() {
        mAAChartModel = AAChartModel()
            .chartType(AAChartType.Pie)
            .titleStyle(AAStyle().fontWeight(AAChartFontWeightType.Bold).fontSize(16))
            .titleFloating(true)
            .backgroundColor("#ffffff")
            .dataLabelsEnabled(true)
            .series(
                arrayOf(
                    aaSeriesElement()
                )
            )
        // The callback is registered before the first draw so that the finish-load event reaches
        // this fragment.
        requireView().findViewById<AAChartView>(R.id.chart).setCallBack(this@WorkstationTaskFragment)
        requireView().findViewById<AAChartView>(R.id.chart).aa_drawChartWithChartModel(mAAChartModel!!)
    }
    /**
     * Builds a new series each time with empty data. It is a donut (inner 50% of a 95% pie), and
     * each label shows the name and percentage to one decimal, e.g. a count of 3 out of 12 shows
     * 25.0%.
     */
    private fun aaSeriesElement(): AASeriesElement {
        return AASeriesElement()
            .name("数量")
            .dataLabels(
                AADataLabels()
                    .style(
                        AAStyle()
                            .fontSize(10)
                    )
                    .format("<b>{point.name}</b><br>{point.percentage:.1f}%")
                    .padding(0)
                    .distance(20)
            )
            .size("95%")
            .innerSize("50%")
            .allowPointSelect(true)
            .showInLegend(false)
            .data(arrayOf())
    }
    /**
     * Configures the text and colour that an MPAndroidChart chart shows when it has no data.
     */
    private fun setNoDataText(chart: Chart<*>) {
        chart.setNoDataTextColor(resources.getColor(R.color.color333333))
        chart.setNoDataText("暂无数据，请重试")
    }
    private fun setPiaData(model: MedicalTaskAnalyseBaseModel) {
        // The delivery list is updated straight away, whatever the state of the chart.
        medicalDeliveryAdapter.setNewData(model.scopes)
        if(!isLoadChartView){
            // Chart web view not ready yet: the latest stats are drawn once it has loaded
            pendingPieModel = model
            Log.d(TAG, "setPiaData: Delay")
        }else{
            setDataForDelay(model)
        }
    }

    private fun setDataForDelay(model: MedicalTaskAnalyseBaseModel){
        // Hides any error message left by a failed request, since real data is about to be drawn.
        requireView().findViewById<TextView>(R.id.chartStatuMsgTv).visibility = View.GONE
        val chartDateList: ArrayList<Any> = ArrayList()
        // One slice per scope. A null count becomes 0, a null name becomes an empty label and a
        // missing colour falls back to #429DDA.
        model.scopes?.forEach {
            chartDateList.add(
                AADataElement()
                    .name(it.taskTypeDesc ?: "")
                    .y(it.count ?: 0)
                    .color(it.color ?: "#429DDA")
            )
        }
        // The centre title is total counts joined after a line break. A null total gives the text
        // "null" and takes the else branch, because null?.toInt() is not 0.
        var centerStr="交付总量<br/>"+model.total
        // With a zero total every slice would be empty and nothing would show. Each scope
        // therefore gets y=1 so the slices are equal, and the labels read 0%, e.g. three scopes
        // draw as three thirds each labelled 0%.
        if(model.total?.toInt()==0){
            val chartDateList2: ArrayList<Any> = ArrayList()
            model.scopes?.forEach {
                chartDateList2.add(
                    AADataElement()
                        .name(it.taskTypeDesc ?: "")
                        .y(1)
                        .color(it.color ?: "#429DDA")
                )
            }
            requireView().findViewById<AAChartView>(R.id.chart).aa_drawChartWithChartOptions(makePieChartShow0Data(chartDateList2))
            // The centre text is passed as a single-quoted argument to a JavaScript function in
            // the chart page after drawing.
            requireView().findViewById<AAChartView>(R.id.chart).safeEvaluateJavaScriptString("callTitleCenter('$centerStr')")
        }else{
            // The chart is redrawn from the model set in initPiaChart with the new data, so its
            // type, sizes and label format apply again even after a zero-total chart.
            requireView().findViewById<AAChartView>(R.id.chart).aa_drawChartWithChartModel(mAAChartModel!!.series(arrayOf(aaSeriesElement().data(chartDateList.toTypedArray()))))
            requireView().findViewById<AAChartView>(R.id.chart).safeEvaluateJavaScriptString("callTitleCenter('$centerStr')")
        }
    }
    //ex: A chart which shows 0 data of a pie chart.
    fun makePieChartShow0Data(aaDataElements: ArrayList<Any>): AAOptions {
        val aaOptions = AAOptions()
            .chart(
                AAChart()
                    .type(AAChartType.Pie)
            )
            .title(
                AATitle()
                    .text("交付总量<br/>0")
                    .floating(true)
            )
            .series(
                arrayOf(
                    aaSeriesElement()
                        .dataLabels(
                            AADataLabels()
                                .style(AAStyle().fontSize(10))
                                .format("<b>{point.name}</b><br>0%")
                                .padding(0)
                                .distance(20)
                        )
                        .tooltip(
                            AATooltip()
                                .shared(false)
                                .pointFormatter(
                                    """function() {
            return "<span style=\'color:" + this.color + "\'> ◉ </span>"
            + this.series.name
            + "0<b>"
            + "</b><br/>";
        }"""
                                )
                        )
                        .data(
                            aaDataElements.toTypedArray()
                        )
                )
            )
        return aaOptions
    }

    private fun taskDeliveryPieChartStat():Disposable {
        // The arguments are "1", the current user's id and three nulls. The returned Disposable is
        // asserted non-null so it can go into disposableList.
        return ApiService.taskAnalysePieChartStat(
            "1",
            null,
            null,
            User.getSelf().id,
            null,
            object : ProgressDialogCallBack<MedicalTaskAnalyseBaseModel>(null) {
                override fun onSuccess( t: MedicalTaskAnalyseBaseModel) {
                    setPiaData(t)
                }

                override fun onError(e: ApiException?) {
                    // On failure the toast and message are shown, but the chart keeps whatever it
                    // last drew.
                    super.onError(e)
                    Utils.toast(e)
                    requireView().findViewById<TextView>(R.id.chartStatuMsgTv).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.chartStatuMsgTv).text = "暂无数据，请重试"
                }
            })!!
    }
    private fun medicalTaskStat(): Disposable {
        return ApiService.medicalTaskStat(
            User.getSelf().id,
            object : ProgressDialogCallBack<List<MedicalTaskStat>>(null) {
                override fun onSuccess( t: List<MedicalTaskStat>?) {
                    // At least two entries are needed before the counters are written. With zero
                    // or one entry they keep their previous text. Status "1" fills the unable
                    // counter and "0" the enable counter, and a missing status shows "0".
                    if ((t?.size?: 0) > 1) {
                        requireView().findViewById<TextView>(R.id.medical_task_unable).text = t?.firstOrNull { it.status == "1" }?.value ?: "0"
                        requireView().findViewById<TextView>(R.id.medical_task_enable).text = t?.firstOrNull { it.status == "0" }?.value ?: "0"
                    }
                }
            })!!
    }
    private fun myWorkstationConfig():Disposable {
        return  ApiService.myWorkstationConfig("", "android", object :
            ProgressDialogCallBack<MutableList<MedicalAssetModel>>(null) {
            override fun onSuccess(list: MutableList<MedicalAssetModel>) {
                // Sorted in place by medicalAssetsIconSort ascending before the adapter and the
                // indicator dots see the list.
                if(list.size>1){
                    list.sortBy { it.medicalAssetsIconSort }
                }

                myWorkstationVPAdapter?.setData(list)
                initViewPagerPoint(list)
            }
        })!!
    }
    private fun initViewPagerPoint(list:List<MedicalAssetModel>){
        requireView().findViewById<RadioGroup>(R.id.indicatorContainer).removeAllViews()
        // Eight assets make one page, e.g. 17 assets chunk into 8, 8 and 1, giving 3 dots.
        val count=list.chunked(8).size
        if(count>1){
            for(i in 0..count-1){
                // attachToRoot is true, so each inflated button is added straight into the group.
                LayoutInflater.from(requireContext()).inflate(R.layout.layout_workstation_radio_button,requireView().findViewById<RadioGroup>(R.id.indicatorContainer), true)
            }
            (requireView().findViewById<RadioGroup>(R.id.indicatorContainer).getChildAt(0) as RadioButton).isChecked=true
        }else{
            // With one page or none, no buttons are added and the group is hidden.
            requireView().findViewById<RadioGroup>(R.id.indicatorContainer).visibility=View.GONE
        }
    }
    private fun getUnReceivedTaskNum(callbackZ: CallbackZ) {
        ApiService.getUnReceivedTaskNum(User.getSelf().id,
            object : ProgressDialogCallBack<List<TaskTypeNum>>(null) {
                override fun onSuccess(arr: List<TaskTypeNum>) {
                   // A null sort counts as 0, and so does a null num in the filter below.
                   var list=arr.sortedBy { it.sort?.toInt()?:0 }
                    callbackZ.call(list.firstOrNull { (it.num ?: 0) > 0 })
                }

                override fun onError(e: ApiException?) {
                    // On an error the caller still gets a callback, with null, so the click
                    // handler runs either way.
                    callbackZ.call(null)
                }
            })
    }
    override fun onValueSelected(e: Entry?, h: Highlight) {
        if (e == null) return
        // Only logs the selected entry. No chart in this fragment registers this listener in the
        // code here.
        Log.i("VAL SELECTED", "Value: " + e.y + ", xIndex: " + e.x + ", DataSet index: " + h.dataSetIndex)
    }
    override fun onNothingSelected() {
        Log.i("PieChart", "nothing selected")
    }

    override fun chartViewDidFinishLoad(aaChartView: AAChartView) {
        Log.d(TAG, "chartViewDidFinishLoad: ")
        // Set before draining the pending model, so any response from now on draws directly
        // through setPiaData.
        isLoadChartView=true
        pendingPieModel?.let {
            pendingPieModel = null
            // The load event can arrive after the view is gone, and setDataForDelay calls
            // requireView(), which would then throw.
            if (view != null) setDataForDelay(it)
        }
    }

    override fun chartViewMoveOverEventMessage(
        aaChartView: AAChartView,
        messageModel: AAMoveOverEventMessageModel
    ) {
        Log.d(TAG, "chartViewMoveOverEventMessage: ")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the pending requests so that their callbacks, which call requireView(), do not
        // run without a view.
        disposableList.forEach { it.dispose() }
        disposableList.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The list was already cleared if onDestroyView ran, so this pass then disposes nothing.
        disposableList.forEach { it.dispose() }
        disposableList.clear()
    }
}
