/*
 * Defines a fixed set of nineteen preset themes as static constants, each built once during class
 * initialization through Theme.Builder with all ten color parts set. Ids run from 1 to 19 in
 * declaration order, while getAll lists the presets in a different order that keeps related ones
 * together, such as teal beside tealII. ThemeFinder.findByName walks that list and returns the
 * first theme whose name equals the request ignoring case, and falls back to deepBlue. Every name
 * must therefore stay distinct ignoring case for every preset to be reachable.
 */
package com.daldezo.reminder.theme;

import com.daldezo.reminder.palette.ColorPairs;
import com.daldezo.reminder.palette.HexadPalette;
import com.daldezo.reminder.palette.Palettes;
import com.daldezo.reminder.palette.PentadPalette;
import com.daldezo.reminder.palette.QuadColors;
import com.daldezo.reminder.palette.QuadPalette;
import com.daldezo.reminder.palette.QuintetColors;
import com.daldezo.reminder.palette.TriadPalette;
import com.daldezo.reminder.palette.TripleColors;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Every constant is one shared instance, and since Theme is immutable, any caller may hold on to
 * it without copying.
 */
public final class Themes {

    /**
     * Fourteen presets draw every part from one family: one named palette for primary, secondary,
     * navigation, text and shadow, and one letter of the preset series for surface, accent,
     * background, icon and divider. Here that is BlueGrey with series A. Background and icon get
     * the same triad in every preset below.
     */
    public static final Theme teal = new Theme.Builder(1, "Teal")
            .setPrimary(Palettes.BlueGrey)
            .setSurface(QuadPalette.quadPresetA)
            .setSecondary(TripleColors.BlueGrey)
            .setAccent(PentadPalette.pentadPresetA)
            .setNavigation(QuintetColors.BlueGrey)
            .setBackground(TriadPalette.triadPresetA)
            .setIcon(TriadPalette.triadPresetA)
            .setText(QuadColors.BlueGrey)
            .setShadow(ColorPairs.BlueGrey)
            .setDivider(HexadPalette.hexadPresetA)
            .build();


    /**
     * Follows the same one-family pattern with the Red palettes and series B. The order of the
     * setter calls does not matter, because each setter only stores its own part.
     */
    public static final Theme pureWhite = new Theme.Builder(2, "Pure whiteness")
            .setPrimary(Palettes.Red)
            .setSurface(QuadPalette.quadPresetB)
            .setSecondary(TripleColors.Red)
            .setAccent(PentadPalette.pentadPresetB)
            .setNavigation(QuintetColors.Red)
            .setBackground(TriadPalette.triadPresetB)
            .setIcon(TriadPalette.triadPresetB)
            .setText(QuadColors.Red)
            .setShadow(ColorPairs.Red)
            .setDivider(HexadPalette.hexadPresetB)
            .build();

    public static final Theme newspaper = new Theme.Builder(3, "Newspaper")
            .setPrimary(Palettes.Monochrome)
            .setSurface(QuadPalette.quadPresetC)
            .setSecondary(TripleColors.Monochrome)
            .setAccent(PentadPalette.pentadPresetC)
            .setNavigation(QuintetColors.Monochrome)
            .setBackground(TriadPalette.triadPresetC)
            .setIcon(TriadPalette.triadPresetC)
            .setText(QuadColors.Monochrome)
            .setShadow(ColorPairs.Monochrome)
            .setDivider(HexadPalette.hexadPresetC)
            .build();

    public static final Theme darkulaI = new Theme.Builder(4, "Darkula(I)")
            .setPrimary(Palettes.Amber)
            .setSurface(QuadPalette.quadPresetD)
            .setSecondary(TripleColors.Amber)
            .setAccent(PentadPalette.pentadPresetD)
            .setNavigation(QuintetColors.Amber)
            .setBackground(TriadPalette.triadPresetD)
            .setIcon(TriadPalette.triadPresetD)
            .setText(QuadColors.Amber)
            .setShadow(ColorPairs.Amber)
            .setDivider(HexadPalette.hexadPresetD)
            .build();

    public static final Theme darkulaII = new Theme.Builder(5, "Darkula(II)")
            .setPrimary(Palettes.Azure)
            .setSurface(QuadPalette.quadPresetE)
            .setSecondary(TripleColors.Azure)
            .setAccent(PentadPalette.pentadPresetE)
            .setNavigation(QuintetColors.Azure)
            .setBackground(TriadPalette.triadPresetE)
            .setIcon(TriadPalette.triadPresetE)
            .setText(QuadColors.Azure)
            .setShadow(ColorPairs.Azure)
            .setDivider(HexadPalette.hexadPresetE)
            .build();

    public static final Theme eyeCandy = new Theme.Builder(6, "Eye candy")
            .setPrimary(Palettes.Forest)
            .setSurface(QuadPalette.quadPresetF)
            .setSecondary(TripleColors.Forest)
            .setAccent(PentadPalette.pentadPresetF)
            .setNavigation(QuintetColors.Forest)
            .setBackground(TriadPalette.triadPresetF)
            .setIcon(TriadPalette.triadPresetF)
            .setText(QuadColors.Forest)
            .setShadow(ColorPairs.Forest)
            .setDivider(HexadPalette.hexadPresetF)
            .build();

    /**
     * The short name "M" is what getName, serialize and findByName see, not the constant name
     * material, so only "M" (or "m") selects this preset by name.
     */
    public static final Theme material = new Theme.Builder(7, "M")
            .setPrimary(Palettes.Emerald)
            .setSurface(QuadPalette.quadPresetG)
            .setSecondary(TripleColors.Emerald)
            .setAccent(PentadPalette.pentadPresetG)
            .setNavigation(QuintetColors.Emerald)
            .setBackground(TriadPalette.triadPresetG)
            .setIcon(TriadPalette.triadPresetG)
            .setText(QuadColors.Emerald)
            .setShadow(ColorPairs.Emerald)
            .setDivider(HexadPalette.hexadPresetG)
            .build();

    /**
     * ThemeFinder.findByName returns this constant whenever no preset name matches, so removing or
     * renaming it changes that lookup as well as this list.
     */
    public static final Theme deepBlue = new Theme.Builder(8, "Deep Blue")
            .setPrimary(Palettes.Steel)
            .setSurface(QuadPalette.quadPresetH)
            .setSecondary(TripleColors.Steel)
            .setAccent(PentadPalette.pentadPresetH)
            .setNavigation(QuintetColors.Steel)
            .setBackground(TriadPalette.triadPresetH)
            .setIcon(TriadPalette.triadPresetH)
            .setText(QuadColors.Steel)
            .setShadow(ColorPairs.Steel)
            .setDivider(HexadPalette.hexadPresetH)
            .build();

    public static final Theme lightBlue = new Theme.Builder(9, "Light Blue")
            .setPrimary(Palettes.Cobalt)
            .setSurface(QuadPalette.quadPresetI)
            .setSecondary(TripleColors.Cobalt)
            .setAccent(PentadPalette.pentadPresetI)
            .setNavigation(QuintetColors.Cobalt)
            .setBackground(TriadPalette.triadPresetI)
            .setIcon(TriadPalette.triadPresetI)
            .setText(QuadColors.Cobalt)
            .setShadow(ColorPairs.Cobalt)
            .setDivider(HexadPalette.hexadPresetI)
            .build();

    /**
     * The Ember palettes and series J parts are reused whole by blackAndWhite and in part by
     * frankenstein, lightBlueDark and indigoDark.
     */
    public static final Theme pitchBlack = new Theme.Builder(10, "Pitch Black")
            .setPrimary(Palettes.Ember)
            .setSurface(QuadPalette.quadPresetJ)
            .setSecondary(TripleColors.Ember)
            .setAccent(PentadPalette.pentadPresetJ)
            .setNavigation(QuintetColors.Ember)
            .setBackground(TriadPalette.triadPresetJ)
            .setIcon(TriadPalette.triadPresetJ)
            .setText(QuadColors.Ember)
            .setShadow(ColorPairs.Ember)
            .setDivider(HexadPalette.hexadPresetJ)
            .build();

    public static final Theme consistentPurple = new Theme.Builder(11, "Consistent Purple")
            .setPrimary(Palettes.Slate)
            .setSurface(QuadPalette.quadPresetK)
            .setSecondary(TripleColors.Slate)
            .setAccent(PentadPalette.pentadPresetK)
            .setNavigation(QuintetColors.Slate)
            .setBackground(TriadPalette.triadPresetK)
            .setIcon(TriadPalette.triadPresetK)
            .setText(QuadColors.Slate)
            .setShadow(ColorPairs.Slate)
            .setDivider(HexadPalette.hexadPresetK)
            .build();

    public static final Theme consistentPurpleII = new Theme.Builder(12, "Consistent Purple(II)")
            .setPrimary(Palettes.Dusk)
            .setSurface(QuadPalette.quadPresetL)
            .setSecondary(TripleColors.Dusk)
            .setAccent(PentadPalette.pentadPresetL)
            .setNavigation(QuintetColors.Dusk)
            .setBackground(TriadPalette.triadPresetL)
            .setIcon(TriadPalette.triadPresetL)
            .setText(QuadColors.Dusk)
            .setShadow(ColorPairs.Dusk)
            .setDivider(HexadPalette.hexadPresetL)
            .build();

    /**
     * The Midnight palettes and series M parts reappear in lightBlueDark, and Midnight parts also
     * appear in indigoDark and in frankenstein's navigation.
     */
    public static final Theme nightOwl = new Theme.Builder(13, "Night Owl")
            .setPrimary(Palettes.Midnight)
            .setSurface(QuadPalette.quadPresetM)
            .setSecondary(TripleColors.Midnight)
            .setAccent(PentadPalette.pentadPresetM)
            .setNavigation(QuintetColors.Midnight)
            .setBackground(TriadPalette.triadPresetM)
            .setIcon(TriadPalette.triadPresetM)
            .setText(QuadColors.Midnight)
            .setShadow(ColorPairs.Midnight)
            .setDivider(HexadPalette.hexadPresetM)
            .build();

    public static final Theme indigo = new Theme.Builder(14, "Indigo")
            .setPrimary(Palettes.Indigo)
            .setSurface(QuadPalette.quadPresetN)
            .setSecondary(TripleColors.Indigo)
            .setAccent(PentadPalette.pentadPresetN)
            .setNavigation(QuintetColors.Indigo)
            .setBackground(TriadPalette.triadPresetN)
            .setIcon(TriadPalette.triadPresetN)
            .setText(QuadColors.Indigo)
            .setShadow(ColorPairs.Indigo)
            .setDivider(HexadPalette.hexadPresetN)
            .build();

    public static final Theme frankenstein = new Theme.Builder(15, "Frankenstein")
            .setPrimary(Palettes.Cobalt)
            .setSurface(QuadPalette.quadPresetF)
            .setSecondary(TripleColors.Cobalt)
            .setAccent(PentadPalette.pentadPresetI)
            .setNavigation(QuintetColors.Midnight)
            .setBackground(TriadPalette.triadPresetJ)
            .setIcon(TriadPalette.triadPresetJ)
            .setText(QuadColors.Emerald)
            .setShadow(ColorPairs.Forest)
            .setDivider(HexadPalette.hexadPresetN)
            .build();

    public static final Theme lightBlueDark =  new Theme.Builder(16, "Light Blue(Dark)")
            .setPrimary(Palettes.Midnight)
            .setSurface(QuadPalette.quadPresetM)
            .setSecondary(TripleColors.Ember)
            .setAccent(PentadPalette.pentadPresetM)
            .setNavigation(QuintetColors.Cobalt)
            .setBackground(TriadPalette.triadPresetI)
            .setIcon(TriadPalette.triadPresetI)
            .setText(QuadColors.Cobalt)
            .setShadow(ColorPairs.Midnight)
            .setDivider(HexadPalette.hexadPresetM)
            .build();

    /**
     * Takes pitchBlack's Ember primary, secondary and text and its series J surface and accent,
     * and newspaper's Monochrome navigation and shadow with its series C background, icon and
     * divider.
     */
    public static final Theme blackAndWhite = new Theme.Builder(17, "Black & White")
            .setPrimary(Palettes.Ember)
            .setSurface(QuadPalette.quadPresetJ)
            .setSecondary(TripleColors.Ember)
            .setAccent(PentadPalette.pentadPresetJ)
            .setNavigation(QuintetColors.Monochrome)
            .setBackground(TriadPalette.triadPresetC)
            .setIcon(TriadPalette.triadPresetC)
            .setText(QuadColors.Ember)
            .setShadow(ColorPairs.Monochrome)
            .setDivider(HexadPalette.hexadPresetC)
            .build();

    /**
     * Uses the Teal palettes with series O for every part except two: the Indigo shadow and the
     * series N divider, both of which are the same parts indigo uses.
     */
    public static final Theme tealII = new Theme.Builder(18, "Teal(II)")
            .setPrimary(Palettes.Teal)
            .setSurface(QuadPalette.quadPresetO)
            .setSecondary(TripleColors.Teal)
            .setAccent(PentadPalette.pentadPresetO)
            .setNavigation(QuintetColors.Teal)
            .setBackground(TriadPalette.triadPresetO)
            .setIcon(TriadPalette.triadPresetO)
            .setText(QuadColors.Teal)
            .setShadow(ColorPairs.Indigo)
            .setDivider(HexadPalette.hexadPresetN)
            .build();

    public static final Theme indigoDark = new Theme.Builder(19, "Indigo(Dark)")
            .setPrimary(Palettes.Midnight)
            .setSurface(QuadPalette.quadPresetJ)
            .setSecondary(TripleColors.Midnight)
            .setAccent(PentadPalette.pentadPresetI)
            .setNavigation(QuintetColors.Indigo)
            .setBackground(TriadPalette.triadPresetO)
            .setIcon(TriadPalette.triadPresetO)
            .setText(QuadColors.Steel)
            .setShadow(ColorPairs.Indigo)
            .setDivider(HexadPalette.hexadPresetJ)
            .build();

    /**
     * Builds a new modifiable ArrayList on every call, so a caller may sort or remove entries
     * without affecting what later callers receive; the themes inside are the shared constants. A
     * new preset must be both declared above and added here, or findByName never finds it and
     * returns deepBlue instead.
     */
    public static ArrayList<Theme> getAll() {
        return new ArrayList<>(Arrays.asList(
                teal,
                tealII,
                pureWhite,
                newspaper,
                blackAndWhite,
                darkulaI,
                darkulaII,
                eyeCandy,
                material,
                deepBlue,
                lightBlue,
                lightBlueDark,
                indigo,
                indigoDark,
                pitchBlack,
                consistentPurple,
                consistentPurpleII,
                nightOwl,
                frankenstein
        ));
    }

}
