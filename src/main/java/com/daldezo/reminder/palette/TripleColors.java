/*
 * Builds fifteen ColorTriple constants, one per Palettes entry. Primary comes from the palette's
 * hint color and Secondary from its selected color, while Text is a literal chosen per entry.
 * Reading Palettes fields during static initialization forces Palettes to initialize first.
 */
package com.daldezo.reminder.palette;

import android.graphics.Color;

/**
 * Through ColorTriple's aliases, getPrimaryColor and getColor return the hint-derived Primary,
 * getSecondaryColor returns the selected color, and getTertiaryColor returns the Text literal.
 */
public final class TripleColors {
    public static final ColorTriple BlueGrey = new ColorTriple.Builder()
        .setPrimary(Palettes.BlueGrey.getHintColor())
        .setText(Color.parseColor("#212121"))
        .setSecondary(Palettes.BlueGrey.getSelectedColor())
        .build();

    public static final ColorTriple Red = new ColorTriple.Builder()
        .setPrimary(Palettes.Red.getHintColor())
        .setText(Color.parseColor("#212121"))
        .setSecondary(Palettes.Red.getSelectedColor())
        .build();

    public static final ColorTriple Monochrome = new ColorTriple.Builder()
        .setPrimary(Palettes.Monochrome.getHintColor())
        .setText(Color.parseColor("#212121"))
        .setSecondary(Palettes.Monochrome.getSelectedColor())
        .build();

    /**
     * Amber's "#B6B6B6", and the literals of Azure and Forest below, are the strings those
     * Palettes entries pass as divider and selected colors. In these entries Text and Secondary
     * therefore end up as equal ints.
     */
    public static final ColorTriple Amber = new ColorTriple.Builder()
        .setPrimary(Palettes.Amber.getHintColor())
        .setText(Color.parseColor("#B6B6B6"))
        .setSecondary(Palettes.Amber.getSelectedColor())
        .build();

    public static final ColorTriple Azure = new ColorTriple.Builder()
        .setPrimary(Palettes.Azure.getHintColor())
        .setText(Color.parseColor("#A3AAAF"))
        .setSecondary(Palettes.Azure.getSelectedColor())
        .build();

    public static final ColorTriple Forest = new ColorTriple.Builder()
        .setPrimary(Palettes.Forest.getHintColor())
        .setText(Color.parseColor("#a7bcce"))
        .setSecondary(Palettes.Forest.getSelectedColor())
        .build();

    public static final ColorTriple Emerald = new ColorTriple.Builder()
        .setPrimary(Palettes.Emerald.getHintColor())
        .setText(Color.parseColor("#212121"))
        .setSecondary(Palettes.Emerald.getSelectedColor())
        .build();

    public static final ColorTriple Steel = new ColorTriple.Builder()
        .setPrimary(Palettes.Steel.getHintColor())
        .setText(Color.parseColor("#212121"))
        .setSecondary(Palettes.Steel.getSelectedColor())
        .build();

    public static final ColorTriple Cobalt = new ColorTriple.Builder()
        .setPrimary(Palettes.Cobalt.getHintColor())
        .setText(Color.parseColor("#212121"))
        .setSecondary(Palettes.Cobalt.getSelectedColor())
        .build();

    /**
     * Ember, Slate and Dusk follow the same pattern: each Text literal is the string its Palettes
     * entry passes to setSelectedColor, so Text equals Secondary.
     */
    public static final ColorTriple Ember = new ColorTriple.Builder()
        .setPrimary(Palettes.Ember.getHintColor())
        .setText(Color.parseColor("#e0dfdd"))
        .setSecondary(Palettes.Ember.getSelectedColor())
        .build();

    public static final ColorTriple Slate = new ColorTriple.Builder()
        .setPrimary(Palettes.Slate.getHintColor())
        .setText(Color.parseColor("#dddddd"))
        .setSecondary(Palettes.Slate.getSelectedColor())
        .build();

    public static final ColorTriple Dusk = new ColorTriple.Builder()
        .setPrimary(Palettes.Dusk.getHintColor())
        .setText(Color.parseColor("#dddddd"))
        .setSecondary(Palettes.Dusk.getSelectedColor())
        .build();

    /**
     * Midnight sets Primary from the literal "#babdc1" instead of calling getHintColor. That is
     * the string Palettes.Midnight passes to setDividerColor and setSelectedColor, so Primary and
     * Secondary receive equal ints. The "#ffffff" that Palettes.Midnight uses as its hint appears
     * here only as the Text literal.
     */
    public static final ColorTriple Midnight = new ColorTriple.Builder()
        .setPrimary(Color.parseColor("#babdc1"))
        .setText(Color.parseColor("#ffffff"))
        .setSecondary(Palettes.Midnight.getSelectedColor())
        .build();

    public static final ColorTriple Indigo = new ColorTriple.Builder()
        .setPrimary(Palettes.Indigo.getHintColor())
        .setText(Color.parseColor("#212121"))
        .setSecondary(Palettes.Indigo.getSelectedColor())
        .build();

    public static final ColorTriple Teal = new ColorTriple.Builder()
        .setPrimary(Palettes.Teal.getHintColor())
        .setText(Color.parseColor("#212121"))
        .setSecondary(Palettes.Teal.getSelectedColor())
        .build();
}
