/*
 * Gives typed access to the views of the sftp_connection_selection layout. inflate builds the view
 * tree and hands its root to the private constructor, which looks up each view by id once and
 * stores it in a final field. The app bar's two views are found through a nested AppBarBinding
 * that searches only inside the app_bar view. Callers then read the views from the public fields
 * and put the tree on screen through getRoot.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the SFTP picker's host list (layout sftp_connection_selection): its app bar
 * (back button and title), the list, and the empty screen with its add-server controls.
 */
public final class SftpConnectionSelectionBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppBarBinding appBar;

  @NonNull
  public final RecyclerView connectionsList;

  @NonNull
  public final View connectionOptionButton;

  @NonNull
  public final View addNewServerDeclaration;

  @NonNull
  public final View addNewServerButton;

  @NonNull
  public final View removeLastServerButton;

  @NonNull
  public final View emptyConnectionsListScreen;

  @NonNull
  public final View emptyConnectionsListScreenContainer;

  private SftpConnectionSelectionBinding(@NonNull View rootView) {
    this.rootView = rootView;
    // The nested binding searches only inside the app_bar view, so back_button and screen_title
    // must sit under it in the layout.
    appBar = new AppBarBinding(rootView.findViewById(R.id.app_bar));
    connectionsList = rootView.findViewById(R.id.connections_list);
    connectionOptionButton = rootView.findViewById(R.id.connection_option_button);
    addNewServerDeclaration = rootView.findViewById(R.id.add_new_server_declaration);
    addNewServerButton = rootView.findViewById(R.id.add_new_server_button);
    removeLastServerButton = rootView.findViewById(R.id.remove_last_server_button);
    emptyConnectionsListScreen = rootView.findViewById(R.id.empty_connections_list_screen);
    emptyConnectionsListScreenContainer = rootView.findViewById(R.id.empty_connections_list_screen_container);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SftpConnectionSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply the root's layout
    // params, and the root is then added by hand below.
    View root = inflater.inflate(R.layout.sftp_connection_selection, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return new SftpConnectionSelectionBinding(root);
  }

  /** The app bar: a back button and the screen's title. */
  public static final class AppBarBinding {
    @NonNull
    public final View backButton;

    @NonNull
    public final TextView screenTitle;

    AppBarBinding(@NonNull View root) {
      backButton = root.findViewById(R.id.back_button);
      screenTitle = root.findViewById(R.id.screen_title);
    }
  }
}
