/*
 * Searches the members of one team by name and opens the profile of a tapped member. Callers
 * launch it through start(), which passes the team id and the isMyTeam flag as extras. init wires
 * the Enter key of searchEdit to searchMember. searchMember sends the query through
 * ApiService.medicalTeamUserSearchNew and puts the parsed list into multiTypeAdapter, which hands
 * TeamGroupModel items to ItemGroupListAdapter. The word field holds the latest query so that late
 * replies to older queries are dropped.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.TeamGroupModel
import com.dalritix.doctor_hepler.team.activity.DoctorInfoActivity
import com.dalritix.doctor_hepler.team.adapter.ItemGroupListAdapter
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_search_my_team_member.*
import me.drakeet.multitype.MultiTypeAdapter

class SearchMyTeamMemberActivity : BaseActivity() {
    lateinit var teamId:String
    /**
     * Registered in multiTypeAdapter for TeamGroupModel in init, and its view-click listener opens
     * DoctorInfoActivity.
     */
    val adapter = ItemGroupListAdapter(null)
    var multiTypeAdapter=MultiTypeAdapter()
    /**
     * The most recent query sent; onSuccess compares its own query against it.
     */
    var word = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_search_my_team_member
    }

    override fun init(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty team id, which is still sent with every search.
        teamId = intent.getStringExtra(TEAM_ID)?:""
        val isMyTeam = intent.getBooleanExtra(IS_MY_TEAM,false)
        adapter.setOnViewClickListener {
            // The listener receives an array whose first element is the clicked item; the cast
            // throws if that item is not a TeamGroupModel.
            val value=it[0] as TeamGroupModel
            DoctorInfoActivity.start(this, value ,isMyTeam)
        }
        multiTypeAdapter.register(TeamGroupModel::class.java,adapter)
        searchEdit.setOnKeyListener { _, keyCode, event ->
            return@setOnKeyListener if (KeyEvent.KEYCODE_ENTER == keyCode && event.action == KeyEvent.ACTION_UP) {
                searchMember(searchEdit.text.toString())
                true
            } else {
                false
            }
        }
        searchEdit.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                // The clear button is hidden while the field is empty and shown as soon as it
                // holds text.
                if(p0.toString().isEmpty()){
                    clearEditText.visibility = View.INVISIBLE
                }else{
                    clearEditText.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
               
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                
            }

        })
        clearEditText.setOnClickListener {
            searchEdit.setText("")
        }
        recyclerViewInSearchMember.layoutManager=LinearLayoutManager(this).apply {
            orientation=LinearLayoutManager.VERTICAL
        }
        recyclerViewInSearchMember.adapter=multiTypeAdapter
        cancelClick.setOnClickListener { finish() }
        // Focus and the keyboard both target searchEdit, so typing can start without a tap.
        QMUIKeyboardHelper.showKeyboard(searchEdit, 500)
        searchEdit.requestFocus()
        searchEdit.isSelected=true
    }
    
    
    private fun searchMember(name:String){
        // Set before the request so replies can be matched: searching "a" and then "ab" makes word
        // "ab", and a late reply for "a" fails the name != word check and is ignored.
        word = name
        ApiService.medicalTeamUserSearchNew(teamId, name,
            object :SimpleCallBack<String>(){
                override fun onSuccess(t: String?) {
                    if (name != word) return
                    val tagList = Entity.getTagList(t)
                    // Each successful search replaces the whole list. On error the list is
                    // cleared.
                    multiTypeAdapter.items=tagList
                    multiTypeAdapter.notifyDataSetChanged()
                }
                // There is no word check here, so any failing request empties the list and shows
                // the error message when one exists.
                override fun onError(e: ApiException?) {
                    multiTypeAdapter.items = emptyList<Any>()
                    multiTypeAdapter.notifyDataSetChanged()
                    e?.message?.let {
                        Toast.makeText(this@SearchMyTeamMemberActivity, it, Toast.LENGTH_SHORT).show()
                    }
                }

            })
        
    }



    companion object {
        /**
         * Extra keys written by start() and read back in init.
         */
        const val TEAM_ID = "teamid"
        const val IS_MY_TEAM = "isMyTeam"
        @JvmStatic
        fun start(context: Context, id: String, isMyTeam:Boolean = false) {
            val intent = Intent(context, SearchMyTeamMemberActivity::class.java)
                    .putExtra(TEAM_ID, id).putExtra(IS_MY_TEAM,isMyTeam)
            context.startActivity(intent)
        }
    }
}
