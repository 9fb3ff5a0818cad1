/*
 * One article of a chapter, whose title and text the search scans.
 */
package com.meldavo.luckbook.models;

@SuppressWarnings("ALL")
public class Article implements Cloneable {
    public int id;
    public String title;
    public String text;
    public int chapterId;
}
