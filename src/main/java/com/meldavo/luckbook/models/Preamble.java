/*
 * A title and text pair, held by a Book as its preamble.
 */
package com.meldavo.luckbook.models;

@SuppressWarnings("All")
public class Preamble {
    public String title;
    public String text;
}
