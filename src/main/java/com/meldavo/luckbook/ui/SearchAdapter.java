/*
 * Shows search results with page id, chapter title and text excerpt, and colours the query inside
 * the title and excerpt. When there are no results, a single placeholder row is shown. submitList
 * stores the query and a copy of the results, then redraws everything. A tap hands the result's
 * chapter copy to the listener; its bookmark_page_id equals the result's page id.
 */
package com.meldavo.luckbook.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldavo.luckbook.R;
import com.meldavo.luckbook.Utils;
import com.meldavo.luckbook.models.Chapter;
import com.meldavo.luckbook.models.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM = 1;
    private static final int EMPTY = 2;
    /**
     * Starts empty, so before the first submitList makeSpanText returns null for every text.
     */
    private String selectedText;

    /**
     * Colour ints for the highlighted characters' text and background.
     */
    private int foregroundColor;
    private int backgroundColor;

    private SearchListener searchListener;
    private ArrayList<SearchResult> items;

    public SearchAdapter(SearchListener searchListener, int foregroundColor,int backgroundColor) {
        this.selectedText = "";
        this.items = new ArrayList<>();

        this.searchListener = searchListener;
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
    }

    /**
     * Results are copied into the adapter's own list, so the caller may clear or reuse its list
     * afterwards, as SearchFragment does on each query.
     */
    public void submitList(List<SearchResult> results, String selectedText) {
        this.selectedText = selectedText;
        items.clear();
        items.addAll(results);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on list size alone: EMPTY only when there are no results.
        if (items.size() == 0) return EMPTY;
        return ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;

        switch (type) {
            case ITEM: {
                View view = inflater.inflate(R.layout.search_item, parent, false);
                viewHolder = new ChapterHolder(view);
                break;
            }

            default: {
                View view = inflater.inflate(R.layout.empty_item, parent, false);
                viewHolder = new EmptyHolder(view);
                break;
            }
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        if (getItemViewType(position) == ITEM) {
            final SearchResult searchResult = items.get(position);
            ChapterHolder viewHolder = (ChapterHolder) holder;
            // Shows 0 for a chapter-title hit and the article id for article hits.
            viewHolder.tv_page_id.setText(String.format(context.getString(R.string.page_num), searchResult.pageID));
            // Results exist only for non-empty queries, so null comes back only for an empty title
            // or excerpt, which leaves the text view blank.
            viewHolder.tv_title.setText(Utils.makeSpanText(context,searchResult.chapter.title, selectedText,foregroundColor,backgroundColor));
            viewHolder.tv_text_part.setText(Utils.makeSpanText(context,searchResult.textPart, selectedText,foregroundColor,backgroundColor));
            viewHolder.main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchListener != null) {
                        // Passes the result's own chapter copy, not the shared chapter.
                        searchListener.onClick(searchResult.chapter);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty result list still yields one row, the placeholder.
        return items.size() == 0 ? 1 : items.size();
    }


    class EmptyHolder extends RecyclerView.ViewHolder {
        TextView tv_title;

        EmptyHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Views of one result row: chapter title, page number and excerpt.
     */
    class ChapterHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_page_id;
        TextView tv_text_part;
        View main;

        ChapterHolder(@NonNull View itemView) {
            super(itemView);
            main = itemView;
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_page_id = itemView.findViewById(R.id.tv_page_id);
            tv_text_part = itemView.findViewById(R.id.tv_text_part);
        }
    }

    /**
     * Receives the chapter copy of a tapped result.
     */
    public interface SearchListener {
        void onClick(Chapter chapter);
    }

}
