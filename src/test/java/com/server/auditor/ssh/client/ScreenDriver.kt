package com.server.auditor.ssh.client

import android.Manifest
import android.app.Activity
import android.hardware.biometrics.BiometricManager
import android.os.SystemClock
import android.view.MotionEvent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import com.google.android.gms.auth.api.signin.GoogleSignInStandInActivity
import com.google.gson.Gson
import java.lang.reflect.ParameterizedType
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.menu.MenuView
import androidx.appcompat.widget.Toolbar
import org.junit.Test
import servers.BreachRangeServer
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.database.models.HistoryDBModel
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.models.Identity
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.database.models.SnippetHostDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.fragments.LinkGitHubAccountActivity
import com.google.android.play.core.integrity.IntegrityManagerFactory
import org.apache.sshd.common.config.keys.writer.openssh.OpenSSHKeyEncryptionContext
import org.apache.sshd.common.config.keys.writer.openssh.OpenSSHKeyPairResourceWriter
import org.robolectric.shadows.ShadowBiometricPrompt
import java.io.ByteArrayOutputStream
import java.security.KeyPairGenerator
import com.server.auditor.ssh.client.models.properties.SshProperties
import servers.CloudApiServer
import servers.S3Server
import servers.SshServer
import servers.TelnetServer
import com.server.auditor.ssh.client.models.properties.TelnetProperties
import android.view.KeyEvent
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import java.io.File
import java.time.Duration

/**
 * Runs one screen "as a user would", from the command line (not part of the normal test run:
 * the class name does not end in Test):
 *
 *   mvn -q test -Dtest=ScreenDriver [-Dscreen=.navigation.SplashScreenActivity] \
 *       [-Dsteps='type some_input Alice; click some_button; shot after-click'] [-Dqualifiers=w360dp-h640dp-xhdpi] \
 *       [-Dbiometrics=true (biometrics enrolled and the app allowed to use them)]
 *
 * Steps: type <viewId> <text> | click <viewId> | nav <toolbarId> (its navigation icon, e.g. the
 * main screen's drawer) | pick <menuItemId> (an item of a shown menu, e.g. a drawer entry) | back |
 * shot <name> | drag <viewId> <x,y> <x,y>... (a touch through points, fractions of the view's size) | tap <text> [#n] (the shown view with that text or description, in any window a
 * touch reaches: a list row, a popup menu's item; #n: the n-th such view) | hold <text> [#n] (a long press on it) | wait [seconds] (the app's network calls answer meanwhile) | away (the
 * app leaves the screen and comes back) | rotate (the phone turns to landscape, or back to portrait) | relaunch (the launcher again, the app's data kept) |
 * fingerprint (the enrolled finger answers the biometric prompt, with -Dbiometrics=true) |
 * server <field> [key] [value] (the cloud API stand-in's state, by its field's name: a map's entry,
 * JSON for a structured value; a set's item; a property's value; the field alone prints it; `server remove <field> <item>` removes). After every step the main looper is idled and an activity that the screen started
 * is opened in its place, as Android would, and one that finished leaves the one below on top; at
 * the end the view tree (with the dialogs and sheets over it) is printed and a PNG lands in target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenDriver {

    @Test
    fun drive() {
        // view animations run as the window is drawn (idle), and their views hear of their end (a pull to refresh's spinner)
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true)
        // the app's servers are stand-ins on this machine (see README)
        cloud.start()
        // one account on the stand-in to sign in with
        cloud.passwords["user@example.com"] = "correct-horse-9"
        BreachRangeServer().start()
        S3Server().start()
        // a host "lab" on the SSH stand-in (no username stored), in the connection history; its users:
        // alice (password "secret") and carol (asked "Code:", answer "123456")
        val ssh = SshServer().addPasswordUser("alice", "secret").addInteractiveUser("carol", "Code:", "123456")
        val sshPort = ssh.start()
        val telnet = TelnetServer()
        val app = AppComponents.getInstance()
        fun history(title: String, port: Int?, identity: Identity? = null, telnetPort: Int? = null) = app.hostDBRepository.addHost(
            Host(title, SshServer.HOST, SshProperties(port, identity, null), telnetPort?.let { TelnetProperties(it, null) }, null, null, false), null, null
        ).also { id -> app.historyDBAdapter.add(HistoryDBModel().apply { setHostId(id); this.title = title }) }
        history("lab", sshPort)
        // the wizard's other cases, in the history too: "lab-no-port" (the port step); "lab-key" (bob's
        // key, passphrase "pp"); "lab-biometric" (dave's key, kept for biometrics); "lab-snippet" (alice,
        // "secret", with a startup snippet whose variable has no value)
        history("lab-no-port", null)
        // "lab-telnet": SSH and Telnet (the Telnet stand-in echoes), so the wizard asks for the protocol
        history("lab-telnet", sshPort, telnetPort = telnet.start())
        fun key(user: String, passphrase: String?, biometric: Boolean): Identity {
            val pair = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
            ssh.addKeyUser(user, pair.public)
            val encryption = passphrase?.let { OpenSSHKeyEncryptionContext().apply { password = it; cipherName = "AES"; cipherType = "256"; cipherMode = "CTR" } }
            val text = ByteArrayOutputStream().also { OpenSSHKeyPairResourceWriter.INSTANCE.writePrivateKey(pair, user, encryption, it) }.toString()
            val keyId = app.sshKeyDBAdapter.add(SshKeyDBModel().apply { label = user; setPrivateKey(text); isBiometric = biometric })
            return Identity(null, user, user, null, keyId, false)
        }
        history("lab-key", sshPort, key("bob", "pp", false))
        history("lab-biometric", sshPort, key("dave", null, true))
        val snippetId = app.snippetDBAdapter.add(SnippetDBModel().apply { title = "greet"; script = "echo {{name}}" })
        val snippetHost = history("lab-snippet", sshPort, Identity(null, "alice", "alice", "secret", null, false))
        app.snippetHostDBAdapter.add(SnippetHostDBModel().apply { setSnippetId(snippetId); setHostId(snippetHost) })
        // the device's GitHub sign-in (-DgitHubLogin=<login>), which the GitHub link page hands on
        System.getProperty("gitHubLogin")?.let { LinkGitHubAccountActivity.login = it }
        // a device that fails Play Integrity's device check (-DdeviceIntegrity=false)
        System.getProperty("deviceIntegrity")?.let { IntegrityManagerFactory.deviceIntegrity = it.toBoolean() }
        // the device's Google account (-DgoogleAccount=<email>), with a token the cloud API stand-in issued
        System.getProperty("googleAccount")?.let { GoogleSignInStandInActivity.account = it to "google-token"; cloud.firebaseTokens["google-token"] = it }
        System.getProperty("qualifiers")?.let { RuntimeEnvironment.setQualifiers(it) } // e.g. w360dp-h640dp-xhdpi
        if (System.getProperty("biometrics") == "true") { // the device has biometrics enrolled, which the app may use
            val device = RuntimeEnvironment.getApplication()
            shadowOf(device).grantPermissions(Manifest.permission.USE_BIOMETRIC)
            Shadow.extract<ShadowBiometricManager>(device.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        }
        // the device's browser opens http(s) web links (a start of it is told as outside the app)
        shadowOf(RuntimeEnvironment.getApplication().packageManager).run {
            val browser = android.content.ComponentName("com.android.browser", "com.android.browser.BrowserActivity").also { addActivityIfNotPresent(it) }
            addIntentFilterForActivity(browser, android.content.IntentFilter(android.content.Intent.ACTION_VIEW).apply {
                addCategory(android.content.Intent.CATEGORY_DEFAULT); addCategory(android.content.Intent.CATEGORY_BROWSABLE); addDataScheme("http"); addDataScheme("https") })
        }
        var activity = launch(System.getProperty("screen", ".navigation.SplashScreenActivity"))
        shot(activity, "start")
        for (step in System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            val words = step.split(Regex("\\s+"), limit = 3)
            println("step: $step")
            if (words[0] in setOf("tap", "hold", "click")) frame()
            when (words[0]) {
                "type" -> (usable(view(activity, words[1]), words[1]) as TextView).setText(words.getOrElse(2) { "" })
                "click" -> usable(view(activity, words[1]), words[1]).let { v ->
                    // a switch or check box toggles on a tap, with or without a click listener
                    check(v.performClick() || v is android.widget.CompoundButton) { "nothing handled the click on ${words[1]}" }
                }
                "nav" -> (shown(view(activity, words[1]), words[1]) as Toolbar).let { bar ->
                    views(bar).first { it is ImageView && it.drawable != null && it.drawable === bar.navigationIcon }.performClick()
                }
                "pick" -> {
                    val id = id(activity, words[1])
                    reach(activity).flatMap(::views).firstOrNull { it is MenuView.ItemView && it.itemData?.itemId == id && seen(it) }
                        ?.performClick() ?: error("no menu item ${words[1]} on screen")
                }
                // the Back key goes to the top dialog, sheet or popup first, else to the screen's window (which ends a selection first), as on Android
                "back" -> (over(activity).drop(1).lastOrNull { it.isShown } ?: activity.window.decorView).let { top ->
                    listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { top.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
                }
                "fingerprint" -> if (words.getOrNull(1) == "cancel") ShadowBiometricPrompt.authenticateCurrentSessionWithError( // the prompt's Cancel
                    android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancel") else ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully() // the enrolled finger
                "drag" -> shown(view(activity, words[1]), words[1]).let { v -> // through points given as fractions of the view's width and height
                    val points = words[2].split(Regex("\\s+")).map { p -> p.split(',').map { it.toFloat() } }
                    val time = SystemClock.uptimeMillis() // each event at the time it happens, as a finger moves
                    fun touch(action: Int, p: List<Float>) = v.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, p[0] * v.width, p[1] * v.height, 0))
                    points.forEachIndexed { i, p -> touch(if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, p); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
                    touch(MotionEvent.ACTION_UP, points.last())
                }
                "shot" -> shots(activity, words[1])
                "tap", "hold" -> {
                    // `tap <text> #2`: the second view showing it (a list row under a path crumb of the same name)
                    val nth = Regex("(.*) #(\\d+)").matchEntire(step.substringAfter(' ').trim())
                    val text = nth?.groupValues?.get(1) ?: step.substringAfter(' ').trim()
                    // the topmost window first; in a window, not a view that one drawn after it hides (the terminal's keys under the shortcut editor)
                    val target = reach(activity).asSequence().flatMap { w -> views(w).let { all -> all.asSequence()
                        .filter { seen(it) && ((it as? TextView)?.text?.toString() == text || it.contentDescription?.toString() == text) && !under(it, all) } } }
                        .drop((nth?.groupValues?.get(2)?.toInt() ?: 1) - 1).firstOrNull()
                        ?: error("no view shows \"$text\"")
                    // a row of a ListView is tapped through its list, which tells its item click listener
                    val row = generateSequence(target) { it.parent as? View }.firstOrNull { it.parent is android.widget.AdapterView<*> }
                    val list = row?.parent as? android.widget.AdapterView<*>
                    // a held ListView row fires the list's item long click, as a long press does
                    if (words[0] == "hold") (if (list != null && !row.isLongClickable) list.showContextMenuForChild(row).takeIf { it }
                        else generateSequence(target) { it.parent as? View }.firstOrNull { it.isLongClickable }?.performLongClick())
                        ?: error("nothing handles a long press on \"$text\"")
                    else if (list != null && !row.isClickable) list.getPositionForView(row).let { list.performItemClick(row, it, list.getItemIdAtPosition(it)) }
                    else generateSequence(target) { it.parent as? View }.firstOrNull { it.isClickable }?.also { check(it.isEnabled) { "\"$text\" is disabled" } }?.performClick()
                        ?: error("nothing handles a tap on \"$text\"")
                }
                "wait" -> {
                    val end = System.currentTimeMillis() + (words.getOrNull(1)?.toDouble() ?: 3.0) * 1000
                    while (System.currentTimeMillis() < end) { idle(); activity = follow(activity) }
                }
                "away" -> away()
                "rotate" -> activity = rotate(activity)
                "relaunch" -> {
                    stack.asReversed().forEach(::close)
                    stack.clear()
                    activity = launch(".navigation.SplashScreenActivity")
                }
                "server" -> seed(words.drop(1).joinToString(" ").split(Regex("\\s+"), limit = 3))
                // what the SSH and Telnet stand-ins saw, and the history rows with their status
                "ssh" -> println("ssh log: ${ssh.log}")
                "telnet" -> println("telnet log: ${telnet.log}")
                "history" -> app.historyDBAdapter.getItemList(null).forEach { println("history: ${it.title} ${it.connectionStatus}") }
                else -> error("unknown step: $step")
            }
            idle()
            activity = follow(activity)
        }
        // the screen, and the dialogs, sheets and popups over it (one a last step's result opened laid out first)
        idle()
        over(activity).forEach { dump(it, 0) }
        org.robolectric.shadows.ShadowToast.getTextOfLatestToast()?.let { println("toast: \"$it\"") }
        shots(activity, "end")
    }

    /** PNGs of the screen and of the dialogs, sheets and popups over it (`…-<label>-window<n>.png`). */
    private fun shots(activity: Activity, label: String) {
        shot(activity, label)
        over(activity).drop(1).filter { it.isShown }
            .forEachIndexed { i, window -> shot(window, "${activity.javaClass.simpleName}-$label-window$i") }
    }

    private val cloud = CloudApiServer()
    private val stack = ArrayList<Activity>()
    private val controllers = HashMap<Activity, ActivityController<Activity>>()
    private val requests = HashMap<Activity, Pair<Activity, android.content.Intent>>()
    private val shown = HashSet<Activity>() // started, resumed and made visible
    private val covered = HashSet<Activity>() // paused under the screen above it
    private val owed = HashMap<Activity, MutableList<Triple<android.content.Intent, Int, android.content.Intent?>>>() // results kept till the screen that asked is back on top

    private fun launch(name: String): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(if (name.startsWith(".")) BuildConfig.APPLICATION_ID + name else name) as Class<Activity>
        return follow(open(Robolectric.buildActivity(cls)))
    }

    /** Sets the stand-in's state by the name of its field: a map's entry, a set's item or a property; prints a field named alone. */
    @Suppress("UNCHECKED_CAST")
    private fun seed(words: List<String>) {
        val remove = words[0] == "remove" && words.size == 3
        val field = generateSequence<Class<*>>(cloud.javaClass) { it.superclass }
            .firstNotNullOf { c -> runCatching { c.getDeclaredField(words[if (remove) 1 else 0]) }.getOrNull() }.apply { isAccessible = true }
        val value = field.get(cloud)
        // `remove <field> <item>`: a set's item, or a map's entries with that key or value (`remove keys user@example.com`: the account's device keys)
        if (remove) return check(if (value is MutableMap<*, *>) value.entries.removeIf { it.key == words[2] || it.value == words[2] }
            else (value as MutableCollection<*>).remove(words[2])) { "no ${words[2]} in ${words[1]}" }
        if (words.size == 1) return println("server ${words[0]}: ${runCatching { Gson().toJson(value) }.getOrElse { "$value" }}") // the field alone: its state is printed
        fun parse(text: String, type: java.lang.reflect.Type) = if (type == String::class.java) text else Gson().fromJson<Any>(text, type)
        when (value) {
            is MutableMap<*, *> -> (value as MutableMap<String, Any>)[words[1]] =
                parse(words.getOrElse(2) { "" }, (field.genericType as ParameterizedType).actualTypeArguments[1])
            is MutableCollection<*> -> (value as MutableCollection<String>).add(words[1])
            else -> field.set(cloud, parse(words[1], field.genericType))
        }
    }

    /** The windows on screen, bottom to top: activities, dialogs, sheets, popups. */
    private fun windows(): List<View> = WindowManagerGlobal::class.java.getDeclaredField("mViews")
        .apply { isAccessible = true }.get(WindowManagerGlobal.getInstance()).let { (it as List<*>).filterIsInstance<View>() }

    /**
     * The screen's window, then the windows over it: those added after it, and its own dialogs shown while it was made;
     * not those of the screens it covers.
     */
    private fun over(activity: Activity): List<View> = windows().let { all ->
        val at = all.indexOf(activity.window.decorView)
        fun owner(c: android.content.Context?): android.content.Context? = if (c is android.content.ContextWrapper && c !is Activity) owner(c.baseContext) else c
        listOf(activity.window.decorView) + all.filterIndexed { i, w -> i != at && owner(w.context).let { it === activity || i > at && it !is Activity } }
    }

    /** The windows a touch reaches, topmost first: with a dialog or sheet open, it and those over it (a popup); else all. */
    private fun reach(activity: Activity): List<View> = over(activity).filter { it.isShown }.let { all ->
        all.drop(all.indexOfLast { (it.layoutParams as? WindowManager.LayoutParams)?.type == WindowManager.LayoutParams.TYPE_APPLICATION }.coerceAtLeast(0))
    }.asReversed()

    /** The app's screens leave and come back: stopped, restarted, the top one resumed (a start of the Home screen, then the app's again). */
    private fun away() = stack.filter { it in shown }.let { on ->
        on.asReversed().forEach { if (it !in covered) controllers.getValue(it).pause(); controllers.getValue(it).stop() }
        on.forEach { controllers.getValue(it).restart() }
        covered.addAll(on.dropLast(1))
        on.lastOrNull()?.let { controllers.getValue(it).resume() }
    }

    /**
     * The phone turns: the screen on top is made again ([turn]); those under it are as they come back. The screen's
     * orientation is the app's: the qualifiers' `land` or `port`.
     */
    private fun rotate(top: Activity): Activity {
        RuntimeEnvironment.setQualifiers(if (orientation(RuntimeEnvironment.getApplication()) == android.content.res.Configuration.ORIENTATION_LANDSCAPE) "+port" else "+land")
        return turn(top)
    }

    private fun orientation(context: android.content.Context) = context.resources.configuration.orientation

    /** The orientation an activity was made or last told of (its resources follow the qualifiers at once). */
    private fun made(activity: Activity) = (Activity::class.java.getDeclaredField("mCurrentConfig").apply { isAccessible = true }
        .get(activity) as android.content.res.Configuration).orientation

    /**
     * A screen on top, or coming back to it, in an orientation other than the phone's is made again, as Android does on a
     * configuration change: its saved state handed over, a result it owes still going to the screen that asked, and one
     * it is owed going to it. One that handles the change itself (the terminal) stays; one that holds a phone in
     * portrait (`requestedOrientation`) is left as it is.
     */
    private fun turn(old: Activity): Activity {
        val portrait = setOf(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
            android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT)
        if (old.requestedOrientation in portrait || made(old) == orientation(RuntimeEnvironment.getApplication())) return old
        val controller = controllers.remove(old)!!.configurationChange()
        val made = controller.get()
        controllers[made] = controller
        if (made === old) return old
        println("made again: ${made.javaClass.name}")
        stack[stack.indexOf(old)] = made
        covered.remove(old) // made again resumed
        if (shown.remove(old)) shown.add(made).also { controller.visible() }
        requests.remove(old)?.let { requests[made] = it }
        owed.remove(old)?.let { owed[made] = it }
        requests.replaceAll { _, (parent, intent) -> (if (parent === old) made else parent) to intent }
        return made
    }

    /** Opens the activities that were started, the last one staying on screen above those not finished. */
    private fun follow(start: Activity): Activity {
        if (stack.isEmpty()) stack.add(start)
        // each started screen, with the screen that started it and whether that one asked for its result (a plain start is listed too, with request code -1)
        val started = ArrayDeque<Triple<android.content.Intent, Activity, Boolean>>()
        fun take(from: Activity) {
            while (true) {
                val intent = shadowOf(from).nextStartedActivity ?: break
                val forResult = shadowOf(from).peekNextStartedActivityForResult()?.takeIf { it.intent === intent }
                if (forResult != null) shadowOf(from).nextStartedActivityForResult
                started += Triple(intent, from, (forResult?.requestCode ?: -1) >= 0)
            }
        }
        take(start)
        var home = false
        while (started.isNotEmpty()) {
            val (intent, parent, forResult) = started.removeFirst()
            // the Home screen sends the app away; the user comes back to it
            if (intent.action == android.content.Intent.ACTION_MAIN && intent.hasCategory(android.content.Intent.CATEGORY_HOME)) { println("started the Home screen"); home = true; continue }
            // another app's screen (browser, email): told, not opened
            if (intent.component == null) { println("started outside the app: ${intent.action} ${intent.dataString.orEmpty()}"); continue }
            @Suppress("UNCHECKED_CAST")
            val next = Class.forName(intent.component!!.className) as Class<Activity>
            println("started: ${next.name}")
            // FLAG_ACTIVITY_CLEAR_TASK: the task's other screens close
            if (intent.flags and android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) stack.forEach { it.finish() }
            // FLAG_ACTIVITY_CLEAR_TOP: a screen of its class closes, with those above it
            if (intent.flags and android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) stack.indexOfFirst { it.javaClass == next && !it.isFinishing }
                .takeIf { it >= 0 }?.let { at -> stack.drop(at).forEach { it.finish() } }
            // the screen below is paused while another one covers it
            stack.lastOrNull()?.takeIf { it in shown && it !in covered && !it.isFinishing }?.let { controllers.getValue(it).pause(); covered.add(it) }
            val opened = open(Robolectric.buildActivity(next, intent))
            if (forResult) requests[opened] = parent to intent
            // FLAG_ACTIVITY_FORWARD_RESULT: it answers the one that asked its starter
            if (intent.flags and android.content.Intent.FLAG_ACTIVITY_FORWARD_RESULT != 0) requests.remove(parent)?.let { asked -> requests[opened] = asked }
            stack.add(opened)
            take(opened)
        }
        // one started for a result owes it to the screen that asked, as it closes
        stack.filter { it.isFinishing }.forEach { child ->
            requests.remove(child)?.takeIf { (parent, _) -> parent in stack && !parent.isFinishing }?.let { (asked, intent) ->
                owed.getOrPut(asked) { ArrayList() } += Triple(intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
            }
        }
        stack.filter { it.isFinishing }.forEach { println("finished: ${it.javaClass.name} (result ${shadowOf(it).resultCode})"); close(it); owed.remove(it) }
        stack.removeAll { it.isFinishing }
        // the screen uncovered comes back (made again, if the phone turned meanwhile), and gets the results it is owed
        stack.lastOrNull()?.let(::turn)?.let { top ->
            owed.remove(top)?.forEach { (intent, code, data) -> println("result: $code to ${top.javaClass.simpleName}"); shadowOf(top).receiveResult(intent, code, data) }
            if (covered.remove(top)) controllers.getValue(top).resume()
        }
        if (home) { away(); idle(); return follow(stack.lastOrNull() ?: error("every screen has closed")) }
        return stack.lastOrNull() ?: error("every screen has closed")
    }

    /** A screen that finished leaves as on Android: paused, stopped and destroyed. */
    private fun close(activity: Activity) {
        val controller = controllers.remove(activity) ?: return
        if (shown.remove(activity)) {
            if (!covered.remove(activity)) controller.pause()
            controller.stop()
        }
        controller.destroy()
    }

    /**
     * A screen that finishes while it is created (the splash, once start-up is done) is never
     * shown: it is not made visible, as the splash holds back its drawing on API 31+.
     */
    private fun open(controller: ActivityController<Activity>): Activity {
        val activity = controller.create().get()
        controllers[activity] = controller
        if (!activity.isFinishing) controller.start().postCreate(null).resume().visible().also { shown.add(activity) }
        idle()
        return activity
    }

    private fun id(activity: Activity, idName: String): Int =
        activity.resources.getIdentifier(idName, "id", activity.packageName).also { require(it != 0) { "no id named $idName" } }

    /** On the activity's window, else on a window over it (the top one that has it), of those a touch reaches; not on a screen it covers. */
    private fun view(activity: Activity, idName: String): View = id(activity, idName).let { id ->
        reach(activity).sortedBy { it !== activity.window.decorView }.flatMap { w -> views(w).filter { it.id == id } } }
            .let { found -> found.firstOrNull { !under(it, views(it.rootView)) } ?: found.firstOrNull() } // one a view over it hides gives way to one on top
            ?: error("no view with id $idName on screen")

    /** Shown where a user sees it: visible, and neither it nor a parent slid off its parent (a bottom bar slid off the screen, a pager's page beside the shown one). */
    private fun seen(v: View): Boolean = v.isShown && generateSequence(v) { it.parent as? View }.none(::slidOff)

    private fun slidOff(v: View): Boolean = (v.translationX != 0f || v.translationY != 0f || v.parent is androidx.viewpager.widget.ViewPager) && (v.parent as? View)?.let { p ->
        !android.graphics.Rect(v.left, v.top, v.right, v.bottom).apply { offset(v.translationX.toInt(), v.translationY.toInt()) }
            .intersect(p.scrollX, p.scrollY, p.scrollX + p.width, p.scrollY + p.height)
    } == true

    /**
     * Hidden under a view drawn after it in its window: one with a background over the whole of its visible part (a key partly
     * scrolled out: the part on screen; one wholly scrolled out: its row's), not inside it.
     */
    private fun under(v: View, all: List<View>): Boolean {
        fun rect(w: View) = android.graphics.Rect().takeIf { w.getGlobalVisibleRect(it) }
        val part = generateSequence(v) { it.parent as? View }.firstNotNullOfOrNull(::rect) ?: return true
        return all.drop(all.indexOf(v) + 1).any { w -> w.background != null && seen(w) && rect(w)?.contains(part) == true && generateSequence(w) { it.parent as? View }.none { it === v } }
    }

    private fun shown(v: View, name: String) = v.also { check(seen(v)) { "$name is hidden" } }

    /** A view a user can act on: shown, enabled and not under a view over it. */
    private fun usable(v: View, name: String) = shown(v, name).also { check(v.isEnabled) { "$name is disabled" }; check(!under(v, views(v.rootView))) { "$name is under a view over it" } }

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The frame that is due before a finger lands: what was posted, then a layout and a draw at the next frame's time. */
    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(org.robolectric.shadows.ShadowChoreographer.getFrameDelay())

    /** Lets a step's short animations run to their end; a drawer slides and view animations run as the window is drawn, whole, at the frame's time. */
    private fun idle() = repeat(10) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // with no biometrics enrolled, a biometric prompt ends at once with an error, as on Android
        if (System.getProperty("biometrics") != "true" && ShadowBiometricPrompt.getCurrentPrompt() != null) ShadowBiometricPrompt.authenticateCurrentSessionWithError(
            android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS, "No biometrics enrolled")
        stack.lastOrNull()?.window?.decorView?.let { d ->
            View::class.java.getDeclaredField("mAttachInfo").apply { isAccessible = true }.get(d)
                ?.let { it.javaClass.getDeclaredField("mDrawingTime").apply { isAccessible = true }.setLong(it, SystemClock.uptimeMillis()) }
            android.graphics.Picture().run { d.draw(beginRecording(d.width, d.height)); endRecording() }
        }
        Thread.sleep(5)
    }

    private fun dump(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE || slidOff(v)) return
        val id = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val text = ((v as? TextView)?.text?.let { " \"$it\"" } ?: "") + (v.contentDescription?.let { " [$it]" } ?: "") +
            ((v as? TextView)?.error?.let { " error \"$it\"" } ?: "")
        val state = (if (!v.isEnabled) " (disabled)" else "") + (if ((v as? android.widget.Checkable)?.isChecked == true) " (checked)" else "")
        println("  ".repeat(depth) + v.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text + state)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }

    private fun shot(activity: Activity, label: String) = shot(activity.window.decorView, "${activity.javaClass.simpleName}-$label")

    private fun shot(root: View, name: String) {
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens", "$name.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}
