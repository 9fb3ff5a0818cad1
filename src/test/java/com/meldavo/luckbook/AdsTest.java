/*
 * Checks each screen's ad view, taken as the last child of the shown fragment's root view. It must
 * be loaded with the single request object held by App and follow the activity's pause, resume and
 * destroy.
 */
package com.meldavo.luckbook;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private MainActivity activity = Screens.start();

    private AdView shownAd() {
        ViewGroup screen = (ViewGroup) Screens.shown(activity).getView();
        // This relies on the ad being the last child in each screen's root layout.
        return (AdView) screen.getChildAt(screen.getChildCount() - 1);
    }

    @Test
    public void eachScreensAdGetsTheAppRequestAndFollowsTheLifecycle() {
        AdView ad = shownAd();
        assertNotNull(((App) activity.getApplication()).adRequest);
        assertSame(((App) activity.getApplication()).adRequest, ad.request);
        Screens.controller.pause();
        assertTrue(ad.paused);
        Screens.controller.resume();
        assertFalse(ad.paused);

        // Opening the first chapter swaps in a page screen, whose new ad must get the same request
        // object.
        Screens.click(Screens.row(activity, 0));
        assertSame(((App) activity.getApplication()).adRequest, shownAd().request);
        AdView pageAd = shownAd();
        Screens.controller.pause().stop().destroy();
        assertTrue(pageAd.destroyed);
    }
}
