package com.dalritix.doctor_hepler.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseFragment
import com.dalritix.doctor_hepler.ui.fragment.msg.recent.RCFragmentKT
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * The home screen MainActivity opens first: the workstation, messages, discover and mine tabs
 * over one container. Only the shown tab is resumed, so each tab refreshes in onResume when it is
 * picked. The "homeTabSwitch" event picks a tab by name, e.g. "msg|wait": the part after '|'
 * goes on to the message list as its own tab ("MsgTabSwitch").
 */
class HomeFragment : BaseFragment() {

    companion object {
        /** Tab names of the "homeTabSwitch" event, in tab order. */
        private val TAB_NAMES = arrayOf("work", "msg", "news", "mine")
        private val TAB_IDS = intArrayOf(R.id.tabWork, R.id.tabMsg, R.id.tabNews, R.id.tabMine)
    }

    private var root: View? = null
    private var current = -1

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun initial(rootView: View) {
        root = rootView
        TAB_IDS.forEachIndexed { index, id ->
            rootView.findViewById<View>(id).setOnClickListener { selectTab(index) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tab container must be in this fragment's view before a tab goes into it.
        if (current < 0) selectTab(0)
    }

    private fun createTab(index: Int): Fragment = when (index) {
        0 -> HomeWorkFragment1()
        1 -> RCFragmentKT()
        2 -> HomeNewsFragment()
        else -> HomeMineFragment()
    }

    private fun selectTab(index: Int) {
        val view = root ?: return
        if (index == current) return
        val fm = childFragmentManager
        val transaction = fm.beginTransaction()
        TAB_NAMES.forEachIndexed { i, name ->
            val tab = fm.findFragmentByTag(name)
            if (i == index) {
                if (tab == null) {
                    transaction.add(R.id.homeContent, createTab(i), name)
                } else {
                    transaction.show(tab).setMaxLifecycle(tab, Lifecycle.State.RESUMED)
                }
            } else if (tab != null) {
                transaction.hide(tab).setMaxLifecycle(tab, Lifecycle.State.STARTED)
            }
        }
        // Done at once, so that an event posted right after reaches the new tab.
        transaction.commitNowAllowingStateLoss()
        current = index
        TAB_IDS.forEachIndexed { i, id ->
            val tabView = view.findViewById<TextView>(id)
            tabView.isSelected = i == index
            tabView.setTextColor(ContextCompat.getColor(view.context, if (i == index) R.color.main_color else R.color.color666666))
        }
    }

    @Subscriber(tag = "homeTabSwitch")
    fun switchTab(tab: String) {
        val parts = tab.split("|")
        val index = TAB_NAMES.indexOf(parts[0])
        // Unknown names change nothing.
        if (index < 0) return
        selectTab(index)
        if (index == 1 && parts.size > 1) {
            EventBus.getDefault().post(parts[1], "MsgTabSwitch")
        }
    }

    /** The message tab's badge: the unread count, hidden at 0. */
    @Subscriber(tag = "TAG_UNREAD_COUNT")
    fun showUnreadCount(count: Int) {
        val badge = root?.findViewById<TextView>(R.id.msgUnread) ?: return
        badge.visibility = if (count > 0) View.VISIBLE else View.GONE
        badge.text = if (count > 99) "99+" else count.toString()
    }

    /** "1" marks the discover tab as holding something new; "0" (read) clears the mark. */
    @Subscriber(tag = "notice_new_view")
    fun showNewNotice(str: String) {
        root?.findViewById<View>(R.id.newsNew)?.visibility = if ("1" == str) View.VISIBLE else View.GONE
    }
}
