/*
 * Holds eleven immutable ARGB colour ints for a full theme, filled through the chained setters of
 * the nested builder and copied into final fields by build. Alias getters return some of the same
 * fields under the names other screens read, so one stored value may appear under several names.
 * Any colour the builder never sets stays 0, which is fully transparent black.
 */
package com.daldezo.reminder.palette;

import java.io.Serializable;

public final class ThemeColorSet implements Serializable
{

    private final int backgroundColor;
    private final int borderColor;
    private final int textColor;
    private final int hintColor;
    private final int accentColor;
    private final int surfaceColor;
    private final int panelColor;
    private final int dividerColor;
    private final int selectedColor;
    private final int highlightColor;
    private final int shadowColor;


    /**
     * Copies all eleven builder values at once; later builder changes do not reach this object.
     */
    private ThemeColorSet(final ThemeColorSetBuilder builder) {
        this.backgroundColor = builder.backgroundColor;
        this.borderColor = builder.borderColor;
        this.textColor = builder.textColor;
        this.hintColor = builder.hintColor;
        this.accentColor = builder.accentColor;
        this.surfaceColor = builder.surfaceColor;
        this.panelColor = builder.panelColor;
        this.dividerColor = builder.dividerColor;
        this.selectedColor = builder.selectedColor;
        this.highlightColor = builder.highlightColor;
        this.shadowColor = builder.shadowColor;
    }


    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getHintColor() {
        return hintColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /**
     * Read under this name and also through getIndicatorColor.
     */
    public int getHighlightColor() {
        return this.highlightColor;
    }

    public int getShadowColor() {
        return this.shadowColor;
    }

    // Names the theme users read: primary is the background, primary dark the border.
    public int getPrimaryColor() { return backgroundColor; }
    /**
     * getPrimaryDarkColor and getStatusBarColor both return the border, so a set's border colour
     * is also its status bar colour.
     */
    public int getPrimaryDarkColor() { return borderColor; }
    public int getStatusBarColor() { return borderColor; }
    /**
     * Returns the same int as getHighlightColor.
     */
    public int getIndicatorColor() { return highlightColor; }


    /**
     * Mutable and reusable; each setter overwrites one field and returns this builder, so calls
     * chain and the last call for a field wins.
     */
    public static final class ThemeColorSetBuilder
    {

        private int backgroundColor;
        private int borderColor;
        private int textColor;
        private int hintColor;
        private int accentColor;
        private int surfaceColor;
        private int panelColor;
        private int dividerColor;
        private int selectedColor;
        private int highlightColor;
        private int shadowColor;

        /**
         * A new builder starts with all eleven colours at 0.
         */
        public ThemeColorSetBuilder() {
            // empty constructor...
        }

        public ThemeColorSetBuilder setBackgroundColor(final int color) {
            this.backgroundColor = color;

            return this;
        }

        public ThemeColorSetBuilder setBorderColor(final int color) {
            this.borderColor = color;

            return this;
        }

        public ThemeColorSetBuilder setTextColor(final int color) {
            this.textColor = color;

            return this;
        }

        public ThemeColorSetBuilder setHintColor(final int color) {
            this.hintColor = color;

            return this;
        }

        public ThemeColorSetBuilder setAccentColor(final int color) {
            this.accentColor = color;

            return this;
        }

        public ThemeColorSetBuilder setSurfaceColor(final int color) {
            this.surfaceColor = color;

            return this;
        }

        public ThemeColorSetBuilder setPanelColor(final int color) {
            this.panelColor = color;

            return  this;
        }

        public ThemeColorSetBuilder setDividerColor(final int color)
        {
            this.dividerColor = color;

            return this;
        }

        public ThemeColorSetBuilder setSelectedColor(final int color) {
            this.selectedColor = color;

            return this;
        }

        public ThemeColorSetBuilder setHighlightColor(final int color) {
            this.highlightColor = color;

            return this;
        }

        public ThemeColorSetBuilder setShadowColor(final int color) {
            this.shadowColor = color;

            return this;
        }

        /**
         * Each call makes a new ThemeColorSet from the values set so far; the builder stays usable
         * for further builds.
         */
        public ThemeColorSet build() {
            return new ThemeColorSet(this);
        }

    }

}
