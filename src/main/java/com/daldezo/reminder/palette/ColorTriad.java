/*
 * Holds three immutable ARGB colour ints (background, text and border), built through the chained
 * setters of the nested builder. Many alias getters map other names onto these three fields. Text
 * carries the coloured foreground and border the darker shade, so every alias resolves to exactly
 * one of the three.
 */
package com.daldezo.reminder.palette;

import java.io.Serializable;

public final class ColorTriad implements Serializable
{

    private final int backgroundColor;
    private final int textColor;
    private final int borderColor;

    /**
     * Copies the builder's three values once; an unset colour stays 0, which is transparent black.
     */
    private ColorTriad(final ColorTriadBuilder builder) {
        this.backgroundColor = builder.backgroundColor;
        this.textColor = builder.textColor;
        this.borderColor = builder.borderColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    // Names the theme users read.
    public int getPressedColor() { return borderColor; }
    /**
     * Foreground, primary, navigation and the widgets' primary colour all return the text colour,
     * so in TriadPalette's derived presets they carry the primary colour that Palettes supplies.
     */
    public int getForegroundColor() { return textColor; }
    public int getPrimary() { return textColor; }
    public int getNavigation() { return textColor; }
    public int getColor() { return backgroundColor; }
    /**
     * Separator, status bar, pressed and the about screen's accent all return the border colour.
     */
    public int getSeparatorColor() { return borderColor; }
    public int getStatusBarColor() { return borderColor; }
    // Names the widget providers read: primary is the coloured text, secondary the background.
    public int getPrimaryColor() { return textColor; }
    /**
     * The widgets' secondary colour is the background, which is #ffffff in most TriadPalette
     * presets.
     */
    public int getSecondaryColor() { return backgroundColor; }
    // The link colour the about screen reads.
    public int getAccentColor() { return borderColor; }


    /**
     * Every build makes a new ColorTriad from the current values; setting a field again overwrites
     * it.
     */
    public static final class ColorTriadBuilder
    {

        private int backgroundColor;
        private int textColor;
        private int borderColor;


        public ColorTriadBuilder() {
            // empty constructor...
        }

        public ColorTriadBuilder setBackgroundColor(final int color) {
            this.backgroundColor = color;

            return this;
        }

        public ColorTriadBuilder setTextColor(final int color) {
            this.textColor = color;

            return this;
        }

        public ColorTriadBuilder setBorderColor(final int color) {
            this.borderColor = color;

            return this;
        }

        public ColorTriad build() {
            return new ColorTriad(this);
        }

    }

}
