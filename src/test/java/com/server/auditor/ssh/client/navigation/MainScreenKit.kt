package com.server.auditor.ssh.client.navigation

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.menu.MenuView
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the app from its splash and opens the main screen's drawer entries, as a user does. */
object MainScreenKit {

    fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The texts of the shown TextViews under [v], in tree order. */
    fun texts(v: View): List<String> = views(v).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /** Idles the main thread until [condition] holds (background work posts back to it), at most 5 s. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            idle()
        }
    }

    /** The splash opens the main screen; the drawer entry [entryId] shows its screen. */
    fun open(entryId: Int): SshNavigationDrawerActivity {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val intent = generateSequence { shadowOf(splash).nextStartedActivity }
            .first { it.component?.className == SshNavigationDrawerActivity::class.java.name }
        main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java, intent).setup()
        val main = main.get()
        views(main.window.decorView).first { it is MenuView.ItemView && it.itemData?.itemId == entryId }.performClick()
        idle()
        return main
    }

    private lateinit var main: org.robolectric.android.controller.ActivityController<SshNavigationDrawerActivity>

    /** The phone turns: the main screen last opened is made again, as on a configuration change. */
    fun turn(): SshNavigationDrawerActivity = main.recreate().get().also { idle() }

    /** Signs [user] in to [server] with the plan [type] (`pro` syncs; `free` doesn't), stored by the profile sync. */
    fun signIn(server: servers.CloudApiServer, user: String, type: String = "pro") {
        server.plans[user] = mapOf("type" to type)
        com.server.auditor.ssh.client.app.TermiusStorage.getInstance().apiKey =
            com.server.auditor.ssh.client.synchronization.api.models.ApiKey(user, server.addKey(user))
        com.server.auditor.ssh.client.app.AppComponents.getInstance().syncServiceHelper.startProfileAndBulkSync().get()
    }

    fun list(main: android.app.Activity, id: Int = R.id.recycler_view): RecyclerView {
        val list = main.findViewById<RecyclerView>(id)
        // Lays the rows out, so they can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 4000)
        return list
    }
}
