/*
 * Checks the email step of the master-password flow. submit builds MasterPasswordFlowActivity,
 * finds the nav controller and the email screen through the primary navigation fragments, types an
 * address and presses submit. A valid address moves navigation to the password destination, with
 * the address passed as an EmailAuthentication argument. An invalid one keeps the email
 * destination and sets an error on the input layout.
 */
package com.server.auditor.ssh.client.navigation

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.account.EmailAuthentication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MasterPasswordEnterEmailScreenTest {

    private lateinit var navController: NavController
    private lateinit var screen: MasterPasswordEnterEmailScreen

    /**
     * Both tests go through here, so navController and screen are set only once submit has run.
     */
    private fun submit(email: String) {
        val intent = Intent(RuntimeEnvironment.getApplication(), MasterPasswordFlowActivity::class.java)
            .putExtra("email", "")
        val activity = Robolectric.buildActivity(MasterPasswordFlowActivity::class.java, intent).setup().get()
        // The password step is not in the build yet; an empty fragment takes its place.
        activity.supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            // Matches by class-name suffix, so only the password screen becomes a blank Fragment.
            // Every other class is built normally.
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className.endsWith(".MasterPasswordEnterPasswordScreen")) Fragment()
                else super.instantiate(classLoader, className)
        }
        // The nav host is the activity's primary navigation fragment, and the host's own primary
        // navigation child is the destination on show.
        val host = activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment
        navController = host.navController
        screen = host.childFragmentManager.primaryNavigationFragment as MasterPasswordEnterEmailScreen

        screen.requireView().findViewById<EditText>(R.id.email_edit_text).setText(email)
        screen.requireView().findViewById<View>(R.id.submit_button).performClick()
        // Drains the main looper so the click's navigation or validation is done before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun validEmailGoesOnToPasswordStep() {
        submit("user@example.com")

        assertEquals(R.id.masterPasswordEnterPasswordScreen, navController.currentDestination?.id)
        assertEquals(
            EmailAuthentication("user@example.com"),
            navController.currentBackStackEntry?.arguments?.getSerializable("authenticationModel")
        )
    }

    @Test
    fun invalidEmailShowsFieldErrorAndStays() {
        submit("abc")

        assertEquals(R.id.masterPasswordEnterEmailScreen, navController.currentDestination?.id)
        assertNotNull(screen.requireView().findViewById<TextInputLayout>(R.id.email_input_layout).error)
    }
}
