package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.onboarding.WelcomeScreen
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.BottomAppBarController

/**
 * The main screen: the top-level screens are shown in its content frame, above the bottom app bar
 * and its FAB.
 */
class SshNavigationDrawerActivity : InAppMessageRouterActivity(), LifecycleObserver {

    private val bottomAppBarController = BottomAppBarController()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ssh_navigation_drawer_activity)
        bottomAppBarController.attach(this)
        // Lifecycling finds SshNavigationDrawerActivity_LifecycleAdapter for this observer.
        lifecycle.addObserver(this)
        if (savedInstanceState == null) WelcomeScreen.startIfFirstRun(this)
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
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onToastEvent(event: ToastEvent) {
        Toast.makeText(this, event.message, Toast.LENGTH_SHORT).show()
    }

    class ToastEvent(val message: String)
}
