/*
 * Holds five immutable ARGB colour ints for a pentad theme, set through the chained setters of the
 * nested builder and copied into final fields by build. Any colour the builder never sets stays 0,
 * which is fully transparent black. The presets in PentadPalette fill all five slots from a
 * ColorQuad.
 */
package com.daldezo.reminder.palette;

import java.io.Serializable;

public final class ColorPentad implements Serializable
{

    private final int backgroundColor;
    private final int borderColor;
    private final int textColor;
    private final int hintColor;
    private final int accentColor;

    /**
     * The only constructor, reached through build; the builder's values are copied at that moment,
     * so later setter calls affect only later builds.
     */
    private ColorPentad(final ColorPentadBuilder builder) {
        this.backgroundColor = builder.backgroundColor;
        this.borderColor = builder.borderColor;
        this.textColor = builder.textColor;
        this.hintColor = builder.hintColor;
        this.accentColor = builder.accentColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getTextColor() {
        return textColor;
    }


    /**
     * Each setter overwrites its field and returns the same builder, so a chain may set one field
     * twice and the last call wins.
     */
    public static final class ColorPentadBuilder
    {

        private int backgroundColor;
        private int borderColor;
        private int textColor;
        private int hintColor;
        private int accentColor;


        public ColorPentadBuilder() {
            // empty constructor...
        }

        public ColorPentadBuilder setBackgroundColor(final int color) {
            this.backgroundColor = color;

            return this;
        }

        public ColorPentadBuilder setBorderColor(final int color) {
            this.borderColor = color;

            return this;
        }

        public ColorPentadBuilder setTextColor(final int color) {
            this.textColor = color;

            return this;
        }

        public ColorPentadBuilder setHintColor(final int color) {
            this.hintColor = color;

            return this;
        }

        public ColorPentadBuilder setAccentColor(final int color) {
            this.accentColor = color;

            return this;
        }

        public ColorPentad build() {
            return new ColorPentad(this);
        }

    }

}
