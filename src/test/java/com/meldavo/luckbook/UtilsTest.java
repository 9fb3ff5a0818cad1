/*
 * Tests two text helpers of Utils without any screen. appendAnnotations wraps annotation names in
 * HTML links to their descriptions, and makeSpanText colours each match of a query with a text
 * colour and a background.
 */
package com.meldavo.luckbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import com.meldavo.luckbook.models.Annotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private static Annotation annotation(String name, String description) {
        Annotation annotation = new Annotation();
        annotation.name = name;
        annotation.description = description;
        return annotation;
    }

    @Test
    public void appendAnnotationsLinksTheFirstOccurrenceOutsideMarkupOnly() {
        ArrayList<Annotation> annotations = new ArrayList<>(Arrays.asList(
                annotation("clover", "A \"lucky\" leaf"), annotation("lucky", "Fortunate")));
        // The "clover" in the img attribute is skipped. The first occurrence in the text is
        // matched ignoring case, "Clover", and only it is linked. Double quotes in the description
        // become single quotes so the href stays closed, and "lucky" inside that description is
        // not linked again.
        assertEquals("<img alt=\"clover\"> <a href=\"content:A 'lucky' leaf\">Clover</a> and clover, "
                        + "<a href=\"content:Fortunate\">lucky</a>",
                Utils.appendAnnotations("<img alt=\"clover\"> Clover and clover, lucky", annotations, false));
        // Null text gives null back rather than an empty string.
        assertNull(Utils.appendAnnotations(null, annotations, false));
    }

    @Test
    public void appendAnnotationsReplaceAllLinksElevenOccurrences() {
        ArrayList<Annotation> annotations = new ArrayList<>(Arrays.asList(annotation("horseshoe", "Iron")));
        // With the third argument true, all eleven occurrences are linked, not only the first.
        assertEquals("<a href=\"content:Iron\">horseshoe</a> ".repeat(11),
                Utils.appendAnnotations("horseshoe ".repeat(11), annotations, true));
    }

    @Test
    public void makeSpanTextMarksEveryOccurrenceIgnoringCaseAndPunctuation() {
        Context context = RuntimeEnvironment.getApplication();
        SpannableStringBuilder text = Utils.makeSpanText(context, "Luck comes; luck stays.", "luck!", Color.RED, Color.BLUE);
        ForegroundColorSpan[] foreground = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        BackgroundColorSpan[] background = text.getSpans(0, text.length(), BackgroundColorSpan.class);
        assertEquals(2, foreground.length);
        assertEquals(2, background.length);
        // In "Luck comes; luck stays." the second match starts at 12 and ends at 16. The query's
        // trailing "!" is ignored.
        assertEquals(12, text.getSpanStart(foreground[1]));
        assertEquals(16, text.getSpanEnd(background[1]));
        assertEquals(Color.RED, foreground[0].getForegroundColor());
        assertEquals(Color.BLUE, background[0].getBackgroundColor());
        SpannableStringBuilder braces = Utils.makeSpanText(context, "Luck {maybe}", "{maybe}", Color.RED, Color.BLUE);
        // The braces are dropped from the query like the punctuation, so the span starts at
        // "maybe", offset 6 in "Luck {maybe}".
        assertEquals(6, braces.getSpanStart(braces.getSpans(0, braces.length(), ForegroundColorSpan.class)[0]));
        // An empty query or a null context gives null rather than an unmarked copy.
        assertNull(Utils.makeSpanText(context, "Luck", "", Color.RED, Color.BLUE));
        assertNull(Utils.makeSpanText(null, "Luck", "luck", Color.RED, Color.BLUE));
    }
}
