package com.server.auditor.ssh.client

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import servers.BreachRangeServer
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

/**
 * Runs one screen "as a user would", from the command line (not part of the normal test run:
 * the class name does not end in Test):
 *
 *   mvn -q test -Dtest=ScreenDriver [-Dscreen=.navigation.SplashScreenActivity] \
 *       [-Dsteps='type some_input Alice; click some_button; shot after-click'] [-Dqualifiers=w360dp-h640dp-xhdpi]
 *
 * Steps: type <viewId> <text> | click <viewId> | back | shot <name>. After every step the main
 * looper is idled and an activity that the screen started is opened in its place, as Android
 * would; at the end the view tree is printed and a PNG lands in target/screens/.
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
        SshServer().addPasswordUser("alice", "secret").start()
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

    /** Opens the activities that this one started, the last one staying on screen. */
    private fun follow(start: Activity): Activity {
        var activity = start
        while (true) {
            val intent = shadowOf(activity).nextStartedActivity ?: return activity
            @Suppress("UNCHECKED_CAST")
            val next = Class.forName(intent.component!!.className) as Class<Activity>
            println("started: ${next.name}")
            activity = open(Robolectric.buildActivity(next, intent))
        }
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

    private fun view(activity: Activity, idName: String): View {
        val id = activity.resources.getIdentifier(idName, "id", activity.packageName)
        require(id != 0) { "no id named $idName" }
        return activity.findViewById(id) ?: error("no view with id $idName on screen")
    }

    private fun idle() = repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }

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
