/*
 * Checks how the signed-in user is kept and how screens use it. signIn parses a fixed JSON into a
 * User and saves it. The first test drops the in-memory User.self and reads the user back from
 * storage. It then deletes the user and finds no user and a failed login check. The second test
 * enters through the splash with a saved user and opens DiagnoseSearchActivity, which stays open.
 * After the user is deleted, the same intent leads to DLoginActivity instead.
 */
package com.dalritix.doctor_hepler.model

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.Preferences
import com.dalritix.doctor_hepler.login.DLoginActivity
import com.dalritix.doctor_hepler.ui.MainActivity
import com.dalritix.doctor_hepler.ui.activity.DiagnoseSearchActivity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    /**
     * isECNTenant is set so the restore can be seen to keep a boolean field as well as the id.
     */
    private fun signIn() = Gson().fromJson("""{"id":"1001","token":"t1","status":"1","isECNTenant":true}""", User::class.java).saveSelf()

    @Test
    fun aSavedUserOutlivesARestartUntilDeleted() {
        signIn()
        User.self = null // a new process: only the stored copy is left
        assertEquals("1001", User.getSelf().id)
        assertTrue(User.getSelf().isECNTenant)
        User.deleteSelf()
        // Cleared again so that getSelf reads storage, which deleteSelf has emptied.
        User.self = null
        assertNull(User.getSelf())
        assertFalse(User.checkLogin())
    }

    @Test
    fun theLoginCheckLetsASavedUserInAndSendsOthersToLogin() {
        // The same intent is started before and after deletion, so the stored user is the only
        // difference.
        val search = Intent(RuntimeEnvironment.getApplication(), DiagnoseSearchActivity::class.java)
        signIn()
        // the app is entered through its splash (intro seen), which passes the signed-in user on
        Preferences.getInstance().putBoolean("isFirstIn", false)
        AppHost.start(AppHost.launcherIntent())
        assertEquals(MainActivity::class.java.name, AppHost.nextStarted()?.component?.className)
        val screen = AppHost.start(search)
        // Nothing started within 500 ms means the screen did not send the user away.
        assertNull(AppHost.nextStarted(500))
        // An adapter on the list shows the screen went on with its own setup.
        assertNotNull(screen.findViewById<RecyclerView>(R.id.recyclerViewUp).adapter)
        User.deleteSelf()
        AppHost.start(search)
        // With no stored user the same screen now starts the login screen instead.
        assertEquals(DLoginActivity::class.java.name, AppHost.nextStarted()?.component?.className)
    }
}
