/*
 * Shows a list of MyJoinTeamItem entries fetched for the current user's userMedicalId. initView
 * stores the context, gives the RecyclerView a vertical layout manager and the shared adapter,
 * then calls getDataFromNet. That request's callback replaces the adapter's contents. Tapping an
 * item opens UserCenterActivity through the stored context. The request's Disposable is disposed
 * in onDestroy.
 */
package com.dalritix.doctor_hepler.ui.fragment.mine

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseFragmentKt
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.MyJoinTeamItem
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.activity.UserCenterActivity
import com.dalritix.doctor_hepler.ui.adapter.MyJoinTeamNameAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import io.reactivex.disposables.Disposable

class MyJoinTeamFragment :BaseFragmentKt(){

    /**
     * Assigned in initView and read by the adapter's click lambda, so it must be set before any
     * item can be tapped.
     */
    lateinit var contexts:Context

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_join_team
    }

    var disposable: Disposable? =null
    override fun onDestroy() {
        super.onDestroy()
        // Disposes a pending request so its callback does not run after the fragment is destroyed;
        // a null disposable is skipped.
        disposable?.dispose()
    }

    /**
     * Built during construction, before the fragment has a context, so the click lambda reads
     * contexts when it runs rather than capturing a context here.
     */
    val adapter=MyJoinTeamNameAdapter(R.layout.item_my_team_member_out){
        UserCenterActivity.start(contexts,it)
    }

    override fun initView(view: View) {
        // Throws if the fragment is not attached at this point.
        contexts=context!!
        requireView().findViewById<RecyclerView>(R.id.recyclerViewInMyJoinTeam).layoutManager=LinearLayoutManager(context).apply {
            this.orientation=LinearLayoutManager.VERTICAL
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerViewInMyJoinTeam).adapter=adapter
        getDataFromNet()
    }


    fun getDataFromNet(){
        val userMedicalId = User.getSelf().userMedicalInfo.userMedicalId
        disposable=ApiService2.getMyJoinTeamMemberList1(userMedicalId,object : ProgressDialogCallBack<ArrayList<MyJoinTeamItem>>(null){
            override fun onSuccess(t: ArrayList<MyJoinTeamItem>?) {
               // Old items are dropped before appending, so a reload does not duplicate entries; a
               // null result leaves the list empty.
               adapter.data.clear()
                t?.forEach {
                    adapter.addData(it)
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
            }

        })
    }
}
