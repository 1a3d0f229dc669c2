/*
 * Holds the empty-line choices, each with a GUI label, and converts between constant names,
 * ordinals and text. getText returns the constant name, not the label, so every string lookup here
 * matches names like "ONE", and "Keep one" matches none. getFromString throws
 * UnsupportedOperationException on unknown or null text, while the ordinal helpers fall back to
 * NONE.
 */
package com.drarotor.api.enums.gui;

public enum EmptyLines {
    NONE("Keep none"),
    ONE("Keep one"),
    ALL("Keep all")
    ;

    private String guiText;

    private EmptyLines(String guiText){
        this.guiText = guiText;
    }
    public String getGuiText(){
        return this.guiText;

    }
    public static EmptyLines getFromString(String text){
        for (EmptyLines el: EmptyLines.values()){
            if (el.getText().equalsIgnoreCase(text)){
                return el;
            }
        }
        // The input is wrapped in asterisks; null gives "Unknown EmptyLines String: *null*".
        throw new UnsupportedOperationException("Unknown EmptyLines String: *"+ text + "*" );
    }



    /**
     * An ordinal outside 0 to 2 returns "NONE".
     */
    public static String getTextFromOrdinal(int ordinal) {
        for (EmptyLines el : EmptyLines.values()) {
            if (el.ordinal() == ordinal) {
                return el.getText();
            }
        }
        return NONE.getText();
    }


    public static int getOrdinalFromString(String text) {
        for (EmptyLines el : EmptyLines.values()) {
            if (el.getText().equalsIgnoreCase(text)) {
                return el.ordinal();
            }
        }
        return NONE.ordinal();
    }


    public String getText(){
        return this.toString();
    }

    public static boolean checkFromStringOK(String text) {
        for (EmptyLines c : EmptyLines.values()) {
            if (c.getText().equalsIgnoreCase(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: ALL gives "EMPTYLINES_ALL".
     */
    public String getName(){
        return getClass().getSimpleName().toUpperCase() + "_"  + this.getText();
    }
    public int getOrdinal(){
        return this.ordinal();
    }

/**
 * Array index i holds the name of the constant with ordinal i.
 */
public static String[] getTextArray(){
    EmptyLines[] all = EmptyLines.values();
    String[] array = new String[all.length];
    for (int i =0; i < all.length;i++){
        array[i] = all[i].getText();
    }
    return array;
}
}
