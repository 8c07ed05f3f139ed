package com.server.auditor.ssh.client.sftp

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity
import common.ItemClickHandler
import databinding.SftpConnectionPickerBinding

/**
 * Hosts the host-selection navigation flow; the intent action picks the first screen and the
 * intent extras become its arguments.
 */
class SftpConnectionPickerActivity : TransparentStatusBarActivity() {

    companion object

    private lateinit var binding: SftpConnectionPickerBinding
    private var clickListener: SftpPickerClickListener? = null
    private val fragmentCallbacks: FragmentListener = FragmentListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SftpConnectionPickerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupClickListeners()
        setupNavigation()
        // Registered recursively, so fragments nested inside the nav host also reach the title
        // callback; unregistered in onDestroy.
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
    }

    fun setupClickListeners() {
        binding.tbr.titleBarHostsActionClip.setOnClickListener {
            // Does nothing until setClickListener has been called.
            clickListener?.onClose()
        }
        binding.tbr.titleBarHostsCancel.setOnClickListener {
            onBackPressed()
        }
    }

    private fun setupNavigation() {
        val navController = (supportFragmentManager
            .findFragmentById(R.id.content_frame) as NavHostFragment)
            .navController

        val navGraph = navController
            .navInflater
            .inflate(R.navigation.sftp_host_selection_flow)
        val action = intent.action
        val extras = intent.extras

        // The intent action selects the start destination of the flow
        action?.let {
            // A null or unknown action keeps the graph's own start destination.
            when (it) {
                "newHostFromMainScreen" -> {
                    navGraph.setStartDestination(R.id.new_host_fragment)
                    val title = getString(R.string.sftp_host_creation_title)
                    showTitleBar(title)
                }
                "editHostFromMainScreen" -> {
                    navGraph.setStartDestination(R.id.edit_host_fragment)
                    val title = getString(R.string.edit_host_menu_item)
                    showTitleBar(title)
                }
                "s3FromMainScreen" -> {
                    // These two destinations leave the title bar as it is, unless a fragment
                    // callback shows it later.
                    navGraph.setStartDestination(R.id.aws_enter_credentials)
                }
                "localFromMainScreen" -> {
                    navGraph.setStartDestination(R.id.local_storage_selector)
                }
                else -> {}
            }
        }
        // The graph is set only after its start destination is chosen, so the flow opens on the
        // chosen screen.
        navController.setGraph(navGraph, extras)
    }

    fun setClickListener(clickListener: SftpPickerClickListener) {
        this.clickListener = clickListener
    }

    fun showTitleBar(title: String) {
        binding.tbr.titleBarHostsText.text = title
        binding.tbr.root.visibility = View.VISIBLE
    }

    fun hideTitleBar() {
        binding.tbr.root.visibility = View.GONE
    }

    class FragmentListener: FragmentManager.FragmentLifecycleCallbacks() {
        // Shows the label of a labelled fragment as the title
        override fun i(
            fragmentManager: FragmentManager,
            currentFragment: Fragment
        ) {
            super.i(fragmentManager, currentFragment)
            // Assumes the fragment is attached to this activity; any other host, or no activity,
            // makes this cast throw.
            with(currentFragment.activity as SftpConnectionPickerActivity) {
                // Fragments that are not ItemClickHandler leave the previous title in place.
                if (currentFragment is ItemClickHandler) {
                    val title = getString(currentFragment.labelId)
                    showTitleBar(title)
                }
            }
        }
    }
}
