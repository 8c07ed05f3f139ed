/*
 * Colors a SwipeRefreshLayout's progress spinner from the current theme: two attributes give its
 * color scheme and a third its background, each resolved against the layout's own context.
 */
package com.server.auditor.ssh.client.widget;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import theme.ThemeUtils;

import kotlin.jvm.internal.Intrinsics;

public final class SwipeRefreshExtensionsKt {
    public static final void applyColorScheme(SwipeRefreshLayout swipeRefreshLayout) {
        Intrinsics.checkNotNullParameter(swipeRefreshLayout, "<this>");
        // The two resolved values are passed as color resources, and the spinner uses them in the
        // order given here.
        swipeRefreshLayout.setColorSchemeResources(ThemeUtils.getThemeColor(swipeRefreshLayout.getContext(), com.server.auditor.ssh.client.R.attr.swipe_refresh_color_1), ThemeUtils.getThemeColor(swipeRefreshLayout.getContext(), com.server.auditor.ssh.client.R.attr.swipe_refresh_color_2));
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(ThemeUtils.getThemeColor(swipeRefreshLayout.getContext(), com.server.auditor.ssh.client.R.attr.swipe_refresh_background_color));
    }
}
