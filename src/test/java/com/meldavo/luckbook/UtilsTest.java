package com.meldavo.luckbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.meldavo.luckbook.models.Annotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals("<img alt=\"clover\"> <a href=\"content:A 'lucky' leaf\">Clover</a> and clover, "
                        + "<a href=\"content:Fortunate\">lucky</a>",
                Utils.appendAnnotations("<img alt=\"clover\"> Clover and clover, lucky", annotations, false));
        assertNull(Utils.appendAnnotations(null, annotations, false));
    }
}
