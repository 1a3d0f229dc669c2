/*
 * Holds the auto-indent choices, each with a GUI label, and converts between constant names,
 * ordinals and text. getText and every string lookup use the constant name, so "SMALL" matches but
 * the label "Small Keyword Size" does not; guiText is read only through getGuiText. Unknown or
 * null text maps to NONE or to ordinal 0.
 */
package com.drarotor.api.enums.gui;

public enum SQLAutoIndent {
    NONE("General Indention"),
    SMALL("Small Keyword Size"),
    BIG("Large Keyword Size")
   ;

    private String guiText;

    private SQLAutoIndent(String guiText){
    this.guiText = guiText;
    }
    public String getGuiText(){
        return this.guiText;

            }
            /**
             * Example: "big" gives BIG; "Large Keyword Size" gives NONE.
             */
            public static SQLAutoIndent getFromString(String text){
        for (SQLAutoIndent sp: SQLAutoIndent.values()){
            if (sp.toString().equalsIgnoreCase(text)){
                return sp;
            }
        }
        return NONE;
            }



    /**
     * Ordinals outside 0 to 2 give "NONE".
     */
    public static String getTextFromOrdinal(int ordinal) {
        for (SQLAutoIndent c : SQLAutoIndent.values()) {
            if (c.ordinal() == ordinal) {
                return c.toString();
            }
        }
        return NONE.getText();
    }

    public static boolean checkFromStringOK(String text) {
        for (SQLAutoIndent c : SQLAutoIndent.values()) {
            if (c.getText().equalsIgnoreCase(text)) {
                return true;
            }
        }
        return false;
    }


    public static int getOrdinalFromString(String text) {
        for (SQLAutoIndent c : SQLAutoIndent.values()) {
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
     * Example: SMALL gives "SQLAUTOINDENT_SMALL".
     */
    public String getName(){
        return getClass().getSimpleName().toUpperCase() + "_"  + this.getText();
    }

    /**
     * Array index i holds the name of the constant with ordinal i.
     */
    public static String[] getTextArray(){
        SQLAutoIndent[] all = SQLAutoIndent.values();
        String[] array = new String[all.length];
        for (int i =0; i < all.length;i++){
            array[i] = all[i].getText();
        }
        return array;
    }


}
