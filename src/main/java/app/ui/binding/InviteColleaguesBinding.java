/*
 * Gives typed access to the invite colleagues screen: the member input and invite button, a roles
 * spinner, the member list in its scroll view, the invitation-link button, a two-factor switch
 * with its progress wheel and error section, and a continue control. inflate builds the tree under
 * the optional parent and calls bind. bind checks all twelve views before calling the private
 * constructor, which only stores the references it is given. A binding therefore exists only when
 * every view was found, and getRoot returns the LinearLayout that holds them all.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.ProgressButton;

/**
 * Holds the views of the invite colleagues screen.
 */
public final class InviteColleaguesBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView continueButton;

  @NonNull
  public final ProgressButton copyInvitationLink;

  @NonNull
  public final Button inviteMemberButton;

  @NonNull
  public final EditText inviteMemberInputField;

  @NonNull
  public final TextView inviteMemberStubView;

  @NonNull
  public final NestedScrollView membersScrollView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Spinner rolesSpinner;

  @NonNull
  public final FrameLayout twoFactorErrorSection;

  @NonNull
  public final TextView twoFactorErrorText;

  @NonNull
  public final SwitchCompat twoFactorSwitch;

  @NonNull
  public final ProgressWheel twoFactorWheel;

  /**
   * Takes views that bind has already checked; nothing here looks them up again.
   */
  private InviteColleaguesBinding(@NonNull LinearLayout rootView, @NonNull TextView continueButton,
      @NonNull ProgressButton copyInvitationLink, @NonNull Button inviteMemberButton,
      @NonNull EditText inviteMemberInputField, @NonNull TextView inviteMemberStubView,
      @NonNull NestedScrollView membersScrollView, @NonNull RecyclerView recyclerView,
      @NonNull Spinner rolesSpinner, @NonNull FrameLayout twoFactorErrorSection,
      @NonNull TextView twoFactorErrorText, @NonNull SwitchCompat twoFactorSwitch,
      @NonNull ProgressWheel twoFactorWheel) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.copyInvitationLink = copyInvitationLink;
    this.inviteMemberButton = inviteMemberButton;
    this.inviteMemberInputField = inviteMemberInputField;
    this.inviteMemberStubView = inviteMemberStubView;
    this.membersScrollView = membersScrollView;
    this.recyclerView = recyclerView;
    this.rolesSpinner = rolesSpinner;
    this.twoFactorErrorSection = twoFactorErrorSection;
    this.twoFactorErrorText = twoFactorErrorText;
    this.twoFactorSwitch = twoFactorSwitch;
    this.twoFactorWheel = twoFactorWheel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InviteColleaguesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets LayoutParams from the parent; addView, when requested, appends it as the
    // parent's last child.
    View root = inflater.inflate(R.layout.invite_colleagues, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InviteColleaguesBinding bind(@NonNull View rootView) {
    // Every lookup first stores its id, so breaking out of the block leaves id naming the view
    // that failed. The order below decides the report: if both roles_spinner and two_factor_wheel
    // are missing, the message names roles_spinner.
    int id;
    missingId: {
      id = R.id.continue_button;
      // findChildViewById searches only below the root, not the root itself. Its generic result is
      // cast to each local's type, so a view with the right id but another class throws
      // ClassCastException rather than the missing-view error.
      TextView continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.copy_invitation_link;
      // A ProgressButton is required here, not just any view; see the class-cast rule above.
      ProgressButton copyInvitationLink = ViewBindings.findChildViewById(rootView, id);
      if (copyInvitationLink == null) {
        break missingId;
      }

      id = R.id.invite_member_button;
      Button inviteMemberButton = ViewBindings.findChildViewById(rootView, id);
      if (inviteMemberButton == null) {
        break missingId;
      }

      id = R.id.invite_member_input_field;
      EditText inviteMemberInputField = ViewBindings.findChildViewById(rootView, id);
      if (inviteMemberInputField == null) {
        break missingId;
      }

      id = R.id.invite_member_stub_view;
      TextView inviteMemberStubView = ViewBindings.findChildViewById(rootView, id);
      if (inviteMemberStubView == null) {
        break missingId;
      }

      id = R.id.members_scroll_view;
      NestedScrollView membersScrollView = ViewBindings.findChildViewById(rootView, id);
      if (membersScrollView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.roles_spinner;
      Spinner rolesSpinner = ViewBindings.findChildViewById(rootView, id);
      if (rolesSpinner == null) {
        break missingId;
      }

      id = R.id.two_factor_error_section;
      FrameLayout twoFactorErrorSection = ViewBindings.findChildViewById(rootView, id);
      if (twoFactorErrorSection == null) {
        break missingId;
      }

      id = R.id.two_factor_error_text;
      TextView twoFactorErrorText = ViewBindings.findChildViewById(rootView, id);
      if (twoFactorErrorText == null) {
        break missingId;
      }

      id = R.id.two_factor_switch;
      SwitchCompat twoFactorSwitch = ViewBindings.findChildViewById(rootView, id);
      if (twoFactorSwitch == null) {
        break missingId;
      }

      id = R.id.two_factor_wheel;
      ProgressWheel twoFactorWheel = ViewBindings.findChildViewById(rootView, id);
      if (twoFactorWheel == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; the root must also be a LinearLayout or the
      // cast throws.
      return new InviteColleaguesBinding((LinearLayout) rootView, continueButton,
          copyInvitationLink, inviteMemberButton, inviteMemberInputField, inviteMemberStubView,
          membersScrollView, recyclerView, rolesSpinner, twoFactorErrorSection, twoFactorErrorText,
          twoFactorSwitch, twoFactorWheel);
    }
    // getResourceName yields the package:type/entry form, such as one ending in
    // id/two_factor_wheel, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
