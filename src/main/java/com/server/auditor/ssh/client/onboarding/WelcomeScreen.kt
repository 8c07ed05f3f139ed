/*
 * A fragment that shows a carousel of welcome slides and leaves every decision to
 * WelcomeScreenPresenter. The user's input goes to the presenter: buttons, a left swipe on the
 * pages, page changes and back presses. The presenter calls back through the WelcomeScreenView
 * methods. Each of those wraps its UI work in launchInLifecycleScope. The binding exists only from
 * onCreateView to onDestroyView, and the back callback only from onAttach to onDetach.
 */
package com.server.auditor.ssh.client.onboarding

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.core.view.updatePadding
import androidx.viewpager2.widget.ViewPager2
import adapters.WelcomeCarouselAdapter
import app.ui.binding.FragmentWelcomeBinding
import app.utils.smoothScrollToPage
import gestures.SwipeTouchBase
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.presenters.account.WelcomeScreenPresenter
import app.coroutines.launchInLifecycleScope
import moxy.MvpAppCompatFragment
import moxy.ktx.MoxyKtxDelegate
import androidx.navigation.fragment.findNavController
import views.WelcomeScreenView
import kotlin.math.abs

class WelcomeScreen: MvpAppCompatFragment(), WelcomeScreenView {

    /**
     * The string is the tag under which the delegate keeps the presenter, and the lambda builds
     * the presenter for that tag.
     */
    private val presenterDelegate = MoxyKtxDelegate(
        mvpDelegate, WelcomeScreenPresenter::class.java.name + ".presenter"
    ) {
        WelcomeScreenPresenter()
    }

    private val presenter: WelcomeScreenPresenter by presenterDelegate

    /**
     * Lazy, so requireContext is not called before the fragment is attached. It is first built
     * when initWelcomeSlider sets it as a touch listener. Only the left swipe is forwarded, and
     * the presenter gets it as a right-to-left gesture.
     */
    private val swipeListenerLazy: SwipeTouchBase by lazy {
        object : SwipeTouchBase(requireContext()) {
            override fun onSwipeLeft() {
                super.onSwipeLeft()
                presenter.onSwipeRightToLeftDetected()
            }
        }
    }

    /**
     * Nullable backing field so the view hierarchy can be dropped in onDestroyView.
     */
    private var _binding: FragmentWelcomeBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. UI updates go through launchInLifecycleScope
     * rather than touching the views directly.
     */
    private val binding: FragmentWelcomeBinding get() = _binding ?: throw IllegalStateException()
    /**
     * Assigned in onAttach and removed in onDetach. Reading it before onAttach throws.
     */
    private lateinit var backPressedCallback: OnBackPressedCallback

    /**
     * Runs only from initView, so neither button reacts until the presenter has called initView.
     */
    private fun setClickListeners() {
        with(binding) {
            proceedButton.setOnClickListener { presenter.onSlideForward() }
            signInButton.setOnClickListener { presenter.onSignInButtonClicked() }
        }
    }

    override fun initWelcomeSlider(slides: List<Int>) {
        launchInLifecycleScope {
            with(binding) {
                welcomeCarouselPager.adapter = WelcomeCarouselAdapter(slides)
                // With autoRefresh true, the mediator creates one tab per adapter item and keeps
                // the tabs in step with the pager.
                TabLayoutMediator(carouselTabs, welcomeCarouselPager, true) { tab, position ->
                    configureTab(tab, position)
                }.attach()
                // A ViewPager2's first child is its internal RecyclerView, so the swipe listener
                // sees touches on the pages. If there is no child, no listener is set.
                welcomeCarouselPager.children.firstOrNull()
                    ?.setOnTouchListener(this@WelcomeScreen.swipeListenerLazy)
                welcomeCarouselPager.setPageTransformer { v, position ->
                    setPageAlpha(v, position)
                }
                welcomeCarouselPager.registerOnPageChangeCallback(object :
                    ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        // Fires for every selected page, including those reached through
                        // slideToPage.
                        presenter.onSlideSelected(position)
                    }
                })
            }
        }
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
    }

    // Fades a page out as it moves away from the centre of the pager.
    private fun setPageAlpha(v: View, position: Float) {
        when {
            // Worked values: position 0.25 gives alpha 0.75, and -0.5 gives 0.5. At -1, 1 or
            // beyond, the page is fully transparent.
            position <= -1f || position >= 1f -> v.alpha = 0f
            position == 0f -> v.alpha = 1f
            else -> v.alpha = 1f - abs(position)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Passing the fragment as lifecycle owner keeps the callback active only while the
        // fragment is started. What back does is up to the presenter.
        backPressedCallback =
            requireActivity().onBackPressedDispatcher.addCallback(this) {
                presenter.onBackPressed()
            }
        backPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The superclass result is ignored; the returned view always comes from the binding.
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FragmentWelcomeBinding.inflate(inflater, container, false)
        // Must run after inflate, because initInsets reads binding.
        initInsets()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (binding.welcomeCarouselPager.adapter as WelcomeCarouselAdapter).clear()
        _binding = null
    }

    override fun onDetach() {
        backPressedCallback.remove()
        super.onDetach()
    }

    private fun initInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            v.updatePadding(top = systemBars.top, bottom = navigationBars.bottom)

            return@setOnApplyWindowInsetsListener insets
        }
    }

    override fun updateProceedButtonLabel(proceed: Boolean) {
        launchInLifecycleScope {
            with(binding.proceedButton) {
                // true shows the next label with no icon. false shows the vault setup label with
                // the vault drawable.
                text = if (proceed) {
                    getString(R.string.next)
                } else {
                    getString(R.string.setup_your_vault)
                }
                icon = if (proceed) {
                    null
                } else {
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_vault)
                }
            }
        }
    }

    override fun navigateToSignInChooserScreen(
        stepId: Int,
        isPrimary: Boolean,
        isSecondary: Boolean
    ) {
        launchInLifecycleScope {
            // The presenter's three values are passed unchanged as arguments of the generated
            // navigation action.
            findNavController().navigate(
                WelcomeScreenDirections.actionWelcomeScreenToSignInChooser(
                    stepId,
                    isPrimary,
                    isSecondary
                )
            )
        }
    }

    /**
     * Same as navigateToSignInChooserScreen, but targets the sign-up chooser destination.
     */
    override fun navigateToSignUpChooserScreen(
        stepId: Int,
        isPrimary: Boolean,
        isSecondary: Boolean
    ) {
        launchInLifecycleScope {
            findNavController().navigate(
                WelcomeScreenDirections.actionWelcomeScreenToSignUpChooser(
                    stepId,
                    isPrimary,
                    isSecondary
                )
            )
        }
    }

    override fun initView() {
        launchInLifecycleScope {
            setClickListeners()
        }
    }

    override fun slideToPage(page: Int, smooth: Boolean) {
        launchInLifecycleScope {
            if (smooth) {
                with(binding){
                    // Smooth scrolling goes through the helper with a 400 millisecond duration.
                    // Otherwise the pager jumps without animation.
                    welcomeCarouselPager.smoothScrollToPage(page, 400L)
                }
            } else {
                binding.welcomeCarouselPager.setCurrentItem(page, false)
            }
        }
    }

    override fun updateSignInButtonVisibility(visible: Boolean) {
        launchInLifecycleScope {
            // INVISIBLE keeps the button's layout space, so the other views do not shift when it
            // hides.
            binding.signInButton.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun finishNotInitiated() {
        launchInLifecycleScope {
            // The result code is set before finish so the calling activity receives it. With no
            // activity attached, both calls do nothing.
            activity?.setResult(12)
            activity?.finish()
        }
    }

    companion object {
        /** The LoginActivity action that starts its graph at these slides. */
        const val ACTION = "welcomeFlowAction"

        /**
         * Opens the login flow at the slides while nobody is signed in and the slides were neither
         * skipped nor followed by a sign-in (the `onboarding` flag).
         */
        fun startIfFirstRun(activity: Activity) {
            val storage = TermiusStorage.getInstance()
            // Returns early if a user is logged in, or if the boolean stored under the presenter's
            // flowName key is true (missing counts as false).
            if (storage.isLoggedIn || storage.insensitiveKeyValueRepository.getBoolean(WelcomeScreenPresenter.flowName, false)) return
            activity.startActivity(Intent(activity, LoginActivity::class.java).setAction(ACTION))
        }
    }
}
