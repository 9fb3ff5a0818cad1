/*
 * Shows one page of a chapter at a time, with back and forward buttons, a page counter, a
 * favourite toggle and a share action. The chapter arrives as JSON in the DATA argument. The
 * starting page comes from saved instance state, an explicit ARTICLE_ID, or the chapter's stored
 * progress. readPage draws the current page and refreshes every control that depends on it, and
 * each page move first saves the new index under the chapter's progress key, which the contents
 * list reads. Tapping a link whose URL holds the annotation prefix shows the rest of the URL as
 * HTML in a dialog.
 */
package com.meldavo.luckbook;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;
import androidx.core.text.HtmlCompat;

import com.google.gson.Gson;
import com.meldavo.luckbook.models.Chapter;

import java.util.Locale;

public class PageFragment extends BaseFragment {

	private TextView tv_title;
	private TextView tv_text;
	private Button btn_back;
	private Button btn_forward;
	private TextView tv_current_page;
	private ScrollView scrollView;
	private SharedPreferences sharedPreferences;
	/**
	 * Keys every preference this screen reads or writes.
	 */
	private int chapterID = 0;
	/**
	 * Current page index, kept between 0 and chapter.count by readPage.
	 */
	private int articleID = 0;
	private Chapter chapter = new Chapter();
	/**
	 * Plain text of the shown page, refreshed on each readPage call and sent by the share action.
	 */
	private String shareData = "";
	private MenuItem menuFavorite;
	private boolean isFavorite = false;
	/**
	 * True only when the caller put ARTICLE_ID in the arguments.
	 */
	private boolean forceGoPageID = false;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, the page menu with favourite and share is never created.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.book_page, container, false);
		tv_title = layout.findViewById(R.id.tv_title);
		tv_text = layout.findViewById(R.id.tv_text);
		btn_back = layout.findViewById(R.id.btn_back);
		btn_forward = layout.findViewById(R.id.btn_forward);
		tv_current_page = layout.findViewById(R.id.tv_current_page);
		scrollView = layout.findViewById(R.id.scrollView);
		// mcontext was set in onAttach, which runs before this.
		sharedPreferences = mcontext.getSharedPreferences(Utils.pref, Context.MODE_PRIVATE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new index is saved before readPage; the button is disabled on page 0, so it
				// cannot go below zero this way.
				articleID--;
				sharedPreferences.edit().putInt(Utils.getArticlePref(chapterID), articleID).apply();
				readPage();
			}
		});
		btn_forward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled once the last page, chapter.count, is reached.
				articleID++;
				sharedPreferences.edit().putInt(Utils.getArticlePref(chapterID), articleID).apply();
				readPage();
			}
		});
		if (getArguments() != null) {
			String data = getArguments().getString(Utils.DATA);
			// getInt returns 0 when the key is absent, so containsKey is what tells an explicit
			// page 0 from no page.
			articleID = getArguments().getInt(Utils.ARTICLE_ID);
			forceGoPageID = getArguments().containsKey(Utils.ARTICLE_ID);
			Gson gson = new Gson();
			chapter = gson.fromJson(data, Chapter.class);
			chapterID = chapter.id;
		}
		// Priority: the saved instance state first, then an explicit ARTICLE_ID, then the stored
		// progress.
		if (!forceGoPageID || savedInstanceState != null) {
			if (savedInstanceState != null) {//Восстановление состояния после поворота или уничтожения нет памяти
				// The progress key is reused as the Bundle key, matching what onSaveInstanceState
				// writes.
				articleID = savedInstanceState.getInt(Utils.getArticlePref(chapterID));
			} else {//загрузка сохраненного значения
				articleID = sharedPreferences.getInt(Utils.getArticlePref(chapterID), 0);
			}
		}
		readPage();
		// Runs after BaseFragment.onCreate, so the chapter title replaces any "title" argument.
		getActivity().setTitle(chapter.title);
		return layout;
	}

	private void readPage() {
		if (chapter == null) return;
		if (articleID < 0) articleID = 0;
		// Clamps to pages 0 to count; for example, with count 10 a stored 15 becomes 10.
		if (articleID > chapter.count) articleID = chapter.count;

		String title;
		StringBuilder text = new StringBuilder();
		// The index falls inside the article list; any later page shows the chapter's repeat text
		// instead.
		if (chapter.articles.size() >= articleID + 1) {
			title = chapter.articles.get(articleID).title;
			text.append(chapter.articles.get(articleID).text);
		} else {
			title = chapter.repeat;
			String repeat = chapter.repeat;
			// 80 copies that alternate plain and bold: even pages start plain and odd pages start
			// bold, so page 4 reads plain, bold, plain… and page 5 reads bold, plain, bold….
			if (articleID % 2 == 0) {
				for (int i = 0; i < 80; i++) {
					if (i % 2 == 0) text.append(" ").append(repeat).append(" ");
					else text.append(" <b>").append(repeat).append("</b> ");
				}
			} else {
				for (int i = 0; i < 80; i++) {
					if (i % 2 == 0) text.append(" <b>").append(repeat).append("</b> ");
					else text.append(" ").append(repeat).append(" ");
				}
			}
		}
		tv_title.setText(HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_COMPACT));
		tv_text.setText(HtmlCompat.fromHtml(text.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT));
		// Replaces link handling on release. The touch point is shifted by padding and scroll into
		// text coordinates, then mapped to a line and a character offset, and the URLSpan at that
		// offset is looked up.
		tv_text.setMovementMethod(new LinkMovementMethod() {
			@Override
			public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
				int action = event.getAction();

				if (action == MotionEvent.ACTION_UP) {
					int x = (int) event.getX();
					int y = (int) event.getY();

					x -= widget.getTotalPaddingLeft();
					y -= widget.getTotalPaddingTop();

					x += widget.getScrollX();
					y += widget.getScrollY();

					Layout layout = widget.getLayout();
					int line = layout.getLineForVertical(y);
					int off = layout.getOffsetForHorizontal(line, x);

					URLSpan[] spans = buffer.getSpans(off, off, URLSpan.class);

					if (spans.length != 0) {//Проверяем индикатор
						String url = spans[0].getURL();
						if (url.contains(Utils.annotation_prefix)) {
							// Every occurrence of the prefix is removed, and the remainder is
							// shown as HTML.
							String annotation = url.replace(Utils.annotation_prefix, "");
							showAnnotation(annotation);
						}
					}
					// Every release is consumed, even with no span under it, so links never open
					// as ordinary URLs.
					return true;
				}

				return super.onTouchEvent(widget, buffer, event);
			}
		});
		// toString drops the spans, so the share action sends text without markup.
		shareData = tv_text.getText().toString();
		// Locale.ENGLISH keeps the digits in Western form in any locale.
		tv_current_page.setText(String.format(Locale.ENGLISH, getString(R.string.page_count), articleID, chapter.count));
		isFavorite = sharedPreferences.getBoolean(Utils.getFavoritePref(chapterID, articleID), false);
		updateFavoriteIcon();
		if (articleID == 0) btn_back.setEnabled(false);
		else btn_back.setEnabled(true);
		// Forward is disabled once the index reaches count, the last page.
		if (articleID > (chapter.count - 1)) btn_forward.setEnabled(false);
		else btn_forward.setEnabled(true);
		// Each new page opens scrolled to the top.
		scrollView.fullScroll(ScrollView.FOCUS_UP);//go to top
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreateView under the same key.
		outState.putInt(Utils.getArticlePref(chapterID), articleID);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_favorite: {
				// The flag is stored under the same chapter-and-page key that FavoriteFragment
				// scans.
				isFavorite = !isFavorite;
				sharedPreferences.edit().putBoolean(Utils.getFavoritePref(chapterID, articleID), isFavorite).apply();
				updateFavoriteIcon();
				return true;
			}
			case R.id.action_share: {
				// Shares the plain text of the current page through the system chooser.
				ShareCompat.IntentBuilder.from(getActivity())
						.setType("text/plain")
						.setChooserTitle(getString(R.string.share_data))
						.setText(shareData)
						.startChooser();
				return true;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.page, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// menuFavorite stays null until the menu is prepared, so earlier updateFavoriteIcon calls
		// only refresh the flag.
		menuFavorite = menu.findItem(R.id.action_favorite);
		updateFavoriteIcon();
	}

	private void updateFavoriteIcon() {
		// Re-read from preferences so the icon always matches what is stored for this page.
		isFavorite = sharedPreferences.getBoolean(Utils.getFavoritePref(chapterID, articleID), false);
		if (menuFavorite != null) {
			menuFavorite.setChecked(isFavorite);
			menuFavorite.setIcon(isFavorite ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);
		}
	}

	private void showAnnotation(String annotation) {
		// The annotation is shown as a cancelable dialog rendered from HTML.
		AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
		builder.setCancelable(true);
		builder.setMessage(HtmlCompat.fromHtml(annotation, HtmlCompat.FROM_HTML_MODE_COMPACT));
		builder.show();
	}
}
