/*
 * Adds equal horizontal offsets to both sides of every RecyclerView item, sized from a dimension
 * resource read once at construction; top and bottom offsets are not set here.
 */
package com.server.auditor.ssh.client.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(Context context, int i) {
        Intrinsics.checkNotNullParameter(context, "context");
        // i is a dimension resource id; getDimension gives pixels and the cast truncates them.
        this.spacing = (int) context.getResources().getDimension(i);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        // Both sides get the spacing, so neighbours in a horizontal list sit twice apart: an 8 px
        // spacing leaves 16 px between two items.
        outRect.left = this.spacing;
        outRect.right = this.spacing;
    }
}
