/*
 * Defines fifteen ThemeColorSet constants, each built during class initialization by a
 * ThemeColorSetBuilder chain of eleven setters followed by build(). Every value is a string that
 * Color.parseColor converts to a packed ARGB int: six-digit strings come out fully opaque,
 * eight-digit strings carry their own alpha byte first, and a malformed string would throw and
 * make the class fail to initialize. QuadColors, QuintetColors and TripleColors copy background,
 * border, hint, divider and selected colors out of these entries through getters, so those tables
 * follow any change to those five colors made here.
 */
package com.daldezo.reminder.palette;

import android.graphics.Color;

/**
 *
 * Contains the instances of the {@link ThemeColorSet}.
 *
 */

public final class Palettes {
    /**
     * In all fifteen entries, surface is "#ffffff", shadow is "#51000000", and divider and
     * selected receive the same string, so a change meant for both must be made twice. QuadColors,
     * QuintetColors and TripleColors read only background, border, hint, divider and selected.
     * Text, accent, surface, panel, highlight and shadow therefore do not reach those tables.
     */
    public static final ThemeColorSet BlueGrey = new ThemeColorSet.ThemeColorSetBuilder()
        .setBackgroundColor(Color.parseColor("#607D8B"))
        .setBorderColor(Color.parseColor("#455A64"))
        .setTextColor(Color.parseColor("#CFD8DC"))
        .setHintColor(Color.parseColor("#00BCD4"))
        .setAccentColor(Color.parseColor("#0893a5"))
        .setSurfaceColor(Color.parseColor("#ffffff"))
        .setPanelColor(Color.parseColor("#ffffff"))
        .setDividerColor(Color.parseColor("#757575"))
        .setSelectedColor(Color.parseColor("#757575"))
        .setHighlightColor(Color.parseColor("#ffffff"))
        .setShadowColor(Color.parseColor("#51000000"))
        .build();


    /**
     * Red passes the same "#51000000" string for border and shadow, so QuintetColors.Red's
     * PrimaryDark inherits that partial alpha. Panel, divider, selected and highlight all share
     * the "#212121" string.
     */
    public static final ThemeColorSet Red = new ThemeColorSet.ThemeColorSetBuilder()
        .setBackgroundColor(Color.parseColor("#FFFFFF"))
        .setBorderColor(Color.parseColor("#51000000"))
        .setTextColor(Color.parseColor("#FFFFFF"))
        .setHintColor(Color.parseColor("#F44336"))
        .setAccentColor(Color.parseColor("#ba2f25"))
        .setSurfaceColor(Color.parseColor("#ffffff"))
        .setPanelColor(Color.parseColor("#212121"))
        .setDividerColor(Color.parseColor("#212121"))
        .setSelectedColor(Color.parseColor("#212121"))
        .setHighlightColor(Color.parseColor("#212121"))
        .setShadowColor(Color.parseColor("#51000000"))
        .build();

    /**
     * Monochrome follows Red's layout but passes "#212121" as hint and "#000000" as accent.
     * QuadColors.Monochrome repeats that hint string as a literal instead of calling getHintColor,
     * so the two must be changed together.
     */
    public static final ThemeColorSet Monochrome = new ThemeColorSet.ThemeColorSetBuilder()
        .setBackgroundColor(Color.parseColor("#FFFFFF"))
        .setBorderColor(Color.parseColor("#51000000"))
        .setTextColor(Color.parseColor("#FFFFFF"))
        .setHintColor(Color.parseColor("#212121"))
        .setAccentColor(Color.parseColor("#000000"))
        .setSurfaceColor(Color.parseColor("#ffffff"))
        .setPanelColor(Color.parseColor("#212121"))
        .setDividerColor(Color.parseColor("#212121"))
        .setSelectedColor(Color.parseColor("#212121"))
        .setHighlightColor(Color.parseColor("#212121"))
        .setShadowColor(Color.parseColor("#51000000"))
        .build();

    /**
     * Amber passes "#1F2426" to both border and text. Its divider string "#B6B6B6" is also typed
     * as the Text literal of TripleColors.Amber.
     */
    public static final ThemeColorSet Amber = new ThemeColorSet.ThemeColorSetBuilder()
        .setBackgroundColor(Color.parseColor("#353D43"))
        .setBorderColor(Color.parseColor("#1F2426"))
        .setTextColor(Color.parseColor("#1F2426"))
        .setHintColor(Color.parseColor("#FF9800"))
        .setAccentColor(Color.parseColor("#b76f05"))
        .setSurfaceColor(Color.parseColor("#ffffff"))
        .setPanelColor(Color.parseColor("#ffffff"))
        .setDividerColor(Color.parseColor("#B6B6B6"))
        .setSelectedColor(Color.parseColor("#B6B6B6"))
        .setHighlightColor(Color.parseColor("#ffffff"))
        .setShadowColor(Color.parseColor("#51000000"))
        .build();

    /**
     * Azure's background "#323435" and divider "#A3AAAF" are repeated as literals in
     * ColorPairs.Azure, which does not read this entry, so those copies do not follow edits here.
     */
    public static final ThemeColorSet Azure = new ThemeColorSet.ThemeColorSetBuilder()
        .setBackgroundColor(Color.parseColor("#323435"))
        .setBorderColor(Color.parseColor("#1f2122"))
        .setTextColor(Color.parseColor("#424547"))
        .setHintColor(Color.parseColor("#1191d0"))
        .setAccentColor(Color.parseColor("#0f75a8"))
        .setSurfaceColor(Color.parseColor("#ffffff"))
        .setPanelColor(Color.parseColor("#ffffff"))
        .setDividerColor(Color.parseColor("#A3AAAF"))
        .setSelectedColor(Color.parseColor("#A3AAAF"))
        .setHighlightColor(Color.parseColor("#ffffff"))
        .setShadowColor(Color.parseColor("#51000000"))
        .build();

    /**
     * Forest passes "#36465D" to both background and text. Its divider string reappears as the
     * Text literal of TripleColors.Forest.
     */
    public static final ThemeColorSet Forest = new ThemeColorSet.ThemeColorSetBuilder()
        .setBackgroundColor(Color.parseColor("#36465D"))
        .setBorderColor(Color.parseColor("#263142"))
        .setTextColor(Color.parseColor("#36465D"))
        .setHintColor(Color.parseColor("#48b880"))
        .setAccentColor(Color.parseColor("#368c61"))
        .setSurfaceColor(Color.parseColor("#ffffff"))
        .setPanelColor(Color.parseColor("#ffffff"))
        .setDividerColor(Color.parseColor("#a7bcce"))
        .setSelectedColor(Color.parseColor("#a7bcce"))
        .setHighlightColor(Color.parseColor("#ffffff"))
        .setShadowColor(Color.parseColor("#51000000"))
        .build();

    /**
     * Emerald's background and border share "#000000", so QuintetColors.Emerald gets equal Primary
     * and PrimaryDark ints.
     */
    public static final ThemeColorSet Emerald = new ThemeColorSet.ThemeColorSetBuilder()
        .setBackgroundColor(Color.parseColor("#000000"))
        .setBorderColor(Color.parseColor("#000000"))
        .setTextColor(Color.parseColor("#EEEEEE"))
        .setHintColor(Color.parseColor("#00AB69"))
        .setAccentColor(Color.parseColor("#07915c"))
        .setSurfaceColor(Color.parseColor("#ffffff"))
        .setPanelColor(Color.parseColor("#FFFFFF"))
        .setDividerColor(Color.parseColor("#707070"))
        .setSelectedColor(Color.parseColor("#707070"))
        .setHighlightColor(Color.parseColor("#ffffff"))
        .setShadowColor(Color.parseColor("#51000000"))
        .build();

    /**
     * Steel and Cobalt follow the common layout, with "#EEEEEE" text and the "#757575" divider and
     * selected string that BlueGrey also uses.
     */
    public static final ThemeColorSet Steel = new ThemeColorSet.ThemeColorSetBuilder()
        .setBackgroundColor(Color.parseColor("#527da3"))
        .setBorderColor(Color.parseColor("#426482"))
        .setTextColor(Color.parseColor("#EEEEEE"))
        .setHintColor(Color.parseColor("#4d83b3"))
        .setAccentColor(Color.parseColor("#39668e"))
        .setSurfaceColor(Color.parseColor("#ffffff"))
        .setPanelColor(Color.parseColor("#ffffff"))
        .setDividerColor(Color.parseColor("#757575"))
        .setSelectedColor(Color.parseColor("#757575"))
        .setHighlightColor(Color.parseColor("#ffffff"))
        .setShadowColor(Color.parseColor("#51000000"))
        .build();

    public static final ThemeColorSet Cobalt = new ThemeColorSet.ThemeColorSetBuilder()
        .setBackgroundColor(Color.parseColor("#4285f4"))
        .setBorderColor(Color.parseColor("#3367d6"))
        .setTextColor(Color.parseColor("#EEEEEE"))
        .setHintColor(Color.parseColor("#ee5544"))
        .setAccentColor(Color.parseColor("#bc3b2d"))
        .setSurfaceColor(Color.parseColor("#ffffff"))
        .setPanelColor(Color.parseColor("#ffffff"))
        .setDividerColor(Color.parseColor("#757575"))
        .setSelectedColor(Color.parseColor("#757575"))
        .setHighlightColor(Color.parseColor("#ffffff"))
        .setShadowColor(Color.parseColor("#51000000"))
        .build();

    /**
     * Ember passes "#020202" to both border and text. Its "#e0dfdd" divider also appears as
     * separate literals in ColorPairs and TripleColors.
     */
    public static final ThemeColorSet Ember = new ThemeColorSet.ThemeColorSetBuilder()
        .setBackgroundColor(Color.parseColor("#0c0c0c"))
        .setBorderColor(Color.parseColor("#020202"))
        .setTextColor(Color.parseColor("#020202"))
        .setHintColor(Color.parseColor("#b72c3c"))
        .setAccentColor(Color.parseColor("#91222f"))
        .setSurfaceColor(Color.parseColor("#ffffff"))
        .setPanelColor(Color.parseColor("#ffffff"))
        .setDividerColor(Color.parseColor("#e0dfdd"))
        .setSelectedColor(Color.parseColor("#e0dfdd"))
        .setHighlightColor(Color.parseColor("#ffffff"))
        .setShadowColor(Color.parseColor("#51000000"))
        .build();

    /**
     * Slate, like Dusk below, passes its background string to setTextColor as well. Both entries
     * use "#dddddd" for divider and selected.
     */
    public static final ThemeColorSet Slate = new ThemeColorSet.ThemeColorSetBuilder()
        .setBackgroundColor(Color.parseColor("#2d2b39"))
        .setBorderColor(Color.parseColor("#292834"))
        .setTextColor(Color.parseColor("#2d2b39"))
        .setHintColor(Color.parseColor("#7986cb"))
        .setAccentColor(Color.parseColor("#5864a3"))
        .setSurfaceColor(Color.parseColor("#ffffff"))
        .setPanelColor(Color.parseColor("#ffffff"))
        .setDividerColor(Color.parseColor("#dddddd"))
        .setSelectedColor(Color.parseColor("#dddddd"))
        .setHighlightColor(Color.parseColor("#ffffff"))
        .setShadowColor(Color.parseColor("#51000000"))
        .build();

    public static final ThemeColorSet Dusk = new ThemeColorSet.ThemeColorSetBuilder()
        .setBackgroundColor(Color.parseColor("#313752"))
        .setBorderColor(Color.parseColor("#2b314b"))
        .setTextColor(Color.parseColor("#313752"))
        .setHintColor(Color.parseColor("#6f7ab8"))
        .setAccentColor(Color.parseColor("#475087"))
        .setSurfaceColor(Color.parseColor("#ffffff"))
        .setPanelColor(Color.parseColor("#ffffff"))
        .setDividerColor(Color.parseColor("#dddddd"))
        .setSelectedColor(Color.parseColor("#dddddd"))
        .setHighlightColor(Color.parseColor("#ffffff"))
        .setShadowColor(Color.parseColor("#51000000"))
        .build();

    /**
     * Midnight passes "#1d2732" as both border and accent and "#ffffff" as hint.
     * TripleColors.Midnight does not read this hint and instead uses the "#babdc1" divider string
     * directly as its Primary.
     */
    public static final ThemeColorSet Midnight = new ThemeColorSet.ThemeColorSetBuilder()
        .setBackgroundColor(Color.parseColor("#212d3a"))
        .setBorderColor(Color.parseColor("#1d2732"))
        .setTextColor(Color.parseColor("#1a2632"))
        .setHintColor(Color.parseColor("#ffffff"))
        .setAccentColor(Color.parseColor("#1d2732"))
        .setSurfaceColor(Color.parseColor("#ffffff"))
        .setPanelColor(Color.parseColor("#ffffff"))
        .setDividerColor(Color.parseColor("#babdc1"))
        .setSelectedColor(Color.parseColor("#babdc1"))
        .setHighlightColor(Color.parseColor("#ffffff"))
        .setShadowColor(Color.parseColor("#51000000"))
        .build();

    /**
     * Indigo passes its background string as hint and its border string as accent. As a result,
     * the hint-derived values in QuadColors.Indigo and TripleColors.Indigo equal the
     * background-derived Primary in QuintetColors.Indigo.
     */
    public static final ThemeColorSet Indigo = new ThemeColorSet.ThemeColorSetBuilder()
        .setBackgroundColor(Color.parseColor("#3f51b5"))
        .setBorderColor(Color.parseColor("#37469d"))
        .setTextColor(Color.parseColor("#eeeeee"))
        .setHintColor(Color.parseColor("#3f51b5"))
        .setAccentColor(Color.parseColor("#37469d"))
        .setSurfaceColor(Color.parseColor("#ffffff"))
        .setPanelColor(Color.parseColor("#ffffff"))
        .setDividerColor(Color.parseColor("#3e3e3e"))
        .setSelectedColor(Color.parseColor("#3e3e3e"))
        .setHighlightColor(Color.parseColor("#ffffff"))
        .setShadowColor(Color.parseColor("#51000000"))
        .build();

    /**
     * Teal also reuses its background string as hint, but its accent differs from its border. It
     * is the only entry here with no ColorPairs counterpart, though QuadColors, QuintetColors and
     * TripleColors each define one.
     */
    public static final ThemeColorSet Teal = new ThemeColorSet.ThemeColorSetBuilder()
        .setBackgroundColor(Color.parseColor("#009688"))
        .setBorderColor(Color.parseColor("#008376"))
        .setTextColor(Color.parseColor("#eeeeee"))
        .setHintColor(Color.parseColor("#009688"))
        .setAccentColor(Color.parseColor("#037c71"))
        .setSurfaceColor(Color.parseColor("#ffffff"))
        .setPanelColor(Color.parseColor("#ffffff"))
        .setDividerColor(Color.parseColor("#3e3e3e"))
        .setSelectedColor(Color.parseColor("#3e3e3e"))
        .setHighlightColor(Color.parseColor("#ffffff"))
        .setShadowColor(Color.parseColor("#51000000"))
        .build();
}
