/*
 * Holds one immutable color theme: an integer id, a display name and ten color parts. Each part
 * has its own palette type, except background and icon, which share the triad type. Themes are
 * created only through the nested Builder: it collects the parts with chained setters and passes
 * itself to the private constructor on build. The extra getters below return the same ten fields
 * under other names, so different callers read one part through different methods. The name serves
 * both as the serialized form and as the key ThemeFinder.findByName matches, ignoring case.
 */
package com.daldezo.reminder.theme;

import com.daldezo.reminder.palette.ColorPair;
import com.daldezo.reminder.palette.ColorPentad;
import com.daldezo.reminder.palette.ColorHexad;
import com.daldezo.reminder.palette.ColorQuad;
import com.daldezo.reminder.palette.ColorQuad2;
import com.daldezo.reminder.palette.ColorQuintet;
import com.daldezo.reminder.palette.ColorTriad;
import com.daldezo.reminder.palette.ColorTriple;
import com.daldezo.reminder.palette.ThemeColorSet;

import java.io.Serializable;

/**
 * The class is final and every field is final and set once in the constructor, so a theme cannot
 * change after build.
 */
public final class Theme implements Serializable {

    /**
     * The id is stored and exposed but plays no part in lookup; ThemeFinder matches on the name
     * alone.
     */
    private final int id;
    private final String name;

    /**
     * Background and icon share the ColorTriad type, so the compiler cannot catch one triad being
     * passed to the other's setter.
     */
    private final ColorTriad background;
    private final ThemeColorSet primary;
    private final ColorTriple secondary;
    private final ColorQuad2 text;
    private final ColorQuintet navigation;
    private final ColorQuad surface;
    private final ColorPentad accent;
    private final ColorTriad icon;
    private final ColorPair shadow;
    private final ColorHexad divider;

    /**
     * Copies each part reference from the builder as it stands, with no checks. A part the builder
     * never set is null here, and later setter calls on the same builder do not reach a theme
     * already built.
     */
    private Theme(final Builder builder) {
        this.id = builder.id;
        this.name = builder.name;
        this.background = builder.background;
        this.surface = builder.surface;
        this.accent = builder.accent;
        this.text = builder.text;
        this.navigation = builder.navigation;
        this.primary = builder.primary;
        this.secondary = builder.secondary;
        this.icon = builder.icon;
        this.shadow = builder.shadow;
        this.divider = builder.divider;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ColorTriad getBackground() {
        return background;
    }

    public ThemeColorSet getPrimary() {
        return primary;
    }

    public ColorTriple getSecondary() {
        return secondary;
    }

    public ColorQuad2 getText() {
        return text;
    }

    public ColorQuintet getNavigation() {
        return navigation;
    }

    public ColorQuad getSurface() {
        return surface;
    }

    public ColorPentad getAccent() {
        return accent;
    }

    public ColorTriad getIcon() {
        return icon;
    }

    public ColorPair getShadow() {
        return shadow;
    }

    public ColorHexad getDivider() {
        return divider;
    }

    // Names the callers use for the parts above: each part's type is held by one part only
    // (background and icon hold the same triad in every preset).
    public String serialize() { return name; }
    /**
     * Like serialize above, this returns the name. Passing a serialized name to
     * ThemeFinder.findByName gives back the preset with that name, matched ignoring case, so "deep
     * blue" finds "Deep Blue"; any unknown name yields Themes.deepBlue.
     */
    public String getLabel() { return name; }
    public ThemeColorSet getColorSet() { return primary; }
    public ThemeColorSet getColors() { return primary; }
    public ColorQuintet getPrimaryColors() { return navigation; }
    public ColorQuad2 getSwitchColors() { return text; }
    public ColorTriad getFabColors() { return icon; }
    public ColorTriad getButtonColors() { return background; }
    public ColorTriad getLayoutColors() { return background; }
    public ColorTriad getColorScheme() { return background; }
    public ColorPair getPopupColors() { return shadow; }
    public ColorTriple getTextColors() { return secondary; }
    public ColorHexad getItemColors() { return divider; }
    /**
     * The two names here return the divider hexad, not the background triad. Likewise
     * getTextPalette below returns the surface quad, while getTextColors above returns the
     * secondary triple.
     */
    public ColorHexad getBackgroundPalette() { return divider; }
    public ColorQuad getCardColors() { return surface; }
    public ColorQuad getTextPalette() { return surface; }
    public ColorPentad getDialogColors() { return accent; }
    // Names the widget providers use: main and toolbar read the background triad, the list the
    // surface quad.
    public ColorTriad getMainTheme() { return background; }
    public ColorTriad getToolbarTheme() { return background; }
    public ColorQuad getListTheme() { return surface; }

    /**
     * Mutable collector for one Theme. The constructor fixes the id and name; each setter
     * overwrites its part and returns this for chaining, so when a part is set twice the last call
     * wins.
     */
    public static final class Builder {

        private final int id;
        private final String name;

        private ColorTriad background;
        private ThemeColorSet primary;
        private ColorTriple secondary;
        private ColorQuad2 text;
        private ColorQuintet navigation;
        private ColorQuad surface;
        private ColorPentad accent;
        private ColorTriad icon;
        private ColorPair shadow;
        private ColorHexad divider;

        public Builder(final int id, final String name) {
            this.id = id;
            this.name = name;
        }

        public Builder setPrimary(final ThemeColorSet primary) {
            this.primary = primary;
            return this;
        }

        public Builder setSurface(final ColorQuad surface) {
            this.surface = surface;
            return this;
        }

        public Builder setText(final ColorQuad2 text) {
            this.text = text;
            return this;
        }

        public Builder setDivider(final ColorHexad divider) {
            this.divider = divider;
            return this;
        }

        public Builder setBackground(final ColorTriad background) {
            this.background = background;
            return this;
        }

        public Builder setShadow(final ColorPair shadow) {
            this.shadow = shadow;
            return this;
        }

        public Builder setAccent(final ColorPentad accent) {
            this.accent = accent;
            return this;
        }

        public Builder setIcon(final ColorTriad icon) {
            this.icon = icon;
            return this;
        }

        public Builder setNavigation(final ColorQuintet navigation) {
            this.navigation = navigation;
            return this;
        }

        public Builder setSecondary(final ColorTriple secondary) {
            this.secondary = secondary;
            return this;
        }

        /**
         * Each call makes a new Theme from the builder's current parts, so one builder can yield
         * several themes that share the same part objects.
         */
        public Theme build() {
            return new Theme(this);
        }

    }

}
