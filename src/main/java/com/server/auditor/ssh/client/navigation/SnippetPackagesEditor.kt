/*
 * Runs the editor screen for one snippet package as a Moxy view, with a presenter built from the
 * package id in the navigation arguments. The fragment sends button clicks, name edits and spinner
 * selections to the presenter. The presenter calls back into the view methods to switch the scope
 * area, set the title and name, toggle the save button and close the screen. Every view method
 * does its work inside launchOnMain. Any method that reads binding needs the view to exist at that
 * moment.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.navArgs
import args.SnippetPackagesViewModel
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.SnippetPackageEditorPresenter
import contracts.SnippetPackageEditorView
import app.ui.binding.SnippetPackageEditorBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import extensions.launchOnMain
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

class SnippetPackagesEditor : MvpAppCompatFragment(), SnippetPackageEditorView {

    private val viewModel by navArgs<SnippetPackagesViewModel>()
    private var _binding: SnippetPackageEditorBinding? = null
    /**
     * Throws IllegalStateException whenever _binding is null, which is before onCreateView and
     * after onDestroyView. A presenter callback that arrives then fails instead of doing nothing.
     */
    private val binding get() = _binding ?: throw IllegalStateException()

    /**
     * The presenter is created lazily on first access, using the packageId from the navigation
     * arguments.
     */
    private val presenter: SnippetPackageEditorPresenter by moxyPresenter {
        SnippetPackageEditorPresenter(viewModel.packageId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        _binding = SnippetPackageEditorBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed view hierarchy, so from here on binding throws
        // until the view is inflated again.
        _binding = null
    }

    override fun initView() {
        launchOnMain {
            with(binding) {
                actionBar.saveButton.setOnClickListener {
                    presenter.onSaveClicked()
                }
                actionBar.backButton.setOnClickListener {
                    presenter.onCancelClicked()
                }
                // Forwards the current Editable after every edit, including text set
                // programmatically through setName.
                nameEditText.doAfterTextChanged {
                    presenter.onNameChanged(it)
                }
                scopeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Also fires for the spinner's initial selection once it is laid out, so
                        // the presenter learns the starting position without any user action.
                        presenter.onRestoreScopeSelectorState(position)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
                }
            }
        }
    }

    /**
     * Only the package owner may edit. The OK button has a null listener, so it just dismisses the
     * dialog.
     */
    override fun showNotEnoughPermissionAlert() {
        launchOnMain {
            MaterialAlertDialogBuilder(requireContext())
                .setMessage(R.string.alert_edit_only_owner)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    /**
     * Hides the spinner and shows a fixed personal label and icon, so the scope cannot be changed.
     */
    override fun showPersonalStateOfPackage() {
        launchOnMain {
            with(binding) {
                llScopeSelector.visibility = View.GONE
                llStaticSelectorState.visibility = View.VISIBLE
                tvSelectedScopeName.text =
                    getString(R.string.snippet_package_personal_scope_label)
                ivScopePic.background =
                    ContextCompat.getDrawable(requireActivity(), R.drawable.ic_scope_personal)
            }
        }
    }

    /**
     * Same as the personal case, but with the team label and icon.
     */
    override fun showTeamStateOfPackage() {
        launchOnMain {
            with(binding) {
                llScopeSelector.visibility = View.GONE
                llStaticSelectorState.visibility = View.VISIBLE
                tvSelectedScopeName.text =
                    getString(R.string.snippet_package_team_scope_label)
                ivScopePic.background =
                    ContextCompat.getDrawable(requireActivity(), R.drawable.ic_scope_team)
            }
        }
    }

    override fun showScopeSelector() {
        launchOnMain {
            with(binding) {
                llScopeSelector.visibility = View.VISIBLE
                llStaticSelectorState.visibility = View.GONE
                // Reports the spinner's current position as soon as it becomes visible, keeping
                // the presenter in step with what the user sees.
                presenter.onRestoreScopeSelectorState(scopeSpinner.selectedItemPosition)
            }
        }
    }

    /**
     * Hides both the editable and the fixed scope rows, so no scope is shown at all.
     */
    override fun showWithoutScopeSelector() {
        launchOnMain {
            with(binding) {
                llScopeSelector.visibility = View.GONE
                llStaticSelectorState.visibility = View.GONE
            }
        }
    }

    override fun updateTitle(title: String) {
        launchOnMain {
            binding.actionBar.title.text = title
        }
    }

    override fun setName(label: Editable) {
        launchOnMain {
            binding.nameEditText.text = label
        }
    }

    override fun disableSaveButton() {
        launchOnMain {
            binding.actionBar.saveButton.apply {
                isEnabled = false
                // Half transparency marks the button as disabled. enableSaveButton restores it to
                // 1.
                alpha = 0.5f
            }
        }
    }

    override fun enableSaveButton() {
        launchOnMain {
            binding.actionBar.saveButton.apply {
                isEnabled = true
                alpha = 1f
            }
        }
    }

    override fun navigateUp() {
        launchOnMain {
            with(requireActivity()) {
                // Finishes the whole host activity rather than popping a fragment, so the caller
                // receives RESULT_CANCELED.
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    override fun closeScreenAfterSaving(savedPackageId: Long) {
        launchOnMain {
            with(requireActivity()) {
                // The caller must check for this exact result code and read the saved id from the
                // "savedPackageIdKey" extra.
                setResult(178, Intent().apply {
                    putExtra("savedPackageIdKey", savedPackageId)
                })
                finish()
            }
        }
    }

    override fun showExistPackageNameAlert() {
        launchOnMain {
            // The dialog has only a title and a cancel button. Dismissing it leaves the screen
            // open for another name.
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.share_package_the_same_name_alert_title)
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }
}
