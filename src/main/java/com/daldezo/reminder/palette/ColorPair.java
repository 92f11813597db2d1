package com.daldezo.reminder.palette;

import java.io.Serializable;

/**
 *
 * This class is a wrapper over a certain pair of colors that are, possibly, related to each other.
 *
 */

public final class ColorPair implements Serializable {
    private final int Background;
    private final int Text;


    /**
     * Copies the builder's values, so later setter calls on the same builder do not change a pair
     * already built.
     */
    private ColorPair(final Builder builder) {
        this.Background = builder.Background;
        this.Text = builder.Text;
    }


    public int getBackground() {
        return Background;
    }


    public int getText() {
        return Text;
    }

    // Names the theme users read.
    public int getPrimaryColor() { return Background; }
    public int getSecondaryColor() { return Text; }

    // =================================
    //
    //          Builder Class
    //
    // =================================

    public static final class Builder {
        /**
         * A field left unset stays 0, which as an ARGB color is fully transparent black; build()
         * does not check for that.
         */
        private int Background;
        private int Text;


        public Builder() {
        }


        public final Builder setBackground(int background) {
            Background = background;
            return this;
        }


        public final Builder setText(int text) {
            Text = text;
            return this;
        }


        public final ColorPair build() {
            return new ColorPair(this);
        }
    }
}
