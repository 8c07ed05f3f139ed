/*
 * Exposes the layout listing team members: the members RecyclerView, the invitation-link section
 * with its ProgressButton, and an empty hint view, all under a LinearLayout root. inflate builds
 * the tree and delegates to bind, which resolves the four children by id and passes them to the
 * constructor in its parameter order. The fields are references only; filling the list and showing
 * the hint or the section is up to the caller.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.ProgressButton;

/** Holds the views of layout/who_is_in_termius.xml that the code uses. */
public final class WhoIsInTermiusBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView membersList;

  @NonNull
  public final View copyInvitationLinkSection;

  @NonNull
  public final ProgressButton copyInvitationLink;

  @NonNull
  public final View emptyHint;

  private WhoIsInTermiusBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView membersList, @NonNull View copyInvitationLinkSection, @NonNull ProgressButton copyInvitationLink, @NonNull View emptyHint) {
    this.rootView = rootView;
    // The fields are assigned in a different order from the parameters. That order has no effect,
    // since each field is set exactly once from its own argument.
    this.emptyHint = emptyHint;
    this.membersList = membersList;
    this.copyInvitationLinkSection = copyInvitationLinkSection;
    this.copyInvitationLink = copyInvitationLink;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WhoIsInTermiusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while the root stays detached. It is added below only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.who_is_in_termius, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WhoIsInTermiusBinding bind(@NonNull View rootView) {
    // The arguments must follow the constructor's order of list, section, button, hint. The
    // section and the hint are both plain View, so swapping them would still compile but bind the
    // wrong views.
    return new WhoIsInTermiusBinding((LinearLayout) rootView, rootView.findViewById(R.id.members_list),
        rootView.findViewById(R.id.copy_invitation_link_section), rootView.findViewById(R.id.copy_invitation_link),
        rootView.findViewById(R.id.empty_hint));
  }
}
