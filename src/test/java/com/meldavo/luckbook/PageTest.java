/*
 * Tests the page screen that a contents row opens. It covers the page text with annotation links,
 * back and forward buttons that stop at the ends, the stored reading position per chapter,
 * favourite toggling, sharing and the alternating bold copy. The position is kept in the shared
 * preferences read through prefs, keyed by Utils.getArticlePref with chapters counted from 1. The
 * contents list reads it back as each chapter's progress.
 */
package com.meldavo.luckbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PageTest {

    private MainActivity activity = Screens.start();
    private SharedPreferences prefs = activity.getSharedPreferences(Utils.pref, Context.MODE_PRIVATE);

    private TextView view(int id) {
        return Screens.shown(activity).getView().findViewById(id);
    }

    private String text(int id) {
        return view(id).getText().toString();
    }

    private void openChapter(int position) {
        Screens.click(Screens.row(activity, position));
    }

    @Test
    public void tappingAChapterOpensItsFirstPageWithAnnotationsLinked() {
        openChapter(0);
        assertTrue(Screens.shown(activity) instanceof PageFragment);
        assertEquals("Morning luck", activity.getTitle().toString());
        assertEquals("The first hour", text(R.id.tv_title));
        assertTrue(text(R.id.tv_text).startsWith("The first hour sets the tone."));
        URLSpan[] links = ((Spanned) view(R.id.tv_text).getText()).getSpans(0, text(R.id.tv_text).length(), URLSpan.class);
        assertEquals(1, links.length);
        // The link target is the annotation's description behind a content: prefix, with its
        // markup still raw; the tap test below turns it into dialog text.
        assertEquals("content:A <b>four-leaf clover</b> is an old sign of luck.", links[0].getURL());
    }

    @Test
    public void pagingIsClampedStoredAndFollowedByTheContents() {
        openChapter(0);
        Button back = (Button) view(R.id.btn_back);
        Button forward = (Button) view(R.id.btn_forward);
        assertFalse(back.isEnabled());
        Screens.click(forward);
        assertEquals("Open windows", text(R.id.tv_title));
        // Pages are numbered from 0 and the total shown is the last index. One tap from page 0
        // gives "Page 1 of 5", four more reach "Page 5 of 5", so this chapter has six pages.
        assertEquals("Page 1 of 5", text(R.id.tv_current_page));
        // Each move is stored at once, so the new position is in prefs without leaving the page.
        assertEquals(1, prefs.getInt(Utils.getArticlePref(1), -1));
        for (int i = 0; i < 4; i++) Screens.click(forward);
        assertEquals("Page 5 of 5", text(R.id.tv_current_page));
        assertFalse(forward.isEnabled());
        assertEquals("Today is a lucky day", text(R.id.tv_title));
        assertTrue(text(R.id.tv_text).contains("Today is a lucky day"));
        Screens.click(back);
        assertEquals("Page 4 of 5", text(R.id.tv_current_page));
        assertTrue(back.isEnabled() && forward.isEnabled());

        activity.onBackPressed();
        Screens.await(() -> Screens.rows(activity) == 3);
        ProgressBar progress = Screens.row(activity, 0).findViewById(R.id.progressBar);
        // The row's bar shows the stored page, 4 after stepping back from 5.
        assertEquals(4, progress.getProgress());
        openChapter(0);
        // Reopening the chapter resumes at the stored page instead of page 0.
        assertEquals("Page 4 of 5", text(R.id.tv_current_page));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappingAnAnnotationLinkShowsItsDescription() {
        openChapter(0);
        TextView page = view(R.id.tv_text);
        // The touch point comes from the laid-out text, so the test waits for a layout; native
        // graphics mode gives it real glyph measures.
        Screens.await(() -> page.getLayout() != null);
        int offset = page.getText().toString().indexOf("clover") + 2;
        Layout layout = page.getLayout();
        int line = layout.getLineForOffset(offset);
        float x = layout.getPrimaryHorizontal(offset) + page.getTotalPaddingLeft();
        // The point is the vertical middle of the line holding the offset, shifted by the padding
        // because layout coordinates start inside it.
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + page.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        Screens.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("A four-leaf clover is an old sign of luck.", message.getText().toString());
    }

    @Test
    public void storedPagesAreClampedAndRepeatPagesAlternateTheirBoldCopies() {
        // Stores out-of-range pages, 99 for the second chapter and -3 for the third. The screen
        // must clamp them to the last page, 4, and to page 0.
        prefs.edit().putInt(Utils.getArticlePref(2), 99).putInt(Utils.getArticlePref(3), -3).apply();
        openChapter(1);
        assertEquals("Page 4 of 4", text(R.id.tv_current_page));
        assertEquals("I make my own luck", text(R.id.tv_title));
        // On the last page the second copy is bold, and one page back it is the first, so the bold
        // copy alternates from page to page.
        assertEquals(1, boldStart());
        Screens.click(view(R.id.btn_back));
        assertEquals("Page 3 of 4", text(R.id.tv_current_page));
        assertEquals(0, boldStart());
        activity.onBackPressed();
        Screens.await(() -> Screens.rows(activity) == 3);
        openChapter(2);
        assertEquals("Page 0 of 4", text(R.id.tv_current_page));
        assertEquals("Counting blessings", text(R.id.tv_title));
    }

    /** Which of the first two repeat copies on the page is bold. */
    private int boldStart() {
        Spanned page = (Spanned) view(R.id.tv_text).getText();
        // second is the offset just past the first "luck". One StyleSpan before it means the first
        // copy is bold, and the result is 0.
        int second = page.toString().indexOf("luck") + 4;
        return page.getSpans(0, second, StyleSpan.class).length == 1 ? 0 : 1;
    }

    @Test
    public void theFavouriteItemTogglesTheStoredFlagAndItsIcon() {
        openChapter(0);
        Screens.click(view(R.id.btn_forward));
        Menu menu = Screens.menu(activity);
        // The same Menu object is used for both taps, so the item's checked state and icon can be
        // read after each tap.
        MenuItem favorite = Screens.tap(activity, menu, R.id.action_favorite);
        // Favouriting page 1 of the first chapter stores true, checks the item and shows the
        // filled icon; a second tap reverses all three.
        assertTrue(prefs.getBoolean(Utils.getFavoritePref(1, 1), false));
        assertTrue(favorite.isChecked());
        assertEquals(R.drawable.ic_favorite, shadowOf(favorite.getIcon()).getCreatedFromResId());
        Screens.tap(activity, menu, R.id.action_favorite);
        assertFalse(prefs.getBoolean(Utils.getFavoritePref(1, 1), true));
        assertFalse(favorite.isChecked());
        assertEquals(R.drawable.ic_favorite_border, shadowOf(favorite.getIcon()).getCreatedFromResId());
    }

    @Test
    public void shareStartsAChooserWithThePagesPlainText() {
        openChapter(1);
        Screens.tap(activity, R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // The shared text equals the page text shown, as plain text.
        assertEquals(text(R.id.tv_text), share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Every task done well"));
    }
}
