/*
 * Builds, once per process, a map from each smiley code to its drawable and one regular expression
 * that matches any code, then uses both to lay image spans over the codes in a text. The instance
 * keeps the application context, so it never holds on to an activity.
 */
package com.app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.app.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows smiley codes such as [微笑] as their pictures. The codes are R.array.smiley_codes, their
 * pictures R.array.smiley_images, in the same order.
 */
public class SmileyParser {

    private static SmileyParser instance;

    private final Context context;
    private final Map<String, Integer> smileyToRes = new HashMap<String, Integer>();
    private final Pattern pattern;

    private SmileyParser(Context context) {
        this.context = context;
        Resources res = context.getResources();
        String[] codes = res.getStringArray(R.array.smiley_codes);
        TypedArray images = res.obtainTypedArray(R.array.smiley_images);
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < codes.length; i++) {
            // getResourceId gives 0 for an index that has no drawable.
            smileyToRes.put(codes[i], images.getResourceId(i, 0));
            // Pattern.quote makes each code literal, so its brackets aren't read as a character
            // class; where two codes start at the same place, the one listed first wins.
            regex.append(i == 0 ? "" : "|").append(Pattern.quote(codes[i]));
        }
        images.recycle();
        pattern = Pattern.compile(regex.toString());
    }

    public static synchronized SmileyParser getInstance(Context context) {
        if (instance == null) {
            instance = new SmileyParser(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The text, with its spans kept, and an image span over each smiley code.
     */
    public CharSequence addSmileySpans(CharSequence text) {
        // The matcher runs over the original text and the builder is a copy of it, so each match's
        // start and end fit the builder.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            Drawable drawable = context.getResources().getDrawable(smileyToRes.get(matcher.group()));
            // ImageSpan draws the drawable within its bounds, so they are set to the drawable's
            // own size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            builder.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
