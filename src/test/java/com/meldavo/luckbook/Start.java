package com.meldavo.luckbook;

import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: MainActivity under Robolectric, the Android host here, and prints the table of
 * contents it shows. Not part of the test suite; run it with mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        MainActivity activity = Screens.start();
        System.out.println(activity.getTitle());
        for (int i = 0; i < Screens.rows(activity); i++) {
            TextView title = Screens.row(activity, i).findViewById(R.id.tv_title);
            TextView description = Screens.row(activity, i).findViewById(R.id.tv_description);
            ProgressBar progress = Screens.row(activity, i).findViewById(R.id.progressBar);
            System.out.println(title.getText() + " - " + description.getText()
                    + " [page " + progress.getProgress() + " of " + progress.getMax() + "]");
        }
    }
}
