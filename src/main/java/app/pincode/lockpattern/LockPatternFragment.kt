/*
 * Runs the lock-pattern screen as a passive view: it reads and writes its widgets through a
 * nullable binding, and a PinScreenViewModel shared at activity scope decides what to show. Once
 * the view exists, the fragment registers itself with the view model. From then on the
 * PatternScreenView methods wrap their UI work in launchInLifecycleScope. Gestures, the back
 * button, the continue button and the master-password button are passed back to the view model
 * unchanged. The lock image moves between a center anchor and a top ghost anchor by rewiring two
 * ConstraintSet links, either at once or through chained transitions, scale and frame animations,
 * and the animated moves report their completion back to the view model.
 */
package app.pincode.lockpattern

import android.animation.Animator
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.coroutines.launchInLifecycleScope
import app.pincode.PatternScreenView
import app.ui.binding.LockPatternBinding
import app.utils.readFloatResource
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.pincode.PinScreenViewModel
import com.server.auditor.ssh.client.pincode.pattern.widget.LockPatternView

internal class LockPatternFragment : Fragment(), PatternScreenView {

    companion object

    /**
     * Scoped to the host activity, so any fragment in that activity that asks for the same type
     * gets the same instance, and its state outlives this fragment's view.
     */
    private val viewModel: PinScreenViewModel by activityViewModels()

    /**
     * Read once, on first access. Fragment resources need an attached context, so this must not be
     * touched before attach. This is the scale the image takes in its top position.
     */
    private val lockImageMinScale: Float by lazy {
        resources.readFloatResource(R.dimen.unlock_your_termius_animated_lock_image_min_scale)
    }

    /**
     * Shared by the ChangeBounds transitions in both animated moves; the Fade step in the move to
     * center keeps its default duration.
     */
    private val animationDuration: Long by lazy {
        resources.getInteger(R.integer.lock_movement_animation_duration).toLong()
    }

    /**
     * Non-null only between onCreateView and onDestroyView, so the fragment holds no views after
     * its view is destroyed.
     */
    private var binding: LockPatternBinding? = null

    /**
     * Throws an IllegalStateException with no message when called outside the binding's lifetime;
     * late callbacks in the move to center check binding for null first to avoid this.
     */
    private fun getBindingOrThrow(): LockPatternBinding = binding ?: throw IllegalStateException()

    private fun getDurationValue(): Long = animationDuration

    private fun getViewModelInstance(): PinScreenViewModel = viewModel

    private fun getMinScaleValue(): Float = lockImageMinScale

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = LockPatternBinding.inflate(inflater, container, false)
        // Has to come after binding is assigned, because it goes through getBindingOrThrow.
        setupInsets()
        return getBindingOrThrow().root
    }

    private fun setupInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(getBindingOrThrow().root) { v, insets ->
            applyWindowInsets(v, insets)
        }
    }

    /**
     * Pads the root with the status-bar height at the top and the navigation-bar height at the
     * bottom, keeping its left and right padding. For a 24 px status bar and a 48 px navigation
     * bar the result is (left, 24, right, 48). Any top or bottom padding from the layout is
     * overwritten on each dispatch. The insets are returned unconsumed, so child views still
     * receive them.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBarSize = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        val navigationBarSize = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        view.setPadding(view.paddingLeft, statusBarSize, view.paddingRight, navigationBarSize)
        return insets
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only registers this fragment as the view model's view; listener and widget setup does
        // not happen here but in initViews.
        getViewModelInstance().updateFragmentView(this)
    }

    override fun initViews() {
        // The three setup steps run in one block, in order: back button, pattern view, then the
        // continue and master-password buttons.
        launchInLifecycleScope {
            setupBackButtonListener()
            setupPatternView()
            setupClickListeners()
        }
    }

    private fun setupBackButtonListener() {
        getBindingOrThrow().actionBar.backButton.setOnClickListener(::onCancelClick)
    }

    private fun onCancelClick(v: View) {
        getViewModelInstance().onPatternCancelButtonClick()
    }

    private fun setupClickListeners() {
        getBindingOrThrow().continueButton.setOnClickListener(::onConfirmClick)
        getBindingOrThrow().unlockWithMasterPasswordButton.setOnClickListener(::onMasterPasswordClick)
    }

    private fun onConfirmClick(v: View) {
        getViewModelInstance().onPatternConfirmButtonClick()
    }

    private fun onMasterPasswordClick(v: View) {
        getViewModelInstance().onUnlockWithMasterPasswordClick()
    }

    private fun setupPatternView() {
        // Haptics turn on only when the system setting exists and is nonzero. A missing setting
        // falls back to 0, which means off, and so do a null activity and any exception thrown
        // while reading the setting.
        getBindingOrThrow().lockPatternView.isTactileFeedbackEnabled =
            runCatching {
                activity?.contentResolver?.let {
                    Settings.System.getInt(
                        it,
                        Settings.System.HAPTIC_FEEDBACK_ENABLED,
                        0
                    ) != 0
                } ?: false
            }.getOrElse { false }

        // Every gesture callback passes the cell list straight to the view model, which does all
        // validation; the listener keeps no state of its own.
        getBindingOrThrow().lockPatternView.setOnPatternListener(
            object : LockPatternView.OnPatternListener {

                override fun onPatternDetected(pattern: MutableList<LockPatternView.Cell>) {
                    getViewModelInstance().onPatternDetected(pattern)
                }

                override fun onPatternCellAdded(pattern: MutableList<LockPatternView.Cell>) {
                    getViewModelInstance().onPatternCellAdded(pattern)
                }

                override fun onPatternCleared() {
                    getViewModelInstance().onPatternCleared()
                }

                override fun onPatternStart() {
                    getViewModelInstance().onPatternStart()
                }
            }
        )

        // Reads the pattern and display mode the view already holds and passes them back through
        // setPattern, so the view redraws its current state after setup.
        val pattern = getBindingOrThrow().lockPatternView.pattern
        val displayMode = getBindingOrThrow().lockPatternView.displayMode
        getBindingOrThrow().lockPatternView.setPattern(displayMode, pattern)
    }

    /**
     * Places the image at once, with no transition: full scale, animation progress 0, centered on
     * the anchor. applyLockImageToTop is its opposite, and the progress of 0 or 1 is what later
     * tells playLockImageAnimation which way to play.
     */
    override fun applyLockImageToCenter() {
        launchInLifecycleScope {
            getBindingOrThrow().animatedImage.scaleX = 1f
            getBindingOrThrow().animatedImage.scaleY = 1f
            getBindingOrThrow().animatedImage.progress = 0f

            val contentContainer = getBindingOrThrow().contentContainer
            val constraints = buildCenterConstraints(contentContainer)
            constraints.applyTo(contentContainer)
        }
    }

    override fun applyLockImageToTop() {
        launchInLifecycleScope {
            getBindingOrThrow().animatedImage.scaleX = getMinScaleValue()
            getBindingOrThrow().animatedImage.scaleY = getMinScaleValue()
            getBindingOrThrow().animatedImage.progress = 1f

            val contentContainer = getBindingOrThrow().contentContainer
            val constraints = buildTopConstraints(contentContainer)
            constraints.applyTo(contentContainer)
        }
    }

    /**
     * Three chained stages: the image animation plays, its end starts a scale-down to the minimum
     * scale, and the scale's end starts the constraint move to the top. The view model hears about
     * it only when that last transition ends.
     */
    override fun animateLockImageMovementToTop() {
        launchInLifecycleScope {
            playLockImageAnimation {
                animateScale(getMinScaleValue()) {
                    val contentContainer = getBindingOrThrow().contentContainer
                    val constraints = buildTopConstraints(contentContainer)

                    // beginDelayedTransition has to capture the start bounds before applyTo
                    // changes the constraints; in the reverse order the move would jump instead of
                    // animate.
                    val transition = androidx.transition.ChangeBounds().apply {
                        setDuration(getDurationValue())
                        setInterpolator(AccelerateDecelerateInterpolator())
                        addListener(
                            object : Transition.TransitionListener {

                                override fun onTransitionStart(transition: Transition) = Unit

                                override fun onTransitionResume(transition: Transition) = Unit

                                // Only a normal end is reported, so if the transition is cancelled
                                // the view model never gets onLockImageMovedToTop.
                                override fun onTransitionEnd(transition: Transition) {
                                    getViewModelInstance().onLockImageMovedToTop()
                                }

                                override fun onTransitionCancel(transition: Transition) = Unit

                                override fun onTransitionPause(transition: Transition) = Unit
                            }
                        )
                    }

                    TransitionManager.beginDelayedTransition(contentContainer, transition)
                    constraints.applyTo(contentContainer)
                }
            }
        }
    }

    /**
     * Reverses the move to the top. The other widgets fade and the image slides to the center,
     * then the image scales back to 1, then the image animation plays, and only then is the view
     * model told.
     */
    override fun animateLockImageMovementToCenter() {
        launchInLifecycleScope {
            val contentContainer = getBindingOrThrow().contentContainer
            val constraints = buildCenterConstraints(contentContainer)

            // With sequential ordering the Fade finishes before ChangeBounds starts, so the image
            // moves only after the surrounding widgets have faded.
            val transitionSet = TransitionSet().apply { setOrdering(TransitionSet.ORDERING_SEQUENTIAL) }
            transitionSet.run {
                val autoTransition = androidx.transition.Fade().apply {
                    addTarget(getBindingOrThrow().actionBar.root)
                    addTarget(getBindingOrThrow().title)
                    addTarget(getBindingOrThrow().description)
                    addTarget(getBindingOrThrow().lockPatternView)
                    addTarget(getBindingOrThrow().errorMessage)
                    addTarget(getBindingOrThrow().continueButton)
                    addTarget(getBindingOrThrow().unlockWithMasterPasswordButton)
                }

                val changeBounds = androidx.transition.ChangeBounds().apply {
                    setDuration(getDurationValue())
                    setInterpolator(AccelerateDecelerateInterpolator())

                    addListener(
                        object : Transition.TransitionListener {
                            override fun onTransitionResume(transition: Transition) = Unit

                            override fun onTransitionEnd(transition: Transition) {
                                // These callbacks can run after onDestroyView. With no binding the
                                // chain stops quietly, and onLockImageMovedToCenter is not called.
                                if (binding == null) return
                                animateScale {
                                    if (binding == null) return@animateScale
                                    playLockImageAnimation {
                                        getViewModelInstance().onLockImageMovedToCenter()
                                    }
                                }
                            }

                            override fun onTransitionCancel(transition: Transition) = Unit

                            override fun onTransitionPause(transition: Transition) = Unit

                            override fun onTransitionStart(transition: Transition) = Unit
                        }
                    )
                }

                addTransition(autoTransition)
                addTransition(changeBounds)
            }

            // Ends any transition still running on the container, such as one started by a
            // visibility or error update, so the new set starts from settled bounds.
            TransitionManager.endTransitions(contentContainer)
            TransitionManager.beginDelayedTransition(contentContainer, transitionSet)

            constraints.applyTo(contentContainer)
        }
    }

    override fun updateDisplayMode(displayMode: LockPatternView.DisplayMode) {
        launchInLifecycleScope {
            getBindingOrThrow().lockPatternView.displayMode = displayMode
        }
    }

    override fun updateErrorMessage(message: String?) {
        launchInLifecycleScope {
            // Animates the layout change caused by the visibility switch below.
            TransitionManager.beginDelayedTransition(getBindingOrThrow().contentContainer)
            getBindingOrThrow().errorMessage.text = message
            // A null or blank message hides the label as INVISIBLE, so it keeps its space and the
            // layout below does not shift. For example, "  " hides it and "Wrong pattern" shows
            // it. The text is assigned in both cases.
            getBindingOrThrow().errorMessage.visibility =
                if (message.isNullOrBlank().not()) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun updatePatternViewVisibility(isVisible: Boolean) {
        launchInLifecycleScope {
            TransitionManager.beginDelayedTransition(getBindingOrThrow().contentContainer)
            // Pattern view, description, title and continue button collapse with GONE inside a
            // delayed transition. The master-password button collapses with GONE and no
            // transition, and the action bar uses INVISIBLE so its space stays reserved.
            getBindingOrThrow().lockPatternView.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun updateDescriptionVisibility(isVisible: Boolean) {
        launchInLifecycleScope {
            TransitionManager.beginDelayedTransition(getBindingOrThrow().contentContainer)
            getBindingOrThrow().description.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun updateTitleVisibility(isVisible: Boolean) {
        launchInLifecycleScope {
            TransitionManager.beginDelayedTransition(getBindingOrThrow().contentContainer)
            getBindingOrThrow().title.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun updateMasterPasswordButtonVisibility(isVisible: Boolean) {
        launchInLifecycleScope {
            // Changes size without beginDelayedTransition, so the surrounding layout jumps instead
            // of animating.
            getBindingOrThrow().unlockWithMasterPasswordButton.visibility =
                if (isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun updateActionBarVisibility(isVisible: Boolean) {
        launchInLifecycleScope {
            getBindingOrThrow().actionBar.root.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun updateContinueButtonState(isEnabled: Boolean) {
        launchInLifecycleScope {
            getBindingOrThrow().continueButton.isEnabled = isEnabled
        }
    }

    override fun updateContinueButtonLabel(labelResId: Int) {
        launchInLifecycleScope {
            getBindingOrThrow().continueButton.setText(labelResId)
        }
    }

    override fun updateContinueButtonVisibility(isVisible: Boolean) {
        launchInLifecycleScope {
            TransitionManager.beginDelayedTransition(getBindingOrThrow().contentContainer)
            getBindingOrThrow().continueButton.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun clearPattern() {
        launchInLifecycleScope {
            // Re-enabling input here undoes freezePatternView, so a cleared pattern can be drawn
            // again.
            getBindingOrThrow().lockPatternView.clearPattern()
            getBindingOrThrow().lockPatternView.isEnabled = true
        }
    }

    override fun freezePatternView() {
        launchInLifecycleScope {
            // Stops further input while the current pattern stays on screen, until clearPattern is
            // called.
            getBindingOrThrow().lockPatternView.isEnabled = false
        }
    }

    override fun setCreatePatternTitle() {
        launchInLifecycleScope {
            // Each title setter replaces the whole title text; none of them change its visibility.
            getBindingOrThrow().title.text = getString(R.string.alp_42447968_msg_draw_an_unlock_pattern)
        }
    }

    override fun setRepeatPatternTitle() {
        launchInLifecycleScope {
            getBindingOrThrow().title.text = getString(R.string.alp_42447968_msg_redraw_pattern_to_confirm)
        }
    }

    override fun setPatternRecordedTitle() {
        launchInLifecycleScope {
            getBindingOrThrow().title.text = getString(R.string.alp_42447968_msg_pattern_recorded)
        }
    }

    override fun setReleaseFingerWhenDoneTitle() {
        launchInLifecycleScope {
            getBindingOrThrow().title.text = getString(R.string.alp_42447968_msg_release_finger_when_done)
        }
    }

    override fun setPatternIsSetMessage() {
        launchInLifecycleScope {
            getBindingOrThrow().title.text = getString(R.string.alp_42447968_msg_your_new_unlock_pattern)
        }
    }

    override fun setUnlockYourVaultTitle() {
        launchInLifecycleScope {
            getBindingOrThrow().title.text = getString(R.string.unlock_your_termius_vault)
        }
    }

    override fun showReleaseFingerWhenDoneDescription() {
        launchInLifecycleScope {
            // Uses the same string as setReleaseFingerWhenDoneTitle, but writes it into the
            // description view.
            getBindingOrThrow().description.text = getString(R.string.alp_42447968_msg_release_finger_when_done)
        }
    }

    private fun playLockImageAnimation(
        onAnimationEnd: () -> Unit
    ) {
        // Must be called with a live binding, since it throws otherwise.
        val currentBinding = getBindingOrThrow()

        // Reverse the playback direction if the animation was already played in the current direction
        val isAnimationDoneBefore = (currentBinding.animatedImage.speed >= 0).xor(
            currentBinding.animatedImage.progress == 0f
        )

        // Worked cases: speed positive and progress 0 gives true xor true, which is false, so it
        // plays forward from the start. Speed positive and progress 1 gives true, so the speed is
        // reversed and it plays backward. Speed negative and progress 1 gives false xor false,
        // which is false, so it keeps playing backward. Any progress other than exactly 0 counts
        // as already played.
        if (isAnimationDoneBefore) {
            currentBinding.animatedImage.reverseAnimationSpeed()
        }

        // Clears listeners from earlier plays so that only this call's onAnimationEnd runs;
        // without this, callbacks from earlier moves would fire again.
        currentBinding.animatedImage.removeAllAnimatorListeners()
        currentBinding.animatedImage.addAnimatorListener(
            object : Animator.AnimatorListener {

                override fun onAnimationStart(animation: Animator) = Unit

                override fun onAnimationEnd(animation: Animator) = onAnimationEnd()

                override fun onAnimationCancel(animation: Animator) = Unit

                override fun onAnimationRepeat(animation: Animator) = Unit
            }
        )
        currentBinding.animatedImage.setMaxFrame(25)
        // The listener and the frame cap are both set before playAnimation, so they apply to this
        // run.
        currentBinding.animatedImage.playAnimation()
    }

    /**
     * Starts from a clone of the container's current constraints so that every other view keeps
     * its links. Only the image's top and bottom are re-pointed to the matching edges of
     * center_anchor, with zero margin, which aligns the image vertically on that anchor.
     */
    private fun buildCenterConstraints(layout: ConstraintLayout): ConstraintSet {
        val constraints = ConstraintSet()
        constraints.clone(layout)
        constraints.connect(
            R.id.animated_image,
            ConstraintSet.TOP,
            R.id.center_anchor,
            ConstraintSet.TOP,
            0
        )
        constraints.connect(
            R.id.animated_image,
            ConstraintSet.BOTTOM,
            R.id.center_anchor,
            ConstraintSet.BOTTOM,
            0
        )

        return constraints
    }

    /**
     * Same as buildCenterConstraints, but the image's top and bottom are tied to
     * animated_image_ghost, which sets the top position.
     */
    private fun buildTopConstraints(layout: ConstraintLayout): ConstraintSet {
        val constraints = ConstraintSet()
        constraints.clone(layout)
        constraints.connect(
            R.id.animated_image,
            ConstraintSet.TOP,
            R.id.animated_image_ghost,
            ConstraintSet.TOP,
            0
        )
        constraints.connect(
            R.id.animated_image,
            ConstraintSet.BOTTOM,
            R.id.animated_image_ghost,
            ConstraintSet.BOTTOM,
            0
        )

        return constraints
    }

    /**
     * Scales to 1 unless told otherwise. OvershootInterpolator briefly passes the target scale
     * before settling on it. withEndAction runs only when the animation ends normally, so a
     * cancelled scale stops the chain that depends on onAnimationEnd.
     */
    private fun animateScale(scale: Float = 1f, onAnimationEnd: () -> Unit) {
        getBindingOrThrow().animatedImage.animate()
            .setInterpolator(OvershootInterpolator())
            .scaleX(scale)
            .scaleY(scale)
            .withEndAction { onAnimationEnd() }
            .start()
    }
}
