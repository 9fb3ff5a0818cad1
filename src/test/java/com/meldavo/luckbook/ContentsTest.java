/*
 * Starts the app and checks that the contents screen is shown with three chapter rows, reading the
 * second row's title, description and progress bar.
 */
package com.meldavo.luckbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentsTest {

    @Test
    public void startShowsTheChaptersOfTheBook() {
        MainActivity activity = Screens.start();
        // Confirms that the app runs its own App class, which holds the ad request other tests
        // read.
        assertSame(App.class, RuntimeEnvironment.getApplication().getClass());
        assertEquals(ContentsFragment.class, Screens.shown(activity).getClass());
        assertEquals(3, Screens.rows(activity));
        TextView title = Screens.row(activity, 1).findViewById(R.id.tv_title);
        TextView description = Screens.row(activity, 1).findViewById(R.id.tv_description);
        ProgressBar progress = Screens.row(activity, 1).findViewById(R.id.progressBar);
        assertEquals("Working days", title.getText().toString());
        assertEquals("Patience, effort and a little chance.", description.getText().toString());
        // A maximum of 4 with progress 0 means no page of this chapter is stored as read yet.
        assertEquals(4, progress.getMax());
        assertEquals(0, progress.getProgress());
    }
}
