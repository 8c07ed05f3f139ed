/*
 * Inflates the S3 credentials form and binds its views into public fields. inflate creates the
 * tree, adds it to the parent if asked, and passes the root to the private constructor, which
 * looks each view up by id. The access and secret key fields are looked up by the nested
 * AwsAttachingLayoutBinding inside the aws_attaching_layout view only, so callers reach them
 * through awsAttachingLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the S3 credentials form (layout aws_fragment): the key fields (included
 * layout aws_attaching_layout), the bucket name, the region and the help button.
 */
public final class AwsFragmentBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AwsAttachingLayoutBinding awsAttachingLayout;

  @NonNull
  public final EditText specificBucketEdit;

  @NonNull
  public final TextInputLayout specificBucketLayout;

  @NonNull
  public final TextView regionText;

  @NonNull
  public final View helpButton;

  private AwsFragmentBinding(@NonNull View rootView) {
    this.rootView = rootView;
    // The nested binding receives only the aws_attaching_layout view, so its four lookups search
    // that subtree and not the rest of the form.
    awsAttachingLayout = new AwsAttachingLayoutBinding(rootView.findViewById(R.id.aws_attaching_layout));
    specificBucketEdit = rootView.findViewById(R.id.specific_bucket_edit);
    specificBucketLayout = rootView.findViewById(R.id.specific_bucket_layout);
    regionText = rootView.findViewById(R.id.region_text);
    helpButton = rootView.findViewById(R.id.help_button);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AwsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching, then adding the root, gives parent-suited layout
    // params while the constructor still gets the layout's root; a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.aws_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new AwsFragmentBinding(root);
  }

  /** The access and secret key fields. */
  public static final class AwsAttachingLayoutBinding {
    @NonNull
    public final EditText editForAccessKey;

    @NonNull
    public final TextInputLayout accessKeyLayout;

    @NonNull
    public final EditText editForSecretKey;

    @NonNull
    public final TextInputLayout secretKeyLayout;

    /**
     * root is the included aws_attaching_layout view, not the form's root.
     */
    AwsAttachingLayoutBinding(@NonNull View root) {
      editForAccessKey = root.findViewById(R.id.edit_for_access_key);
      accessKeyLayout = root.findViewById(R.id.access_key_layout);
      editForSecretKey = root.findViewById(R.id.edit_for_secret_key);
      secretKeyLayout = root.findViewById(R.id.secret_key_layout);
    }
  }
}
