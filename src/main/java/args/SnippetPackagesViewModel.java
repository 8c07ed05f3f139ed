package args;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/**
 * Arguments of the snippet package editor: the required "packageId", the local id of the package
 * to edit, or -1 for a new one.
 */
public class SnippetPackagesViewModel implements NavArgs {
  private final long packageId;

  private SnippetPackagesViewModel(long packageId) {
    this.packageId = packageId;
  }

  @NonNull
  public static SnippetPackagesViewModel fromBundle(@NonNull Bundle bundle) {
    bundle.setClassLoader(SnippetPackagesViewModel.class.getClassLoader());
    if (!bundle.containsKey("packageId")) {
      throw new IllegalArgumentException("Required argument \"packageId\" is missing and does not have an android:defaultValue");
    }
    return new SnippetPackagesViewModel(bundle.getLong("packageId"));
  }

  public long getPackageId() {
    return packageId;
  }
}
