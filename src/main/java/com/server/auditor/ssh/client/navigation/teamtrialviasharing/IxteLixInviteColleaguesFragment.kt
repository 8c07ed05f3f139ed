/*
 * A Moxy fragment base for a screen where the user invites team members by email, picks a role,
 * copies an invitation link and toggles forced two-factor authentication. The presenter drives
 * what the screen shows through the InviteColleaguesView callbacks. The fragment forwards text
 * edits, clicks, spinner selections and back presses back to the presenter. Every view callback
 * runs its UI work in a lifecycleScope.launchWhenCreated coroutine, and the binding exists only
 * between onCreateView and onDestroyView. initView must come before updateInvitingMembersList,
 * because it creates the adapter, while subclasses supply role-view setup and a reaction to
 * copying the link.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.ixtelix.InviteColleaguesAbstractPresenter
import contracts.InviteColleaguesView
import app.ui.binding.InviteColleaguesBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import sharing.GridSpacingDecoration
import app.ixtelix.InviteMemberAdapter
import app.ixtelix.InviteMemberItem
import app.utils.SnackBarBuilder
import utils.formatAsMmSs

internal abstract class IxteLixInviteColleaguesFragment : MvpAppCompatFragment(), InviteColleaguesView {

    companion object

    /**
     * Loaded lazily, so resources are read only after the fragment is attached. The spinner
     * position is used as an index into this array, so a spinner with more entries than the array
     * would throw.
     */
    private val roles by lazy {
        resources.getStringArray(R.array.team_member_roles)
    }

    /**
     * Created through Moxy's delegate; every user action below is forwarded to this presenter.
     */
    private val presenter by moxyPresenter {
        InviteColleaguesAbstractPresenter()
    }

    /**
     * Throws outside the onCreateView to onDestroyView window, while _binding is null.
     */
    protected val binding
        get() = _binding ?: throw IllegalStateException()

    private var _binding: InviteColleaguesBinding? = null

    private lateinit var backPressedCallback: OnBackPressedCallback

    /**
     * Nullable because the service lookup uses a safe cast; when it is null, copyInvitationLink
     * does nothing and the button stays in its indeterminate state.
     */
    private var clipboardManager: ClipboardManager? = null

    /**
     * Assigned in setupRecyclerView during initView; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: InviteMemberAdapter

    private val rolesSelectionListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // The presenter receives the role string, not the spinner position.
            presenter.onRoleSelected(roles[position])
        }

        override fun onNothingSelected(parent: AdapterView<*>?) = Unit
    }

    /**
     * Called last in initViews, after the spinner listener is installed.
     */
    abstract fun initRoleViews()

    /**
     * Runs right after the presenter is asked for the link, before the clipboard write, which
     * comes later through copyInvitationLink.
     */
    abstract fun onInvitationLinkCopied()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as owner and enabled straight away, so a system back press
        // goes to the presenter instead of the default handling.
        backPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this, false) {
            presenter.onBackPressed()
        }
        backPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        _binding = InviteColleaguesBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDetach() {
        // Pairs with the registration in onAttach, so a later attach does not stack a second
        // callback.
        backPressedCallback.remove()
        super.onDetach()
    }

    override fun onDestroyView() {
        // Dropping the reference keeps the destroyed view hierarchy from being held; any binding
        // access after this throws.
        _binding = null
        super.onDestroyView()
    }

    override fun initView() {
        lifecycleScope.launchWhenCreated {
            clipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            setupRecyclerView()
            initViews()
            // showSoftInput targets this field, so the field takes focus before the keyboard is
            // requested.
            binding.inviteMemberInputField.requestFocus()
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(binding.inviteMemberInputField, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun updateInvitingMembersList(list: List<InviteMemberItem>) {
        lifecycleScope.launchWhenCreated {
            updateEmptyViewVisibility(list.isEmpty())
            // The whole list is replaced and every row is redrawn, rather than applying a diff.
            adapter.items.clear()
            adapter.items.addAll(list)
            adapter.notifyDataSetChanged()
            // Scroll so that the first invited member becomes visible
            if (list.size == 1) {
                // The target is twice the viewport height, for example 1600 for an 800-pixel view,
                // which is far enough down to reach the end of the content.
                binding.membersScrollView.smoothScrollTo(0, binding.membersScrollView.height * 2)
            }
        }
    }

    override fun updateInviteButtonState(isEnabled: Boolean) {
        lifecycleScope.launchWhenCreated {
            binding.inviteMemberButton.isEnabled = isEnabled
        }
    }

    override fun clearInviteField() {
        lifecycleScope.launchWhenCreated {
            binding.inviteMemberInputField.setText(null)
        }
    }

    override fun copyInvitationLink(linkUrl: String) {
        lifecycleScope.launchWhenCreated {
            // The clip is set and the button switches to its complete state only when a clipboard
            // manager was found.
            clipboardManager?.run {
                setPrimaryClip(ClipData.newPlainText("TeamMemberInvitationLink", linkUrl))
                binding.copyInvitationLink.setCompleteButtonState()
            }
        }
    }

    override fun resetInvitationLinkButton() {
        lifecycleScope.launchWhenCreated {
            binding.copyInvitationLink.setDefaultButtonState()
        }
    }

    override fun initDefaultRole(index: Int) {
        lifecycleScope.launchWhenCreated {
            binding.rolesSpinner.setSelection(index)
        }
    }

    /**
     * Not part of the view contract; it is open so subclasses can change how the label is applied.
     */
    open fun updateContinueButtonLabel(label: String) {
        lifecycleScope.launchWhenCreated {
            binding.continueButton.text = label
        }
    }

    override fun enable2faSwitcher() {
        lifecycleScope.launchWhenCreated {
            binding.twoFactorSwitch.isEnabled = true
        }
    }

    override fun disable2faSwitcher() {
        lifecycleScope.launchWhenCreated {
            binding.twoFactorSwitch.isEnabled = false
        }
    }

    override fun set2faSwitcherAsChecked() {
        lifecycleScope.launchWhenCreated {
            binding.twoFactorSwitch.isChecked = true
        }
    }

    override fun set2faSwitcherAsUnchecked() {
        lifecycleScope.launchWhenCreated {
            binding.twoFactorSwitch.isChecked = false
        }
    }

    override fun show2faErrorSection() {
        lifecycleScope.launchWhenCreated {
            binding.twoFactorErrorText.visibility = View.VISIBLE
            binding.twoFactorErrorSection.visibility = View.VISIBLE
        }
    }

    override fun hide2faErrorSection() {
        lifecycleScope.launchWhenCreated {
            binding.twoFactorErrorText.visibility = View.GONE
            binding.twoFactorErrorSection.visibility = View.GONE
        }
    }

    override fun start2faWheelSpinning() {
        lifecycleScope.launchWhenCreated {
            binding.twoFactorWheel.spin()
        }
    }

    override fun stop2faWheelSpinning() {
        lifecycleScope.launchWhenCreated {
            binding.twoFactorWheel.stopSpinning()
        }
    }

    override fun showErrorSnackBar(errorMessage: String) {
        lifecycleScope.launchWhenCreated {
            // The view is null after onDestroyView, and in that case no snackbar is shown.
            view?.let {
                SnackBarBuilder.make(it.context, it, errorMessage, 0).show()
            }
        }
    }

    override fun showNetworkError() {
        lifecycleScope.launchWhenCreated {
            // showErrorSnackBar launches its own coroutine, so the message is shown one launch
            // later.
            getString(R.string.toast_internet_available).also {
                showErrorSnackBar(it)
            }
        }
    }

    override fun showThrottlingError(seconds: Int) {
        lifecycleScope.launchWhenCreated {
            // The seconds are passed through formatAsMmSs and placed into the throttling message.
            getString(
                R.string.new_crypto_migration_security_token_throttled_mm_ss,
                seconds.formatAsMmSs(),
            ).also {
                showErrorSnackBar(it)
            }
        }
    }

    override fun showTeamInvitationLinkUnknownError() {
        lifecycleScope.launchWhenCreated {
            getString(R.string.login_registration_unexpected_error).also {
                showErrorSnackBar(it)
            }
        }
    }

    open fun updateEmptyViewVisibility(isVisible: Boolean) {
        lifecycleScope.launchWhenCreated {
            // This is also called from setupRecyclerView and updateInvitingMembersList inside
            // their coroutines, so each of those calls starts a nested launch.
            binding.inviteMemberStubView.isVisible = isVisible
        }
    }

    private fun onTwoFactorSwitchClicked(v: View) {
        // A click has already toggled the switch, so isChecked holds the new state. The presenter
        // gets that state first, and then the error text and its retry handler are set up to match
        // the direction of the change, ready in case the request fails.
        presenter.onTwoFactorSwitchToggled(binding.twoFactorSwitch.isChecked)
        if (binding.twoFactorSwitch.isChecked) {
            getString(
                R.string.could_not_enable_forced_2fa
            ).also {
                // The string resource is parsed as HTML in legacy mode, so it may contain markup.
                binding.twoFactorErrorText.text = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
                binding.twoFactorErrorText.setOnClickListener { view -> onEnable2faRetryClicked(view) }
            }
        } else {
            getString(
                R.string.could_not_disable_forced_2fa
            ).also {
                binding.twoFactorErrorText.text = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
                binding.twoFactorErrorText.setOnClickListener { view -> onDisable2faRetryClicked(view) }
            }
        }
    }

    private fun onEnable2faRetryClicked(v: View) {
        presenter.retryEnablingForced2fa()
    }

    private fun onDisable2faRetryClicked(v: View) {
        presenter.retryDisablingForced2fa()
    }

    private fun onCopyInvitationLinkClicked(v: View): Unit = with(binding) {
        // The button stays indeterminate until copyInvitationLink sets it to complete or
        // resetInvitationLinkButton restores the default.
        copyInvitationLink.setIndeterminateButtonState()
        presenter.onCopyInvitationLinkButtonClicked()
        onInvitationLinkCopied()
    }

    private fun onInviteMemberClicked(v: View) {
        // The email is read from the field at click time, not taken from the last watcher event.
        val memberEmail = binding.inviteMemberInputField.text.toString()
        presenter.onInviteButtonClicked(memberEmail)
    }

    private fun addInviteButtonListener() {
        // Wires the copy-link button to onCopyInvitationLinkClicked.
        binding.copyInvitationLink.setOnClickListener(::onCopyInvitationLinkClicked)
    }

    private fun addInviteFieldListener() {
        binding.inviteMemberButton.setOnClickListener(::onInviteMemberClicked)
    }

    private fun addInviteFieldWatcher() {
        binding.inviteMemberInputField.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                // Every edit sends the full field text to the presenter, which can then answer
                // through updateInviteButtonState.
                override fun afterTextChanged(s: Editable?) {
                    val memberEmail = binding.inviteMemberInputField.text.toString()
                    presenter.onInviteFieldChanged(memberEmail)
                }
            },
        )
    }

    private fun addTwoFactorSwitchListener() {
        binding.twoFactorSwitch.setOnClickListener(::onTwoFactorSwitchClicked)
    }

    private fun setupRecyclerView(): Unit = with(binding) {
        val verticalSpacing = resources.getDimensionPixelSize(R.dimen.team_entities_vertical_spacing)
        adapter = InviteMemberAdapter()
        recyclerView.adapter = adapter
        // The decoration adds only vertical spacing between rows; the horizontal spacing is zero.
        recyclerView.addItemDecoration(GridSpacingDecoration(0, verticalSpacing))
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The adapter is new here, so the empty view starts out visible.
        updateEmptyViewVisibility(adapter.itemCount == 0)
    }

    private fun initViews() {
        addInviteButtonListener()
        addInviteFieldWatcher()
        addInviteFieldListener()
        addTwoFactorSwitchListener()
        // The listener is set before initRoleViews, so any spinner selection reported after this
        // point reaches the presenter.
        binding.rolesSpinner.onItemSelectedListener = rolesSelectionListener
        initRoleViews()
    }

}
