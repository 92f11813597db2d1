package com.daldezo.reminder.palette;

public final class PentadPalette
{

    /**
     * Hint path: border and accent become #757575 while text stays #212121, so outline and accent
     * are lighter than the text.
     */
    public static final ColorPentad pentadPresetA = new ColorPentad.ColorPentadBuilder()
            .setBackgroundColor(QuadPalette.quadPresetA.getBackgroundColor())
            .setBorderColor(QuadPalette.quadPresetA.getHintColor())
            .setTextColor(QuadPalette.quadPresetA.getTextColor())
            .setHintColor(QuadPalette.quadPresetA.getHintColor())
            .setAccentColor(QuadPalette.quadPresetA.getHintColor())
            .build();


    /**
     * Quad B has #212121 for both text and hint, so every slot except the background holds the
     * same colour.
     */
    public static final ColorPentad pentadPresetB = new ColorPentad.ColorPentadBuilder()
            .setBackgroundColor(QuadPalette.quadPresetB.getBackgroundColor())
            .setBorderColor(QuadPalette.quadPresetB.getTextColor())
            .setTextColor(QuadPalette.quadPresetB.getTextColor())
            .setHintColor(QuadPalette.quadPresetB.getHintColor())
            .setAccentColor(QuadPalette.quadPresetB.getTextColor())
            .build();


    /**
     * Holds the same values as B, because quadPresetB and quadPresetC are equal, but it is a
     * separate object.
     */
    public static final ColorPentad pentadPresetC = new ColorPentad.ColorPentadBuilder()
            .setBackgroundColor(QuadPalette.quadPresetC.getBackgroundColor())
            .setBorderColor(QuadPalette.quadPresetC.getTextColor())
            .setTextColor(QuadPalette.quadPresetC.getTextColor())
            .setHintColor(QuadPalette.quadPresetC.getHintColor())
            .setAccentColor(QuadPalette.quadPresetC.getTextColor())
            .build();


    /**
     * Text path: #C1C1C1 fills border, text, hint and accent on #2F363A; quad D's translucent
     * border is not copied.
     */
    public static final ColorPentad pentadPresetD = new ColorPentad.ColorPentadBuilder()
            .setBackgroundColor(QuadPalette.quadPresetD.getBackgroundColor())
            .setBorderColor(QuadPalette.quadPresetD.getTextColor())
            .setTextColor(QuadPalette.quadPresetD.getTextColor())
            .setHintColor(QuadPalette.quadPresetD.getHintColor())
            .setAccentColor(QuadPalette.quadPresetD.getTextColor())
            .build();


    /**
     * Text path, so all four non-background slots are A3AAAF.
     */
    public static final ColorPentad pentadPresetE = new ColorPentad.ColorPentadBuilder()
            .setBackgroundColor(QuadPalette.quadPresetE.getBackgroundColor())
            .setBorderColor(QuadPalette.quadPresetE.getTextColor())
            .setTextColor(QuadPalette.quadPresetE.getTextColor())
            .setHintColor(QuadPalette.quadPresetE.getHintColor())
            .setAccentColor(QuadPalette.quadPresetE.getTextColor())
            .build();


    /**
     * Text path, so all four non-background slots are 657786.
     */
    public static final ColorPentad pentadPresetF = new ColorPentad.ColorPentadBuilder()
            .setBackgroundColor(QuadPalette.quadPresetF.getBackgroundColor())
            .setBorderColor(QuadPalette.quadPresetF.getTextColor())
            .setTextColor(QuadPalette.quadPresetF.getTextColor())
            .setHintColor(QuadPalette.quadPresetF.getHintColor())
            .setAccentColor(QuadPalette.quadPresetF.getTextColor())
            .build();


    /**
     * Text path: border and accent take #191919, while the separate hint #8F8F8F keeps its own
     * slot.
     */
    public static final ColorPentad pentadPresetG = new ColorPentad.ColorPentadBuilder()
            .setBackgroundColor(QuadPalette.quadPresetG.getBackgroundColor())
            .setBorderColor(QuadPalette.quadPresetG.getTextColor())
            .setTextColor(QuadPalette.quadPresetG.getTextColor())
            .setHintColor(QuadPalette.quadPresetG.getHintColor())
            .setAccentColor(QuadPalette.quadPresetG.getTextColor())
            .build();


    /**
     * Hint path: border and accent become #757575 under #191919 text.
     */
    public static final ColorPentad pentadPresetH = new ColorPentad.ColorPentadBuilder()
            .setBackgroundColor(QuadPalette.quadPresetH.getBackgroundColor())
            .setBorderColor(QuadPalette.quadPresetH.getHintColor())
            .setTextColor(QuadPalette.quadPresetH.getTextColor())
            .setHintColor(QuadPalette.quadPresetH.getHintColor())
            .setAccentColor(QuadPalette.quadPresetH.getHintColor())
            .build();


    public static final ColorPentad pentadPresetI = new ColorPentad.ColorPentadBuilder()
            .setBackgroundColor(QuadPalette.quadPresetI.getBackgroundColor())
            .setBorderColor(QuadPalette.quadPresetI.getHintColor())
            .setTextColor(QuadPalette.quadPresetI.getTextColor())
            .setHintColor(QuadPalette.quadPresetI.getHintColor())
            .setAccentColor(QuadPalette.quadPresetI.getHintColor())
            .build();


    /**
     * Text path, so border and accent are e0dfdd on the #0b0b0b background.
     */
    public static final ColorPentad pentadPresetJ = new ColorPentad.ColorPentadBuilder()
            .setBackgroundColor(QuadPalette.quadPresetJ.getBackgroundColor())
            .setBorderColor(QuadPalette.quadPresetJ.getTextColor())
            .setTextColor(QuadPalette.quadPresetJ.getTextColor())
            .setHintColor(QuadPalette.quadPresetJ.getHintColor())
            .setAccentColor(QuadPalette.quadPresetJ.getTextColor())
            .build();


    /**
     * Text path, with the same e0dfdd text as J over a #2d2b39 background.
     */
    public static final ColorPentad pentadPresetK = new ColorPentad.ColorPentadBuilder()
            .setBackgroundColor(QuadPalette.quadPresetK.getBackgroundColor())
            .setBorderColor(QuadPalette.quadPresetK.getTextColor())
            .setTextColor(QuadPalette.quadPresetK.getTextColor())
            .setHintColor(QuadPalette.quadPresetK.getHintColor())
            .setAccentColor(QuadPalette.quadPresetK.getTextColor())
            .build();


    /**
     * Text path, with the same e0dfdd text over a #313752 background.
     */
    public static final ColorPentad pentadPresetL = new ColorPentad.ColorPentadBuilder()
            .setBackgroundColor(QuadPalette.quadPresetL.getBackgroundColor())
            .setBorderColor(QuadPalette.quadPresetL.getTextColor())
            .setTextColor(QuadPalette.quadPresetL.getTextColor())
            .setHintColor(QuadPalette.quadPresetL.getHintColor())
            .setAccentColor(QuadPalette.quadPresetL.getTextColor())
            .build();


    /**
     * Text path: border and accent take #ffffff, and the hint #babdc1 stays separate.
     */
    public static final ColorPentad pentadPresetM = new ColorPentad.ColorPentadBuilder()
            .setBackgroundColor(QuadPalette.quadPresetM.getBackgroundColor())
            .setBorderColor(QuadPalette.quadPresetM.getTextColor())
            .setTextColor(QuadPalette.quadPresetM.getTextColor())
            .setHintColor(QuadPalette.quadPresetM.getHintColor())
            .setAccentColor(QuadPalette.quadPresetM.getTextColor())
            .build();


    /**
     * Text path: border and accent are #212121, while the hint is #3e3e3e.
     */
    public static final ColorPentad pentadPresetN = new ColorPentad.ColorPentadBuilder()
            .setBackgroundColor(QuadPalette.quadPresetN.getBackgroundColor())
            .setBorderColor(QuadPalette.quadPresetN.getTextColor())
            .setTextColor(QuadPalette.quadPresetN.getTextColor())
            .setHintColor(QuadPalette.quadPresetN.getHintColor())
            .setAccentColor(QuadPalette.quadPresetN.getTextColor())
            .build();


    /**
     * Quads N and O hold equal values, but this preset takes the hint path, so border and accent
     * are #3e3e3e here against #212121 in N.
     */
    public static final ColorPentad pentadPresetO = new ColorPentad.ColorPentadBuilder()
            .setBackgroundColor(QuadPalette.quadPresetO.getBackgroundColor())
            .setBorderColor(QuadPalette.quadPresetO.getHintColor())
            .setTextColor(QuadPalette.quadPresetO.getTextColor())
            .setHintColor(QuadPalette.quadPresetO.getHintColor())
            .setAccentColor(QuadPalette.quadPresetO.getHintColor())
            .build();



}
