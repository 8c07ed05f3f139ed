/*
 * Shows an empty-list hint inside a bound root view, and a separate subtitle that repeats a search
 * query that found nothing. bindView must run before updateVisibility, which does nothing while
 * the root is unset, and setHintResId should be called before the first update with an empty
 * query, because that resource is read then. The root is shown only for an empty query, the
 * subtitle only for a non-empty one, and each only when the caller asks for the empty hint.
 */
package ui;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.server.auditor.ssh.client.R;

public class EmptyHintBinder {
    private TextView hintTextView;
    private TextView subtitleView;
    private View rootView;
    private int hintResId;
    private final int emptyHintRes = R.string.empty_hint_search;

    private void updateHintText(boolean shouldShowEmptyHint, String searchQuery) {
        SpannableStringBuilder spanStringBuilder;
        // The hint text is rebuilt only while the query is empty, which is when the hint is the
        // part on screen.
        if (hintTextView != null && TextUtils.isEmpty(searchQuery)) {
            SpannableString spannableString = new SpannableString(
                    hintTextView.getContext().getString(this.hintResId));
            if (spannableString.toString().contains("+")) {
                int plusCharPosition = spannableString.toString().indexOf("+");
                // Only the first '+' becomes an inline drawable; 1 is
                // DynamicDrawableSpan.ALIGN_BASELINE.
                spannableString.setSpan(
                        new ImageSpan(hintTextView.getContext(),
                                R.drawable.ic_green_plus_small_padding, 1),
                                plusCharPosition, plusCharPosition + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            hintTextView.setText(spannableString);
        }

        if (subtitleView != null) {
            if (TextUtils.isEmpty(searchQuery) || !shouldShowEmptyHint) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setVisibility(View.VISIBLE);
                spanStringBuilder = new SpannableStringBuilder(subtitleView.getContext()
                        .getString(emptyHintRes, searchQuery));
                // The highlight starts after the first apostrophe and stops before the last
                // character; with no apostrophe, indexOf gives -1, so the highlight starts at 0.
                int startSanitizedIndex = spanStringBuilder.toString().indexOf('\'') + 1;
                int endSanitizedIndex = spanStringBuilder.length() - 1;

                ForegroundColorSpan foregroundColorQueryWordSpan =
                        new ForegroundColorSpan(
                                ContextCompat.getColor(subtitleView.getContext(),
                                R.color.md_theme_primary));

                // The whole subtitle gets the muted color first, and then the query span is laid
                // over the query range.
                spanStringBuilder.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(subtitleView.getContext(),
                                R.color.search_query_empty_view_text_color)),
                                0, spanStringBuilder.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spanStringBuilder.setSpan(
                        foregroundColorQueryWordSpan, startSanitizedIndex,
                        endSanitizedIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                subtitleView.setText(spanStringBuilder);
            }
        }
    }

    public void bindView(View root) {
        rootView = root;
        hintTextView = root.findViewById(R.id.empty_hint);
    }

    public void updateVisibility(boolean shouldShowEmptyHint, String searchQuery) {
        if (rootView != null) {
            if (shouldShowEmptyHint && TextUtils.isEmpty(searchQuery)) {
                rootView.setVisibility(View.VISIBLE);
            } else {
                rootView.setVisibility(View.GONE);
            }
            updateHintText(shouldShowEmptyHint, searchQuery);
        }
    }

    public void setHintResId(int hintResId) {
        this.hintResId = hintResId;
    }

    /**
     * bindView does not look up the subtitle, so it may live outside the root, and it is updated
     * even while the root is hidden.
     */
    public void setSubtitleView(TextView subtitleView) {
        this.subtitleView = subtitleView;
    }
}
