/*
 * Stateless display helpers: URL encoding, rewriting http to https, turning HTML into single-line
 * plain text, and date and time formatting with Joda-Time patterns taken from the Traditional
 * Chinese locale. The formatters are built once in the static initializer and shared by all
 * callers.
 */
package com.quarador.moneytabapp;

import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class FormatUtils {
    @NotNull
    public static final FormatUtils instance = new FormatUtils();
    private static final DateTimeFormatter timeFormatter;
    private static final DateTimeFormatter longTimeFormatter;
    private static final DateTimeFormatter dateFormatter;

    @Nullable
    public static final String encodeUrl(@Nullable String value) {
        // Characters in the allow list stay as they are, so separators and existing percent
        // escapes survive, while a space becomes %20. Null or empty input returns null.
        return TextUtils.isEmpty(value) ? null : Uri.encode(value, "@#&=*+-_.,:!?()/~'%");
    }

    @Nullable
    public static final String forceHttps(@Nullable String value) {
        return value != null && value.startsWith("http://") ? value.replaceFirst("http:", "https:") : value;
    }

    @NotNull
    public static final String formatTime(@NotNull DateTime time) {
        String formatted = timeFormatter.print(time);
        // Markers are normalized to AM and PM first so the hour bands below match whatever the
        // locale printed. The bands are 18-23, 13-17, 12, 6-11 and 0-5. For example, 14:30 falls
        // in 13-17, so its PM becomes 下午.
        formatted = formatted.replace("am", "AM");
        formatted = formatted.replace("pm", "PM");
        formatted = formatted.replace("上午", "AM");
        formatted = formatted.replace("下午", "PM");
        // Replace the AM/PM marker with a period-of-day word based on the hour.
        return time.getHourOfDay() > 17 ? formatted.replace("PM", "晚上") : (time.getHourOfDay() > 12 ? formatted.replace("PM", "下午") : (time.getHourOfDay() > 11 ? formatted.replace("PM", "中午") : (time.getHourOfDay() > 5 ? formatted.replace("AM", "上午") : formatted.replace("AM", "凌晨"))));
    }

    @NotNull
    public static final String formatDate(@NotNull DateTime time) {
        return dateFormatter.print(time);
    }

    private final String htmlToText(String value) {
        Spanned text;
        // API 24 and up use the flags overload, where 0 is the legacy mode; this matches the older
        // single-argument call.
        if (Build.VERSION.SDK_INT >= 24) {
            text = Html.fromHtml(value, 0);
        } else {
            text = Html.fromHtml(value);
        }

        return text.toString();
    }

    @Nullable
    public static final String toPlainText(@Nullable String value) {
        if (!TextUtils.isEmpty(value)) {
            String text = instance.htmlToText(value);
            // Removes the carriage returns, line feeds, tabs and form feeds left by block
            // elements, joining lines without a space.
            value = text.replaceAll("[\\r\\n\\t\\f]", "");
        }

        return value;
    }

    private FormatUtils() {
    }

    static {
        // Style LS means long date plus short time; L-, used for dateFormatter, means long date
        // with no time.
        timeFormatter = DateTimeFormat.forPattern(DateTimeFormat.patternForStyle("LS", Locale.TRADITIONAL_CHINESE));
        longTimeFormatter = DateTimeFormat.forPattern(DateTimeFormat.patternForStyle("LS", Locale.TRADITIONAL_CHINESE));
        dateFormatter = DateTimeFormat.forPattern(DateTimeFormat.patternForStyle("L-", Locale.TRADITIONAL_CHINESE));
    }
}
