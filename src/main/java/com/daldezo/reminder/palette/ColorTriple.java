/*
 * Immutable triple of color ints built through the nested Builder, whose build() copies the three
 * values into a new instance via the private constructor. The theme-named getters alias those
 * fields: getPrimaryColor and getColor both return Primary, getSecondaryColor returns Secondary,
 * and getTertiaryColor returns Text.
 */
package com.daldezo.reminder.palette;

import java.io.Serializable;

/**
 *
 * This class is a wrapper over a certain triple of colors that are, possibly, related to each other.
 *
 */

public final class ColorTriple implements Serializable {
    private final int Primary;
    private final int Text;
    private final int Secondary;


    private ColorTriple(final Builder builder) {
        this.Primary = builder.Primary;
        this.Text = builder.Text;
        this.Secondary = builder.Secondary;
    }


    public int getPrimary() {
        return Primary;
    }


    public int getText() {
        return Text;
    }


    public int getSecondary() {
        return Secondary;
    }

    // Names the theme users read.
    public int getPrimaryColor() { return Primary; }
    public int getSecondaryColor() { return Secondary; }
    /**
     * Tertiary maps to Text, not to a separate field. In TripleColors that is the literal each
     * entry passes to setText.
     */
    public int getTertiaryColor() { return Text; }
    public int getColor() { return Primary; }

    // =================================
    //
    //          Builder Class
    //
    // =================================

    public static final class Builder {
        private int Primary;
        private int Text;
        private int Secondary;


        public Builder() {
        }


        public final Builder setPrimary(int primary) {
            Primary = primary;
            return this;
        }


        public final Builder setText(int text) {
            Text = text;
            return this;
        }


        public final Builder setSecondary(int secondary) {
            Secondary = secondary;
            return this;
        }


        public final ColorTriple build() {
            return new ColorTriple(this);
        }
    }

}
