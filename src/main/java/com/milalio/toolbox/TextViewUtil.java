/*
 * Wraps a StyleText in a SpannableStringBuilder that colours the whole text and, when a size is
 * given, sizes it too. The two append overloads differ only in how textSize becomes pixels.
 */
package com.milalio.toolbox;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class TextViewUtil {
    public static SpannableStringBuilder append(StyleText text) {
        SpannableStringBuilder style = new SpannableStringBuilder();
        // The builder is new and empty, so prefix is "" and both spans run from 0 to the length of
        // text.text.
        String prefix = style.toString();
        style.append(text.text);
        style.setSpan(new ForegroundColorSpan(text.textColor), prefix.length(), prefix.length() + text.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A size of 0 or less adds no size span, so the TextView's own size applies.
        if (text.textSize > 0) {
            // Multiplies textSize by 3 as an absolute pixel size, e.g. 14 gives 42px whatever the
            // screen density. The Context overload converts through PhoneUtil.sp2px instead.
            style.setSpan(new AbsoluteSizeSpan(text.textSize * 3), prefix.length(), prefix.length() + text.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }

    public static SpannableStringBuilder append(StyleText text, Context context) {
        SpannableStringBuilder style = new SpannableStringBuilder();
        String prefix = style.toString();
        style.append(text.text);
        style.setSpan(new ForegroundColorSpan(text.textColor), prefix.length(), prefix.length() + text.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (text.textSize > 0) {
            style.setSpan(new AbsoluteSizeSpan(PhoneUtil.sp2px(context, text.textSize)), prefix.length(), prefix.length() + text.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }

    /**
     * Holder read by both append methods; text must be non-null, because its length sets where the
     * spans end.
     */
    public static class StyleText {
        String text;
        int textSize;
        int textColor;

        public StyleText(String text, int textSize, int textColor) {
            this.text = text;
            this.textSize = textSize;
            this.textColor = textColor;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
