/*
 * Exposes Android's built-in web URL pattern under this class's name.
 */
package com.cybelix.game.android.utils;

import android.util.Patterns;

import java.util.regex.Pattern;

public final class Regex {
    public static final Pattern WEB_URL_PATTERN = Patterns.WEB_URL;
}
