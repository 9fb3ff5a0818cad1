/*
 * Walks the favourites flow: bookmark pages from the page screen, list them, open one, and delete
 * with a confirmation dialog. favouriteTwoPages leaves two flags in shared preferences, under the
 * keys for chapter 1 page 1 and chapter 2 page 0. Each test then reads these back from the list
 * and from the store directly. Every step goes through Screens, which idles the main looper after
 * each click or menu tap.
 */
package com.meldavo.luckbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private MainActivity activity = Screens.start();
    /**
     * This is the preference file the app writes bookmarks into, so the tests can check the stored
     * flags.
     */
    private SharedPreferences prefs = activity.getSharedPreferences(Utils.pref, Context.MODE_PRIVATE);

    private String text(int position, int id) {
        return ((TextView) Screens.row(activity, position).findViewById(id)).getText().toString();
    }

    private void openFavorites() {
        Screens.tap(activity, R.id.action_favorites);
        Screens.await(() -> Screens.shown(activity) instanceof FavoriteFragment && Screens.rows(activity) > 0);
    }

    /** Favourites page 1 of the first chapter and page 0 of the second from the page screen. */
    private void favouriteTwoPages() {
        Screens.click(Screens.row(activity, 0));
        Screens.click(Screens.shown(activity).getView().findViewById(R.id.btn_forward));
        Screens.tap(activity, R.id.action_favorite);
        activity.onBackPressed();
        // Back returns to the contents list. Waiting for its three rows keeps the next click from
        // hitting a list that is not built yet.
        Screens.await(() -> Screens.rows(activity) == 3);
        Screens.click(Screens.row(activity, 1));
        Screens.tap(activity, R.id.action_favorite);
        activity.onBackPressed();
        Screens.await(() -> Screens.rows(activity) == 3);
    }

    @Test
    public void theListShowsTheEmptyRowOrEachBookmarkedPageAndOpensIt() {
        openFavorites();
        // With no bookmarks the list still shows one row, a placeholder saying nothing was found.
        assertEquals(1, Screens.rows(activity));
        assertEquals("Nothing found", text(0, R.id.tv_title));
        activity.onBackPressed();
        Screens.await(() -> Screens.rows(activity) == 3);

        favouriteTwoPages();
        openFavorites();
        assertEquals(2, Screens.rows(activity));
        assertEquals("Morning luck", text(0, R.id.tv_title));
        assertEquals("Page 1", text(0, R.id.tv_page_id));
        assertEquals("Working days", text(1, R.id.tv_title));
        assertEquals("Page 0", text(1, R.id.tv_page_id));
        Screens.click(Screens.row(activity, 0));
        TextView page = Screens.shown(activity).getView().findViewById(R.id.tv_current_page);
        // A favourite row opens the bookmarked page itself, page 1 of the first chapter, not the
        // chapter's first page.
        assertEquals("Page 1 of 5", page.getText().toString());
    }

    @Test
    public void deleteAsksFirstAndOnlyDeleteRemovesTheBookmark() {
        favouriteTwoPages();
        openFavorites();
        Screens.click(Screens.row(activity, 0).findViewById(R.id.iv_delete));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("Delete this bookmark?", message.getText().toString());
        // Cancelling must leave both the row and the stored flag as they were.
        Screens.click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(2, Screens.rows(activity));
        // A missing key would read as false, so true here proves the flag is still stored.
        assertTrue(prefs.getBoolean(Utils.getFavoritePref(1, 1), false));

        Screens.click(Screens.row(activity, 0).findViewById(R.id.iv_delete));
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Screens.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, Screens.rows(activity));
        assertEquals("Working days", text(0, R.id.tv_title));
        // Confirming removes the key entirely rather than storing false, and the other chapter's
        // flag stays.
        assertFalse(prefs.contains(Utils.getFavoritePref(1, 1)));
        assertTrue(prefs.getBoolean(Utils.getFavoritePref(2, 0), false));
    }
}
