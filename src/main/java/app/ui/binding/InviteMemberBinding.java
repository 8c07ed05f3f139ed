/*
 * Gives typed access to one invited member's row: the email text, a message text and an animated
 * progress wheel. inflate builds the row, attaches it when asked, and calls bind. bind verifies
 * all three views in order and only then builds the binding around the LinearLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.AnimatedProgressWheel;

/**
 * Holds the views of an invited member's row.
 */
public final class InviteMemberBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emailView;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final AnimatedProgressWheel progressBar;

  private InviteMemberBinding(@NonNull LinearLayout rootView, @NonNull TextView emailView,
      @NonNull TextView messageView, @NonNull AnimatedProgressWheel progressBar) {
    this.rootView = rootView;
    this.emailView = emailView;
    this.messageView = messageView;
    this.progressBar = progressBar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InviteMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.invite_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind can also be called directly on a row view that already exists, with the same checks.
    return bind(root);
  }

  @NonNull
  public static InviteMemberBinding bind(@NonNull View rootView) {
    // id always holds the id of the current lookup, so after a break it names the first missing
    // view; with both message_view and progress_bar absent, message_view is reported.
    int id;
    missingId: {
      id = R.id.email_view;
      TextView emailView = ViewBindings.findChildViewById(rootView, id);
      if (emailView == null) {
        break missingId;
      }

      id = R.id.message_view;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // The result must be an AnimatedProgressWheel; another view type under this id fails at this
      // assignment with ClassCastException.
      AnimatedProgressWheel progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Runs only when all three lookups succeeded; the cast requires a LinearLayout row root.
      return new InviteMemberBinding((LinearLayout) rootView, emailView, messageView, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
