/*
 * Wraps the processing-purchase layout and its single progress view, which is found by id when
 * inflate builds the binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.R;

import uikit.PurchaseProgressView;

/**
 * Holds the views of the processing-purchase screen (layout processing_purchase).
 */
public final class ProcessingPurchaseBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final PurchaseProgressView progressView;

  private ProcessingPurchaseBinding(@NonNull View root) {
    rootView = root;
    progressView = root.findViewById(R.id.progress_view);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProcessingPurchaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated against parent for layout params but detached. It is added to parent
    // only when asked, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.processing_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ProcessingPurchaseBinding(root);
  }
}
