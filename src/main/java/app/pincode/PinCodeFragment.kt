/*
 * Runs a PIN keypad screen whose state is driven by PinScreenViewModel. Digit, backspace, back and
 * master-password clicks go to the view model, and the view model calls back through the
 * LockScreenView methods to change titles, PIN cells, visibility and the lock image. The view
 * model is scoped to the activity and receives this fragment in onViewCreated, after the click
 * listeners are set. Every view lookup goes through requireBinding, which works only between
 * onCreateView and onDestroyView. The lock image moves between a centre and a top position either
 * at once or as a chained animation whose last step reports back to the view model.
 */
package app.pincode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.coroutines.runOnUiThread
import app.ui.binding.AwsFragmentBinding
import app.utils.readFloatResource
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.pincode.PinScreenViewModel
import kotlin.collections.listOf

class PinCodeFragment() : Fragment(), LockScreenView {

    companion object

    private var binding: AwsFragmentBinding? = null
    /**
     * Throws when called before onCreateView or after onDestroyView has cleared binding.
     */
    private val requireBinding get() = binding ?: throw IllegalStateException()
    /**
     * activityViewModels gives the activity-scoped instance, so it outlives this fragment's view
     * and a recreated fragment gets the same view model.
     */
    private val viewModel by activityViewModels<PinScreenViewModel>()
    /**
     * Loaded once per fragment instance on first use, which needs the fragment to be attached; the
     * single instance is reused for every filled cell.
     */
    private val filledCellDrawable by lazy {
        ContextCompat.getDrawable(requireContext(), R.drawable.ic_pin_code_cell_circle)
    }
    /**
     * Built on each access from the binding that is current at that moment.
     */
    private val pinButtons get() = run {
        // The digit sent to the view model comes from the clicked view's id in
        // handlePinButtonClick, not from its position in this list.
        listOf(
            requireBinding.numPin1,
            requireBinding.numPin2,
            requireBinding.numPin3,
            requireBinding.numPin4,
            requireBinding.numPin5,
            requireBinding.numPin6,
            requireBinding.numPin7,
            requireBinding.numPin8,
            requireBinding.numPin9,
            requireBinding.numPin0
        )
    }
    /**
     * Index 0 maps to pinCell1 and index 5 to pinCell6; callers use getOrNull, so an index such as
     * 6 or -1 changes nothing.
     */
    private val pinCellViews get() = run {
        listOf(
            requireBinding.pinCell1,
            requireBinding.pinCell2,
            requireBinding.pinCell3,
            requireBinding.pinCell4,
            requireBinding.pinCell5,
            requireBinding.pinCell6
        )
    }

    /**
     * The scale the lock image has at the top position; it is used both by applyLockImageToTop and
     * by the animated move to the top.
     */
    private val minScale by lazy {
        resources.readFloatResource(
            R.dimen.unlock_your_termius_animated_lock_image_min_scale
        )
    }
    /**
     * Stored as Long because Transition.duration takes milliseconds as a Long.
     */
    private val transitionDuration by lazy {
        resources.getInteger(R.integer.lock_movement_animation_duration).toLong()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = AwsFragmentBinding.inflate(inflater, container, false)
        // The listeners are registered before the root is returned, so they are in place when
        // insets are first dispatched.
        applyInsetsListeners()
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, requireBinding throws until the next onCreateView, and the binding == null
        // checks in the animation callbacks stop their chains.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
        setupPinButtons()
        // Registering on every onViewCreated lets a recreated view take over the view-model
        // callbacks.
        viewModel.updateFragmentView(this)
    }

    private fun applyInsetsListeners() {
        // The root takes the status-bar height as top padding, and the numpad group takes the
        // navigation-bar height as bottom padding.
        ViewCompat.setOnApplyWindowInsetsListener(requireBinding.root) { v, insets ->
            applyTopInsets(v, insets)
        }
        ViewCompat.setOnApplyWindowInsetsListener(requireBinding.numpadViewGroup) { v, insets ->
            applyBottomInsets(v, insets)
        }
    }

    private fun applyTopInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val paddingTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        // The inset replaces the top padding rather than adding to it. With a 24px status bar, the
        // top padding becomes 24px whatever it was before.
        view.setPadding(view.paddingLeft, paddingTop, view.paddingRight, view.paddingBottom)
        // Returning the insets unchanged leaves them unconsumed, so dispatch continues past this
        // view.
        return insets
    }

    private fun applyBottomInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val paddingBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        // The current top padding is kept so that only the bottom edge is replaced.
        val paddingTop = view.paddingTop
        view.setPadding(view.paddingLeft, paddingTop, view.paddingRight, paddingBottom)
        return insets
    }

    private fun setupPinButtons() {
        // The ten digit buttons and backspace share one handler, which tells them apart by view
        // id.
        pinButtons.forEach { it.setOnClickListener(::handlePinButtonClick) }
        requireBinding.backspaceButton.setOnClickListener(::handlePinButtonClick)
    }

    private fun handlePinButtonClick(view: View) {
        when (view.id) {
            R.id.buttonNumPin0 -> viewModel.onPinButtonClick(0)
            R.id.buttonNumPin1 -> viewModel.onPinButtonClick(1)
            R.id.buttonNumPin2 -> viewModel.onPinButtonClick(2)
            R.id.buttonNumPin3 -> viewModel.onPinButtonClick(3)
            R.id.buttonNumPin4 -> viewModel.onPinButtonClick(4)
            R.id.buttonNumPin5 -> viewModel.onPinButtonClick(5)
            R.id.buttonNumPin6 -> viewModel.onPinButtonClick(6)
            R.id.buttonNumPin7 -> viewModel.onPinButtonClick(7)
            R.id.buttonNumPin8 -> viewModel.onPinButtonClick(8)
            R.id.buttonNumPin9 -> viewModel.onPinButtonClick(9)
            // Backspace is sent as -1. Ids not listed fall through the when, so nothing is sent.
            R.id.buttonBackSpace -> viewModel.onPinButtonClick(-1)
        }
    }

    private fun setupClickListeners() {
        requireBinding.toolbar.backButton.setOnClickListener(::handleBackClick)
        requireBinding.unlockWithMasterPasswordButton.setOnClickListener(::handleMasterPasswordClick)
    }

    private fun handleBackClick(view: View) {
        viewModel.onBackPressed()
    }

    private fun handleMasterPasswordClick(view: View) {
        viewModel.onUnlockWithMasterPasswordClick()
    }

    private fun playLockAnimation(onEnd: () -> Unit) {
        // Speed 1 with progress 1 reverses and plays back towards 0. Speed -1 with progress 0
        // flips to forward. Speed 1 with progress 0, or speed -1 with progress 1, is left as is.
        // Any progress other than exactly 0 counts as not at the start.
        val shouldPlayForward = requireBinding.animatedImage.speed >= 0f
        val isAtStart = requireBinding.animatedImage.progress == 0f
        // Flip the playback direction so the animation runs from its current end
        if (shouldPlayForward != isAtStart) {
            requireBinding.animatedImage.reverseAnimationSpeed()
        }

        // Clearing old listeners keeps an earlier call's onEnd from firing again when this
        // playback ends.
        requireBinding.animatedImage.removeAllAnimatorListeners()
        requireBinding.animatedImage.addAnimatorListener(object : android.animation.Animator.AnimatorListener {
            override fun onAnimationStart(animation: android.animation.Animator) {
                // No-op
            }

            override fun onAnimationEnd(animation: android.animation.Animator) {
                // onEnd runs only on a normal end; a cancelled playback leaves the caller's chain
                // unfinished.
                onEnd()
            }

            override fun onAnimationCancel(animation: android.animation.Animator) {
                // No-op
            }

            override fun onAnimationRepeat(animation: android.animation.Animator) {
                // No-op
            }
        })
        // The frame limit is set on every call before playback starts.
        requireBinding.animatedImage.setMaxFrame(25)
        requireBinding.animatedImage.playAnimation()
    }

    private fun animateScaleWithEndAction(
        scale: Float,
        onAnimationEnd: () -> Unit,
    ) {
        // The overshoot interpolator passes the target scale briefly before settling.
        // withEndAction runs only if the animation ends normally and is not cancelled.
        requireBinding.animatedImage.animate()
            .setInterpolator(OvershootInterpolator())
            .scaleX(scale)
            .scaleY(scale)
            .withEndAction(onAnimationEnd)
            .start()
    }

    /**
     * The clone copies the container's current constraints. Only the image's top and bottom are
     * then re-anchored to center_anchor, which centres the image on that view vertically.
     */
    private fun createCenterConstraints(parent: ConstraintLayout): ConstraintSet {
        return ConstraintSet().apply {
            clone(parent)
            connect(
                R.id.animated_image,
                ConstraintSet.TOP,
                R.id.center_anchor,
                ConstraintSet.TOP,
                0
            )
            connect(
                R.id.animated_image,
                ConstraintSet.BOTTOM,
                R.id.center_anchor,
                ConstraintSet.BOTTOM,
                0
            )
        }
    }

    /**
     * Same as createCenterConstraints, but the image's top and bottom are anchored to
     * animated_image_ghost instead.
     */
    private fun createTopConstraints(parent: ConstraintLayout): ConstraintSet {
        return ConstraintSet().apply {
            clone(parent)
            connect(
                R.id.animated_image,
                ConstraintSet.TOP,
                R.id.animated_image_ghost,
                ConstraintSet.TOP,
                0
            )
            connect(
                R.id.animated_image,
                ConstraintSet.BOTTOM,
                R.id.animated_image_ghost,
                ConstraintSet.BOTTOM,
                0
            )
        }
    }

    override fun updateTitleVisibility(visible: Boolean) {
        runOnUiThread {
            // beginDelayedTransition must come before the visibility change so the change is
            // captured and animated.
            TransitionManager.beginDelayedTransition(requireBinding.contentContainer)
            requireBinding.title.isVisible = visible
        }
    }

    override fun setNewPinCodeTitle() {
        runOnUiThread {
            requireBinding.title.setText(R.string.set_pin_code)
        }
    }

    override fun updatePinCodeCellVisibility(index: Int, visible: Boolean) {
        runOnUiThread {
            pinCellViews.getOrNull(index)?.let {
                it.isVisible = visible
            }
        }
    }

    override fun updatePinCodeCellState(index: Int, filled: Boolean) {
        runOnUiThread {
            pinCellViews.getOrNull(index)?.let {
                // A null drawable clears the cell, showing it as empty.
                it.setImageDrawable(if (filled) filledCellDrawable else null)
            }
        }
    }

    override fun updatePinCodeCellsFlowVisibility(visible: Boolean) {
        runOnUiThread {
            TransitionManager.beginDelayedTransition(requireBinding.contentContainer)
            requireBinding.pinCodeCellsFlow.isVisible = visible
        }
    }

    override fun updateDescriptionVisibility(visible: Boolean) {
        runOnUiThread {
            TransitionManager.beginDelayedTransition(requireBinding.contentContainer)
            requireBinding.description.isVisible = visible
        }
    }

    override fun updateActionBarVisibility(visible: Boolean) {
        runOnUiThread {
            // isInvisible keeps the toolbar's space in the layout, while the other isVisible
            // toggles remove the view's space entirely.
            requireBinding.toolbar.root.isInvisible = !visible
        }
    }

    override fun updateMasterPasswordButtonVisibility(visible: Boolean) {
        runOnUiThread {
            requireBinding.unlockWithMasterPasswordButton.isVisible = visible
        }
    }

    override fun updateNumPadViewVisibility(visible: Boolean) {
        runOnUiThread {
            TransitionManager.beginDelayedTransition(requireBinding.contentContainer)
            requireBinding.numpadViewGroup.isVisible = visible
        }
    }

    override fun setConfirmPinCodeTitle() {
        runOnUiThread {
            requireBinding.title.setText(R.string.unlock_your_termius_vault)
        }
    }

    override fun animateLockImageMovementToCenter() {
        runOnUiThread {
            // Sequential ordering first fades the listed views and then moves the image with
            // ChangeBounds. When the move ends, the image scales back to 1, the lock animation
            // plays, and the view model is notified last.
            val constraints = createCenterConstraints(requireBinding.contentContainer)
            val transitionSet = TransitionSet().apply {
                ordering = TransitionSet.ORDERING_SEQUENTIAL
                addTransition(Fade().apply {
                    addTarget(requireBinding.toolbar.root)
                    addTarget(requireBinding.title)
                    addTarget(requireBinding.description)
                    addTarget(requireBinding.pinCodeCellsFlow)
                    addTarget(requireBinding.errorMessage)
                    addTarget(requireBinding.unlockWithMasterPasswordButton)
                    addTarget(requireBinding.numpadViewGroup)
                })
                addTransition(ChangeBounds().apply {
                    duration = transitionDuration
                    interpolator = AccelerateDecelerateInterpolator()
                    addListener(object : Transition.TransitionListener {
                        override fun onTransitionStart(transition: Transition) = Unit
                        override fun onTransitionEnd(transition: Transition) {
                            // The view may have been destroyed while the transition ran; in that
                            // case the chain stops here and the view model is not notified.
                            if (binding == null) return
                            animateScaleWithEndAction(1f) {
                                if (binding == null) return@animateScaleWithEndAction
                                playLockAnimation {
                                    viewModel.onLockImageMovedToCenter()
                                }
                            }
                        }

                        override fun onTransitionCancel(transition: Transition) = Unit
                        override fun onTransitionPause(transition: Transition) = Unit
                        override fun onTransitionResume(transition: Transition) = Unit
                    })
                })
            }

            // Ending pending transitions on the container first makes this transition start from
            // the current layout and not from a half-finished one.
            TransitionManager.endTransitions(requireBinding.contentContainer)
            TransitionManager.beginDelayedTransition(
                requireBinding.contentContainer,
                transitionSet
            )
            // The constraints are applied after beginDelayedTransition so the transition records
            // the change and animates it.
            constraints.applyTo(requireBinding.contentContainer)
        }
    }

    override fun updateErrorMessage(message: String?) {
        runOnUiThread {
            TransitionManager.beginDelayedTransition(requireBinding.contentContainer)
            requireBinding.errorMessage.apply {
                text = message
                // A null or blank message makes the text invisible while keeping its space, so the
                // views below do not jump when errors appear or clear.
                isInvisible = message.isNullOrBlank()
            }
        }
    }

    override fun showRepeatPinCodeTitle() {
        runOnUiThread {
            requireBinding.title.setText(R.string.repeat_pin_code)
        }
    }

    override fun applyLockImageToTop() {
        runOnUiThread {
            requireBinding.animatedImage.apply {
                // Setting the end state without animation: minScale, progress 1 and top
                // constraints. Because progress is 1, a following playLockAnimation runs the lock
                // animation backwards.
                scaleX = minScale
                scaleY = minScale
                progress = 1f
            }

            createTopConstraints(requireBinding.contentContainer)
                .applyTo(requireBinding.contentContainer)
        }
    }

    override fun applyLockImageToCenter() {
        runOnUiThread {
            requireBinding.animatedImage.apply {
                // The mirror of applyLockImageToTop: full scale, progress 0 and centre
                // constraints, so the next playLockAnimation runs forward.
                scaleX = 1f
                scaleY = 1f
                progress = 0f
            }

            createCenterConstraints(requireBinding.contentContainer)
                .applyTo(requireBinding.contentContainer)
        }
    }

    override fun animateLockImageMovementToTop() {
        runOnUiThread {
            // Steps run in the reverse order of the move to the centre. The lock animation plays
            // first, then the image shrinks to minScale, then ChangeBounds moves it to the top,
            // and onLockImageMovedToTop is called when that move ends.
            playLockAnimation {
                animateScaleWithEndAction(minScale) {
                    val constraints = createTopConstraints(requireBinding.contentContainer)
                    val changeBounds = ChangeBounds().apply {
                        duration = transitionDuration
                        interpolator = AccelerateDecelerateInterpolator()
                        addListener(object : Transition.TransitionListener {
                            override fun onTransitionStart(transition: Transition) = Unit
                            override fun onTransitionEnd(transition: Transition) {
                                viewModel.onLockImageMovedToTop()
                            }

                            override fun onTransitionCancel(transition: Transition) = Unit
                            override fun onTransitionPause(transition: Transition) = Unit
                            override fun onTransitionResume(transition: Transition) = Unit
                        })
                    }
                    TransitionManager.beginDelayedTransition(
                        requireBinding.contentContainer,
                        changeBounds
                    )
                    constraints.applyTo(requireBinding.contentContainer)
                }
            }
        }
    }
}
