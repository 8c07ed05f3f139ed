/*
 * Lets the user build a shortcut from exactly four distinct keys by tapping them in a grid, then
 * saves it through the train database adapter. KeysRecyclerAdapter passes each tapped key label to
 * a callback here. The callback appends the label to commands and shows it in the matching slot of
 * editKeys, and backspace undoes the last one. commands and editKeys stay in step by index, and
 * the save button's alpha shows whether all four slots are filled. Saving flags the
 * activity-scoped view model; closing dismisses the dialog on tablets and pops the back stack
 * elsewhere.
 */
package app.shortcuts

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.KeysDialogBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.database.adapters.ShortcutsTrainDBAdapter
import com.server.auditor.ssh.client.database.models.ShortcutsTrainDBModel
import com.server.auditor.ssh.client.fragments.shortcuts.CreateShortcutsViewModel
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyTextView
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyViewUtils
import ui.GridLayoutManagerComponent

class CreateShortcutDialogFragment : DialogFragment() {

    private lateinit var keysRecyclerAdapter: KeysRecyclerAdapter
    private lateinit var gridLayoutManagerComponent: GridLayoutManagerComponent
    private lateinit var createShortcutsViewModel: CreateShortcutsViewModel
    /**
     * Holds the chosen key labels in tap order, at most four and with no repeats; the label at
     * index n is shown in editKeys[n].
     */
    private val commands = ArrayList<String>(4)
    private var binding: KeysDialogBinding? = null
    private var toast: Toast? = null

    private val shortcutsDbAdapter: ShortcutsTrainDBAdapter
            = AppComponents.getInstance().shortcutsTrainDBAdapter

    private lateinit var editKeys: Array<KeyTextView>

    /**
     * True only when exactly four labels are held and none is empty; a shorter list returns false
     * without checking its contents.
     */
    private val isAllKeysFilled: Boolean
        get() {
            if (commands.size == 4) {
                for (command in commands) {
                    if (TextUtils.isEmpty(command)) {
                        return false
                    }
                }
                return true
            } else return false
        }

    private fun setupKeysRecycler() {
        // Runs on each key tap. The lambda reads editKeys only when it is invoked, which is why
        // onViewCreated can assign editKeys after this setup.
        keysRecyclerAdapter = KeysRecyclerAdapter { command: String ->
            toast?.cancel()
             if (!commands.contains(command)) {
                 // A fifth tap is ignored without any message. After the add, the new label sits
                 // at size - 1, so with two labels held the third goes into editKeys[2] with
                 // position 3.
                 if (commands.size < 4) {
                    commands.add (command)
                    KeyViewUtils.reset (editKeys[commands.size - 1])
                    KeyViewUtils.setKeyData ("Non Terminal Light", editKeys[commands.size - 1], command, commands.size)
                }
            } else {
                // The toast is kept so that the next tap cancels it, which stops repeated
                // duplicate taps from queueing toasts.
                toast = Toast.makeText (activity, R.string.shortcut_already_in_group, Toast.LENGTH_SHORT).apply { show() }
            }
            updateSaveButtonState()
        }
        keysRecyclerAdapter.loadKeyItems()
        requireBinding().keysRecycler.adapter = keysRecyclerAdapter
    }

    private fun onBackspaceClick(v: View) {
        if (commands.size > 0) {
            // The slot index is taken before removeAt; with three labels held it clears
            // editKeys[2], and removing first would clear the wrong slot.
            KeyViewUtils.reset (editKeys[commands.size - 1])
            KeyViewUtils.setKeyData ("Non Terminal Light", editKeys[commands.size - 1], "", commands.size)
            commands.removeAt (commands.size - 1)
            updateSaveButtonState()
        }
    }

    private fun onCancelClick(v: View?) {
        dismissDialog()
    }

    private fun onSaveClick(v: View?) {
        if (saveShortcut()) {
            dismissDialog()
        } else {
            Toast.makeText(context, R.string.shortcuts_edit_empty_error_toast, Toast.LENGTH_SHORT).show()
        }
    }

    private fun saveShortcut(): Boolean {
        if (isAllKeysFilled) {
            // Places the new shortcut 100 below the smallest stored order, so a minOrder of 0.0
            // gives -100.0.
            val order = shortcutsDbAdapter.minOrder - 100.0
            val model = ShortcutsTrainDBModel(commands.toTypedArray(), order)
            shortcutsDbAdapter.add(model)
            // Tells observers of the activity-scoped view model that a shortcut was added.
            createShortcutsViewModel.shortcutsCreate.value = true
            return true
        }
        return false
    }

    private fun updateSaveButtonState() {
        if (isAllKeysFilled) {
            requireBinding().saveButton.alpha = 1.0f
        } else {
            requireBinding().saveButton.alpha = 0.5f
        }
    }

    private fun dismissDialog() {
        // On tablets the fragment is closed with dismiss(); otherwise it is closed by popping the
        // parent fragment manager's back stack.
        if (resources.getBoolean(R.bool.isTablet)) {
            dismiss()
        } else {
            parentFragmentManager.popBackStack()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = KeysDialogBinding.inflate (layoutInflater, container, false)
        val view = requireBinding().root
        // The view fits system windows only when the device is not a tablet.
        view.fitsSystemWindows = !resources.getBoolean(R.bool.isTablet)
        return view
    }

    override fun onDestroyView() {
        gridLayoutManagerComponent.release()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the key list on every resume so it follows the current debug setting, then
        // redraws all rows.
        keysRecyclerAdapter.loadKeyItems()
        keysRecyclerAdapter.notifyDataSetChanged()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                // Stretches the window to full size with a transparent background, then insets the
                // content with decor padding read from dimension resources.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val paddings = resources.getDimension(R.dimen.create_shortcut_dialog_paddings).toInt()
                val paddingTop = resources.getDimension(R.dimen.create_shortcut_dialog_padding_top).toInt()
                window.decorView.setPadding(paddings, paddingTop, paddings, paddings)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragmentActivity = activity
        if (fragmentActivity != null) {
            // Scoped to the activity, so anything observing shortcutsCreate there sees the result
            // of saveShortcut.
            createShortcutsViewModel = ViewModelProvider(fragmentActivity)[CreateShortcutsViewModel::class.java]
        }
        setupKeysRecycler()
        editKeys = arrayOf(requireBinding().keyEdit1, requireBinding().keyEdit2, requireBinding().keyEdit3, requireBinding().keyEdit4)
        for (keyTextView in editKeys) {
            keyTextView.setState(KeyTextView.State.Initial)
        }
        val backspace = view.findViewById<View>(R.id.key_backspace) as TextView
        KeyViewUtils.setIcon(backspace, R.drawable.ic_backspace)
        backspace.setOnClickListener { v: View -> onBackspaceClick(v) }
        val cancel = view.findViewById<View>(R.id.cancel)
        if (cancel != null) {
            cancel.setOnClickListener { v: View -> onCancelClick(v) }
        }
        requireBinding().saveButton.setOnClickListener { v: View -> onSaveClick(v) }
        // Sets the starting alpha from whatever commands already holds.
        updateSaveButtonState()
        gridLayoutManagerComponent = GridLayoutManagerComponent()
        // Attached after the adapter is set; onDestroyView releases it.
        gridLayoutManagerComponent.attach(activity, requireBinding().keysRecycler, (requireActivity().resources.getDimensionPixelSize(R.dimen.key_column_width)))
    }

    private fun requireBinding(): KeysDialogBinding {
        // Throws if called before onCreateView assigns binding.
        return binding ?: throw IllegalStateException()
    }

    companion object
}
