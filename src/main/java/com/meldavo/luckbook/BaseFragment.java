/*
 * Base for the app's screens. It sets the activity title from an optional "title" argument and
 * swaps fragments into the content container with back-stack entries. It also runs the lifecycle
 * of banner ads found in its view. On start it walks the view tree collecting each AdView and
 * loads them with the request held by App; pause, resume and destroy are forwarded to that same
 * collected list.
 */
package com.meldavo.luckbook;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class BaseFragment extends Fragment {
    int menuID = 0;
    String title;
    /**
     * Banners found in the current view, refilled on each onStart.
     */
    private ArrayList<AdView> ads = new ArrayList<>();
    /**
     * Saved in onAttach so subclasses can reach preferences and build dialogs.
     */
    Context mcontext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcontext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = null;
        if (getArguments() != null)     title = getArguments().getString("title");
        if (title != null) {
            this.title = title;
            getActivity().setTitle(title);
        }
    }

    /**
     * A null fragment, or a fragment that is no longer attached to an activity, makes this do
     * nothing; non-null args replace the target's arguments.
     */
    void goFragment(Fragment fragment, Bundle args) {
        if (fragment != null) {
            if (args != null) fragment.setArguments(args);
            if (getActivity() != null) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm
                        .beginTransaction();

                fragmentTransaction.replace(R.id.content,
                        fragment);
                // The back-stack entry makes Back return to the screen that called this.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        }
    }

    @Override
    public void onStart() {
        // Cleared first so a second start neither collects the same banners twice nor loads them
        // twice.
        ads.clear();
        if (getActivity() == null || getActivity().getApplication() == null) return;
        findAllAd(getView());
        AdRequest adRequest = ((App) getActivity().getApplication()).adRequest;
        // With no request the banners are still collected, so pause, resume and destroy still
        // reach them; they are just not loaded.
        if (adRequest == null) {
            super.onStart();
            return;
        }
        for (AdView ad : ads) {
            ad.loadAd(adRequest);
        }
        super.onStart();
    }

    @Override
    public void onPause() {
        for (AdView ad : ads) {
            ad.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        for (AdView ad : ads) {
            ad.resume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        for (AdView ad : ads) {
            ad.destroy();
        }
        super.onDestroy();
    }

    /**
     * Depth-first search: child groups are searched before the type check, so an AdView, itself a
     * ViewGroup, is both searched and added.
     */
    private void findAllAd(View v) {
        if (v == null) return;
        if (!(v instanceof ViewGroup)) return;
        ViewGroup parent = (ViewGroup) v;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) findAllAd(child);
            if (child instanceof AdView) {
                ads.add((AdView) child);
            }
        }
    }

}
