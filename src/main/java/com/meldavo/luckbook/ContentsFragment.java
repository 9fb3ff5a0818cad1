/*
 * Lists the book's chapters and opens a chosen chapter on a page screen. When the book arrives,
 * each chapter's progress is filled from the page position stored in shared preferences, and only
 * then is the book handed to the adapter. A click copies the chapter, adds annotation links to
 * each article's text, serialises the copy to JSON and passes it as the DATA argument to a new
 * PageFragment through goFragment.
 */
package com.meldavo.luckbook;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.meldavo.luckbook.models.Annotation;
import com.meldavo.luckbook.models.Article;
import com.meldavo.luckbook.models.Book;
import com.meldavo.luckbook.models.Chapter;
import com.meldavo.luckbook.ui.ChapterAdapter;

import java.util.ArrayList;

public class ContentsFragment extends BaseFragment {

	private FakeDBViewModel dbViewModel;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The model is scoped to this fragment; its constructor starts reading the book.
		dbViewModel = ViewModelProviders.of(this).get(FakeDBViewModel.class);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.chapter_list, container, false);
		ChapterAdapter chapterAdapter = new ChapterAdapter(new ChapterAdapter.ChapterListener() {
			@Override
			public void onClick(Chapter item, ArrayList<Annotation> annotations) {
				// The annotated text goes into a copy, leaving the chapter held by the list as it
				// was, so repeated clicks do not stack annotations.
				Chapter chapter = Utils.cloneObject(item, Chapter.class);
				for (Article art : chapter.articles) {
					art.text = Utils.appendAnnotations(art.text, annotations, false);
				}
				Gson gson = new Gson();
				// The chapter travels as a JSON string in the Bundle, and PageFragment parses it
				// back with Gson into a Chapter.
				String json = gson.toJson(chapter);
				Bundle args = new Bundle();
				args.putString(Utils.DATA, json);
				PageFragment pageFragment = new PageFragment();
				goFragment(pageFragment, args);
			}
		});
		RecyclerView recyclerView = layout.findViewById(R.id.recyclerView);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(chapterAdapter);
		dbViewModel.getBook().observe(this, new Observer<Book>(){
			@Override
			public void onChanged(Book book) {
				// The per-chapter key is the same one PageFragment writes on each page move; a
				// chapter never opened reads as page 0.
				SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Utils.pref, Context.MODE_PRIVATE);
				for (Chapter chapter: book.chapters){
					chapter.progress = sharedPreferences.getInt(Utils.getArticlePref(chapter.id), 0);
				}
				// Submitted only after every chapter's progress is set, so the list shows current
				// positions.
				chapterAdapter.submitBook(book);
			}
		});
		return layout;
	}
}
