/*
 * Shows task statistics for the delivery ("1") or received ("2") mode passed in the "data" extra,
 * as a donut pie in an AAChartView, a combined line-and-bar chart and a two-column grid list.
 * initData sets up both charts first, then starts the task-type config request and the bar and pie
 * stat requests. The filter dialog sets taskTypeSet and reruns both stat requests, while a result
 * for request code 200 sets the time bounds those requests send. Bar results go straight to the
 * combined chart; pie results fill the list and are held in pendingPieResult until the web-based
 * chart reports it has loaded. isPieShow0Data records whether the all-zero pie options are on
 * screen, so the next non-zero result redraws the full model instead of refreshing only the data.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.DialogUtilsKt
import com.dalritix.doctor_hepler.common.MyHandler
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.MedicalAssetModel
import com.dalritix.doctor_hepler.model.MedicalTaskAnalyseBaseModel
import com.dalritix.doctor_hepler.model.MedicalTaskAnalyseModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.MedicalDeliveryAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_medical_task_analyse.*
import me.jessyan.autosize.utils.AutoSizeUtils

class MedicalTaskAnalyseActivity : BaseToolbarActivity(), OnChartValueSelectedListener, AAChartView.AAChartViewCallBack {

    /**
     * Built once in initPiaChart and reused when a non-zero result must replace the all-zero
     * options; its series is swapped in place on that redraw.
     */
    private lateinit var mAAChartModel: AAChartModel

    private val medicalDeliveryAdapter = MedicalDeliveryAdapter()

    /**
     * Every task asset from the config request, or null until that request succeeds; the filter
     * button refuses to open while it is null.
     */
    private var modelArrayList: List<MedicalAssetModel>? = null

    /**
     * Task types to query. An empty set means every type in modelArrayList, while null is sent to
     * the server as null.
     */
    private var taskTypeSet: HashSet<String>? = null
    private var taskModel: String? = null
    /**
     * Display text of the chosen time range, in the form "start 至 end"; setSelectTaskTimeStr keeps
     * it and the two bounds below in step.
     */
    private var proSelectTaskTimeStr: String? = null;

    /**
     * Bounds sent with both stat requests; null on both means the request carries no time range.
     */
    private var startTimeStr: String? = null
    private var endTimeStr: String? = null

    /**
     * Pattern "#" prints bar values with no decimal part, so a count of 300f shows as "300".
     */
    private val mFormat = DecimalFormat("#")

    /**
     * Text view handed back by the filter dialog, updated when a time range comes back through
     * onActivityResult.
     */
    private var timeValueTv: TextView? = null

    override fun getLayoutId() = R.layout.activity_medical_task_analyse

    /**
     * Becomes true in chartViewDidFinishLoad; until then pie data cannot be drawn and is parked in
     * pendingPieResult.
     */
    private var isLoadChartView: Boolean = false
    private var mHandler = MyHandler()
    private var pendingPieResult: MedicalTaskAnalyseBaseModel? = null
    /**
     * True while the all-zero pie options are drawn, so the next non-zero result must redraw the
     * whole chart model.
     */
    private var isPieShow0Data: Boolean = false

    override fun initView() {
        taskModel = intent.getStringExtra("data")

        //隐藏空缺页面的view
        hideEmptyView();

        // The dialog needs the asset list, so before myWorkstationConfig succeeds the button only
        // shows a toast.
        addRightTextButton("筛选") {
            val assetList = modelArrayList
            if (assetList == null) {
                Utils.toast("服务器打盹了，请稍后再试")
                return@addRightTextButton
            }
            // The first element of the returned options is taken as the new type selection, and
            // both charts are requested again with it.
            DialogUtilsKt.alertBottomFilterTask(this, assetList, taskTypeSet ?: HashSet(), proSelectTaskTimeStr, taskModel) { options: Array<Any>? ->
                taskTypeSet = options?.get(0) as HashSet<String>?
                taskDeliveryBarChartStat()
                taskDeliveryPieChartStat()
            }.let { timeValueTv = it }
        }

        // Nested scrolling is off and the size fixed, so the two-column grid does not scroll on
        // its own.
        medicalList.setHasFixedSize(true)
        medicalList.isNestedScrollingEnabled = false

        medicalList.layoutManager = GridLayoutManager(this, 2)

        medicalList.addItemDecoration(SpacingDecoration(0, AutoSizeUtils.dp2px(this, 11f), false))
        medicalList.adapter = medicalDeliveryAdapter

        // Both headings insert the mode title from getTitleStr, which is empty for an unknown
        // mode.
        medical_delivery_title.text = getString(R.string.medical_delivery_title, getTitleStr())
        medical_delivery_time_title.text = getString(R.string.medical_delivery_time_title, getTitleStr())

    }

    /**
     * Request code 200 must carry a "data" string with at least two parts around "&&". For example
     * "A&&B" is stored as "A 至 B", which setSelectTaskTimeStr splits back into start A and end B.
     * Any other result leaves the range unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            val str = data?.getStringExtra("data")
            val split = str?.split("&&")
            split?.let {
                if (it.size > 1) {
                    setSelectTaskTimeStr("${it[0]} 至 ${it[1]}")
                    timeValueTv?.text = proSelectTaskTimeStr
                }
            }
        }
    }

    /**
     * Both charts are configured before any request starts, so the callbacks always find a set-up
     * chart to draw into.
     */
    override fun initData() {
        title = getTitleStr()

        initPiaChart()
        initCombinedChart()

        // The two stat requests start right after this one without waiting for it, so on the first
        // load taskTypeSet may still be null when they are sent.
        myWorkstationConfig()
        taskDeliveryBarChartStat()
        taskDeliveryPieChartStat()
    }

    /**
     * Maps the mode from the intent extra to a screen title; any value other than the two
     * constants gives an empty title.
     */
    private fun getTitleStr(): String {
        return when (taskModel) {
            TASK_DELIVERY_MODEL -> "任务交付"
            TASK_RECEIVE_MODEL -> "已领取任务"
            else -> ""
        }
    }

    /**
     * A string holding " 至 " sets the start and end from its two sides; any other string clears
     * both bounds.
     */
    fun setSelectTaskTimeStr(str: String) {
        this.proSelectTaskTimeStr = str

        if (str.contains(splitStr)) {
            str.split(splitStr).let {
                if (it.size > 1) {
                    startTimeStr = it[0]
                    endTimeStr = it[1]
                }
            }
        } else {
            startTimeStr = null
            endTimeStr = null
        }
    }

    /**
     * 获取全部任务类型
     */
    private fun myWorkstationConfig() {
        // On success the full asset list is kept and every non-null task type becomes the default
        // selection, with duplicates merged by the HashSet.
        ApiService.myWorkstationConfig("", "android", object : ProgressDialogCallBack<List<MedicalAssetModel>>(null) {
            override fun onSuccess(result: List<MedicalAssetModel>?) {
                modelArrayList = result
                taskTypeSet = modelArrayList?.mapNotNull { it.taskType }?.toHashSet()
            }
        })
    }

    /**
     * 获取统计分析数柱状图统计数据
     */
    private fun taskDeliveryBarChartStat() {
        // Only an empty selection falls back to all asset types, so clearing every type in the
        // filter still queries all of them.
        val taskTypeToSet = if (taskTypeSet?.size == 0) {
             modelArrayList?.mapNotNull { it.taskType }?.toHashSet()
        } else {
            taskTypeSet
        }
        // The mode, both time bounds, the current user's id and the type set go to the server; the
        // result is drawn on the combined chart.
        ApiService.taskAnalyseBarChartStat(taskModel, startTimeStr, endTimeStr, User.self.id, taskTypeToSet, object : ProgressDialogCallBack<MedicalTaskAnalyseBaseModel>(null) {
            override fun onSuccess(result: MedicalTaskAnalyseBaseModel) {
                showDataOnCombinedChart(result)
            }

            override fun onError(e: ApiException?) {
                Utils.toast(e)
            }
        })
    }

    /**
     * Builds a model of nine fixed scopes labelled 23-01 to 23-09, with counts from 10 to 300.
     */
    private fun getTestData(): MedicalTaskAnalyseBaseModel {
        val model = MedicalTaskAnalyseBaseModel()

        model.scopes = arrayListOf(
                MedicalTaskAnalyseModel().also {
                    it.count = 20
                    it.time = "23-01"
                },
                MedicalTaskAnalyseModel().also {
                    it.count = 300
                    it.time = "23-02"
                },
                MedicalTaskAnalyseModel().also {
                    it.count = 70
                    it.time = "23-03"
                },
                MedicalTaskAnalyseModel().also {
                    it.count = 200
                    it.time = "23-04"
                },
                MedicalTaskAnalyseModel().also {
                    it.count = 10
                    it.time = "23-05"
                },
                MedicalTaskAnalyseModel().also {
                    it.count = 20
                    it.time = "23-06"
                },
                MedicalTaskAnalyseModel().also {
                    it.count = 30
                    it.time = "23-07"
                },
                MedicalTaskAnalyseModel().also {
                    it.count = 40
                    it.time = "23-08"
                },
                MedicalTaskAnalyseModel().also {
                    it.count = 50
                    it.time = "23-09"
                },
        )
        return model
    }

    /**
     * 获取统计分析饼状图统计数据
     */
    private fun taskDeliveryPieChartStat() {
        // Same type fallback as the bar request, so both charts always query the same types.
        val taskTypeToSet = if (taskTypeSet?.size == 0) {
            modelArrayList?.mapNotNull { it.taskType }?.toHashSet()
        } else {
            taskTypeSet
        }
        ApiService.taskAnalysePieChartStat(taskModel, startTimeStr, endTimeStr, User.self.id, taskTypeToSet, object : ProgressDialogCallBack<MedicalTaskAnalyseBaseModel>(null) {
            override fun onSuccess(result: MedicalTaskAnalyseBaseModel) {
                setPiaData(result)
            }

            // Besides the toast, the status text over the pie is shown; setDataForDelay hides it
            // again on the next drawn result.
            override fun onError(e: ApiException?) {
                Utils.toast(e)
                chartStatuMsgTv.isVisible = true
                chartStatuMsgTv.text = "暂无数据，请重试"
            }
        })

    }

    private fun initPiaChart() {

        // Pie with bold 16-size floating title, white background and data labels on; the series
        // starts empty and is filled once data arrives.
        mAAChartModel = AAChartModel()
                .chartType(AAChartType.Pie)
                .titleStyle(AAStyle().fontWeight(AAChartFontWeightType.Bold).fontSize(16))
                .titleFloating(true)
                .backgroundColor("#ffffff")
                .dataLabelsEnabled(true)
                .series(arrayOf(aaSeriesElement()))

        // The callback is set before the first draw so chartViewDidFinishLoad reaches this
        // activity and releases any pending data.
        chart.setCallBack(this)
        chart.aa_drawChartWithChartModel(mAAChartModel)
    }

    /**
     * A donut slice series: outer size 95%, inner hole 50%, labels showing the slice name and its
     * percentage to one decimal, and no legend entry.
     */
    private fun aaSeriesElement(): AASeriesElement {
        return AASeriesElement()
                .name("数量")
                .dataLabels(AADataLabels().style(AAStyle().fontSize(10)).format("<b>{point.name}</b><br>{point.percentage:.1f}%").padding(0).distance(20))
                .size("95%")
                .innerSize("50%")
                .allowPointSelect(true)
                .showInLegend(false)
                .data(arrayOf())
    }

    /**
     * 设置任务饼状图数据
     */
    private fun setPiaData(result: MedicalTaskAnalyseBaseModel) {
        // The list is filled right away, whether or not the chart has finished loading.
        medicalDeliveryAdapter.setNewData(result.scopes)
        // 图表未加载完成时延迟设置数据
        if (!isLoadChartView) {
            // The latest result is kept and drawn once chartViewDidFinishLoad runs.
            pendingPieResult = result
            Log.d("WorkstationTaskFragment", "setPiaData: Delay")
        } else {
            setDataForDelay(result)
        }

    }

    /**
     * Turns the scopes into slices, with an empty name, a count of 0 and the colour "#429DDA"
     * standing in for missing values, then draws them.
     */
    private fun setDataForDelay(result: MedicalTaskAnalyseBaseModel) {
        chartStatuMsgTv.isVisible = false

        //饼状图数据
        val aaDataElements = ArrayList<Any>()
        result.scopes?.let {
            it.forEach { medicalModel ->
                val aaDataElement = AADataElement()
                        .name(medicalModel.taskTypeDesc ?: "")
                        .y(medicalModel.count ?: 0)
                        .color(medicalModel.color ?: "#429DDA")
                aaDataElements.add(aaDataElement)
            }
        }

        // Center text of mode word plus "总量" and the total; for delivery mode with total 42 it
        // reads "交付总量<br/>42".
        val sFormat = String.format("%s总量<br/>${result.total}", getPieCenterText())

        //总量为0时需特殊处理饼状图
        if (result.total?.toInt() == 0) {

            // With a zero total every slice would be 0, so each type is given weight 1 instead and
            // shows as an equal share of the ring.
            aaDataElements.clear()
            result.scopes?.let {
                it.forEach { medicalModel ->
                    val aaDataElement = AADataElement()
                            .name(medicalModel.taskTypeDesc ?: "")
                            .y(1)
                            .color(medicalModel.color ?: "#429DDA")
                    aaDataElements.add(aaDataElement)
                }
            }

            // These options replace the whole chart setup, which is why the flag is raised for the
            // next non-zero result.
            chart.aa_drawChartWithChartOptions(makePieChartShow0Data(aaDataElements))
            isPieShow0Data = true
            //设置饼图中间文字
            chart.safeEvaluateJavaScriptString("callTitleCenter('${sFormat}')")
            return
        }


        // In the normal case only the series data is swapped, so the chart setup from initPiaChart
        // stays in place. If the zero-case options are showing, that setup is drawn again.
        val aaSeriesElements = arrayOf(AASeriesElement().data(aaDataElements.toTypedArray()))

        // The flag is cleared before redrawing, so later non-zero results take the cheaper
        // data-only refresh.
        if (isPieShow0Data) {
            isPieShow0Data = false
            chart.aa_drawChartWithChartModel(mAAChartModel.series(arrayOf(aaSeriesElement().data(aaDataElements.toTypedArray()))))
        } else {
            //仅刷新数据
            chart.aa_onlyRefreshTheChartDataWithChartOptionsSeriesArray(aaSeriesElements)
        }
        //设置饼图中间文字
        chart.safeEvaluateJavaScriptString("callTitleCenter('${sFormat}')")
    }


    /**
     * Full chart options for the all-zero case: labels always print "0%" and the tooltip prints
     * the series name followed by 0, whatever weight the slice carries.
     */
    fun makePieChartShow0Data(aaDataElements: ArrayList<Any>): AAOptions {
        val centerStr = String.format("%s总量<br/>0", getPieCenterText())
        return AAOptions().chart(
                AAChart().type(AAChartType.Pie)
        ).title(
                AATitle().text(centerStr).floating(true)
        ).series(
                arrayOf(
                        aaSeriesElement()
                                .dataLabels(AADataLabels().style(AAStyle().fontSize(10)).format("<b>{point.name}</b><br>0%").padding(0).distance(20))
                                .tooltip(AATooltip().shared(false).pointFormatter(
                                        "function() {\n            return \"<span style=\\'color:\" + this.color + \"\\'> ◉ </span>\"\n            + this.series.name\n            + \"0<b>\"\n            + \"</b><br/>\";\n        }"
                                ))
                                .data(aaDataElements.toTypedArray()))
        )
    }

    /**
     * Short mode word used in the pie center text; empty for an unknown mode.
     */
    private fun getPieCenterText(): String {
        return when (taskModel) {
            TASK_DELIVERY_MODEL -> "交付"
            TASK_RECEIVE_MODEL -> "领取"
            else -> ""
        }
    }

    /**
     * Configures the combined chart once: dragging is allowed, scaling and pinch zoom are off, and
     * the legend is hidden.
     */
    private fun initCombinedChart() {

        setNoDataText(combinedChart);
        //描述
        combinedChart.description.isEnabled = false
        combinedChart.setBackgroundColor(Color.WHITE);
        combinedChart.setDrawGridBackground(false);
        combinedChart.setDrawBarShadow(false);
        combinedChart.setHighlightFullBarEnabled(false);
        combinedChart.setDrawBorders(false);
        combinedChart.setPinchZoom(false);                     //两指是否可以缩放
        combinedChart.setDragEnabled(true);
        combinedChart.setScaleEnabled(false);
        //隐藏图例
        val l = combinedChart.legend
        l.setEnabled(false);

        // Both y axes start at zero, since bars use the left axis and the line uses the right.
        combinedChart.axisRight.axisMinimum = 0f
        combinedChart.axisLeft.axisMinimum = 0f //设置y轴的起始值

        // A forced count of 6 spaces six labels evenly from 0 to each axis maximum.
        combinedChart.axisRight.setLabelCount(6, true)
        combinedChart.axisLeft.setLabelCount(6, true)

        //隐藏栅格线
        combinedChart.axisRight.setDrawGridLines(false)
        //设置X轴显示在底部
        setAxisXBottom()
    }

    private fun setNoDataText(chart: Chart<*>) {
        //没有数据时图表中显示的提示文本及其颜色
        chart.setNoDataTextColor(resources.getColor(R.color.color333333))
        chart.setNoDataText("暂无数据，请重试")
    }

    /**
     * Line and bar data are both built from the same scopes, so each time slot shows its count
     * twice, once on each y axis.
     */
    private fun showDataOnCombinedChart(result: MedicalTaskAnalyseBaseModel) {

        //CombinedChart 组合容器，将折线图和柱状图组合到一个表中
        val data = CombinedData();
        data.setData(getLineData(result.scopes));
        data.setData(getBarData(result.scopes));
        combinedChart.setData(data)
        combinedChart.invalidate()
        // Set after setData so they apply to the new x range; with both at 6 only six slots show
        // at a time, and further slots are reached by dragging.
        combinedChart.setVisibleXRangeMaximum(6f)   //最大能同时显示的个数
        combinedChart.setVisibleXRangeMinimum(6f)
    }


    /**
     * 底部X轴设置
     */
    private fun setAxisXBottom() {
        // Axis labels come from the formatter set in getLineData and the bounds set in getBarData.
        val xAxis = combinedChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        //隐藏栅格线
        xAxis.setDrawGridLines(false)
        //间隔
        xAxis.granularity = 1f
        // Granularity 1 keeps the labels on whole slot indexes, which the formatter in getLineData
        // needs to pick a time.
        xAxis.labelCount = 7

        //底部图例
        val legend = combinedChart.legend
        legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        //是否绘制在图表里面
        legend.setDrawInside(false)

        legend.form = Legend.LegendForm.SQUARE //图例的形状
        legend.formSize = 9f //图例的大小
        legend.textSize = 11f //字体大小
        //图例水平间距
        legend.xEntrySpace = 4f

    }

    /**
     * @param lineValList 折线图数据
     */
    fun getLineData( lineValList: List<MedicalTaskAnalyseModel>?): LineData {

        // Entry x values are list indexes, so the slot at index 2 is labelled with the time of the
        // third scope.
        val color = ContextCompat.getColor(this, R.color.colorfcb600)

        //LineData：此Data实体类主要用来关联一个最终完整折线、组合图表的折线数据实体类接口
        val lineData = LineData()
        val entryList: MutableList<Entry> = mutableListOf()

        val xList = mutableListOf<String>()
        // A missing time gives an empty label and a missing count gives 0, so every scope keeps
        // its slot.
        lineValList?.forEachIndexed { index, it ->
            xList += it.time ?: ""
            entryList.add(Entry(index.toFloat(), it.count?.toFloat() ?: 0f));
        }

        // Indexes past the last time give an empty label, which covers the half-slot padding added
        // in getBarData.
        combinedChart.xAxis.valueFormatter = object : DefaultValueFormatter(0) {
            override fun getFormattedValue(value: Float): String {
                return if (value.toInt() >= xList.size) {
                    ""
                } else {
                    xList[value.toInt()]
                }
            }
        }
        val lineDataSet = LineDataSet(entryList, "任务统计折线图")

        // The line follows the right y axis while the bars follow the left, so the two are scaled
        // apart.
        lineDataSet.axisDependency = YAxis.AxisDependency.RIGHT;    //依赖右侧Y轴
        lineDataSet.color = color                     //折线颜色
        lineDataSet.setCircleColor(color)            //折线最小单位图点颜色
        lineDataSet.circleRadius = 3f;                   //折线最小单位图点半径
        lineDataSet.lineWidth = 2f                     //折线粗细
        lineDataSet.valueTextSize = 12f;                 //折线时点文字大小
        lineDataSet.valueTextColor = color          //折线时点文字颜色

        lineData.addDataSet(lineDataSet)
        // Values are printed only on the bars; the line draws none.
        lineData.setDrawValues(false)
        return lineData
    }


    /**
     * 柱状图
     */
    fun getBarData(lineValList: List<MedicalTaskAnalyseModel>?): BarData {

        // Each scope becomes one bar at its index, drawn 0.6 of a slot wide on the left axis.
        val color = ContextCompat.getColor(this, R.color.color3875d1)

        val barData = BarData();

        var entries = ArrayList<BarEntry>();

        lineValList?.forEachIndexed { index, it ->
            entries.add(BarEntry(index.toFloat(), it.count?.toFloat() ?: 0f));
        }

        var barDataSet: BarDataSet = BarDataSet(entries, "任务统计柱状图")
        barDataSet.axisDependency = YAxis.AxisDependency.LEFT
        barDataSet.color = color

        barDataSet.valueTextSize = 10f
        // Bar values are printed through mFormat, so they appear as whole numbers.
        barDataSet.valueFormatter =  object : ValueFormatter() {
            override fun getFormattedValue(value:Float): String {
                return mFormat.format(value)
            }
        }

        barData.addDataSet(barDataSet)
        barData.barWidth = 0.6f;
        barData.setDrawValues(true)

        // Half a slot of padding on each side keeps the first and last bars whole; nine entries
        // give a range from -0.5 to 8.5.
        combinedChart.xAxis.axisMinimum = -0.5f //设置x轴的起始值
        combinedChart.xAxis.axisMaximum = entries.size - 0.5.toFloat() //设置x轴的最大值

        return barData;
    }

    override fun onNothingSelected() {

    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {

    }

    /**
     * Marks the chart as ready and draws any parked result once, clearing it first so it is never
     * drawn twice.
     */
    override fun chartViewDidFinishLoad(aaChartView: AAChartView) {
        Log.d("WorkstationTaskFragment", "chartViewDidFinishLoad: ")
        isLoadChartView = true
        pendingPieResult?.let {
            pendingPieResult = null
            setDataForDelay(it)
        }
    }

    override fun chartViewMoveOverEventMessage(aaChartView: AAChartView, messageModel: AAMoveOverEventMessageModel) {
        Log.d("WorkstationTaskFragment", "chartViewMoveOverEventMessage: ")

    }

    /**
     * start puts the mode string under the "data" extra, which initView reads back into taskModel.
     */
    companion object {
        @JvmStatic
        fun start(context: Context, taskModel: String) {
            context.startActivity(Intent(context, MedicalTaskAnalyseActivity::class.java)
                    .putExtra("data", taskModel))
        }

        /**
         * Mode values compared against the "data" extra to pick the titles and pie center words.
         */
        const val TASK_DELIVERY_MODEL = "1"
        const val TASK_RECEIVE_MODEL = "2"

        /**
         * Separator between the start and end of the time range text, used both to build it and to
         * split it.
         */
        const val splitStr = " 至 "
    }
}
