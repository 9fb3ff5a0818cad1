/*
 * Searches the book's chapters as the user types. Book updates from the view model refill items,
 * and each query change rebuilds the result list from chapter titles, article titles and article
 * text, then hands it to the adapter with the query for highlighting. The query survives pauses
 * through shared preferences: it is read in onCreateView, put into the search view built in
 * onCreateOptionsMenu, and saved in onPause. Tapping a result serializes its chapter copy to JSON
 * and opens a page fragment with that JSON and the result's page id.
 */
package com.meldavo.luckbook;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.meldavo.luckbook.models.Article;
import com.meldavo.luckbook.models.Book;
import com.meldavo.luckbook.models.Chapter;
import com.meldavo.luckbook.models.SearchResult;
import com.meldavo.luckbook.ui.SearchAdapter;

import java.util.ArrayList;

public class SearchFragment extends BaseFragment implements SearchView.OnQueryTextListener {


    private SearchAdapter searchAdapter;
    private FakeDBViewModel dbViewModel;
    /**
     * Holds the book's chapters, cleared and refilled on every book change, and is the only source
     * scanned by onQueryTextChange.
     */
    private ArrayList<Chapter> items = new ArrayList<>();
    /**
     * Reused for every query: it is cleared and refilled, which is fine because the adapter copies
     * the results into its own list.
     */
    private ArrayList<SearchResult> searched = new ArrayList<>();
    private SearchView searchView;
    private SharedPreferences sharedPreferences;
    /**
     * Query restored from preferences; it is applied both when the menu's search view is built and
     * again whenever new book data arrives.
     */
    private String searchText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbViewModel = ViewModelProviders.of(this).get(FakeDBViewModel.class);
        // Needed so that onCreateOptionsMenu runs and the search view gets created.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_list, container, false);
        // Must be set before the read below and before onPause writes the query back.
        sharedPreferences = getActivity().getSharedPreferences(Utils.pref, Context.MODE_PRIVATE);
        searchAdapter = new SearchAdapter(new SearchAdapter.SearchListener() {
            @Override
            public void onClick(Chapter chapter) {
                Gson gson = new Gson();
                String json = gson.toJson(chapter);
                Bundle bundle = new Bundle();
                bundle.putString(Utils.DATA, json);
                // For a result's chapter copy this is the result's page id: 0 for a chapter-title
                // hit, the article id otherwise.
                bundle.putInt(Utils.ARTICLE_ID, chapter.bookmark_page_id);
                goFragment(new PageFragment(), bundle);
            }
        }, getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorPrimaryDark));
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(searchAdapter);

        // Searching needs a search view to hold the query, so results are only rebuilt here once
        // the menu exists. The direct onQueryTextChange call recomputes results even when setQuery
        // leaves the text unchanged.
        dbViewModel.getBook().observe(this, new Observer<Book>() {
            @Override
            public void onChanged(Book book) {
                items.clear();
                items.addAll(book.chapters);
                if (searchView != null) {
                    searchView.setQuery(searchText, true);
                    onQueryTextChange(searchText);
                }
            }
        });
        // An empty default means no saved query, and an empty query matches nothing.
        searchText = sharedPreferences.getString(Utils.getSearchPref(), "");
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (searchView != null) {
            // Saves the current query before collapsing the view, so the next onCreateView can
            // restore it.
            sharedPreferences.edit().putString(Utils.getSearchPref(), searchView.getQuery().toString()).apply();
            searchView.onActionViewCollapsed();
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.search, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.search);
        // Uses the action bar's themed context and assumes the host activity is MainActivity.
        searchView = new SearchView(((MainActivity) getActivity()).getSupportActionBar().getThemedContext());
        MenuItemCompat.setActionView(searchMenuItem, searchView);
        searchView.setOnQueryTextListener(this);
        // Expands the search field and gives it focus at once, then puts in the stored query
        // without submitting it.
        searchView.onActionViewExpanded();
        searchView.setFocusable(true);
        searchView.requestFocusFromTouch();
        searchView.setQuery(searchText, false);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling, since results
        // already follow each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Results are ordered per chapter: the title hit, then article-title hits, then
        // article-text hits. For example, with query "luck", a chapter titled "Good luck" holding
        // one article with "luck" in both title and text gives three results.
        searched.clear();
        for (Chapter chapter : items) {
            searched.addAll(searchInTitle(chapter, query));
            searched.addAll(searchInArticles(chapter, query));
        }
        // A null or empty query yields an empty list, so the adapter shows its single empty row.
        searchAdapter.submitList(searched, query);
        return true;
    }

    private ArrayList<SearchResult> searchInTitle(Chapter chapter, String query) {
        ArrayList<SearchResult> searchResults = new ArrayList<>();
        if (query != null && !query.isEmpty()) {
            // contains is case-sensitive, so "Luck" does not find "luck" here, even though the
            // highlighting ignores case.
            if (chapter.title.contains(query)) {
                searchResults.add(new SearchResult(0, chapter.title, chapter));
            }
        }
        return searchResults;
    }

    private ArrayList<SearchResult> searchInArticles(Chapter chapter, String query) {
        ArrayList<SearchResult> searchResults = new ArrayList<>();
        if (query != null && !query.isEmpty()) {
            // Two separate passes put all article-title hits of a chapter before its text hits,
            // and an article matching in both gives two results.
            for (Article article : chapter.articles) {
                if (article.title.contains(query)) {
                    searchResults.add(new SearchResult(article.id, article.title, chapter));
                }
            }
            for (Article article : chapter.articles) {
                if (article.text.contains(query)) {
                    searchResults.add(new SearchResult(article.id, copyPreview(article.text, query), chapter));
                }
            }
        }
        return searchResults;
    }

    // a short excerpt with up to 10 characters of context on each side of the match
    private String copyPreview(String text, String query) {
        // Only the first occurrence is previewed. Example: a query of length 4 found at index 5 of
        // a 100-character text gives start -5, clamped to 0, and end 19, so the excerpt is
        // characters 0 to 18. The dots are added even when the excerpt reaches an end of the text.
        int start = text.indexOf(query) - 10;
        if (start < 0) start = 0;
        int end = text.indexOf(query) + query.length() + 10;
        if (end > text.length()) end = text.length();
        return "..." + text.substring(start, end) + "...";
    }
}
