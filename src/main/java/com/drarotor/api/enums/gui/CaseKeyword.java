/*
 * Lists the keyword case choices and converts between constant names, ordinals and text. getText
 * is just the constant name, so every string lookup here compares against names. Unknown or null
 * input maps to NONE or to its ordinal 0, and checkFromStringOK reports whether a name matches at
 * all.
 */
package com.drarotor.api.enums.gui;

public enum CaseKeyword  {
    NONE,
    UPPER,
    LOWER
    ;

    public static CaseKeyword getFromString(String text) {
        for (CaseKeyword sp : CaseKeyword.values()) {
            if (sp.toString().equalsIgnoreCase(text)) {
                return sp;
            }
        }
        return NONE;
    }

    public static boolean checkFromStringOK(String text) {
        for (CaseKeyword c : CaseKeyword.values()) {
            if (c.getText().equalsIgnoreCase(text)) {
                return true;
            }
        }
        return false;
    }


    /**
     * An ordinal outside 0 to 2 returns "NONE".
     */
    public static String getTextFromOrdinal(int ordinal) {
        for (CaseKeyword c : CaseKeyword.values()) {
            if (c.ordinal() == ordinal) {
                return c.toString();
            }
        }
        return NONE.getText();
    }


    public static int getOrdinalFromString(String text) {
        for (CaseKeyword c : CaseKeyword.values()) {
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
     * Example: UPPER gives "CASEKEYWORD_UPPER", built from the upper-cased simple class name.
     */
    public String getName(){
        return getClass().getSimpleName().toUpperCase() + "_"  + this.getText();
    }

    /**
     * Array index i holds the name of the constant with ordinal i.
     */
    public static String[] getTextArray(){
        CaseKeyword[] all = CaseKeyword.values();
        String[] array = new String[all.length];
        for (int i =0; i < all.length;i++){
            array[i] = all[i].getText();
        }
        return array;
    }

}
