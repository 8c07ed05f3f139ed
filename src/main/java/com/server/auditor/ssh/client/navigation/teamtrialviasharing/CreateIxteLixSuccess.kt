/*
 * Shows the success screen after a team trial was created, with a presenter built from the sharing
 * group id in the navigation arguments. The done button and the system back press both call
 * presenter.onDoneButtonClicked. The presenter replies through finishWithSuccess, which returns
 * the group id to the calling activity and closes it.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.server.auditor.ssh.client.presenters.ixtelix.CreateIxteLixSuccessPresenter
import databinding.CreateTeamTrialSuccessBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import app.ixtelix.CreateIxteLixSuccessArgs
import views.CreateTeamTrialSuccessView

class CreateIxteLixSuccess : MvpAppCompatFragment(), CreateTeamTrialSuccessView {

    private var _binding: CreateTeamTrialSuccessBinding? = null
    /**
     * Throws IllegalStateException outside the window between onCreateView and onDestroyView.
     */
    private val binding: CreateTeamTrialSuccessBinding
        get() = _binding ?: throw IllegalStateException()

    private val navArgs: CreateIxteLixSuccessArgs by navArgs()

    private val presenter: CreateIxteLixSuccessPresenter by moxyPresenter {
        CreateIxteLixSuccessPresenter(navArgs.sharingGroupId)
    }

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Back is treated exactly like pressing done, so leaving this screen always goes through
        // the presenter.
        val triggerError: OnBackPressedCallback.() -> Unit = { presenter.onDoneButtonClicked() }

        onBackPressedCallback = requireActivity().onBackPressedDispatcher
            .addCallback(this, onBackPressed = triggerError)

        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // The fragment's own layoutInflater is used here instead of the inflater parameter.
        _binding = CreateTeamTrialSuccessBinding.inflate(layoutInflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun finishWithSuccess(groupId: Long) {
        // launchWhenStarted runs the block only once the lifecycle is at least STARTED, so the
        // activity is finished from a visible fragment.
        lifecycleScope.launchWhenStarted {
            val data = Intent().apply {
                putExtra(
                    "groupIdForUpdate",
                    groupId
                )
            }

            // Result code 1002 comes with the "groupIdForUpdate" extra that carries the new group
            // id for the caller.
            requireActivity().setResult(1002, data)
            requireActivity().finish()
        }
    }

    private fun setCloseListener() {
        binding.doneButton.setOnClickListener { presenter.onDoneButtonClicked() }
    }

    private fun setupListeners() {
        setCloseListener()
    }

    override fun initView() {
        // The listener is attached only once the lifecycle is started, which is after onCreateView
        // has set the binding.
        lifecycleScope.launchWhenStarted {
            setupListeners()
        }
    }
}
