/*
 * Text helpers for reading assets and streams into strings, formatting byte counts with unit
 * suffixes and formatting without locale rules. They also compare URLs by host and path, and build
 * a selection that matches a URL with or without a trailing slash. formatSize walks UNIT_FORMATS
 * from the largest unit to the smallest and uses the first whose threshold the size reaches.
 */
package com.cybelix.game.android.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URI;
import java.util.Locale;

public class StringUtils {
    private static final int BUFFER_SIZE = 4096;

    /**
     * Thresholds are decimal (powers of 1000) while bases are binary (powers of 1024), so a size
     * switches unit before it reaches a full binary unit: 1000 bytes prints as 0.98KB.
     */
    private static final long UNIT_KB_THREDHOLD = 1000L;
    private static final long UNIT_KB_BASE = 1024L;
    private static final long UNIT_MB_THREDHOLD = 1000 * UNIT_KB_THREDHOLD;
    private static final long UNIT_MB_BASE = 1024 * UNIT_KB_BASE;
    private static final long UNIT_GB_THREDHOLD = 1000 * UNIT_MB_THREDHOLD;
    private static final long UNIT_GB_BASE = 1024 * UNIT_MB_BASE;
    private static final long UNIT_TB_THREDHOLD = 1000 * UNIT_GB_THREDHOLD;
    private static final long UNIT_TB_BASE = 1024 * UNIT_GB_BASE;
    private static final long UNIT_PB_THREDHOLD = 1000 * UNIT_TB_THREDHOLD;
    private static final long UNIT_PB_BASE = 1024 * UNIT_TB_BASE;
    private static final long UNIT_EB_THREDHOLD = 1000 * UNIT_PB_THREDHOLD;
    private static final long UNIT_EB_BASE = 1024 * UNIT_PB_BASE;

    /**
     * Ordered from largest to smallest; formatSize depends on this order to pick the biggest unit
     * that applies.
     */
    private static final UnitFormat[] UNIT_FORMATS = new UnitFormat[] {
        new UnitFormat(UNIT_EB_THREDHOLD, UNIT_EB_BASE, "EB"),
        new UnitFormat(UNIT_PB_THREDHOLD, UNIT_PB_BASE, "PB"),
        new UnitFormat(UNIT_TB_THREDHOLD, UNIT_TB_BASE, "TB"),
        new UnitFormat(UNIT_GB_THREDHOLD, UNIT_GB_BASE, "GB"),
        new UnitFormat(UNIT_MB_THREDHOLD, UNIT_MB_BASE, "MB"),
        new UnitFormat(UNIT_KB_THREDHOLD, UNIT_KB_BASE, "KB")
    };

    public static String loadFromAssets(Context context, String name) {
        String buffer;
        try {
            AssetManager assetManager = context.getAssets();
            InputStream stream = assetManager.open(name);
            buffer = IOUtilities.loadContent(stream, "utf-8");
        } catch (IOException e) {
            // A missing or unreadable asset yields an empty string instead of an exception.
            Log.e("IOUtilities", e);
            buffer = "";
        }
        return buffer;
    }

    /**
     * Example: 1500 is below every threshold down to KB, then 1500 >= 1000, so it prints 1500/1024
     * as "1.46KB". A value of 999, or any negative size, is returned as a plain number with no
     * unit.
     */
    public static final String formatSize(long size) {
        for (UnitFormat fmt : UNIT_FORMATS) {
            if (size >= fmt.thredhold) {
                return fmt.format(size);
            }
        }
        return String.valueOf(size);
    }

    public static String stringFromInputStream(InputStream stream, String encoding) throws IOException {
        if (stream == null)
            throw new IllegalArgumentException("stream may not be null.");
        if (TextUtils.isEmpty(encoding))
            encoding = System.getProperty("file.encoding", "utf-8");
        InputStreamReader reader = new InputStreamReader(stream, encoding);
        StringWriter stringWriter = new StringWriter();
        char[] charBuf = new char[BUFFER_SIZE];
        int count = reader.read(charBuf);
        // Reads until read reports the end of the stream; the stream is not closed here.
        while (count > 0) {
            stringWriter.write(charBuf, 0, count);
            count = reader.read(charBuf);
        }
        return stringWriter.toString();
    }

    public static String neutralFormat(String format, Object... args) {
        // An empty language and country give the root locale, so separators and digits do not
        // follow the device language.
        return String.format(new Locale("", ""), format, args);
    }

    private static final class UnitFormat {
        public final long thredhold;
        public final long base;
        public final String unit;

        public String format(long size) {
            // Formats with the default locale, so the decimal separator can differ by device.
            return String.format("%.2f%s", (float)(size) / base, unit);
        }

        UnitFormat(long thredhold, long base, String unit) {
            this.thredhold = thredhold;
            this.base = base;
            this.unit = unit;
        }
    }

    /**
     * Schemes are ignored. Hosts must match ignoring case, and the full path must start with the
     * part path ignoring case, so path /News/today matches part /news. Because this is a plain
     * prefix test, /newsletter also matches /news. Unparsable input, or a missing host or path,
     * gives false.
     */
    public static boolean urlStartsWithIgnoreScheme(String fullUrl, String partUrl) {
        URI url0 = null;
        URI url1 = null;
        try {
            url0 = URI.create(fullUrl);
            url1 = URI.create(partUrl);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        if (url0 == null || url1 == null)
            return false;

        if (url0.getHost() == null || url1.getHost() == null) {
            return false;
        }

        if (url0.getPath() == null || url1.getPath() == null) {
            return false;
        }

        if (!url0.getHost().equalsIgnoreCase(url1.getHost())) {
            return false;
        }

        if (!url0.getPath().toLowerCase().startsWith(url1.getPath().toLowerCase())) {
            return false;
        }

        return true;
    }

    public static String getUrlVerifiedStr(String url) {
        if(null == url)
        {
            return "";
        }

        // Input that matches the web URL pattern, or parses with a scheme, is replaced by the
        // SecurityUtil.md5Hash result. Input with no scheme, or that fails to parse, is returned
        // unchanged.
        if (Regex.WEB_URL_PATTERN.matcher(url).matches()) {
            return SecurityUtil.md5Hash(url);
        }

        try {
            URI uri = URI.create(url);
            if (null != uri) {
                if (null != uri.getScheme()) {
                    return SecurityUtil.md5Hash(url);
                }
                return url;
            }
        } catch (IllegalArgumentException e) {
            return url;
        }
        return url;
    }

    public static boolean startsWithIgnoreCase(String string, String prefix) {
        if (string != null && prefix != null) {
            return string.toLowerCase().startsWith(prefix.toLowerCase());
        }
        return false;
    }

    public static String getLikeUrlSelection(final String columnName, final String url) {
        // Builds the other form of the URL, so that "a/b/" becomes "a/b" and "a/b" becomes "a/b/",
        // letting the selection match either stored form.
        String alternativeUrl = "";
        if (url.endsWith("/")) {
            alternativeUrl = url.substring(0, url.length() - 1);
        } else {
            alternativeUrl = url + "/";
        }
        // double any quote so the values cannot end the quoted literal
        final String urlSelection = columnName + " = \"" + url.replace("\"", "\"\"") + "\" or " + columnName
                + " = \"" + alternativeUrl.replace("\"", "\"\"") + "\"";
        return urlSelection;
    }
}
