/*
 * Defines the three spacing choices around an equals sign, plus helpers that turn names and
 * ordinals into constants and back, falling back to NONE when nothing matches.
 */
package com.drarotor.api.enums.gui;

public enum SpacesEqual {


	NONE("Keep unchanged"),
	NOAROUND("No Spaces"),
	ONEAROUND("One Space around");

	private String guiText;
	
	private SpacesEqual(String text) {
		guiText = text;
	}

	public String getGuiText() {
        return guiText;
    }

	public static SpacesEqual getFromString(String s) {
		for (SpacesEqual sp : SpacesEqual.values()) {
			if (sp.toString().equalsIgnoreCase(s)) {
				return sp;
			}
		}
		
		return SpacesEqual.NONE;
	}

	/**
	 * Returns 0, NONE's ordinal, for unknown text, so a caller cannot tell a miss from an explicit
	 * "NONE".
	 */
	public static int getOrdinalFromString(String text) {
		for (SpacesEqual sp : SpacesEqual.values()) {
			if (sp.toString().equalsIgnoreCase(text)) {
				return sp.ordinal();
			}
		}
		return NONE.ordinal();
	}

	
	/**
	 * Ordinals follow declaration order (NONE 0, NOAROUND 1, ONEAROUND 2); inserting a constant
	 * shifts the later ones and changes what any stored ordinal means.
	 */
	public static SpacesEqual getFromOrdinal(int i) {
		for (SpacesEqual sp : SpacesEqual.values()) {
			if (sp.ordinal() == i) {
				return sp;
			}
		}
		return SpacesEqual.NONE;
	}

	public static boolean checkFromStringOK(String s) {
		for (SpacesEqual c : SpacesEqual.values()) {
			if ( c.getText().equalsIgnoreCase(s)) {
				return true;
			}
		}	
		return false;
	}

	public static String getTextFromOrdinal(int i) {
		for (SpacesEqual sp : SpacesEqual.values()) {
			if (sp.ordinal() == i) {
				return sp.toString();
			}
		}
		return SpacesEqual.NONE.getText();
	}

	public int getOrdinal() {
		return ordinal();
	}

	public String getText() {
		return toString();
	}

	public static String[] getTextArray() {
		SpacesEqual[] sp = SpacesEqual.values();
		String[] sArray = new String[sp.length];
		for (int i = 0; i < sp.length; i++) {
			sArray[i] = sp[i].getText();
		}
		return sArray;
	}

	public String getName() {
		return getClass().getSimpleName().toUpperCase() + "_" + getText();
	}

}
