package com.meldavo.luckbook;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Drives MainActivity as a user would: start, wait for the book, tap menu items and rows. */
class Screens {

    /** The last started activity's lifecycle, to pause, resume or destroy it. */
    static ActivityController<MainActivity> controller;

    static MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        await(() -> rows(activity) > 0);
        return activity;
    }

    /** Runs the main looper until the condition holds: the book is parsed on another thread. */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static int rows(MainActivity activity) {
        Fragment fragment = shown(activity);
        if (fragment == null || fragment.getView() == null) return 0;
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        return list == null ? 0 : list.getChildCount();
    }

    static View row(MainActivity activity, int position) {
        return ((RecyclerView) shown(activity).getView().findViewById(R.id.recyclerView)).getChildAt(position);
    }

    /** The options menu as the action bar builds it: the activity's items and the shown fragment's. */
    static Menu menu(MainActivity activity) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    static MenuItem tap(MainActivity activity, Menu menu, int id) {
        MenuItem item = menu.findItem(id);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        shadowOf(Looper.getMainLooper()).idle();
        return item;
    }

    static void tap(MainActivity activity, int id) {
        tap(activity, menu(activity), id);
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
