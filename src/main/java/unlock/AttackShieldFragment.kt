package unlock

import androidx.fragment.app.Fragment
import com.server.auditor.ssh.client.R

/**
 * Shown instead of the lock while unlocking is blocked after too many wrong tries.
 */
class AttackShieldFragment : Fragment(R.layout.attack_shield_fragment)
