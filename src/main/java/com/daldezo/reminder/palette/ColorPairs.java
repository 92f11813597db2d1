/*
 * Holds fourteen fixed ColorPair constants, each built once during class initialization by
 * chaining setBackground and setText on a fresh ColorPair.Builder and then calling build(). Every
 * color is a hex string that Color.parseColor turns into a packed ARGB int, so a malformed string
 * would throw while the class initializes and leave it unusable.
 */
package com.daldezo.reminder.palette;

import android.graphics.Color;

/**
 * Each entry is a separate object. BlueGrey, Red, Monochrome and Indigo pass identical strings, so
 * their getters return equal ints although the references differ, and editing one leaves the
 * others unchanged. Unlike the other palette tables, this one has no Teal entry.
 */
public final class ColorPairs {
    public static final ColorPair BlueGrey = new ColorPair.Builder()
        .setBackground(Color.parseColor("#ffffff"))
        .setText(Color.parseColor("#212121"))
        .build();

    public static final ColorPair Red = new ColorPair.Builder()
        .setBackground(Color.parseColor("#ffffff"))
        .setText(Color.parseColor("#212121"))
        .build();

    public static final ColorPair Monochrome = new ColorPair.Builder()
        .setBackground(Color.parseColor("#ffffff"))
        .setText(Color.parseColor("#212121"))
        .build();

    public static final ColorPair Amber = new ColorPair.Builder()
        .setBackground(Color.parseColor("#2F363A"))
        .setText(Color.parseColor("#C1C1C1"))
        .build();

    /**
     * Azure's two strings are the same ones Palettes.Azure passes as its background and divider
     * colors. They are typed again here rather than read from Palettes, so they do not follow
     * edits there.
     */
    public static final ColorPair Azure = new ColorPair.Builder()
        .setBackground(Color.parseColor("#323435"))
        .setText(Color.parseColor("#A3AAAF"))
        .build();

    public static final ColorPair Forest = new ColorPair.Builder()
        .setBackground(Color.parseColor("#ffffff"))
        .setText(Color.parseColor("#657786"))
        .build();

    /**
     * Emerald, Steel and Cobalt share one background string and one text string, so all three
     * yield the same two ints.
     */
    public static final ColorPair Emerald = new ColorPair.Builder()
        .setBackground(Color.parseColor("#ffffff"))
        .setText(Color.parseColor("#191919"))
        .build();

    public static final ColorPair Steel = new ColorPair.Builder()
        .setBackground(Color.parseColor("#ffffff"))
        .setText(Color.parseColor("#191919"))
        .build();

    public static final ColorPair Cobalt = new ColorPair.Builder()
        .setBackground(Color.parseColor("#ffffff"))
        .setText(Color.parseColor("#191919"))
        .build();

    /**
     * Ember, Slate and Dusk share the "#e0dfdd" text string. Slate's and Dusk's background strings
     * are the ones their Palettes entries pass to setBackgroundColor.
     */
    public static final ColorPair Ember = new ColorPair.Builder()
        .setBackground(Color.parseColor("#0b0b0b"))
        .setText(Color.parseColor("#e0dfdd"))
        .build();

    public static final ColorPair Slate = new ColorPair.Builder()
        .setBackground(Color.parseColor("#2d2b39"))
        .setText(Color.parseColor("#e0dfdd"))
        .build();

    public static final ColorPair Dusk = new ColorPair.Builder()
        .setBackground(Color.parseColor("#313752"))
        .setText(Color.parseColor("#e0dfdd"))
        .build();

    /**
     * Midnight's background string is the one Palettes.Midnight passes to setTextColor.
     */
    public static final ColorPair Midnight = new ColorPair.Builder()
        .setBackground(Color.parseColor("#1a2632"))
        .setText(Color.parseColor("#ffffff"))
        .build();

    public static final ColorPair Indigo = new ColorPair.Builder()
        .setBackground(Color.parseColor("#ffffff"))
        .setText(Color.parseColor("#212121"))
        .build();
}
