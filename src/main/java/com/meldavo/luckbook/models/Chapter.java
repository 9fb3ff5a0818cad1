/*
 * A chapter with its articles, progress and count. clone is shallow, so copies share the articles
 * list but can hold their own bookmark_page_id.
 */
package com.meldavo.luckbook.models;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class Chapter implements Cloneable {
    public int id;
    public int progress;
    public String title;
    public String description;
    public String repeat;
    public int count;
    public ArrayList<Article> articles = new ArrayList<>();
    public int bookmark_page_id;

    @Override
    public Chapter clone() throws CloneNotSupportedException {
        return (Chapter) super.clone();
    }
}
