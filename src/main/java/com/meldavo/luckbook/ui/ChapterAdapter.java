/*
 * Lists chapters in a RecyclerView with HTML-rendered title and description and a progress bar of
 * progress against count. submitBook replaces the whole list with shallow copies of the book's
 * chapters, keeps the book's annotations, and redraws every row. A tap hands the tapped chapter
 * copy and that annotation list to the listener.
 */
package com.meldavo.luckbook.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.meldavo.luckbook.R;
import com.meldavo.luckbook.models.Annotation;
import com.meldavo.luckbook.models.Book;
import com.meldavo.luckbook.models.Chapter;

import java.util.ArrayList;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterHolder> {

    private ChapterListener chapterListener;
    private ArrayList<Chapter> items;
    /**
     * The same list instance goes to every click and is refilled on each submitBook.
     */
    private ArrayList<Annotation> annotations;

    public ChapterAdapter(ChapterListener chapterListener) {
        items = new ArrayList<>();
        annotations = new ArrayList<>();
        this.chapterListener = chapterListener;
    }

    public void submitBook(Book book) {
        items.clear();
        for (Chapter chapter : book.chapters) {
            try {
                // A shallow copy, so its articles list is still the book's. A chapter whose clone
                // fails is left out of the list.
                items.add(chapter.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        annotations.clear();
        annotations.addAll(book.annotations);
        // Rebinds all rows, since no diffing is done.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ChapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.chapter_item, parent, false);
        return new ChapterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ChapterHolder holder, int position) {
        final Chapter chapter = items.get(position);
        holder.tv_title.setText(HtmlCompat.fromHtml(chapter.title, HtmlCompat.FROM_HTML_MODE_COMPACT));
        holder.tv_description.setText(HtmlCompat.fromHtml(chapter.description, HtmlCompat.FROM_HTML_MODE_COMPACT));
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chapterListener != null) {
                    // With a null listener, taps do nothing.
                    chapterListener.onClick(chapter, annotations);
                }
            }
        });


        // The max is set before the progress because ProgressBar clamps progress to the current
        // max. For example, with an old max of 5 and a new count of 10, setting progress 8 first
        // would store 5.
        holder.progressBar.setMax(chapter.count);
        holder.progressBar.setProgress(chapter.progress);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    class ChapterHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_description;
        View main;
        ProgressBar progressBar;

        ChapterHolder(@NonNull View itemView) {
            super(itemView);
            main = itemView;
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_description = itemView.findViewById(R.id.tv_description);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    public interface ChapterListener {
        void onClick(Chapter chapter, ArrayList<Annotation> annotations);
    }

}
