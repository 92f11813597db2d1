/*
 * Holds four immutable ARGB colour ints for a quad theme, built through the chained setters of the
 * nested builder. Alongside the four plain getters, alias getters return the same stored values
 * under the names other screens and widgets call. Because aliases share storage, changing one
 * colour in a preset also changes every alias that reads it.
 */
package com.daldezo.reminder.palette;

import java.io.Serializable;

public final class ColorQuad implements Serializable
{

    private final int backgroundColor;
    private final int borderColor;
    private final int textColor;
    private final int hintColor;

    /**
     * Copies the builder's four values once; a colour never set arrives as 0, which is transparent
     * black.
     */
    private ColorQuad(final ColorQuadBuilder builder) {
        this.backgroundColor = builder.backgroundColor;
        this.borderColor = builder.borderColor;
        this.textColor = builder.textColor;
        this.hintColor = builder.hintColor;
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

    // Names the theme users read.
    public int getAccentColor() { return hintColor; }
    /**
     * This getter, getAccentColor above it and getTertiaryColor below all return the hint colour.
     * In presets where hint equals text, such as quadPresetD, accents and icons therefore match
     * the text.
     */
    public int getIcon() { return hintColor; }
    public int getText() { return textColor; }
    /**
     * getSelectedColor and getName both return the border colour.
     */
    public int getSelectedColor() { return borderColor; }
    public int getName() { return borderColor; }
    // Names the widget providers read.
    public int getPrimaryColor() { return backgroundColor; }
    /**
     * Returns the hint colour, while getPrimaryColor on the line before returns the background.
     */
    public int getTertiaryColor() { return hintColor; }


    /**
     * Mutable; every build makes a new ColorQuad from the current values, so one builder can
     * produce several presets.
     */
    public static final class ColorQuadBuilder
    {

        private int backgroundColor;
        private int borderColor;
        private int textColor;
        private int hintColor;


        public ColorQuadBuilder() {
            // empty constructor...
        }

        public ColorQuadBuilder setBackgroundColor(final int color) {
            this.backgroundColor = color;

            return this;
        }

        public ColorQuadBuilder setBorderColor(final int color) {
            this.borderColor = color;

            return this;
        }

        public ColorQuadBuilder setTextColor(final int color) {
            this.textColor = color;

            return this;
        }

        public ColorQuadBuilder setHintColor(final int color) {
            this.hintColor = color;

            return this;
        }

        public ColorQuad build() {
            return new ColorQuad(this);
        }

    }

}
