/*
 * Defines fifteen ColorTriad presets, lettered A to O. Most of them use a #ffffff background, take
 * their text from a Palettes entry's getPrimaryColor and take their border from that entry's
 * getPrimaryDarkColor. B, C and M use literal strings instead, though B still takes its border
 * from Palettes.Red. Reading any field here first triggers initialisation of Palettes, so its
 * entries must be built before these presets can be.
 */
package com.daldezo.reminder.palette;

import android.graphics.Color;

public final class TriadPalette
{

    /**
     * This is the derived pattern: the palette's primary becomes the text slot, which ColorTriad
     * returns as foreground, primary and navigation. The primary dark becomes the border, returned
     * as status bar, pressed, separator and accent.
     */
    public static final ColorTriad triadPresetA = new ColorTriad.ColorTriadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setTextColor(Palettes.BlueGrey.getPrimaryColor())
            .setBorderColor(Palettes.BlueGrey.getPrimaryDarkColor())
            .build();


    /**
     * The Red palette's primary is white, so the text here is the dark #212121, as QuintetColors
     * takes for the palettes with a white background.
     */
    public static final ColorTriad triadPresetB = new ColorTriad.ColorTriadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setTextColor(Color.parseColor("#212121"))
            .setBorderColor(Palettes.Red.getPrimaryDarkColor())
            .build();


    /**
     * This is the only preset with a dark background: #ffffff text on #212121 with an #eeeeee
     * border, which inverts the usual layout.
     */
    public static final ColorTriad triadPresetC = new ColorTriad.ColorTriadBuilder()
            .setBackgroundColor(Color.parseColor("#212121"))
            .setTextColor(Color.parseColor("#ffffff"))
            .setBorderColor(Color.parseColor("#eeeeee"))
            .build();


    /**
     * Derived pattern applied to Palettes.Amber.
     */
    public static final ColorTriad triadPresetD = new ColorTriad.ColorTriadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setTextColor(Palettes.Amber.getPrimaryColor())
            .setBorderColor(Palettes.Amber.getPrimaryDarkColor())
            .build();


    public static final ColorTriad triadPresetE = new ColorTriad.ColorTriadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setTextColor(Palettes.Azure.getPrimaryColor())
            .setBorderColor(Palettes.Azure.getPrimaryDarkColor())
            .build();


    public static final ColorTriad triadPresetF = new ColorTriad.ColorTriadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setTextColor(Palettes.Forest.getPrimaryColor())
            .setBorderColor(Palettes.Forest.getPrimaryDarkColor())
            .build();


    public static final ColorTriad triadPresetG = new ColorTriad.ColorTriadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setTextColor(Palettes.Emerald.getPrimaryColor())
            .setBorderColor(Palettes.Emerald.getPrimaryDarkColor())
            .build();


    /**
     * Derived pattern applied to Palettes.Steel.
     */
    public static final ColorTriad triadPresetH = new ColorTriad.ColorTriadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setTextColor(Palettes.Steel.getPrimaryColor())
            .setBorderColor(Palettes.Steel.getPrimaryDarkColor())
            .build();


    public static final ColorTriad triadPresetI = new ColorTriad.ColorTriadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setTextColor(Palettes.Cobalt.getPrimaryColor())
            .setBorderColor(Palettes.Cobalt.getPrimaryDarkColor())
            .build();


    public static final ColorTriad triadPresetJ = new ColorTriad.ColorTriadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setTextColor(Palettes.Ember.getPrimaryColor())
            .setBorderColor(Palettes.Ember.getPrimaryDarkColor())
            .build();


    public static final ColorTriad triadPresetK = new ColorTriad.ColorTriadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setTextColor(Palettes.Slate.getPrimaryColor())
            .setBorderColor(Palettes.Slate.getPrimaryDarkColor())
            .build();


    public static final ColorTriad triadPresetL = new ColorTriad.ColorTriadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setTextColor(Palettes.Dusk.getPrimaryColor())
            .setBorderColor(Palettes.Dusk.getPrimaryDarkColor())
            .build();


    /**
     * All literal strings: #212d3a text with a #1d2732 border on white, and no Palettes lookup.
     */
    public static final ColorTriad triadPresetM = new ColorTriad.ColorTriadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setTextColor(Color.parseColor("#212d3a"))
            .setBorderColor(Color.parseColor("#1d2732"))
            .build();


    /**
     * Derived pattern applied to Palettes.Indigo.
     */
    public static final ColorTriad triadPresetN = new ColorTriad.ColorTriadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setTextColor(Palettes.Indigo.getPrimaryColor())
            .setBorderColor(Palettes.Indigo.getPrimaryDarkColor())
            .build();


    /**
     * Derived pattern applied to Palettes.Teal, the last of the fifteen presets.
     */
    public static final ColorTriad triadPresetO = new ColorTriad.ColorTriadBuilder()
            .setBackgroundColor(Color.parseColor("#ffffff"))
            .setTextColor(Palettes.Teal.getPrimaryColor())
            .setBorderColor(Palettes.Teal.getPrimaryDarkColor())
            .build();

}
