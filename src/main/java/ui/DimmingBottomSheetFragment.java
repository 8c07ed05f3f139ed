/*
 * Opens a bottom sheet dialog fully expanded with a custom window animation, and fades the
 * dialog's background dim as the sheet moves down after it is released. A callback records each
 * new sheet state. The first slide event seen while the sheet settles stores the window's dim
 * amount and the current offset, and later events below that offset scale the dim toward zero.
 * When the sheet returns to expanded, the stored amount is restored. The shared DimInterpolator
 * turns an offset into that scaling.
 */
package ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.server.auditor.ssh.client.R;

import moxy.MvpBottomSheetDialogFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class DimmingBottomSheetFragment extends MvpBottomSheetDialogFragment {
    public static final DimInterpolator interpolator = new DimInterpolator(null);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog baseDialog = super.onCreateDialog(savedInstanceState);
        Intrinsics.checkNotNullExpressionValue(baseDialog, "super.onCreateDialog(savedInstanceState)");
        final BottomSheetDialog dialog = (BottomSheetDialog) baseDialog;
        BottomSheetBehavior<FrameLayout> behavior = dialog.getBehavior();
        Intrinsics.checkNotNullExpressionValue(behavior, "dialog as BottomSheetDialog).behavior");
        // With the sheet's own dismiss animation turned off, closing relies on the window
        // animation style set next.
        dialog.setDismissWithAnimation(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.ModalBottomSheetAnimation);
        }

        // 3 is BottomSheetBehavior.STATE_EXPANDED, so the sheet opens at full height.
        behavior.setState(3);
        behavior.addBottomSheetCallback( new BottomSheetBehavior.BottomSheetCallback() {
            private float initialSlideOffset;
            private int state;
            // Stays -1 until the first settling slide stores the window's real dim amount.
            private float originalDimAmount = -1.0F;
            private float dimProgress;
            private boolean dimmed;

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                Intrinsics.checkNotNullParameter(bottomSheet, "bottomSheet");
                this.state = newState;
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                Intrinsics.checkNotNullParameter(bottomSheet, "bottomSheet");
                float dimAmount;
                // 2 is STATE_SETTLING; the baseline is captured on the first slide event after
                // settling begins, and 1.0 is assumed when the window or its attributes are
                // missing.
                if (this.state == 2 && !this.dimmed) {
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams attrbutes;
                    if (window != null && (attrbutes = window.getAttributes()) != null) {
                        dimAmount = attrbutes.dimAmount;
                    } else {
                        dimAmount = 1.0F;
                    }

                    this.originalDimAmount = dimAmount;
                    this.initialSlideOffset = slideOffset;
                    this.dimmed = true;
                } else if (this.state == 3 && this.dimmed) {
                    this.dimmed = false;
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setDimAmount(this.originalDimAmount);
                    }
                }

                // Lighten the dim as the sheet is dragged below the offset where dragging started
                if (this.dimmed && slideOffset < this.initialSlideOffset) {
                    this.dimProgress = DimmingBottomSheetFragment.interpolator.normalize(slideOffset, this.initialSlideOffset);
                    Window window = dialog.getWindow();
                    if (window != null) {
                        // dimProgress runs from 0 at the start offset to -1 at offset -1, so the
                        // dim goes from originalDimAmount down to 0.
                        window.setDimAmount(this.originalDimAmount * (this.dimProgress + 1.0F));
                    }
                }

            }
        });
        return (Dialog)dialog;
    }

    public static final class DimInterpolator {
        private DimInterpolator() {
        }

        public DimInterpolator(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private final float normalize(float value, float initialSlideOffset) {
            // Worked example: a start offset of 0.5 gives rangeSize -1.5, and an offset of -0.25
            // then yields (-0.75 / -1.5) * -1 = -0.5, which halves the dim. A start offset of
            // exactly -1 leaves no range and throws.
            float rangeSize = -1.0F - initialSlideOffset;
            boolean isEmptyRange = (rangeSize == 0.0F);
            if (isEmptyRange) {
                throw new IllegalArgumentException("Input range must not be zero");
            } else {
                return (value - initialSlideOffset) / rangeSize * -1.0F + 0.0F;
            }
        }
    }
}
