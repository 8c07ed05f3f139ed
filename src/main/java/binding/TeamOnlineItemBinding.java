/*
 * Exposes one team member row: its avatar image, the initials text and the name, under a
 * LinearLayout root. inflate creates the row and hands it to bind, which resolves the three
 * children by id, so bind alone can wrap a row view that already exists.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.server.auditor.ssh.client.R;
import uikit.ResourceImageView;

/** Holds the views of layout/team_online_item.xml that the code uses. */
public final class TeamOnlineItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ResourceImageView avatar;

  @NonNull
  public final TextView initials;

  @NonNull
  public final TextView name;

  private TeamOnlineItemBinding(@NonNull LinearLayout rootView, @NonNull ResourceImageView avatar, @NonNull TextView initials, @NonNull TextView name) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.initials = initials;
    this.name = name;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TeamOnlineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, such as a list, only supplies layout params, and the row stays detached unless
    // attachToParent is true. That case needs a non-null parent.
    View root = inflater.inflate(R.layout.team_online_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TeamOnlineItemBinding bind(@NonNull View rootView) {
    // The cast requires a LinearLayout root. Avatar, initials and name are each looked up by id
    // beneath it.
    return new TeamOnlineItemBinding((LinearLayout) rootView, rootView.findViewById(R.id.avatar),
        rootView.findViewById(R.id.initials), rootView.findViewById(R.id.name));
  }
}
