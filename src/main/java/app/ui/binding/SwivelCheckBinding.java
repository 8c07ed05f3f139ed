/*
 * Inflates the swivel_check layout's views straight into a given parent and wraps that parent, so
 * getRoot returns the parent itself rather than a view of its own. bind checks that the image view
 * is present and fails with its resource name if it is not.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

/**
 * Holds the views of a swivel check: its front image and its back (check) image, merged into the
 * parent flipper.
 */
public final class SwivelCheckBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final ImageView imageView;

  private SwivelCheckBinding(@NonNull ViewGroup rootView, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SwivelCheckBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The two-argument inflate attaches the inflated content to parent, so the merged children
    // land directly in it. Its return value is the parent, which is why bind(parent) follows.
    inflater.inflate(R.layout.swivel_check, parent);
    return bind(parent);
  }

  @NonNull
  public static SwivelCheckBinding bind(@NonNull ViewGroup rootView) {
    // findChildViewById searches beneath rootView, not rootView itself. A null result becomes a
    // NullPointerException that names the missing id.
    ImageView imageView = ViewBindings.findChildViewById(rootView, R.id.image_view);
    if (imageView == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.image_view)));
    }
    return new SwivelCheckBinding(rootView, imageView);
  }
}
