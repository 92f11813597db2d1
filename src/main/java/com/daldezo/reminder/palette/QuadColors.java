/*
 * Builds fifteen ColorQuad2 constants, one per Palettes entry. Each sets Background to
 * Color.WHITE, Accent and Highlight to that entry's hint color, and Primary to its divider color,
 * so the checked thumb and checked track of a switch get the same int. Reading a Palettes field
 * triggers initialization of Palettes first, so its constants exist before any value is copied
 * here. Later edits to a Palettes entry reach this class only through these getters.
 */
package com.daldezo.reminder.palette;

import android.graphics.Color;

/**
 * Setter order in these chains does not matter, because each setter only stores its int on the
 * builder and build() copies all four at once.
 */
public final class QuadColors {
    public final static ColorQuad2 BlueGrey = new ColorQuad2.Builder()
        .setAccent(Palettes.BlueGrey.getHintColor())
        .setBackground(Color.WHITE)
        .setHighlight(Palettes.BlueGrey.getHintColor())
        .setPrimary(Palettes.BlueGrey.getDividerColor())
        .build();

    public final static ColorQuad2 Red = new ColorQuad2.Builder()
        .setAccent(Palettes.Red.getHintColor())
        .setBackground(Color.WHITE)
        .setHighlight(Palettes.Red.getHintColor())
        .setPrimary(Palettes.Red.getDividerColor())
        .build();

    /**
     * Monochrome passes the literal "#212121" rather than calling getHintColor. It is the same
     * string Palettes.Monochrome passes to setHintColor, so the two values match only while both
     * strings are kept equal.
     */
    public final static ColorQuad2 Monochrome = new ColorQuad2.Builder()
        .setAccent(Color.parseColor("#212121"))
        .setBackground(Color.WHITE)
        .setHighlight(Color.parseColor("#212121"))
        .setPrimary(Palettes.Monochrome.getDividerColor())
        .build();

    public final static ColorQuad2 Amber = new ColorQuad2.Builder()
        .setAccent(Palettes.Amber.getHintColor())
        .setBackground(Color.WHITE)
        .setHighlight(Palettes.Amber.getHintColor())
        .setPrimary(Palettes.Amber.getDividerColor())
        .build();

    public final static ColorQuad2 Azure = new ColorQuad2.Builder()
        .setAccent(Palettes.Azure.getHintColor())
        .setBackground(Color.WHITE)
        .setHighlight(Palettes.Azure.getHintColor())
        .setPrimary(Palettes.Azure.getDividerColor())
        .build();

    public final static ColorQuad2 Forest = new ColorQuad2.Builder()
        .setAccent(Palettes.Forest.getHintColor())
        .setBackground(Color.WHITE)
        .setHighlight(Palettes.Forest.getHintColor())
        .setPrimary(Palettes.Forest.getDividerColor())
        .build();

    public final static ColorQuad2 Emerald = new ColorQuad2.Builder()
        .setAccent(Palettes.Emerald.getHintColor())
        .setBackground(Color.WHITE)
        .setHighlight(Palettes.Emerald.getHintColor())
        .setPrimary(Palettes.Emerald.getDividerColor())
        .build();

    public final static ColorQuad2 Steel = new ColorQuad2.Builder()
        .setAccent(Palettes.Steel.getHintColor())
        .setBackground(Color.WHITE)
        .setHighlight(Palettes.Steel.getHintColor())
        .setPrimary(Palettes.Steel.getDividerColor())
        .build();

    public final static ColorQuad2 Cobalt = new ColorQuad2.Builder()
        .setAccent(Palettes.Cobalt.getHintColor())
        .setBackground(Color.WHITE)
        .setHighlight(Palettes.Cobalt.getHintColor())
        .setPrimary(Palettes.Cobalt.getDividerColor())
        .build();

    public final static ColorQuad2 Ember = new ColorQuad2.Builder()
        .setAccent(Palettes.Ember.getHintColor())
        .setBackground(Color.WHITE)
        .setHighlight(Palettes.Ember.getHintColor())
        .setPrimary(Palettes.Ember.getDividerColor())
        .build();

    public final static ColorQuad2 Slate = new ColorQuad2.Builder()
        .setAccent(Palettes.Slate.getHintColor())
        .setBackground(Color.WHITE)
        .setHighlight(Palettes.Slate.getHintColor())
        .setPrimary(Palettes.Slate.getDividerColor())
        .build();

    public final static ColorQuad2 Dusk = new ColorQuad2.Builder()
        .setAccent(Palettes.Dusk.getHintColor())
        .setBackground(Color.WHITE)
        .setHighlight(Palettes.Dusk.getHintColor())
        .setPrimary(Palettes.Dusk.getDividerColor())
        .build();

    /**
     * Color.parseColor fills in a full alpha byte for six-digit strings, so the "#ffffff" hint of
     * Palettes.Midnight parses to the same int as Color.WHITE. Here Background, Accent and
     * Highlight are therefore equal, and only Primary, from "#babdc1", differs.
     */
    public final static ColorQuad2 Midnight = new ColorQuad2.Builder()
        .setAccent(Palettes.Midnight.getHintColor())
        .setBackground(Color.WHITE)
        .setHighlight(Palettes.Midnight.getHintColor())
        .setPrimary(Palettes.Midnight.getDividerColor())
        .build();

    /**
     * Palettes.Indigo passes the same string to setHintColor and setBackgroundColor, so Accent and
     * Highlight here equal the Primary of QuintetColors.Indigo.
     */
    public final static ColorQuad2 Indigo = new ColorQuad2.Builder()
        .setAccent(Palettes.Indigo.getHintColor())
        .setBackground(Color.WHITE)
        .setHighlight(Palettes.Indigo.getHintColor())
        .setPrimary(Palettes.Indigo.getDividerColor())
        .build();

    public final static ColorQuad2 Teal = new ColorQuad2.Builder()
        .setAccent(Palettes.Teal.getHintColor())
        .setBackground(Color.WHITE)
        .setHighlight(Palettes.Teal.getHintColor())
        .setPrimary(Palettes.Teal.getDividerColor())
        .build();
}
