/*
 * Declares the calls a presenter makes on the snippet package editor; its Moxy view state queues
 * each call as a command, grouping the scope and save button calls under shared tags.
 */
package contracts

import android.text.Editable
import moxy.MvpView

/** The snippet package editor as its presenter drives it. */
interface SnippetPackageEditorView : MvpView {
    fun initView()
    fun showNotEnoughPermissionAlert()
    fun showPersonalStateOfPackage()
    fun showTeamStateOfPackage()
    fun showScopeSelector()
    fun showWithoutScopeSelector()
    fun updateTitle(title: String)
    fun setName(label: Editable)
    fun disableSaveButton()
    fun enableSaveButton()
    fun navigateUp()
    fun closeScreenAfterSaving(savedPackageId: Long)
    fun showExistPackageNameAlert()
}
