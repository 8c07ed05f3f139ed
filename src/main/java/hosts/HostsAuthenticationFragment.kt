package hosts

import androidx.fragment.app.Fragment

/** The hosts' authentication screen; no grant-access sheet is shown over it. */
class HostsAuthenticationFragment : Fragment()
