/*
 * Defines fifteen ColorQuad presets, lettered A to O, each built once from hex strings through
 * Color.parseColor. The class reads no other preset class, so its initialisation, which
 * PentadPalette also triggers, depends only on Color. Any malformed string fails the whole class
 * at load. Because the alias getters of ColorQuad return the hint as accent and icon, the hint
 * string decides those too.
 */
package com.daldezo.reminder.palette;

import android.graphics.Color;

public final class QuadPalette
{

    /**
     * Hint #757575 differs from text #212121, so accent and icon come out lighter than the text.
     */
    public static final ColorQuad quadPresetA = new ColorQuad.ColorQuadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setBorderColor(Color.parseColor("#cccccc"))
            .setTextColor(Color.parseColor("#212121"))
            .setHintColor(Color.parseColor("#757575"))
            .build();


    /**
     * B and C hold equal values, but they are separate objects, so comparing them by reference
     * gives false.
     */
    public static final ColorQuad quadPresetB = new ColorQuad.ColorQuadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setBorderColor(Color.parseColor("#eeeeee"))
            .setTextColor(Color.parseColor("#212121"))
            .setHintColor(Color.parseColor("#212121"))
            .build();


    public static final ColorQuad quadPresetC = new ColorQuad.ColorQuadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setBorderColor(Color.parseColor("#eeeeee"))
            .setTextColor(Color.parseColor("#212121"))
            .setHintColor(Color.parseColor("#212121"))
            .build();


    /**
     * The eight-digit border has alpha 0x33, which is 51 of 255 or about 20 percent opaque; E, J,
     * K and L use the same border.
     */
    public static final ColorQuad quadPresetD = new ColorQuad.ColorQuadBuilder()
            .setBackgroundColor(Color.parseColor("#2F363A"))
            .setBorderColor(Color.parseColor("#33e2e2e2"))
            .setTextColor(Color.parseColor("#C1C1C1"))
            .setHintColor(Color.parseColor("#C1C1C1"))
            .build();


    public static final ColorQuad quadPresetE = new ColorQuad.ColorQuadBuilder()
            .setBackgroundColor(Color.parseColor("#323435"))
            .setBorderColor(Color.parseColor("#33e2e2e2"))
            .setTextColor(Color.parseColor("#A3AAAF"))
            .setHintColor(Color.parseColor("#A3AAAF"))
            .build();


    /**
     * Text and hint are both 657786, so accent and icon match the text.
     */
    public static final ColorQuad quadPresetF = new ColorQuad.ColorQuadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setBorderColor(Color.parseColor("#DFDFDF"))
            .setTextColor(Color.parseColor("#657786"))
            .setHintColor(Color.parseColor("#657786"))
            .build();


    /**
     * Hint #8F8F8F differs from text #191919, so PentadPalette's G, which takes the text, gets a
     * darker border than the hint.
     */
    public static final ColorQuad quadPresetG = new ColorQuad.ColorQuadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setBorderColor(Color.parseColor("#DFDFDF"))
            .setTextColor(Color.parseColor("#191919"))
            .setHintColor(Color.parseColor("#8F8F8F"))
            .build();


    public static final ColorQuad quadPresetH = new ColorQuad.ColorQuadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setBorderColor(Color.parseColor("#E1E1E1"))
            .setTextColor(Color.parseColor("#191919"))
            .setHintColor(Color.parseColor("#757575"))
            .build();


    public static final ColorQuad quadPresetI = new ColorQuad.ColorQuadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setBorderColor(Color.parseColor("#ebebeb"))
            .setTextColor(Color.parseColor("#191919"))
            .setHintColor(Color.parseColor("#757575"))
            .build();


    public static final ColorQuad quadPresetJ = new ColorQuad.ColorQuadBuilder()
            .setBackgroundColor(Color.parseColor("#0b0b0b"))
            .setBorderColor(Color.parseColor("#33e2e2e2"))
            .setTextColor(Color.parseColor("#e0dfdd"))
            .setHintColor(Color.parseColor("#e0dfdd"))
            .build();


    public static final ColorQuad quadPresetK = new ColorQuad.ColorQuadBuilder()
            .setBackgroundColor(Color.parseColor("#2d2b39"))
            .setBorderColor(Color.parseColor("#33e2e2e2"))
            .setTextColor(Color.parseColor("#e0dfdd"))
            .setHintColor(Color.parseColor("#e0dfdd"))
            .build();


    public static final ColorQuad quadPresetL = new ColorQuad.ColorQuadBuilder()
            .setBackgroundColor(Color.parseColor("#313752"))
            .setBorderColor(Color.parseColor("#33e2e2e2"))
            .setTextColor(Color.parseColor("#e0dfdd"))
            .setHintColor(Color.parseColor("#e0dfdd"))
            .build();


    /**
     * The only quad with #ffffff text on a dark background together with a separate hint, #babdc1;
     * its border is opaque.
     */
    public static final ColorQuad quadPresetM = new ColorQuad.ColorQuadBuilder()
            .setBackgroundColor(Color.parseColor("#1a2632"))
            .setBorderColor(Color.parseColor("#16202b"))
            .setTextColor(Color.parseColor("#ffffff"))
            .setHintColor(Color.parseColor("#babdc1"))
            .build();


    /**
     * N and O hold equal values but are separate objects; PentadPalette derives them differently.
     */
    public static final ColorQuad quadPresetN = new ColorQuad.ColorQuadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setBorderColor(Color.parseColor("#eeeeee"))
            .setTextColor(Color.parseColor("#212121"))
            .setHintColor(Color.parseColor("#3e3e3e"))
            .build();


    public static final ColorQuad quadPresetO = new ColorQuad.ColorQuadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setBorderColor(Color.parseColor("#eeeeee"))
            .setTextColor(Color.parseColor("#212121"))
            .setHintColor(Color.parseColor("#3e3e3e"))
            .build();

}
