/*
 * Opens the annotations screen from the menu and checks its list. There are three entries, each
 * with the name above a description rendered from HTML, and the count is still three after going
 * to search and coming back.
 */
package com.meldavo.luckbook;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnnotationsTest {

    private MainActivity activity = Screens.start();

    private ListView openAnnotations() {
        Screens.tap(activity, R.id.action_annotations);
        return shownList();
    }

    private ListView shownList() {
        // Waits for both the fragment and its first list row, because the book is parsed off the
        // main thread and the list fills later.
        Screens.await(() -> Screens.shown(activity) instanceof AnnotationsFragment
                && ((AnnotationsFragment) Screens.shown(activity)).getListView().getChildCount() > 0);
        return ((AnnotationsFragment) Screens.shown(activity)).getListView();
    }

    @Test
    public void everyAnnotationIsListedOnceNameOverDescriptionFromHtml() {
        ListView list = openAnnotations();
        assertEquals("Annotations", activity.getTitle().toString());
        assertEquals(3, list.getAdapter().getCount());
        TextView name = list.getChildAt(0).findViewById(android.R.id.text1);
        TextView description = list.getChildAt(0).findViewById(android.R.id.text2);
        assertEquals("clover", name.getText().toString());
        assertEquals("A four-leaf clover is an old sign of luck.", description.getText().toString());
        Spanned html = (Spanned) description.getText();
        // Exactly one StyleSpan shows that the bold markup in the description was rendered rather
        // than left as tags.
        assertEquals(1, html.getSpans(0, html.length(), StyleSpan.class).length);

        Screens.tap(activity, R.id.action_search);
        activity.onBackPressed();
        // Coming back from the back stack rebuilds the list, and it must not duplicate entries.
        assertEquals(3, shownList().getAdapter().getCount());
    }
}
