/*
 * Defines fourteen ColorHexad presets, lettered A to N, each built once during class
 * initialisation from hex strings passed to Color.parseColor. A six-digit string gets an opaque
 * alpha, and an eight-digit string carries its own alpha first. A malformed string throws
 * IllegalArgumentException during static initialisation, and the class then fails to load. In
 * every preset the text and hint strings are equal, so getIconColor always matches the text
 * colour. The presets are shared immutable objects that readers access directly.
 */
package com.daldezo.reminder.palette;

import android.graphics.Color;

public final class HexadPalette
{

    /**
     * Surface is #ffffff in every preset except M, so count text and accent text come out white on
     * the accent colour.
     */
    public static final ColorHexad hexadPresetA = new ColorHexad.ColorHexadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setTextColor(Color.parseColor("#757575"))
            .setHintColor(Color.parseColor("#757575"))
            .setSurfaceColor(Color.parseColor("#ffffff"))
            .setAccentColor(Color.parseColor("#00BCD4")) // Cyan 500
            .setDividerColor(Color.parseColor("#B6B6B6"))
            .build();


    public static final ColorHexad hexadPresetB = new ColorHexad.ColorHexadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setTextColor(Color.parseColor("#212121"))
            .setHintColor(Color.parseColor("#212121"))
            .setSurfaceColor(Color.parseColor("#ffffff"))
            .setAccentColor(Color.parseColor("#F44336")) // Red 500
            .setDividerColor(Color.parseColor("#B6B6B6"))
            .build();


    /**
     * Text, hint and accent are all #212121 here, so accent areas and the count badge background
     * share the text colour.
     */
    public static final ColorHexad hexadPresetC = new ColorHexad.ColorHexadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setTextColor(Color.parseColor("#212121"))
            .setHintColor(Color.parseColor("#212121"))
            .setSurfaceColor(Color.parseColor("#ffffff"))
            .setAccentColor(Color.parseColor("#212121"))
            .setDividerColor(Color.parseColor("#B6B6B6"))
            .build();


    /**
     * The eight-digit divider has alpha 0x9F, which is 159 of 255 or about 62 percent opaque, over
     * the same B6B6B6 used for text.
     */
    public static final ColorHexad hexadPresetD = new ColorHexad.ColorHexadBuilder()
            .setBackgroundColor(Color.parseColor("#2D3438"))
            .setTextColor(Color.parseColor("#B6B6B6"))
            .setHintColor(Color.parseColor("#B6B6B6"))
            .setSurfaceColor(Color.parseColor("#ffffff"))
            .setAccentColor(Color.parseColor("#FF9800")) // Orange 500
            .setDividerColor(Color.parseColor("#9FB6B6B6"))
            .build();


    /**
     * Unlike D, the divider here is a fully opaque six-digit colour.
     */
    public static final ColorHexad hexadPresetE = new ColorHexad.ColorHexadBuilder()
            .setBackgroundColor(Color.parseColor("#424547"))
            .setTextColor(Color.parseColor("#A3AAAF"))
            .setHintColor(Color.parseColor("#A3AAAF"))
            .setSurfaceColor(Color.parseColor("#ffffff"))
            .setAccentColor(Color.parseColor("#1191d0"))
            .setDividerColor(Color.parseColor("#535557"))
            .build();


    public static final ColorHexad hexadPresetF = new ColorHexad.ColorHexadBuilder()
            .setBackgroundColor(Color.parseColor("#36465D"))
            .setTextColor(Color.parseColor("#a7bcce"))
            .setHintColor(Color.parseColor("#a7bcce"))
            .setSurfaceColor(Color.parseColor("#ffffff"))
            .setAccentColor(Color.parseColor("#48b880"))
            .setDividerColor(Color.parseColor("#657786"))
            .build();


    public static final ColorHexad hexadPresetG = new ColorHexad.ColorHexadBuilder()
            .setBackgroundColor(Color.parseColor("#F7F7F7"))
            .setTextColor(Color.parseColor("#707070"))
            .setHintColor(Color.parseColor("#707070"))
            .setSurfaceColor(Color.parseColor("#ffffff"))
            .setAccentColor(Color.parseColor("#00AB69"))
            .setDividerColor(Color.parseColor("#D8D8D8"))
            .build();


    public static final ColorHexad hexadPresetH = new ColorHexad.ColorHexadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setTextColor(Color.parseColor("#757575"))
            .setHintColor(Color.parseColor("#757575"))
            .setSurfaceColor(Color.parseColor("#ffffff"))
            .setAccentColor(Color.parseColor("#4ecc5e"))
            .setDividerColor(Color.parseColor("#dcdcdc"))
            .build();


    public static final ColorHexad hexadPresetI = new ColorHexad.ColorHexadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setTextColor(Color.parseColor("#757575"))
            .setHintColor(Color.parseColor("#757575"))
            .setSurfaceColor(Color.parseColor("#ffffff"))
            .setAccentColor(Color.parseColor("#4285f4"))
            .setDividerColor(Color.parseColor("#B6B6B6"))
            .build();


    /**
     * J and K share the accent #b72c3c but differ in background, text and divider.
     */
    public static final ColorHexad hexadPresetJ = new ColorHexad.ColorHexadBuilder()
            .setBackgroundColor(Color.parseColor("#020202"))
            .setTextColor(Color.parseColor("#e0dfdd"))
            .setHintColor(Color.parseColor("#e0dfdd"))
            .setSurfaceColor(Color.parseColor("#ffffff"))
            .setAccentColor(Color.parseColor("#b72c3c"))
            .setDividerColor(Color.parseColor("#848283"))
            .build();


    /**
     * The divider reuses the dddddd text colour at alpha 0x9F, about 62 percent, as L does.
     */
    public static final ColorHexad hexadPresetK = new ColorHexad.ColorHexadBuilder()
            .setBackgroundColor(Color.parseColor("#2d2b39"))
            .setTextColor(Color.parseColor("#dddddd"))
            .setHintColor(Color.parseColor("#dddddd"))
            .setSurfaceColor(Color.parseColor("#ffffff"))
            .setAccentColor(Color.parseColor("#b72c3c"))
            .setDividerColor(Color.parseColor("#9fdddddd"))
            .build();


    /**
     * Same text and translucent divider as K, but with a different background and accent.
     */
    public static final ColorHexad hexadPresetL = new ColorHexad.ColorHexadBuilder()
            .setBackgroundColor(Color.parseColor("#313752"))
            .setTextColor(Color.parseColor("#dddddd"))
            .setHintColor(Color.parseColor("#dddddd"))
            .setSurfaceColor(Color.parseColor("#ffffff"))
            .setAccentColor(Color.parseColor("#6f7ab8"))
            .setDividerColor(Color.parseColor("#9fdddddd"))
            .build();


    /**
     * This is the only preset with surface #000000, so count text and accent text are black on its
     * #ffffff accent. The divider is the text colour babdc1 at alpha 0x9F.
     */
    public static final ColorHexad hexadPresetM = new ColorHexad.ColorHexadBuilder()
            .setBackgroundColor(Color.parseColor("#1a2632"))
            .setTextColor(Color.parseColor("#babdc1"))
            .setHintColor(Color.parseColor("#babdc1"))
            .setSurfaceColor(Color.parseColor("#000000"))
            .setAccentColor(Color.parseColor("#ffffff"))
            .setDividerColor(Color.parseColor("#9fbabdc1"))
            .build();


    /**
     * Follows the white layout of A, B and I, with its own text and accent colours.
     */
    public static final ColorHexad hexadPresetN = new ColorHexad.ColorHexadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setTextColor(Color.parseColor("#3e3e3e"))
            .setHintColor(Color.parseColor("#3e3e3e"))
            .setSurfaceColor(Color.parseColor("#ffffff"))
            .setAccentColor(Color.parseColor("#3f51b5"))
            .setDividerColor(Color.parseColor("#B6B6B6"))
            .build();

}
