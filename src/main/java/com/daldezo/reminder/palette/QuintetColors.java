/*
 * Builds fifteen ColorQuintet constants, one per Palettes entry. Primary and PrimaryDark are read
 * from that entry's background and border colors. Text, Icon and Hint are filled from one literal
 * that is repeated three times per entry. Because Palettes is read during this class's static
 * initialization, Palettes is initialized first.
 */
package com.daldezo.reminder.palette;

import android.graphics.Color;

/**
 * Red and Monochrome use "#212121" for text, icon and hint, and the other thirteen entries use
 * "#ffffff". Each of the three calls parses its own string, so editing one changes only that
 * field.
 */
public final class QuintetColors {
    /**
     * ColorQuintet.getBackgroundColor returns Primary, so reading BlueGrey's background here gives
     * the int copied from Palettes.BlueGrey.getBackgroundColor(). getSecondaryColor returns the
     * Hint literal set below.
     */
    public static final ColorQuintet BlueGrey = new ColorQuintet.Builder()
        .setPrimary(Palettes.BlueGrey.getBackgroundColor())
        .setPrimaryDark(Palettes.BlueGrey.getBorderColor())
        .setText(Color.parseColor("#ffffff"))
        .setIcon(Color.parseColor("#ffffff"))
        .setHint(Color.parseColor("#ffffff"))
        .build();

    /**
     * Palettes.Red passes the eight-digit "#51000000" as its border, whose first two hex digits
     * are the alpha. PrimaryDark here therefore carries that alpha rather than a fully opaque one,
     * and Monochrome below does the same.
     */
    public static final ColorQuintet Red = new ColorQuintet.Builder()
        .setPrimary(Palettes.Red.getBackgroundColor())
        .setPrimaryDark(Palettes.Red.getBorderColor())
        .setText(Color.parseColor("#212121"))
        .setIcon(Color.parseColor("#212121"))
        .setHint(Color.parseColor("#212121"))
        .build();

    public static final ColorQuintet Monochrome = new ColorQuintet.Builder()
        .setPrimary(Palettes.Monochrome.getBackgroundColor())
        .setPrimaryDark(Palettes.Monochrome.getBorderColor())
        .setText(Color.parseColor("#212121"))
        .setIcon(Color.parseColor("#212121"))
        .setHint(Color.parseColor("#212121"))
        .build();

    public static final ColorQuintet Amber = new ColorQuintet.Builder()
        .setPrimary(Palettes.Amber.getBackgroundColor())
        .setPrimaryDark(Palettes.Amber.getBorderColor())
        .setText(Color.parseColor("#ffffff"))
        .setIcon(Color.parseColor("#ffffff"))
        .setHint(Color.parseColor("#ffffff"))
        .build();

    public static final ColorQuintet Azure = new ColorQuintet.Builder()
        .setPrimary(Palettes.Azure.getBackgroundColor())
        .setPrimaryDark(Palettes.Azure.getBorderColor())
        .setText(Color.parseColor("#ffffff"))
        .setIcon(Color.parseColor("#ffffff"))
        .setHint(Color.parseColor("#ffffff"))
        .build();

    public static final ColorQuintet Forest = new ColorQuintet.Builder()
        .setPrimary(Palettes.Forest.getBackgroundColor())
        .setPrimaryDark(Palettes.Forest.getBorderColor())
        .setText(Color.parseColor("#ffffff"))
        .setIcon(Color.parseColor("#ffffff"))
        .setHint(Color.parseColor("#ffffff"))
        .build();

    /**
     * Emerald's background and border strings are identical in Palettes, so Primary and
     * PrimaryDark here receive equal ints.
     */
    public static final ColorQuintet Emerald = new ColorQuintet.Builder()
        .setPrimary(Palettes.Emerald.getBackgroundColor())
        .setPrimaryDark(Palettes.Emerald.getBorderColor())
        .setText(Color.parseColor("#ffffff"))
        .setIcon(Color.parseColor("#ffffff"))
        .setHint(Color.parseColor("#ffffff"))
        .build();

    public static final ColorQuintet Steel = new ColorQuintet.Builder()
        .setPrimary(Palettes.Steel.getBackgroundColor())
        .setPrimaryDark(Palettes.Steel.getBorderColor())
        .setText(Color.parseColor("#ffffff"))
        .setIcon(Color.parseColor("#ffffff"))
        .setHint(Color.parseColor("#ffffff"))
        .build();

    public static final ColorQuintet Cobalt = new ColorQuintet.Builder()
        .setPrimary(Palettes.Cobalt.getBackgroundColor())
        .setPrimaryDark(Palettes.Cobalt.getBorderColor())
        .setText(Color.parseColor("#ffffff"))
        .setIcon(Color.parseColor("#ffffff"))
        .setHint(Color.parseColor("#ffffff"))
        .build();

    public static final ColorQuintet Ember = new ColorQuintet.Builder()
        .setPrimary(Palettes.Ember.getBackgroundColor())
        .setPrimaryDark(Palettes.Ember.getBorderColor())
        .setText(Color.parseColor("#ffffff"))
        .setIcon(Color.parseColor("#ffffff"))
        .setHint(Color.parseColor("#ffffff"))
        .build();

    public static final ColorQuintet Slate = new ColorQuintet.Builder()
        .setPrimary(Palettes.Slate.getBackgroundColor())
        .setPrimaryDark(Palettes.Slate.getBorderColor())
        .setText(Color.parseColor("#ffffff"))
        .setIcon(Color.parseColor("#ffffff"))
        .setHint(Color.parseColor("#ffffff"))
        .build();

    public static final ColorQuintet Dusk = new ColorQuintet.Builder()
        .setPrimary(Palettes.Dusk.getBackgroundColor())
        .setPrimaryDark(Palettes.Dusk.getBorderColor())
        .setText(Color.parseColor("#ffffff"))
        .setIcon(Color.parseColor("#ffffff"))
        .setHint(Color.parseColor("#ffffff"))
        .build();

    public static final ColorQuintet Midnight = new ColorQuintet.Builder()
        .setPrimary(Palettes.Midnight.getBackgroundColor())
        .setPrimaryDark(Palettes.Midnight.getBorderColor())
        .setText(Color.parseColor("#ffffff"))
        .setIcon(Color.parseColor("#ffffff"))
        .setHint(Color.parseColor("#ffffff"))
        .build();

    public static final ColorQuintet Indigo = new ColorQuintet.Builder()
        .setPrimary(Palettes.Indigo.getBackgroundColor())
        .setPrimaryDark(Palettes.Indigo.getBorderColor())
        .setText(Color.parseColor("#ffffff"))
        .setIcon(Color.parseColor("#ffffff"))
        .setHint(Color.parseColor("#ffffff"))
        .build();

    /**
     * Teal reads Palettes.Teal, which has no ColorPairs counterpart, so this table covers one more
     * theme than ColorPairs does.
     */
    public static final ColorQuintet Teal = new ColorQuintet.Builder()
        .setPrimary(Palettes.Teal.getBackgroundColor())
        .setPrimaryDark(Palettes.Teal.getBorderColor())
        .setText(Color.parseColor("#ffffff"))
        .setIcon(Color.parseColor("#ffffff"))
        .setHint(Color.parseColor("#ffffff"))
        .build();
}
