/*
 * Controls an empty-state panel with a hint, a team-snippets note, and a separate query line for
 * searches that found nothing. bindView looks up the hint and the note inside the given view and
 * keeps that view as the root; updateVisibility then toggles the root, refreshes the texts through
 * updateHintText and decides whether the note shows. The root appears only when the empty hint is
 * wanted and the query is empty, and the note needs the same plus a team-snippets list, while the
 * query line appears only for a non-empty query. While no hint resource is set, the hint text is
 * left as it is.
 */
package ui;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.server.auditor.ssh.client.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class EmptyViewController {
    private TextView hintView;
    private TextView teamSnippetsTextView;
    private TextView queryTextView;

    private View rootView;
    /**
     * Nullable: while it is null, updateHintText skips the hint text instead of loading a
     * resource.
     */
    private Integer hintResId;

    public static final Companion companion = new Companion(null);

    private final int emptyHintRes = R.string.empty_hint_search;

    private final void updateHintText(boolean shouldShowEmptyHint, String searchQuery) {
        SpannableStringBuilder spanStringBuilder;
        TextView hintTextView = hintView;
        if (hintTextView != null && TextUtils.isEmpty(searchQuery)) {
            Integer num = hintResId;
            if (num != null) {
                int hintResId = num.intValue();
                SpannableString spannableString = new SpannableString(hintTextView
                        .getContext().getString(hintResId));
                String it = spannableString.toString();
                Intrinsics.checkNotNullExpressionValue(it, "spannableString.toString()");
                // The false argument keeps the '+' search case-sensitive, and only the first
                // occurrence is replaced by the drawable, aligned to the baseline by the 1.
                if (StringsKt.contains(it, "+", false)) {
                    String it2 = spannableString.toString();
                    Intrinsics.checkNotNullExpressionValue(it2, "spannableString.toString()");
                    int plusCharPosition = StringsKt.indexOf(it2, "+", 0, false);
                    // 33 equals Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge
                    // of the image span does not join it.
                    spannableString.setSpan(new ImageSpan(hintTextView.getContext(),
                                    R.drawable.ic_green_plus_small_padding, 1), plusCharPosition,
                            plusCharPosition + 1, 33);
                }
                hintTextView.setText((CharSequence) spannableString, TextView.BufferType.SPANNABLE);
            }
        }

        TextView queryTextView = this.queryTextView;
        if (queryTextView != null) {
            if (TextUtils.isEmpty(searchQuery) || !shouldShowEmptyHint) {
                queryTextView.setVisibility(View.GONE);
            } else {
                queryTextView.setVisibility(View.VISIBLE);
                spanStringBuilder = new SpannableStringBuilder(queryTextView.getContext()
                        .getString(this.emptyHintRes, searchQuery));
                String it = spanStringBuilder.toString();
                Intrinsics.checkNotNullExpressionValue(it, "spanStringBuilder.toString()");
                // The query is taken to start just after the first apostrophe and to end one
                // character before the text ends; when there is no apostrophe, the start falls
                // back to 0.
                int indexOfIndividualQueryStart = StringsKt.indexOf(it, '\'', 0, false) + 1;
                int indexOfIndividualQueryEnd = spanStringBuilder.length() - 1;
                ForegroundColorSpan foregroundColorQueryWordSpan = new ForegroundColorSpan(
                        ContextCompat.getColor(queryTextView.getContext(),
                                R.color.md_theme_primary));
                // 17 equals Spanned.SPAN_INCLUSIVE_EXCLUSIVE; the muted color covers the whole
                // line, and the primary color is then laid over the query range.
                spanStringBuilder.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(queryTextView.getContext(),
                                R.color.search_query_empty_view_text_color)), 0,
                        spanStringBuilder.length(), 17);
                spanStringBuilder.setSpan(foregroundColorQueryWordSpan,
                        indexOfIndividualQueryStart, indexOfIndividualQueryEnd, 17);
                queryTextView.setText((CharSequence) spanStringBuilder,
                        TextView.BufferType.SPANNABLE);
            }
        }
    }

    public final void bindView(View view) {
        // A null view clears the root but keeps any hint and note views found earlier, so
        // updateVisibility then skips the root and the hint text but can still toggle the old
        // note.
        if (view != null) {
            hintView = (TextView) view.findViewById(R.id.grid_empty_hint);
            teamSnippetsTextView = (TextView) view.findViewById(R.id.no_team_snippets_text);
        }
        rootView = view;
    }

    public final void updateVisibility(boolean shouldShowEmptyHint, boolean isTeamSnippets, String searchQuery) {
        View view = rootView;
        if (view != null) {
            if (shouldShowEmptyHint && TextUtils.isEmpty(searchQuery)) {
                view.setVisibility(View.VISIBLE);
            } else {
                rootView.setVisibility(View.GONE);
            }
            updateHintText(shouldShowEmptyHint, searchQuery);
        }
        // Runs whether or not a root is bound; for lists that are not team snippets, the note is
        // hidden.
        if (isTeamSnippets) {
            TextView teamSnippetsTextView = this.teamSnippetsTextView;
            if (teamSnippetsTextView != null) {
                if (shouldShowEmptyHint && TextUtils.isEmpty(searchQuery)) {
                    teamSnippetsTextView.setVisibility(View.VISIBLE);
                } else {
                    teamSnippetsTextView.setVisibility(View.GONE);
                }
            }
        } else {
            TextView teamSnippetsTextView2 = this.teamSnippetsTextView;
            if (teamSnippetsTextView2 != null) {
                teamSnippetsTextView2.setVisibility(View.GONE);
            }
        }
    }

    public final void setHintResId(Integer hintResId) {
        this.hintResId = hintResId;
    }

    public final void setQueryTextView(TextView textView) {
        queryTextView = textView;
    }

    /**
     * Holds no state; its public constructor takes the Kotlin default-constructor marker and only
     * delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
