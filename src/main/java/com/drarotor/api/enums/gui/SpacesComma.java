/*
 * Holds the comma spacing choices, each with a display label, and converts between constants,
 * constant names and ordinals. Each lookup has a fallback: NONE for name or ordinal searches,
 * false for the validity check. The bracket and equal-sign spacing enums carry the same set of
 * helpers.
 */
package com.drarotor.api.enums.gui;

public enum SpacesComma {

    NONE("Keep unchanged"),
    NOAROUND("No Spaces"),
    ONEBEFORE("One Space before"),
    ONEAFTER("One Space after"),
    ONEAROUND("One Space around");

    private String guiText;

    private SpacesComma(String text) {
        guiText = text;
    }

    public String getGuiText() {
        return guiText;
    }

    public static SpacesComma getFromString(String s) {
        for (SpacesComma sp : SpacesComma.values()) {
            if (sp.toString().equalsIgnoreCase(s)) {
                return sp;
            }
        }
        return SpacesComma.NONE;
    }

    public static SpacesComma getFromOrdinal(int i) {
        for (SpacesComma sp : SpacesComma.values()) {
            if (sp.ordinal() == i) {
                return sp;
            }
        }
        return SpacesComma.NONE;
    }
    /**
     * True only for a constant name such as "onebefore", in any case; the display label "One Space
     * before" gives false.
     */
    public static boolean checkFromStringOK(String s) {
        for (SpacesComma c : SpacesComma.values()) {
            if (c.getText().equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }

    public static int getOrdinalFromString(String text) {
        for (SpacesComma sp : SpacesComma.values()) {
            if (sp.toString().equalsIgnoreCase(text)) {
                return sp.ordinal();
            }
        }
        return NONE.ordinal();
    }

    /**
     * An ordinal outside 0 to 4 returns "NONE", the constant name rather than the label "Keep
     * unchanged".
     */
    public static String getTextFromOrdinal(int i) {
        for (SpacesComma sp : SpacesComma.values()) {
            if (sp.ordinal() == i) {
                return sp.toString();
            }
        }
        return SpacesComma.NONE.getText();
    }

    public int getOrdinal() {
        return ordinal();
    }

    public String getText() {
        return toString();
    }

    public String getName() {
        return getClass().getSimpleName().toUpperCase() + "_" + getText();
    }

    /**
     * Index i of the result holds the name of the constant with ordinal i, so the array lines up
     * with getFromOrdinal.
     */
    public static String[] getTextArray() {
        SpacesComma[] sp = SpacesComma.values();
        String[] sArray = new String[sp.length];
        for (int i = 0; i < sp.length; i++) {
            sArray[i] = sp[i].getText();
        }
        return sArray;
    }
}
