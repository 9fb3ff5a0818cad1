/*
 * Hosts every screen of the app in the single container R.id.content. On a fresh start it puts the
 * contents list there, and the options menu swaps in the search, favourites or annotations screen.
 * Each screen gets its display title through the "title" argument that withTitle sets. goFragment
 * puts each menu-opened screen on the back stack, so Back returns to the screen before it.
 */
package com.meldavo.luckbook;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * The launcher activity. It shows the table of contents in R.id.content, and its menu opens the
 * other screens there, each on the back stack.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This runs only on a first creation. After a recreation the fragment manager restores the
        // shown fragment and the back stack itself, and a replace here would drop them.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, withTitle(new ContentsFragment(), R.string.contents))
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                return goFragment(withTitle(new SearchFragment(), R.string.search));
            case R.id.action_favorites:
                return goFragment(withTitle(new FavoriteFragment(), R.string.favorites));
            case R.id.action_annotations:
                return goFragment(withTitle(new AnnotationsFragment(), R.string.annotations));
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private Fragment withTitle(Fragment fragment, int titleId) {
        Bundle args = new Bundle();
        // The title is resolved to a string here, so the argument carries the text rather than a
        // resource id.
        args.putString("title", getString(titleId));
        fragment.setArguments(args);
        return fragment;
    }

    private boolean goFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment)
                .addToBackStack(null)
                .commit();
        // Returning true tells the menu system that the item was handled.
        return true;
    }
}
