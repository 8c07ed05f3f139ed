package lockpattern

import androidx.fragment.app.Fragment
import com.server.auditor.ssh.client.R

/**
 * The locked screen shown while the biometric prompt is up.
 */
class LockFragment : Fragment(R.layout.lock_fragment)
