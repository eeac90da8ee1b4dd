package com.dalritix.doctor_hepler.ui.activity

import android.app.Activity
import android.content.Intent
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/**
 * Starts screens as AppHost.start does and, after a test, ends them as the host would, so that
 * none of them still hears the event bus in a later test.
 */
object Opened {
    private val screens = mutableListOf<ActivityController<out Activity>>()

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity =
        host(Class.forName(intent.component!!.className) as Class<Activity>, intent)

    fun <T : Activity> host(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().also { screens += it }.get()

    /** Recreates the screen as a rotation does (its state saved and restored); the new instance. */
    fun recreate(screen: Activity): Activity = screens.single { it.get() === screen }.recreate().get()

    fun leaveAll() {
        screens.asReversed().forEach { screen ->
            runCatching { screen.pause() }
            runCatching { screen.stop() }
            runCatching { screen.destroy() }
        }
        screens.clear()
    }
}
