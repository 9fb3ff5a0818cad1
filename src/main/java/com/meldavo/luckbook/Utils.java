/*
 * Static helpers shared by the app. They build preference keys, colour every case-insensitive
 * match of a search query in a text, load a raw JSON resource into a model class, and deep-copy
 * objects through a Gson round trip. appendAnnotations turns annotation names found in HTML text
 * into anchors whose href is annotation_prefix followed by the description. It swaps matches for
 * numbered placeholders first and resolves them all at the end.
 */
package com.meldavo.luckbook;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.meldavo.luckbook.models.Annotation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    static String annotation_prefix = "content:";
    static final String ARTICLE_ID = "ARTICLE_ID";
    static String pref = "pref_page";
    static final String DATA = "data";

    /**
     * Example keys: getFavoritePref(3, 12) gives "CHAPTER=3ARTICLE=12", and getArticlePref(3)
     * gives "CHAPTER=3".
     */
    private static final String PREF_FAVORITE_ID = "CHAPTER=%sARTICLE=%s";
    private static final String PREF_ARTICLE_ID = "CHAPTER=%s";
    private static final String PREF_SEARCH_TEXT = "PREF_SEARCH_TEXT";

    static String getArticlePref(int chapter_id) {
        return String.format(PREF_ARTICLE_ID, chapter_id);
    }

    static String getFavoritePref(int chapter_id, int article_id) {
        return String.format(PREF_FAVORITE_ID, chapter_id, article_id);
    }

    static String getSearchPref() {
        return PREF_SEARCH_TEXT;
    }

    public static SpannableStringBuilder makeSpanText(Context context, String txt, String selectedText, int foregroundColor, int backgroundColor) {
        // The caller gets null rather than an unstyled builder when the context, query or text is
        // missing.
        if (context == null || TextUtils.isEmpty(selectedText) || TextUtils.isEmpty(txt)) return null;

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(txt);

        // punctuation is stripped from the search text before it is used as a pattern
        Matcher m = Pattern.compile(
                selectedText.toLowerCase().replaceAll("[-\\[\\]^/,'*:.!><~@#$%+=?|\"\\\\(){}]+", ""),
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(txt);

        // Matches are found in the text itself, so their offsets fit it even where a lower-cased
        // copy would differ in length.
        while (m.find()) {
            // A new span pair is made for each match, because setting the same span object again
            // would move it rather than add a second one. A query of punctuation only leaves an
            // empty pattern, whose zero-length matches colour nothing.
            ForegroundColorSpan fcs = new ForegroundColorSpan(foregroundColor);
            BackgroundColorSpan bcc = new BackgroundColorSpan(backgroundColor);
            // With INCLUSIVE_INCLUSIVE, text later inserted at a span's edges would be coloured as
            // well.
            sb.setSpan(fcs, m.start(), m.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            sb.setSpan(bcc, m.start(), m.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return sb;
    }

    /**
     * Parses the raw resource as a JSON object and maps it onto classOfT. A top-level value that
     * is not an object, or malformed JSON, throws to the caller. The reader is closed in every
     * case, and a failure while closing is ignored.
     */
    static <T> T importFromJsonObject(int id, Class<T> classOfT, Resources resources) {
        InputStream inputStream = resources.openRawResource(id);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        Type type = TypeToken.getParameterized(classOfT, classOfT).getType();
        try {
            return gson.fromJson(parser.parse(bufferedReader).getAsJsonObject(), type);
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Annotation names are used as regex patterns. The lookahead skips matches followed by a '>'
     * with no '<' before it, which means matches inside a tag. In `<b title="luck">luck</b>`, the
     * attribute "luck" is skipped and the text "luck" is linked. With isReplaceAll false, only the
     * first match of each annotation is linked.
     */
    static String appendAnnotations(String text, ArrayList<Annotation> annotations, boolean isReplaceAll) {
        if (text == null) return null;
        StringBuffer htmlText = new StringBuffer(text);
        ArrayList<Item> repList = new ArrayList<>();

        for (Annotation annotation : annotations) {
            // An empty name would match at every position, so it is skipped.
            if (annotation.name.isEmpty()) {
                continue;
            }
            try {
                Pattern pattern = Pattern.compile("(?i)(" + annotation.name + ")(?!([^<]+)?>)", Pattern.CASE_INSENSITIVE);
                Matcher m = pattern.matcher(htmlText);

                while (m.find()) {
                    String what = m.group();
                    // Double and curly quotes become apostrophes so the description cannot end the
                    // href attribute. quoteReplacement escapes '$' and '\' because the link is
                    // later passed as a replaceAll replacement.
                    String description = annotation.description.replace("\"", "'");
                    description = description.replace("’", "'");
                    description = Matcher.quoteReplacement(description);
                    String link = String.format(Locale.ENGLISH, "<a href=\"%s%s\">%s</a>", annotation_prefix, description, Matcher.quoteReplacement(what));

                    // matches are replaced by placeholders first so later annotations don't match inside inserted links
                    String tag = "TAG###" + repList.size() + "#";
                    // Tags are numbered by list size, so each is unique. The closing '#' keeps
                    // "TAG###1#" from being a prefix of "TAG###10#".
                    htmlText.replace(m.start(), m.end(), tag);
                    // the text has changed length, so the search goes on after the placeholder
                    m.region(m.start() + tag.length(), htmlText.length());
                    repList.add(new Item(tag, link));
                    if (!isReplaceAll) {
                        break;
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        String res = htmlText.toString();
        // Pattern.quote makes each tag match literally. Placeholders are resolved in the order
        // they were created.
        for (Item item : repList) {
            res = res.replaceAll(Pattern.quote(item.tag), item.replacement);
        }
        return res;
    }

    /**
     * Deep copy by JSON round trip: only fields that Gson serializes are carried over.
     */
    static <T> T cloneObject(T data, Class<T> classOfT) {
        Gson gson = new Gson();
        String json = gson.toJson(data);
        return gson.fromJson(json, classOfT);
    }

    /**
     * Pairs a placeholder with the anchor HTML that finally replaces it.
     */
    private static class Item {
        private String replacement;
        private String tag;

        Item(String tag, String replacement) {
            this.tag = tag;
            this.replacement = replacement;
        }
    }

}
