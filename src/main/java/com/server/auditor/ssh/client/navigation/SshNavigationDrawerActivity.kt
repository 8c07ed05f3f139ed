package com.server.auditor.ssh.client.navigation

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.debug.DebugPanelFragment
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog
import com.server.auditor.ssh.client.models.connections.Connection
import com.server.auditor.ssh.client.models.HostBucketWrapper
import com.server.auditor.ssh.client.sftp.SftpConnectionPickerActivity
import com.server.auditor.ssh.client.onboarding.WelcomeScreen
import com.server.auditor.ssh.client.pincode.PinScreenActivity
import com.server.auditor.ssh.client.widget.SeverityDotDrawable
import com.server.auditor.ssh.client.widget.SyncWarningBottomSheet
import interactors.TrialPromoShowedInteractor
import navargs.LoginFlowArgs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sharing.SharingFragment
import subscription.ExpiredTypeProvider
import app.fragments.team.WhoIsInTermiusFragment
import ui.BottomAppBarController

/**
 * The main screen: the top-level screens are shown in its content frame, above the bottom app bar
 * and its FAB. The bar's navigation icon opens the drawer that leads to them.
 */
class SshNavigationDrawerActivity : InAppMessageRouterActivity(), LifecycleObserver {

    private val bottomAppBarController = BottomAppBarController()

    private lateinit var drawerLayout: DrawerLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        supportFragmentManager.addFragmentOnAttachListener { _, fragment -> equip(fragment) }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ssh_navigation_drawer_activity)
        bottomAppBarController.attach(this)
        drawerLayout = findViewById(R.id.drawer_layout)
        // The toggle sets the icon as the bar's navigation icon, opens the drawer on its click and
        // turns the arrow as the drawer slides.
        val toggle = ActionBarDrawerToggle(
            this, drawerLayout, findViewById<BottomAppBar>(R.id.bottom_app_bar), R.string.drawer_open, R.string.drawer_close
        )
        toggle.drawerArrowDrawable = SeverityDotDrawable(this)
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        findViewById<NavigationView>(R.id.navigation_view).setNavigationItemSelectedListener(::onDrawerItemSelected)
        findViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.drawer_debug).isVisible = TermiusApplication.isDebug()
        // Lifecycling finds SshNavigationDrawerActivity_LifecycleAdapter for this observer.
        lifecycle.addObserver(this)
        // A screen opened over a top-level one (an editor) has no bar or FAB of its own; the
        // top-level screen shows its own again when it is back.
        supportFragmentManager.addOnBackStackChangedListener(::hideUnderEditor)
        // a back stack that comes back with the screen (a turn) tells no change
        hideUnderEditor()
        if (savedInstanceState == null) {
            // The drawer's first screen is on show from the start, with its bar menu and FAB.
            showScreen(newKeychainScreen())
            WelcomeScreen.startIfFirstRun(this)
            MasterPasswordFlowActivity.startIfKeyRejected(this)
            // An ended plan opens its screen once the main screen is on show.
            lifecycleScope.launchWhenStarted {
                handleExpiredSubscription(
                    this@SshNavigationDrawerActivity,
                    ExpiredTypeProvider(AppComponents2.instance.secureStore).getExpiredType(),
                    TrialPromoShowedInteractor(TermiusStorage.getInstance().insensitiveKeyValueRepository)
                )
            }
        }
    }

    /**
     * The drawer's entries (menu/navigation_drawer.xml), each mapped to its screen: a top-level
     * screen is shown in content_frame with [showScreen], another activity is started.
     */
    private fun onDrawerItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.drawer_account -> startActivity(
                if (TermiusStorage.getInstance().isLoggedIn) {
                    Intent(this, NavigationRouterActivity::class.java).setAction(NavigationRouterActivity.ACCOUNT_ACTION)
                } else {
                    signInIntent()
                }
            )
            R.id.drawer_keychain -> showScreen(newKeychainScreen())
            R.id.drawer_history -> showScreen(newHistoryScreen())
            R.id.drawer_snippets -> showScreen(newSnippetsScreen())
            R.id.drawer_sharing -> showScreen(SharingFragment())
            R.id.drawer_team -> if (TermiusStorage.getInstance().isLoggedIn) showScreen(WhoIsInTermiusFragment()) else startActivity(signInIntent())
            R.id.drawer_debug -> showScreen(DebugPanelFragment())
            R.id.drawer_sftp -> startActivityForResult(Intent(this, SftpConnectionPickerActivity::class.java), REQUEST_SFTP_PICKER)
            R.id.drawer_set_pin -> startActivity(Intent(this, PinScreenActivity::class.java).setAction(PinScreenActivity.ACTION_SET_PIN))
            R.id.drawer_set_pattern -> startActivity(Intent(this, PinScreenActivity::class.java).setAction(PinScreenActivity.ACTION_SET_PATTERN))
            else -> return false
        }
        drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    private fun signInIntent() = Intent(this, LoginActivity::class.java).setAction("registrationFlowAction")
        .putExtras(LoginFlowArgs.Builder(0, true, false).build().toBundle())

    /** A host chosen in the SFTP picker is connected to through the connection wizard. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        @Suppress("DEPRECATION")
        val host = data?.getSerializableExtra("selected_remote_host") as? Connection
        if (requestCode == REQUEST_SFTP_PICKER && resultCode == 1001 && host != null) {
            NewConnectionFlowDialog.newInstance(host).show(supportFragmentManager, NewConnectionFlowDialog.TAG)
        }
        // a bucket of the S3 import comes as a Parcelable; the SFTP browser that would open it is not in this build
        @Suppress("DEPRECATION")
        val bucket = data?.getParcelableExtra<HostBucketWrapper>("selected_remote_host")
        if (requestCode == REQUEST_SFTP_PICKER && resultCode == 1001 && bucket != null) {
            Toast.makeText(this, getString(R.string.sftp_no_browser_for_bucket, bucket.bucketName), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Shows a top-level screen in place of everything: the editors pushed over the one on show go
     * with it. Its own bar menu, FAB conditions and FAB click listener come with it.
     */
    private fun showScreen(fragment: Fragment) {
        dropFabClickListener()
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit()
    }

    private fun hideUnderEditor() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            bottomAppBarController.hideAll()
            dropFabClickListener()
        }
    }

    /** The FAB click listener of the screen on show goes with it. */
    private fun dropFabClickListener() = findViewById<View>(R.id.material_fab).setOnClickListener(null)

    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /** Ctrl+N: a new item of the screen on show. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_N && event.isCtrlPressed) {
            EventBus.getDefault().post(HotkeyEvents.NewItemEvent())
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * The bottom app bar and the FAB follow the conditions that the shown screen has set.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun updateBottomNavigationViewVisibility() {
        bottomAppBarController.applyConditions()
        showSyncWarningItem()
    }

    /**
     * While signed in with sync off, the bar holds an attention item that opens the sync warning
     * sheet; a screen that sets its bar menu keeps it there.
     */
    fun showSyncWarningItem() {
        val menu = findViewById<BottomAppBar>(R.id.bottom_app_bar).menu
        val storage = TermiusStorage.getInstance()
        menu.removeItem(R.id.sync_warning)
        if (!storage.isLoggedIn || storage.isSyncEnabled) return
        menu.add(Menu.NONE, R.id.sync_warning, Menu.NONE, R.string.sync_warning_title)
            .setIcon(R.drawable.ic_unsynced_attention_red)
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            .setOnMenuItemClickListener { item ->
                // Dimmed while the sheet is open; the sheet puts it back when it closes.
                item.icon?.alpha = 128
                SyncWarningBottomSheet(getString(R.string.sync_warning_title), item).show(supportFragmentManager, "sync_warning")
                true
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onToastEvent(event: ToastEvent) {
        Toast.makeText(this, event.message, Toast.LENGTH_SHORT).show()
    }

    class ToastEvent(val message: String)

    private companion object {
        const val REQUEST_SFTP_PICKER = 1001
    }
}
