/*
 * Immutable set of five color ints built through the nested Builder, whose build() passes itself
 * to the private constructor, which copies each value. The theme-named getters alias existing
 * fields: getBackgroundColor returns Primary, getTextColor returns Text, and getSecondaryColor
 * returns Hint, which has no plain getter of its own.
 */
package com.daldezo.reminder.palette;

import java.io.Serializable;

/**
 *
 * This class is a wrapper over a certain quintet of theme-related colors.
 *
 */

public final class ColorQuintet implements Serializable {
    private final int Primary;
    private final int PrimaryDark;
    private final int Text;
    private final int Icon;
    private final int Hint;


    /**
     * Builder fields that were never set reach this constructor as 0, because int fields default
     * to 0 and nothing checks them.
     */
    private ColorQuintet(final Builder builder) {
        this.Primary = builder.Primary;
        this.PrimaryDark = builder.PrimaryDark;
        this.Text = builder.Text;
        this.Icon = builder.Icon;
        this.Hint = builder.Hint;
    }


    public int getPrimary() {
        return Primary;
    }


    public int getPrimaryDark() {
        return PrimaryDark;
    }


    public int getText() {
        return Text;
    }


    public int getIcon() {
        return Icon;
    }

    // Names the theme users read.
    public int getBackgroundColor() { return Primary; }
    public int getTextColor() { return Text; }
    /**
     * This is the only way to read Hint. In QuintetColors it holds the same string as Text and
     * Icon in every entry.
     */
    public int getSecondaryColor() { return Hint; }


    // =================================
    //
    //          Builder Class
    //
    // =================================

    public static final class Builder {
        private int Primary;
        private int PrimaryDark;
        private int Text;
        private int Icon;
        private int Hint;


        public Builder() {
        }


        public final Builder setPrimary(int primary) {
            Primary = primary;
            return this;
        }


        public final Builder setPrimaryDark(int primaryDark) {
            PrimaryDark = primaryDark;
            return this;
        }


        public final Builder setText(int text) {
            Text = text;
            return this;
        }


        public final Builder setIcon(int icon) {
            Icon = icon;
            return this;
        }


        public final Builder setHint(int hint) {
            this.Hint = hint;
            return this;
        }


        public final ColorQuintet build() {
            return new ColorQuintet(this);
        }
    }
}
