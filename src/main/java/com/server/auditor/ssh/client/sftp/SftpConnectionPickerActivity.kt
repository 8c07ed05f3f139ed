/*
 * Hosts the navigation flow in which the user picks or creates a connection target, and returns a
 * chosen S3 bucket to the caller. The intent action decides which screen the flow starts on, and
 * the intent extras become that screen's arguments. A fragment lifecycle callback links this
 * activity to the S3 fragments when they attach, and sets the title bar whenever a fragment that
 * supplies a title resumes. The close button on the title bar only acts once another object has
 * registered through setClickListener.
 */
package com.server.auditor.ssh.client.sftp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import bucketimport.BucketImport
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.iaas.aws.fragments.AwsBucketsFragment
import com.server.auditor.ssh.client.iaas.aws.fragments.AwsBucketsHostFragment
import com.server.auditor.ssh.client.iaas.aws.fragments.AwsBucketsListFragment
import com.server.auditor.ssh.client.models.HostBucketWrapper
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity
import handlers.ItemClickHandler
import databinding.SftpConnectionPickerBinding

class SftpConnectionPickerActivity : TransparentStatusBarActivity(), BucketImport.BucketSelectionListener {

    companion object

    private lateinit var binding: SftpConnectionPickerBinding
    /**
     * Stays null until setClickListener is called, so tapping the close clip before then does
     * nothing.
     */
    private var clickListener: SftpPickerClickListener? = null
    private val fragmentCallbacks: FragmentListener = FragmentListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered recursively, so fragments nested inside the nav host also reach the title
        // callback; unregistered in onDestroy. Before super.onCreate, so the S3 screens that a
        // turn brings back get the bucket listener too.
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
        super.onCreate(savedInstanceState)
        binding = SftpConnectionPickerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupClickListeners()
        setupNavigation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so the callbacks stop firing on fragments of an
        // activity that is gone.
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
    }

    /** The app's theme with an action bar, which holds the bucket import's Forget item. */
    override fun getStatusBarStyle() = R.style.SftpPickerTheme

    fun setupClickListeners() {
        binding.tbr.titleBarHostsActionClip.setOnClickListener {
            clickListener?.onClose()
        }
        // Cancel goes through onBackPressed, so it behaves exactly like the system back button.
        binding.tbr.titleBarHostsCancel.setOnClickListener {
            onBackPressed()
        }
    }

    private fun setupNavigation() {
        // The content_frame container must hold a NavHostFragment, or this cast throws before any
        // graph is set.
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
                    navGraph.setStartDestination(R.id.aws_enter_credentials)
                }
                "localFromMainScreen" -> {
                    navGraph.setStartDestination(R.id.local_storage_selector)
                }
                else -> {}
            }
        }
        // The graph is set only after its start destination has been changed; a missing or unknown
        // action keeps the graph's default start. The intent extras are passed as the arguments of
        // whichever start screen was chosen.
        navController.setGraph(navGraph, extras)
    }

    fun setClickListener(clickListener: SftpPickerClickListener) {
        this.clickListener = clickListener
    }

    /**
     * Each call makes the bar visible again, even if hideTitleBar hid it earlier.
     */
    fun showTitleBar(title: String) {
        binding.tbr.titleBarHostsText.text = title
        binding.tbr.root.visibility = View.VISIBLE
    }

    /** A chosen S3 bucket goes back to the caller as a chosen host does. */
    override fun onBucketSelected(bucket: HostBucketWrapper) {
        // The caller reads the bucket using this result code and the "selected_remote_host" key,
        // so both must match on its side.
        setResult(1001, Intent().putExtra("selected_remote_host", bucket))
        finish()
    }

    fun hideTitleBar() {
        binding.tbr.root.visibility = View.GONE
    }

    /**
     * Each cast assumes the fragment is hosted by SftpConnectionPickerActivity, so these callbacks
     * only fit this activity.
     */
    class FragmentListener: FragmentManager.FragmentLifecycleCallbacks() {
        // The S3 screens hand the chosen bucket to this activity
        override fun onFragmentAttached(fragmentManager: FragmentManager, fragment: Fragment, context: Context) {
            if (fragment is AwsBucketsHostFragment) {
                AwsBucketsHostFragment.setBucketChosenListener(fragment, fragment.activity as SftpConnectionPickerActivity)
            }
            if (fragment is AwsBucketsListFragment) {
                AwsBucketsListFragment.setBucketChosenListener(fragment, fragment.activity as SftpConnectionPickerActivity)
            }
            if (fragment is AwsBucketsFragment) {
                fragment.bucketListener = fragment.activity as SftpConnectionPickerActivity
            }
        }

        // Shows the label of a labelled fragment as the title
        override fun onFragmentResumed(
            fragmentManager: FragmentManager,
            currentFragment: Fragment
        ) {
            super.onFragmentResumed(fragmentManager, currentFragment)
            with(currentFragment.activity as SftpConnectionPickerActivity) {
                // Only fragments implementing ItemClickHandler change the title, using their
                // titleRes; any other fragment leaves the current title as it is.
                if (currentFragment is ItemClickHandler) {
                    val title = getString(currentFragment.titleRes)
                    showTitleBar(title)
                }
            }
        }
    }
}
