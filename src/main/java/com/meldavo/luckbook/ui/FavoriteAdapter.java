/*
 * Shows chapters as rows with HTML-rendered title, the chapter's bookmark_page_id as page number,
 * and a delete icon. When the list is empty, a single placeholder row is shown instead. submitList
 * replaces the list and redraws everything. Row taps go to the listener's onClick, delete taps to
 * onRemove.
 */
package com.meldavo.luckbook.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.meldavo.luckbook.R;
import com.meldavo.luckbook.models.Chapter;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * EMPTY is used only when the list is empty; the item count then reports 1 so that exactly one
     * placeholder row appears.
     */
    private static final int ITEM = 1;
    private static final int EMPTY = 2;

    private FavoriteListener favoriteListener;
    private ArrayList<Chapter> items;

    public FavoriteAdapter(FavoriteListener favoriteListener) {
        items = new ArrayList<>();
        this.favoriteListener = favoriteListener;
    }

    public void submitList(List<Chapter> chapters) {
        items.clear();
        items.addAll(chapters);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on list size, not position, so every row shares one type.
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
                View view = inflater.inflate(R.layout.favorite_item, parent, false);
                viewHolder = new ChapterHolder(view);
                break;
            }

            // Covers EMPTY and any other type.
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

        // Only item rows are bound; the empty row keeps its layout text.
        if (getItemViewType(position) == ITEM) {
            final Chapter chapter = items.get(position);
            ChapterHolder viewHolder = (ChapterHolder) holder;
            viewHolder.tv_title.setText(HtmlCompat.fromHtml(chapter.title, HtmlCompat.FROM_HTML_MODE_COMPACT));
            // The page_num string resource is used as the format, with bookmark_page_id as its
            // argument.
            viewHolder.tv_page_id.setText(String.format(context.getString(R.string.page_num), chapter.bookmark_page_id));
            viewHolder.main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (favoriteListener != null) {
                        favoriteListener.onClick(chapter);
                    }
                }
            });

            viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (favoriteListener != null) {
                        // The adapter leaves items unchanged here; a row disappears only after a
                        // new list is submitted.
                        favoriteListener.onRemove(chapter);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example: 0 chapters gives 1 row, the placeholder; 3 chapters give 3 rows.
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
     * Views of one chapter row: title, page number and delete icon.
     */
    class ChapterHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_page_id;
        ImageView iv_delete;
        View main;

        ChapterHolder(@NonNull View itemView) {
            super(itemView);
            main = itemView;
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_page_id = itemView.findViewById(R.id.tv_page_id);
            iv_delete = itemView.findViewById(R.id.iv_delete);
        }
    }

    /**
     * Receives row taps (open) and delete-icon taps (remove) for a chapter.
     */
    public interface FavoriteListener {
        void onClick(Chapter chapter);

        void onRemove(Chapter chapter);
    }

}
