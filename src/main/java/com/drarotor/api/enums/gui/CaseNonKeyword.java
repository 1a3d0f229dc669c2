/*
 * Lists the case choices for non-keywords and converts between constant names, ordinals and text.
 * getText is just the constant name, so every string lookup here compares against names. Unknown
 * or null input maps to NONE or to its ordinal 0, and checkFromStringOK reports whether a name
 * matches.
 */
package com.drarotor.api.enums.gui;

public enum CaseNonKeyword  {
    NONE,
    UPPER,
    LOWER,
    CAMEL
    ;

    public static CaseNonKeyword getFromString(String text) {
        for (CaseNonKeyword sp : CaseNonKeyword.values()) {
            if (sp.toString().equalsIgnoreCase(text)) {
                return sp;
            }
        }
        return NONE;
    }

    public static boolean checkFromStringOK(String text) {
        for (CaseNonKeyword c : CaseNonKeyword.values()) {
            if (c.getText().equalsIgnoreCase(text)) {
                return true;
            }
        }
        return false;
    }


    /**
     * An ordinal outside 0 to 3 returns "NONE".
     */
    public static String getTextFromOrdinal(int ordinal) {
        for (CaseNonKeyword c : CaseNonKeyword.values()) {
            if (c.ordinal() == ordinal) {
                return c.toString();
            }
        }
        return NONE.getText();
    }


    public static int getOrdinalFromString(String text) {
        for (CaseNonKeyword c : CaseNonKeyword.values()) {
            if (c.toString().equalsIgnoreCase(text)) {
                return c.ordinal();
            }
        }
        return NONE.ordinal();
    }


    public String getText(){
        return this.toString();
    }
    /**
     * Example: CAMEL gives "CASENONKEYWORD_CAMEL", built from the upper-cased simple class name.
     */
    public String getName(){
        return getClass().getSimpleName().toUpperCase() + "_"  + this.getText();
    }

    /**
     * Array index i holds the name of the constant with ordinal i.
     */
    public static String[] getTextArray(){
        CaseNonKeyword[] all = CaseNonKeyword.values();
        String[] array = new String[all.length];
        for (int i =0; i < all.length;i++){
            array[i] = all[i].getText();
        }
        return array;
    }

}
