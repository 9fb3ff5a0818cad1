/*
 * Drives the search screen. It finds the action bar's SearchView in the window, types queries into
 * it, and checks the hit rows, their highlight and their order. setQuery is called without
 * submitting. Each wait after typing needs at least one row, which an empty result also meets
 * through its placeholder row.
 */
package com.meldavo.luckbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private MainActivity activity = Screens.start();

    private String text(int position, int id) {
        return ((TextView) Screens.row(activity, position).findViewById(id)).getText().toString();
    }

    /** The search view that the action bar shows. */
    private static SearchView searchView(View view) {
        // Searches the view tree depth-first and returns the first SearchView it meets, or null
        // when the subtree has none.
        if (view instanceof SearchView) return (SearchView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private SearchView openSearch() {
        Screens.tap(activity, R.id.action_search);
        Screens.await(() -> Screens.shown(activity) instanceof SearchFragment
                && searchView(activity.getWindow().getDecorView()) != null);
        return searchView(activity.getWindow().getDecorView());
    }

    private void type(SearchView searchView, String query) {
        searchView.setQuery(query, false);
        Screens.await(() -> Screens.rows(activity) > 0);
    }

    @Test
    public void aQueryListsHighlightedHitsThatOpenTheirPageAndIsKeptAcrossAPause() {
        SearchView searchView = openSearch();
        assertEquals("Search", activity.getTitle().toString());
        // An empty query gives the single placeholder row, not every page.
        type(searchView, "");
        assertEquals(1, Screens.rows(activity));
        assertEquals("Nothing found", text(0, R.id.tv_title));

        type(searchView, "coin");
        assertEquals(1, Screens.rows(activity));
        assertEquals("Working days", text(0, R.id.tv_title));
        assertEquals("Page 1", text(0, R.id.tv_page_id));
        Spanned hit = (Spanned) ((TextView) Screens.row(activity, 0).findViewById(R.id.tv_text_part)).getText();
        ForegroundColorSpan[] spans = hit.getSpans(0, hit.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // Only the matched word is coloured, once, in the app's accent colour.
        assertEquals(ContextCompat.getColor(activity, R.color.colorAccent), spans[0].getForegroundColor());
        assertEquals("coin", hit.subSequence(hit.getSpanStart(spans[0]), hit.getSpanEnd(spans[0])).toString());

        Screens.click(Screens.row(activity, 0));
        TextView title = Screens.shown(activity).getView().findViewById(R.id.tv_title);
        assertEquals("A lucky coin", title.getText().toString());
        activity.onBackPressed();
        // After Back the fragment rebuilds its list and the action view. The query "coin" and its
        // one hit on page 1 must survive the round trip through the page screen.
        Screens.await(() -> Screens.shown(activity) instanceof SearchFragment && Screens.rows(activity) == 1
                && searchView(activity.getWindow().getDecorView()) != null);
        assertEquals("coin", searchView(activity.getWindow().getDecorView()).getQuery().toString());
        assertEquals("Page 1", text(0, R.id.tv_page_id));
    }

    @Test
    public void hitsComeChapterByChapterTitleFirstThenArticleTitlesThenTextExcerpts() {
        type(openSearch(), "luck");
        // For "luck" the hits run chapter title, then article title, then a text excerpt, each
        // with its page. The excerpt is cut around the match and framed with dots.
        assertEquals(3, Screens.rows(activity));
        assertEquals("Morning luck", text(0, R.id.tv_text_part));
        assertEquals("Page 0", text(0, R.id.tv_page_id));
        assertEquals("A lucky coin", text(1, R.id.tv_text_part));
        assertEquals("Page 1", text(1, R.id.tv_page_id));
        assertEquals("... room for luck tomorrow....", text(2, R.id.tv_text_part));
        assertEquals("Page 0", text(2, R.id.tv_page_id));
    }
}
