/*
 * A whole book: metadata, preamble, chapters and annotations. The lists and the preamble start
 * empty, so they are non-null until assigned.
 */
package com.meldavo.luckbook.models;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class Book {
    public String name;
    public String description;
    public String author;
    public String language;
    public Preamble preamble = new Preamble();
    public ArrayList<Chapter> chapters = new ArrayList<>();
    public ArrayList<Annotation> annotations = new ArrayList<>();
}
