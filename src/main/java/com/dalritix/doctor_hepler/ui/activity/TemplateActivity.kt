/*
 * Shows templates in three tabs (all, medicine, equipment), each one a TemplateFragment given the
 * selection type the caller passed to start. init sets the title and back button, opens
 * SearchTemplateByName from the top layout, builds the pager and tabs, and wires the confirm
 * button to a SelectedDialog that launches the add medicine or add equipment screen. The activity
 * registers with EventBus in init and unregisters in onDestroy. Between those calls, an
 * onTemplateModify event closes it.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.ui.adapter.MyViewPageAdapter
import com.dalritix.doctor_hepler.ui.dialog.SelectedDialog
import com.dalritix.doctor_hepler.ui.fragment.mine.TemplateFragment
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class TemplateActivity : BaseActivity() {

    companion object {
        //全部模版
        val SHOW_ALL_TEMPLATE = 0

        //药品类模版
        val SHOW_MEDICINE_TEMPLATE = 1

        //器材类模版
        val SHOW_EQUIPMENT_TEMPLATE = 2

        //选中的模版
        val SELECT_TEMPLATE_TYPE = "select_type"

        /**
         * selectType travels under SELECT_TEMPLATE_TYPE and reaches every tab fragment unchanged.
         */
        @JvmStatic
        fun start(context: Context, selectType: Int) {
            val intent = Intent(context, TemplateActivity::class.java)
            intent.putExtra(SELECT_TEMPLATE_TYPE, selectType)
            context.startActivity(intent)
        }
    }

    //选择dialog
    lateinit var dialog: SelectedDialog

    //选中的类型
    var selectedType = -1

    override fun init(savedInstanceState: Bundle?) {
        // Must stay paired with the unregister in onDestroy, since the @Subscriber method only
        // receives events while registered.
        EventBus.getDefault().register(this)

        /**
         * 初始化标题
         */
        findViewById<QMUITopBarLayout>(R.id.toolbar).setTitle(getString(R.string.medicine_template))
        findViewById<QMUITopBarLayout>(R.id.toolbar).addLeftBackImageButton()
            .setOnClickListener { finish() }

        // Titles for the tabs, handed to the adapter together with the fragment list built below.
        val tittleList = resources.getStringArray(R.array.template_list_tittle)
        /**
         * 跳转搜索
         */
        findViewById<RelativeLayout>(R.id.topLayout).setOnClickListener {
            /**
             * 打开搜索页面
             */
            SearchTemplateByName.start(this, false, -1)
        }

        /**
         * 初始化页面
         */
        selectedType = intent.getIntExtra(SELECT_TEMPLATE_TYPE, -1)
        // Each tab gets its own type constant plus the same selectedType, which is -1 when the
        // extra was absent.
        val fragmentList = ArrayList<Fragment>()
        fragmentList.add(TemplateFragment(SHOW_ALL_TEMPLATE, selectedType))
        fragmentList.add(TemplateFragment(SHOW_MEDICINE_TEMPLATE, selectedType))
        fragmentList.add(TemplateFragment(SHOW_EQUIPMENT_TEMPLATE, selectedType))
        val adapter = MyViewPageAdapter(supportFragmentManager, tittleList, fragmentList)

        findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        // setupWithViewPager takes its tab labels from the pager's adapter, so the adapter is set
        // on the line before.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        /**
         * 确定新增
         */
        findViewById<FrameLayout>(R.id.confirmButton).setOnClickListener {
            // A new dialog is built on each click, and the dialog field only keeps the latest one.
            val selectedDialog = SelectedDialog()

            // A choice of 0 opens the medicine form, and any other value opens the equipment form.
            // The screen is started through the dialog fragment, not the activity.
            selectedDialog.setListener { it -> //选中药品 or 器材
                if (it == 0) {
                    selectedDialog.startActivity(Intent(this, AddMedicineTemplateActivity::class.java))
                } else {
                    selectedDialog.startActivity(Intent(this, AddEquipmentTemplateActivity::class.java))
                }
            }
            // Texts for the dialog title and its two choices, passed to the dialog as arguments
            // under these keys.
            val bundle = Bundle()
            bundle.putString("tittle", getString(R.string.dialog_selected_tittle))
            bundle.putString("selectedOne", getString(R.string.selecte_medicine))
            bundle.putString("selectedTwo", getString(R.string.selecte_equi))
            selectedDialog.arguments = bundle
            dialog = selectedDialog

            dialog.show(supportFragmentManager, dialog.javaClass.simpleName)
        }
    }

    /**
     * 模板更改
     */
    @Subscriber(tag = "onTemplateModify")
    fun onChange(data: String) {
        // Any onTemplateModify event closes the screen, and the payload is ignored.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId() = R.layout.activity_template
}
