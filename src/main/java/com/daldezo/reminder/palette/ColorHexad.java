/*
 * Holds six immutable ARGB colour ints for one hexad theme. They are filled only through the
 * nested builder, whose setters each store one value and return the builder so the calls can
 * chain; build then copies all six into the final fields. The extra getters are aliases: each
 * returns one of the six stored fields under another name, so several names always share one
 * value. Any colour the builder never sets stays 0, which as an ARGB int is fully transparent
 * black.
 */
package com.daldezo.reminder.palette;

import java.io.Serializable;

public final class ColorHexad implements Serializable
{

    // The main background colour of the views...
    private final int backgroundColor;

    // The main text color...
    private final int textColor;

    // The hint text colour...
    private final int hintColor;

    private final int surfaceColor;

    // The colour to be used for determining the accent areas...
    private final int accentColor;

    // The colour to be used to divide the elements...
    private final int dividerColor;


    /**
     * Private, so build is the only way to create one. The builder's values are read at this
     * moment, so setter calls made on the builder afterwards do not reach an object already built.
     */
    private ColorHexad(final ColorHexadBuilder builder) {
        this.backgroundColor = builder.backgroundColor;
        this.textColor = builder.textColor;
        this.hintColor = builder.hintColor;
        this.surfaceColor = builder.surfaceColor;
        this.accentColor = builder.accentColor;
        this.dividerColor = builder.dividerColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getHintColor() {
        return hintColor;
    }

    public int getSurfaceColor() {
        return surfaceColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    // Names the theme users read.
    public int getIconColor() { return hintColor; }
    /**
     * Count text and accent text both return surfaceColor, so a preset's surface also decides the
     * text drawn over the count badge and over accent areas; for example, hexadPresetM gives
     * #000000 there on its #ffffff accent.
     */
    public int getCountTextColor() { return surfaceColor; }
    public int getAccentTextColor() { return surfaceColor; }
    public int getCountBackgroundColor() { return accentColor; }
    /**
     * Returns the same int as getBackgroundColor.
     */
    public int getColor() { return backgroundColor; }


    /**
     * Mutable and reusable: each build call makes a new ColorHexad from the values set so far, and
     * setting one field twice keeps the last value.
     */
    public static final class ColorHexadBuilder
    {

        private int backgroundColor;
        private int textColor;
        private int hintColor;
        private int surfaceColor;
        private int accentColor;
        private int dividerColor;

        public ColorHexadBuilder() {
            // empty constructor...
        }

        public ColorHexadBuilder setBackgroundColor(final int color) {
            this.backgroundColor = color;

            return this;
        }

        public ColorHexadBuilder setTextColor(final int color) {
            this.textColor = color;

            return this;
        }

        public ColorHexadBuilder setHintColor(final int color) {
            this.hintColor = color;

            return this;
        }

        public ColorHexadBuilder setSurfaceColor(final int color) {
            this.surfaceColor = color;

            return this;
        }

        public ColorHexadBuilder setAccentColor(final int color) {
            this.accentColor = color;

            return this;
        }

        public ColorHexadBuilder setDividerColor(final int color) {
            this.dividerColor = color;

            return this;
        }

        public ColorHexad build() {
            return new ColorHexad(this);
        }

    }

}
