/*
 * Inflates the snippet package editor and resolves its views once, in the constructor: the name
 * field, the scope spinner, the two scope containers with the selected scope's name and picture,
 * and a nested ActionBarBinding for the bar. Because the constructor is private, inflate is the
 * only way to get one, and it decides whether the root is added to the parent. The root is kept as
 * a plain View, so no cast ties the binding to the layout's root type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.R;

/**
 * Holds the views of snippet_package_editor: its bar (back, title, save), the name and the scope.
 */
public final class SnippetPackageEditorBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final ActionBarBinding actionBar;
  @NonNull
  public final EditText nameEditText;
  @NonNull
  public final Spinner scopeSpinner;
  @NonNull
  public final LinearLayout llScopeSelector;
  @NonNull
  public final LinearLayout llStaticSelectorState;
  @NonNull
  public final TextView tvSelectedScopeName;
  @NonNull
  public final ImageView ivScopePic;

  private SnippetPackageEditorBinding(@NonNull View rootView) {
    this.rootView = rootView;
    // The bar's back, title and save views are looked up only under the action_bar view, so that
    // view has to be resolved first and must exist in the layout.
    actionBar = new ActionBarBinding(rootView.findViewById(R.id.action_bar));
    nameEditText = rootView.findViewById(R.id.name_edit_text);
    scopeSpinner = rootView.findViewById(R.id.scope_spinner);
    llScopeSelector = rootView.findViewById(R.id.ll_scope_selector);
    llStaticSelectorState = rootView.findViewById(R.id.ll_static_selector_state);
    tvSelectedScopeName = rootView.findViewById(R.id.tv_selected_scope_name);
    ivScopePic = rootView.findViewById(R.id.iv_scope_pic);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SnippetPackageEditorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only. Attaching is done by hand below when attachToParent is
    // true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.snippet_package_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new SnippetPackageEditorBinding(root);
  }

  /** The editor's bar. */
  public static final class ActionBarBinding {
    @NonNull
    public final ImageButton backButton;
    @NonNull
    public final TextView title;
    @NonNull
    public final Button saveButton;

    /**
     * The outer binding builds this from the action_bar view. A view with one of these ids outside
     * that subtree is not found, and neither is one found elsewhere in the editor.
     */
    ActionBarBinding(@NonNull View root) {
      backButton = root.findViewById(R.id.back_button);
      title = root.findViewById(R.id.title);
      saveButton = root.findViewById(R.id.save_button);
    }
  }
}
