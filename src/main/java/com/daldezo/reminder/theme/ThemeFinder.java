package com.daldezo.reminder.theme;

import java.util.List;

public class ThemeFinder {

    /**
     * Attempts to find the theme with the given 'themeName' in the list of all themes.
     * In case the theme with such a name isn't found, the default theme is returned.
     *
     * @param themeName the name of the theme to find
     * @return the theme with the provided 'themeName', the default theme otherwise.
     */
    public static Theme findByName(final String themeName) {
        // The matching is case-insensitive, and the first match in getAll order wins. A null or
        // unknown name never matches, so the result is deepBlue.
        final List<Theme> themes = Themes.getAll();

        for (final Theme theme : themes) {
            if (theme.getName().equalsIgnoreCase(themeName)) {
                return theme;
            }
        }

        return Themes.deepBlue;
    }

}
