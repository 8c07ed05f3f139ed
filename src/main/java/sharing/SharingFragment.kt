package sharing

import androidx.fragment.app.Fragment

/** The sharing tab of the main screen, where the customer survey is shown. */
class SharingFragment : Fragment()
