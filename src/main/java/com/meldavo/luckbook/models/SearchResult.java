/*
 * One search hit: page id, shown text and its own shallow chapter copy, whose bookmark_page_id is
 * set to the page id. If cloning fails, chapter stays null.
 */
package com.meldavo.luckbook.models;

@SuppressWarnings("ALL")
public class SearchResult {
    public int pageID;
    public String textPart;
    public Chapter chapter;

    public SearchResult(int pageID, String textPart, Chapter chapter) {
        this.pageID = pageID;
        this.textPart = textPart;
        try {
            this.chapter = chapter.clone();
            this.chapter.bookmark_page_id = pageID;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

}
