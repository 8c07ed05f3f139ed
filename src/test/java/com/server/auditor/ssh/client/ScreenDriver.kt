package com.server.auditor.ssh.client

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.menu.MenuView
import androidx.appcompat.widget.Toolbar
import org.junit.Test
import servers.BreachRangeServer
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.database.models.HistoryDBModel
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.models.properties.SshProperties
import servers.CloudApiServer
import servers.S3Server
import servers.SshServer
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Runs one screen "as a user would", from the command line (not part of the normal test run:
 * the class name does not end in Test):
 *
 *   mvn -q test -Dtest=ScreenDriver [-Dscreen=.navigation.SplashScreenActivity] \
 *       [-Dsteps='type some_input Alice; click some_button; shot after-click'] [-Dqualifiers=w360dp-h640dp-xhdpi]
 *
 * Steps: type <viewId> <text> | click <viewId> | nav <toolbarId> (its navigation icon, e.g. the
 * main screen's drawer) | pick <menuItemId> (an item of a shown menu, e.g. a drawer entry) | back |
 * shot <name>. After every step the main looper is idled and an activity that the screen started
 * is opened in its place, as Android would, and one that finished leaves the one below on top; at
 * the end the view tree is printed and a PNG lands in target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenDriver {

    @Test
    fun drive() {
        // the app's servers are stand-ins on this machine (see README)
        CloudApiServer().start()
        BreachRangeServer().start()
        S3Server().start()
        // a host "lab" on the SSH stand-in (no username stored), in the connection history
        val sshPort = SshServer().addPasswordUser("alice", "secret").start()
        val hostId = AppComponents.getInstance().hostDBRepository.addHost(
            Host("lab", SshServer.HOST, SshProperties(sshPort, null, null), null, null, null, false), null, null)
        AppComponents.getInstance().historyDBAdapter.add(HistoryDBModel().apply { setHostId(hostId); title = "lab" })
        System.getProperty("qualifiers")?.let { RuntimeEnvironment.setQualifiers(it) } // e.g. w360dp-h640dp-xhdpi
        val name = System.getProperty("screen", ".navigation.SplashScreenActivity")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(if (name.startsWith(".")) BuildConfig.APPLICATION_ID + name else name) as Class<Activity>
        var activity = open(Robolectric.buildActivity(cls))
        activity = follow(activity)
        shot(activity, "start")
        for (step in System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            val words = step.split(Regex("\\s+"), limit = 3)
            println("step: $step")
            when (words[0]) {
                "type" -> (view(activity, words[1]) as TextView).setText(words.getOrElse(2) { "" })
                "click" -> check(view(activity, words[1]).performClick()) { "nothing handled the click on ${words[1]}" }
                "nav" -> (view(activity, words[1]) as Toolbar).let { bar ->
                    views(bar).first { it is ImageView && it.drawable != null && it.drawable === bar.navigationIcon }.performClick()
                }
                "pick" -> {
                    val id = id(activity, words[1])
                    views(activity.window.decorView).firstOrNull { it is MenuView.ItemView && it.itemData?.itemId == id && it.isShown }
                        ?.performClick() ?: error("no menu item ${words[1]} on screen")
                }
                "back" -> activity.onBackPressed()
                "shot" -> shot(activity, words[1])
                else -> error("unknown step: $step")
            }
            idle()
            activity = follow(activity)
        }
        dump(activity.window.decorView, 0)
        shot(activity, "end")
    }

    private val stack = ArrayList<Activity>()

    /** Opens the activities that were started, the last one staying on screen above those not finished. */
    private fun follow(start: Activity): Activity {
        if (stack.isEmpty()) stack.add(start)
        while (true) {
            val intent = shadowOf(start).nextStartedActivity ?: break
            @Suppress("UNCHECKED_CAST")
            val next = Class.forName(intent.component!!.className) as Class<Activity>
            println("started: ${next.name}")
            stack.add(open(Robolectric.buildActivity(next, intent)))
        }
        stack.removeAll { it.isFinishing }
        return stack.lastOrNull() ?: error("every screen has closed")
    }

    /**
     * A screen that finishes while it is created (the splash, once start-up is done) is never
     * shown: it is not made visible, as the splash holds back its drawing on API 31+.
     */
    private fun open(controller: ActivityController<Activity>): Activity {
        val activity = controller.create().get()
        if (!activity.isFinishing) controller.start().postCreate(null).resume().visible()
        idle()
        return activity
    }

    private fun id(activity: Activity, idName: String): Int =
        activity.resources.getIdentifier(idName, "id", activity.packageName).also { require(it != 0) { "no id named $idName" } }

    /** On the activity's window, else on the dialog or sheet shown over it. */
    private fun view(activity: Activity, idName: String): View =
        activity.findViewById(id(activity, idName))
            ?: org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(id(activity, idName))
            ?: error("no view with id $idName on screen")

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Lets a step's short animations run to their end; a drawer slides as the window is drawn. */
    private fun idle() = repeat(10) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        stack.lastOrNull()?.window?.decorView?.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        Thread.sleep(5)
    }

    private fun dump(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val text = ((v as? TextView)?.text?.let { " \"$it\"" } ?: "") + (v.contentDescription?.let { " [$it]" } ?: "")
        println("  ".repeat(depth) + v.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }

    private fun shot(activity: Activity, label: String) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens", "${activity.javaClass.simpleName}-$label.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}
