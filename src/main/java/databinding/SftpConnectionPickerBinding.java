package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the SFTP connection picker (layout sftp_connection_picker): its title bar
 * (included layout sftp_picker_title_bar) above the flow's content_frame.
 */
public final class SftpConnectionPickerBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TitleBarBinding tbr;

  private SftpConnectionPickerBinding(@NonNull View rootView) {
    this.rootView = rootView;
    tbr = new TitleBarBinding(rootView.findViewById(R.id.tbr));
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SftpConnectionPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return new SftpConnectionPickerBinding(inflater.inflate(R.layout.sftp_connection_picker, null, false));
  }

  /** The title bar: its text, a cancel and a close (clip) action. */
  public static final class TitleBarBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final View titleBarHostsActionClip;

    @NonNull
    public final View titleBarHostsCancel;

    @NonNull
    public final TextView titleBarHostsText;

    TitleBarBinding(@NonNull View rootView) {
      this.rootView = rootView;
      titleBarHostsActionClip = rootView.findViewById(R.id.title_bar_hosts_action_clip);
      titleBarHostsCancel = rootView.findViewById(R.id.title_bar_hosts_cancel);
      titleBarHostsText = rootView.findViewById(R.id.title_bar_hosts_text);
    }

    @NonNull
    public View getRoot() {
      return rootView;
    }
  }
}
