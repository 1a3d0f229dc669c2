/*
 * Lists the bracket spacing choices, each with a display label, and converts between constants,
 * constant names and ordinals. The name lookups compare against the constant name, ignoring case,
 * not against the label. Lookups that find nothing fall back to NONE instead of failing.
 */
package com.drarotor.api.enums.gui;

public enum SpacesBracket {

	NONE("Keep unchanged"),
	NOAROUND("No Spaces"),
	ONEINSIDE("One Space inside"),
	ONEOUTSIDE("One Space outside"),
	ONEAROUND("One Space around");

	private String guiText;

	private SpacesBracket(String text) {
		guiText = text;
	}

	public String getGuiText() {
		return guiText;
	}


	/**
	 * Unknown or null text yields NONE, since equalsIgnoreCase(null) is false; e.g. "oneinside"
	 * returns ONEINSIDE, but the label "One Space inside" returns NONE.
	 */
	public static SpacesBracket getFromString(String s) {
		for (SpacesBracket sp : SpacesBracket.values()) {
			if (sp.toString().equalsIgnoreCase(s)) {
				return sp;
			}
		}
		return SpacesBracket.NONE;
	}

	public static int getOrdinalFromString(String text) {
		for (SpacesBracket sp : SpacesBracket.values()) {
			if (sp.toString().equalsIgnoreCase(text)) {
				return sp.ordinal();
			}
		}
		return NONE.ordinal();
	}

	public static boolean checkFromStringOK(String s) {
		for (SpacesBracket c : SpacesBracket.values()) {
			if (c.getText().equalsIgnoreCase(s)) {
				return true;
			}
		}
		return false;
	}

	public static SpacesBracket getFromOrdinal(int i) {
		for (SpacesBracket sp : SpacesBracket.values()) {
			if (sp.ordinal() == i) {
				return sp;
			}
		}
		return SpacesBracket.NONE;
	}


	public static String getTextFromOrdinal(int i) {
		for (SpacesBracket sp : SpacesBracket.values()) {
			if (sp.ordinal() == i) {
				return sp.toString();
			}
		}
		return SpacesBracket.NONE.getText();
	}

	public String getText() {
		return toString();
	}

	public int getOrdinal() {
		return ordinal();
	}

	/**
	 * Builds e.g. "SPACESBRACKET_ONEAROUND" from the upper-cased simple class name and the
	 * constant name.
	 */
	public String getName() {
		return getClass().getSimpleName().toUpperCase() + "_" + getText();
	}

	public static String[] getTextArray() {
		SpacesBracket[] sp = SpacesBracket.values();
		String[] sArray = new String[sp.length];
		for (int i = 0; i < sp.length; i++) {
			sArray[i] = sp[i].getText();
		}
		return sArray;
	}
}
