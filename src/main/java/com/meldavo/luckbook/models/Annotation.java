/*
 * A term and its explanation; appendAnnotations links each name to its description.
 */
package com.meldavo.luckbook.models;

@SuppressWarnings("ALL")
public class Annotation {
    public String name;
    public String description;
}
