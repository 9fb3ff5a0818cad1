/*
 * Shows the book's annotations as a two-line list, each row a name above a description, both
 * rendered from HTML. An optional "title" argument sets the activity title, and onCreate gets a
 * FakeDBViewModel scoped to this fragment. onCreateView observes the model's book; each delivered
 * book rebuilds the row list and installs a fresh adapter, while the list view itself comes from
 * ListFragment's default view.
 */
package com.meldavo.luckbook;

import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.ListFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.meldavo.luckbook.models.Annotation;
import com.meldavo.luckbook.models.Book;

import java.util.ArrayList;
import java.util.HashMap;

public class AnnotationsFragment extends ListFragment {
    int menuID = 0;
    String title;
    /**
     * SimpleAdapter pairs keys[i] with controlIds[i], so "name" fills text1 and "description"
     * fills text2; both arrays must keep the same order.
     */
    private static final String[] keys = { "name", "description" };
    /**
     * Kept as a field and reused by every observer call.
     */
    ArrayList<HashMap<String, Spanned>> arrayList = new ArrayList<>();
    private static final int[] controlIds = { android.R.id.text1,
            android.R.id.text2 };

    private FakeDBViewModel dbViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This local shadows the field, so the field is set only when the argument is present and
        // otherwise stays null.
        String title = null;
        if (getArguments() != null)     title = getArguments().getString("title");
        if (title != null) {
            this.title = title;
            getActivity().setTitle(title);
        }
        // ViewModelProviders.of(this) scopes the model to this fragment, and the book load starts
        // in the model's constructor.
        dbViewModel = ViewModelProviders.of(this).get(FakeDBViewModel.class);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        dbViewModel.getBook().observe(this, new Observer<Book>() {
            @Override
            public void onChanged(@Nullable Book book) {
                // Cleared so that a new view, on returning to this screen, does not repeat rows.
                arrayList.clear();
                // One row per annotation, in the book's order.
                for (Annotation ann : book.annotations) {
                    HashMap<String, Spanned> item = new HashMap<>();
                    // Compact HTML mode turns the markup into a Spanned, so bold text and links
                    // survive into the row.
                    item.put("name", HtmlCompat.fromHtml(ann.name, HtmlCompat.FROM_HTML_MODE_COMPACT));
                    item.put("description", HtmlCompat.fromHtml(ann.description, HtmlCompat.FROM_HTML_MODE_COMPACT));
                    arrayList.add(item);
                }
                // simple_list_item_2 supplies the text1 and text2 views named in controlIds.
                SimpleAdapter simpleAdapter = new SimpleAdapter(
                        getActivity(),
                        arrayList, android.R.layout.simple_list_item_2, keys,
                        controlIds);
                // The binder hands the Spanned straight to the TextView; binding it as a plain
                // string would drop the HTML styling.
                simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                    @Override
                    public boolean setViewValue(View view, Object o, String s) {
                        if (o instanceof Spanned && view instanceof TextView) {
                            TextView tv = (TextView) view;
                            tv.setText((Spanned) o);
                        } else {
                            ((TextView) view).setText(String.valueOf(o));
                        }
                        // Returning true tells the adapter the view is already bound, so it skips
                        // its own binding.
                        return true;
                    }
                });
                setListAdapter(simpleAdapter);
            }
        });

        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
