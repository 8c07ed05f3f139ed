/*
 * Turns each editor call into a Moxy command made of a tag, a strategy and a lambda, and passes it
 * through send to the attached views. The two helpers pick the strategy: state keeps the newest
 * command of each tag for replay to a view that attaches later, once delivers a command a single
 * time.
 */
package contracts

import android.text.Editable
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Moxy view state of [SnippetPackageEditorView]: each call is queued as a command, then delivered
 * to the attached views.
 */
class SnippetPackageEditorViewState : MvpViewState<SnippetPackageEditorView>(), SnippetPackageEditorView {

    class Command(tag: String, strategy: Class<out StateStrategy>, private val call: SnippetPackageEditorView.() -> Unit) :
        ViewCommand<SnippetPackageEditorView>(tag, strategy) {
        override fun apply(view: SnippetPackageEditorView) = view.call()
    }

    /**
     * The queue sees the command before any view does, so it is kept for later views even when
     * none is attached; afterApply is skipped then, leaving a one-off command to be delivered when
     * a view attaches.
     */
    private fun send(tag: String, strategy: Class<out StateStrategy>, call: SnippetPackageEditorView.() -> Unit) {
        val command = Command(tag, strategy, call)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach(command::apply)
        viewCommands.afterApply(command)
    }

    private fun state(tag: String, call: SnippetPackageEditorView.() -> Unit) = send(tag, AddToEndSingleTagStrategy::class.java, call)
    private fun once(tag: String, call: SnippetPackageEditorView.() -> Unit) = send(tag, OneExecutionStateStrategy::class.java, call)

    override fun initView() = state("initView") { initView() }
    override fun showNotEnoughPermissionAlert() = once("showNotEnoughPermissionAlert") { showNotEnoughPermissionAlert() }
    /**
     * The four scope calls share one tag, so a new view is replayed only the latest of them; e.g.
     * showScopeSelector then showTeamStateOfPackage leaves just the team state.
     */
    override fun showPersonalStateOfPackage() = state("scope") { showPersonalStateOfPackage() }
    override fun showTeamStateOfPackage() = state("scope") { showTeamStateOfPackage() }
    override fun showScopeSelector() = state("scope") { showScopeSelector() }
    override fun showWithoutScopeSelector() = state("scope") { showWithoutScopeSelector() }
    override fun updateTitle(title: String) = state("updateTitle") { updateTitle(title) }
    /**
     * Sent once: a view that attaches after delivery is not handed the name again.
     */
    override fun setName(label: Editable) = once("setName") { setName(label) }
    override fun disableSaveButton() = state("saveButton") { disableSaveButton() }
    override fun enableSaveButton() = state("saveButton") { enableSaveButton() }
    override fun navigateUp() = once("navigateUp") { navigateUp() }
    override fun closeScreenAfterSaving(savedPackageId: Long) = once("closeScreenAfterSaving") { closeScreenAfterSaving(savedPackageId) }
    override fun showExistPackageNameAlert() = once("showExistPackageNameAlert") { showExistPackageNameAlert() }
}
