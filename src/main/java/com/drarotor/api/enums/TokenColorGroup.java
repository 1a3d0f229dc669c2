/*
 * Names sixteen color groups whose numeric suffix equals the constant's ordinal, such as CASE_11
 * at ordinal 11; moving a constant breaks that match.
 */
package com.drarotor.api.enums;

public enum TokenColorGroup {
    DUMMY_00,
    DUMMY_01,
    RESERVEDWORD_02,
    LINECOMMENT_03,
    DEFAULT_04,
    BLOCKCOMMENT_05,
    MASTERKEYWORD_06,
    GROUPLITERAL_07,
    STRUCTUREKEYWORD_08,
    COLUMN_09,
    SPKEYWORD_10,
    CASE_11,
    RESERVEDWORDS_12,
    ADDEDWHITESPACE_13,
    ADDEDLINEBREAK_14,
    ADDEDINDENT_15;

public int getOrdinal() {
return ordinal();
}

    /**
     * Out-of-range input such as 99 returns DEFAULT_04.
     */
    public static TokenColorGroup getFromOrdinal(int ordinal) {
        for (TokenColorGroup col : TokenColorGroup.values()) {
            if (col.ordinal() == ordinal) {
                return col;
            }
        }
        return DEFAULT_04;
    }
}
