/*
 * Keeps the edited name and scope in fields seeded from the stored package, which is looked up
 * once at construction. onFirstViewAttach fills the view and picks the scope controls.
 * onNameChanged keeps the trimmed name and toggles Save. onSaveClicked checks the name, writes the
 * model, starts a full sync and closes the screen with the saved id.
 */
package com.server.auditor.ssh.client.presenters

import android.text.Editable
import android.text.SpannableStringBuilder
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel
import contracts.SnippetPackageEditorView
import moxy.MvpPresenter

/**
 * Names a new snippet package (packageId -1) or renames a stored one. A name is saved only when
 * no other package has it (case ignored); a member of a team chooses the personal or team scope.
 */
class SnippetPackageEditorPresenter(private val packageId: Long) : MvpPresenter<SnippetPackageEditorView>() {

    private val packages get() = AppComponents.getInstance().snippetPackageDBAdapter
    private val stored: SnippetPackageDBModel? = if (packageId > 0) packages.getItemByLocalId(packageId) else null
    private var name = stored?.label.orEmpty()
    private var isTeamScope = stored?.isShared ?: false

    override fun onFirstViewAttach() {
        viewState.initView()
        viewState.updateTitle(if (stored == null) "New package" else "Edit package")
        viewState.setName(SpannableStringBuilder(name))
        when {
            // The scope selector appears only for a new package, and only when a team id is stored
            // (not -1).
            stored == null && TermiusStorage.getInstance().teamId != -1 -> viewState.showScopeSelector()
            stored == null -> viewState.showWithoutScopeSelector()
            stored.isShared -> viewState.showTeamStateOfPackage()
            else -> viewState.showPersonalStateOfPackage()
        }
        updateSaveButton()
    }

    fun onNameChanged(text: Editable?) {
        // Null or blank text becomes empty, which disables Save and makes onSaveClicked do
        // nothing.
        name = text?.toString()?.trim().orEmpty()
        updateSaveButton()
    }

    /** Position 0 of the scope selector is personal, 1 the team. */
    fun onRestoreScopeSelectorState(position: Int) {
        isTeamScope = position == 1
    }

    fun onCancelClicked() = viewState.navigateUp()

    fun onSaveClicked() {
        if (name.isEmpty()) return
        // The package being edited is skipped, so renaming "Tools" to "tools" is not refused.
        val taken = packages.itemListWhichNotDeleted.any { it.idInDatabase != packageId && it.label.equals(name, ignoreCase = true) }
        if (taken) {
            viewState.showExistPackageNameAlert()
            return
        }
        val model = stored ?: SnippetPackageDBModel()
        model.label = name
        // Scope is set only on creation; a stored package keeps its isShared.
        if (stored == null) model.isShared = isTeamScope
        val id = packages.putItem(model)
        AppComponents.getInstance().syncServiceHelper.startFullSync()
        viewState.closeScreenAfterSaving(id)
    }

    private fun updateSaveButton() = if (name.isEmpty()) viewState.disableSaveButton() else viewState.enableSaveButton()
}
