/*
 * Shows a forced update screen. It opens the update fragment in its navigation host and ignores
 * the back button, so the user cannot leave it that way.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;

import theme.StatusBarUtils;

public final class UpdateInfoActivity extends TransparentStatusBarActivity {

    private final void requestPortraitIfPhone() {
        // Phones request orientation 1, and tablets keep the default orientation handling.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(1);
        }
    }

    /**
     * No in-app messages here: their request is refused as outdated too, which would open this
     * screen again.
     */
    @Override
    protected boolean routesInAppMessages() {
        return false;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        requestPortraitIfPhone();
        StatusBarUtils.apply(this, TermiusStorage.getInstance().getThemeStyle());
        super.onCreate(savedInstanceState);
        // setContentView must come before findNavController, which looks up the nav host inside
        // the inflated layout.
        setContentView(R.layout.activity_update_info);
        NavController navController = Navigation.findNavController(this, R.id.main_content);
        // The start destination is set on the graph and then navigated to, so the update fragment
        // is shown whatever start the graph declares.
        navController.getGraph().setStartDestination(R.id.updateTheAppFragment);
        navController.navigate(R.id.updateTheAppFragment);
    }
}
