/*
 * Pairs each alignment group with two one-letter codes read through getters: justify is "R" or "L"
 * and bracketLimit is "Y" or "N". NONE alone holds empty strings for both.
 */
package com.drarotor.api.enums;

public enum AlignmentGroup {
    SPEQUAL("R","N"),
    SQLEQUAL("R","N"),
    AS("L","N"),
    DECLARE("L","N"),
    LINECOMMENTS("R","Y"),
    SPOPERATORS("R","N"),
    SPASSOCOPERATOR("L","N"),
    SPOPERATOR("R","N"),
    XMLPATH("L","N"),
    CONCATS("R","Y"),
    JOINON("R","Y"),
    COMMAS_LIST("R","N"),
    COMMAS_FUNC("R","N"),
 ALIAS("R","Y"),

    NONE("","");

    private final String justify;
    private final String bracketLimit;

    /**
     * Both codes are fixed here and final.
     */
    private AlignmentGroup(String justify, String bracketLimit) {
        this.justify = justify;
        this.bracketLimit = bracketLimit;
    }

    public String getJustify() {
        return justify;
    }
    public String getBracketLimit() {
        return bracketLimit;
    }

}
