/*
 * Mutable holder for one host being edited: connection fields, per-protocol properties, group,
 * tags, chaining host and notes, all public, with no logic.
 */
package hosts;

import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

import java.util.ArrayList;
import java.util.List;

public class HostEditModel {
    public long id = -1L;
    public String label;
    public String hostname;
    public String username;
    /**
     * Boxed, so it may be null, unlike the primitive enabled flag.
     */
    public Boolean favorite;
    public SshProperties sshProperties;
    public TelnetProperties telnetProperties;
    public LocalProperties localProperties;
    public GroupDBModel group;
    /**
     * Starts as an empty list rather than null.
     */
    public List<TagDBModel> tags = new ArrayList<>();
    public ChainingHost chainingHost;
    public String notes;

    public boolean enabled = false;

}
