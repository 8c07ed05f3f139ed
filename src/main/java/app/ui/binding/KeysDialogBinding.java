/*
 * Exposes the keys_dialog tree: the key list, four key slots and a save button. inflate builds the
 * tree, optionally adds it to the parent, and the constructor fills every field by one
 * findViewById each on the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyTextView;

/**
 * Holds the views of keys_dialog: the key grid, the four key slots and the save button.
 */
public final class KeysDialogBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final RecyclerView keysRecycler;
  @NonNull
  public final KeyTextView keyEdit1;
  @NonNull
  public final KeyTextView keyEdit2;
  @NonNull
  public final KeyTextView keyEdit3;
  @NonNull
  public final KeyTextView keyEdit4;
  @NonNull
  public final View saveButton;

  private KeysDialogBinding(@NonNull View rootView) {
    this.rootView = rootView;
    // Each findViewById result is assigned to the field's type, so a view of another class under
    // one of these ids throws ClassCastException during construction. The four slot ids differ
    // only in their trailing digit.
    keysRecycler = rootView.findViewById(R.id.keys_recycler);
    keyEdit1 = rootView.findViewById(R.id.key_edit_1);
    keyEdit2 = rootView.findViewById(R.id.key_edit_2);
    keyEdit3 = rootView.findViewById(R.id.key_edit_3);
    keyEdit4 = rootView.findViewById(R.id.key_edit_4);
    saveButton = rootView.findViewById(R.id.save_button);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static KeysDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but false takes LayoutParams from it; addView attaches only on
    // request.
    View root = inflater.inflate(R.layout.keys_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new KeysDialogBinding(root);
  }
}
