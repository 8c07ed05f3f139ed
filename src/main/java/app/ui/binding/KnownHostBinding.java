/*
 * Binds a merge layout whose views go straight into a caller's container. inflate adds them to
 * that parent, and the constructor then finds the empty-view container, refresh layout and list
 * among its children. The parent itself serves as the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.containers.MultiSwipeRefreshLayout;

import static app.ui.binding.PinToolbarBinding.find;

/**
 * Holds the views of a refreshable list (layout known_host, a merge inflated into its parent):
 * the empty-view container, the refresh layout and the list.
 */
public final class KnownHostBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final FrameLayout emptyViewContainer;

  @NonNull
  public final MultiSwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private KnownHostBinding(@NonNull ViewGroup rootView) {
    this.rootView = rootView;
    emptyViewContainer = find(rootView, R.id.empty_view_container);
    swipeRefreshLayout = find(rootView, R.id.swipe_refresh_layout);
    recyclerView = find(rootView, R.id.recycler_view);
  }

  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static KnownHostBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The two-argument inflate with a non-null parent attaches, which a merge layout requires. The
    // merged views become direct children of parent, so the parent is the root, and find searches
    // all of its children.
    inflater.inflate(R.layout.known_host, parent);
    return new KnownHostBinding(parent);
  }
}
