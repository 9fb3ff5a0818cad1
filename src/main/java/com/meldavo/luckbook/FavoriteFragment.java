/*
 * Lists bookmarked pages from every chapter and lets the reader open or remove one. A bookmark is
 * a boolean in shared preferences keyed by chapter id and page index. When the book arrives, every
 * candidate page of each chapter is checked, and a clone of the chapter is kept for each set flag,
 * with bookmark_page_id naming the page. Opening passes the chapter JSON plus that page as
 * ARTICLE_ID to a PageFragment. Removing, after a confirm dialog, deletes the key and the matching
 * list entry.
 */
package com.meldavo.luckbook;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.meldavo.luckbook.models.Book;
import com.meldavo.luckbook.models.Chapter;
import com.meldavo.luckbook.ui.FavoriteAdapter;

import java.util.ArrayList;

public class FavoriteFragment extends BaseFragment {
	private SharedPreferences sharedPreferences;
	/**
	 * One entry per bookmark, so a chapter with two bookmarked pages appears twice, each as its
	 * own clone.
	 */
	private ArrayList<Chapter> favorites = new ArrayList<>();
	private FakeDBViewModel dbViewModel;
	private FavoriteAdapter favoriteAdapter;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbViewModel = ViewModelProviders.of(this).get(FakeDBViewModel.class);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.favorite_list, container, false);
		// Kept in a field so the delete handler below can reach it.
		sharedPreferences = getActivity().getSharedPreferences(Utils.pref, Context.MODE_PRIVATE);
		favoriteAdapter = new FavoriteAdapter(new FavoriteAdapter.FavoriteListener() {
			@Override
			public void onClick(Chapter item) {
				Gson gson = new Gson();
				String json = gson.toJson(item);
				Bundle args = new Bundle();
				args.putString(Utils.DATA, json);
				// Having ARTICLE_ID present makes PageFragment open this page instead of the
				// chapter's stored progress.
				args.putInt(Utils.ARTICLE_ID, item.bookmark_page_id);
				PageFragment pageFragment = new PageFragment();
				goFragment(pageFragment, args);
			}

			@Override
			public void onRemove(final Chapter item) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
				// Not cancelable, so only the two buttons close the dialog.
				alertDialog.setCancelable(false);
				alertDialog.setMessage(getString(R.string.delete_item_question));
				alertDialog.setPositiveButton(getString(R.string.delete),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Removing the key reads the same as false, because every lookup
								// defaults to false.
								sharedPreferences.edit().remove(Utils.getFavoritePref(item.id, item.bookmark_page_id)).apply();
								for (Chapter chapter : favorites){
									// Matched on both chapter id and page. The break after the
									// removal is required: continuing the for-each after removing
									// from the list would throw ConcurrentModificationException.
									if (chapter.id == item.id && chapter.bookmark_page_id == item.bookmark_page_id) {
										favorites.remove(chapter);
										break;
									}
								}
								favoriteAdapter.submitList(favorites);
							}
						});
				alertDialog.setNegativeButton(getString(R.string.cancel), null);
				alertDialog.show();
			}
		});
		RecyclerView recyclerView = layout.findViewById(R.id.recyclerView);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(favoriteAdapter);
		dbViewModel.getBook().observe(this, new Observer<Book>(){
			@Override
			public void onChanged(Book book) {
				// Cleared so a repeated delivery of the book does not duplicate entries.
				favorites.clear();
				SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Utils.pref, Context.MODE_PRIVATE);
				for (Chapter chapter: book.chapters) {
					// Checks page indexes 0 to articles.size()+count-1; for example, 3 articles
					// and count 10 means 13 keys.
					for (int i =0; i < chapter.articles.size()+chapter.count; i++){
						boolean isFavorite = sharedPreferences.getBoolean(Utils.getFavoritePref(chapter.id, i), false);
						if (isFavorite){
							// Set on the book's own chapter just before cloning, so the copy
							// records this page; the chapter itself keeps the last page found.
							chapter.bookmark_page_id = i;
							try {
								favorites.add(chapter.clone());
							} catch (CloneNotSupportedException e) {
								// A failed clone is only logged, and that bookmark is left out of
								// the list.
								e.printStackTrace();
							}
						}
					}
				}
				favoriteAdapter.submitList(favorites);
			}
		});
		return layout;
	}
}
