/*
 * Immutable holder for four color ints that is filled only through its nested Builder. The setters
 * store values on the builder, and build() hands the builder to the private constructor, which
 * copies all four ints. Besides the plain getters, four switch-named getters return the same
 * fields, so QuadColors entries can be read under either set of names.
 */
package com.daldezo.reminder.palette;

import java.io.Serializable;

/**
 *
 * This class is a wrapper over a certain quad of colors that are, possibly, related to each other.
 *
 */

public final class ColorQuad2 implements Serializable {
    private final int Background;
    private final int Accent;
    private final int Primary;
    private final int Highlight;


    /**
     * Values are copied, so calling builder setters after build() does not alter an instance that
     * was already built. Any field never set stays 0, because build() does no checking.
     */
    private ColorQuad2(final Builder builder) {
        this.Background = builder.Background;
        this.Accent = builder.Accent;
        this.Primary = builder.Primary;
        this.Highlight = builder.Highlight;
    }


    public int getBackground() {
        return Background;
    }


    public int getAccent() {
        return Accent;
    }


    public int getPrimary() {
        return Primary;
    }


    public int getHighlight() {
        return Highlight;
    }

    // Names the switch binder reads.
    public int getThumbUncheckedColor() { return Background; }
    /**
     * Thumb-checked reads Accent and track-checked reads Highlight. QuadColors sets both from the
     * same hint color, so in its entries these two getters return equal ints.
     */
    public int getThumbCheckedColor() { return Accent; }
    public int getTrackUncheckedColor() { return Primary; }
    public int getTrackCheckedColor() { return Highlight; }

    // =================================
    //
    //          Builder Class
    //
    // =================================

    public static final class Builder {
        private int Background;
        private int Accent;
        private int Primary;
        private int Highlight;


        public Builder() {
        }


        public final Builder setBackground(int background) {
            Background = background;
            return this;
        }


        public final Builder setAccent(int accent) {
            Accent = accent;
            return this;
        }


        public final Builder setPrimary(int primary) {
            Primary = primary;
            return this;
        }


        public final Builder setHighlight(int highlight) {
            Highlight = highlight;
            return this;
        }


        public final ColorQuad2 build() {
            return new ColorQuad2(this);
        }
    }

}
