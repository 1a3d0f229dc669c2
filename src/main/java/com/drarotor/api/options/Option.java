/*
 * Defines the program's named settings as constants, each with a string ID, a default value kept
 * as a string, and the type that value is read as. The constructor overload chosen by each
 * constant's second argument sets that type. A boolean becomes boolean.class with "true" or
 * "false", an int becomes int.class with its decimal text, a String stays String.class, and an
 * explicit Class names one of the choice enums. Static helpers find a constant by ordinal, by name
 * or by ID, returning null or -1 when nothing matches.
 */
package com.drarotor.api.options;

import com.drarotor.api.enums.DB;
import com.drarotor.api.enums.gui.CaseKeyword;
import com.drarotor.api.enums.gui.CaseNonKeyword;
import com.drarotor.api.enums.gui.CaseStatement;
import com.drarotor.api.enums.gui.EmptyLines;
import com.drarotor.api.enums.gui.FormatLanguage;
import com.drarotor.api.enums.gui.SQLAutoIndent;
import com.drarotor.api.enums.gui.SpacesBracket;
import com.drarotor.api.enums.gui.SpacesComma;
import com.drarotor.api.enums.gui.SpacesEqual;

/**
 * IDs and ordinals agree only through ID094, because ID095 and ID096 are absent. From
 * SP_IND_CONDITIONBR (ID097, ordinal 95) on, the ordinal is the ID number minus two, ending with
 * ALI_MOVE_COMMALEFTONE at ID242, ordinal 240.
 */
public enum Option {


    RELEASE_GUI("ID000", "DraroTor 6.22.12.13"),

    /**
     * This option and SRCE_DB take their default from getGuiText, while the other enum-typed
     * options use getText, which for the spacing enums is the constant name such as "NONE".
     */
    OUTPUT_LANGUAGE("ID001", FormatLanguage.class, FormatLanguage.SQL.getGuiText()),

    /**
     * Integer defaults are stored as text: getDefault returns "8" here, not a number.
     */
    GEN_NBR_SPACES_INDENT("ID002", 8),

    CASE_KEYWORDS("ID003", CaseKeyword.class, CaseKeyword.NONE.getText()),

    GEN_NBR_SP_TAB("ID004", 4),

    GEN_SQL_AUTO_IND("ID005", SQLAutoIndent.class, SQLAutoIndent.NONE.getText()),

    EDIT_DEL_SPACES("ID006", true),

    /**
     * A single quote; SRCE_IS_ENCLOSED_CHAR further down defaults to a double quote.
     */
    SRCE_QUOTECHAR("ID007", "'"),

    IND_DOUBLEMASTERKEYWORD("ID008", false),

    GEN_ALWAYS_EXTRACT("ID009", false),

    GEN_ALWAYS_GENERATE("ID010", false),

    LB_DOUBLEUNION("ID011", true),

    LBB_COMMA("ID012", false),

    LBA_COMMA("ID013", true),

    LBB_AND("ID014", true),

    LBA_AND("ID015", false),

    LBA_SELECTBRACKET("ID016", true),

    LBA_CONDITIONBRACKET("ID017", true),

    GEN_DECIMALPOINT_IS_COMMA("ID018", true),

    EDIT_GENERATE_CODE("ID019", false),

    SRCE_IS_ENCLOSED("ID020", false),

    SRCE_IS_ENCLOSED_CHAR("ID021", "\""),

    LB_PAGEWIDTH("ID022", 9999),

    COLOR_SQL("ID023", true),

    IND_IF_THEN("ID024", false),

    IND_IF_ELSE("ID025", false),

    LBB_CASE("ID026", true),

    LB_WIDTH_SMALL_SQL("ID027", 10),

    IND_AFT_SELECTBR("ID028", true),

    EDIT_USE_TABS_INDENT("ID029", false),

    IND_BEGIN_END("ID030", true),

    ALI_EQUAL("ID031", true),

    ALI_OPERATOR("ID032", true),

    SRCE_DB("ID033", DB.class, DB.ANYSQL.getGuiText()),

    ALI_RIGHTKEYWORD("ID034", false),

    EDIT_DEL_COMMENT("ID035", false),

    /**
     * The default is SpacesBracket.NONE's constant name "NONE", which SpacesBracket.getFromString
     * turns back into the constant; WHSP_COMMA and WHSP_EQUAL follow the same pattern.
     */
    WHSP_BRACKET("ID036", SpacesBracket.class, SpacesBracket.NONE.getText()),

    LBA_IF("ID037", true),

    LBB_IF_THEN("ID038", true),

    LBA_IF_THEN("ID039", true),

    WHSP_COMMA("ID040", SpacesComma.class, SpacesComma.NONE.getText()),

    LBA_IF_ELSE("ID041", true),

    LBA_CASE("ID042", true),

    LBA_CASE_WHEN("ID043", true),

    LBB_CASE_END("ID044", true),

    WHSP_EQUAL("ID045", SpacesEqual.class, SpacesEqual.NONE.getText()),

    LBA_CASE_THEN("ID046", true),

    LBA_CASE_ELSE("ID047", true),

    IND_CASE_WHEN("ID048", false),

    ALI_AS("ID049", true),

    ALI_COMMENT("ID050", true),

    ALI_DECLARATION("ID051", true),

    LBB_CASE_THEN("ID052", true),

    LBB_CASE_ELSE("ID053", true),

    MY_VARIABLENAME("ID054", "SQL"),

    LBB_CASE_WHEN("ID055", true),

    LBB_CASE_ANDOR("ID056", true),

    EDIT_REPL_COMMENT("ID057", false),

    LBB_CONCAT("ID058", false),

    LBA_CONCAT("ID059", false),

    ALI_CONCAT("ID060", true),

    LBA_CASE_ANDOR("ID061", false),

    LBB_JOIN_ON("ID062", true),

    LBB_JOIN("ID063", true),

    SP_LB_NBR_COMMASPERLINE("ID064", 1),

    LB_NBR_COMMASPERLINE("ID065", 1),

    ALI_COMMA("ID066", true),

    LB_WIDTH_SMALL_CASE("ID067", 10),

    IND_JOIN("ID068", false),

    IND_AFT_CONDITIONBR("ID069", true),

    IND_INITIALVALUE("ID070", 0),

    SRCE_USE_ESCAPECHARACTER("ID071", true),

    EDIT_DELETE_EMPTYLINES("ID072", EmptyLines.class, EmptyLines.NONE.getText()),

    ALI_ASPOSITION("ID073", false),

    ALI_ASPOSITIONVALUE("ID074", 60),

    WHSP_NONE_SQUARE_BRACKET("ID075", false),

    LBB_LINECOMMENT("ID076", false),

    LBB_BLOCKCOMMENT("ID077", true),

    SP_LBB_COMMA("ID078", false),

    SP_LBA_COMMA("ID079", true),

    LB_NBR_COMMASINLIST("ID080", 1),

    EDIT_REPL_HOSTVARIABLE("ID081", false),

    EDIT_REMOVEBRACKETS("ID082", false),

    LB_ONELINESQL("ID083", false),

    IND_AUTO_1STLINE("ID084", false),

    IND_CASE_THEN("ID085", false),

    IND_CASE_ELSE("ID086", false),

    LBB_SELECTBRACKET("ID087", true),

    LBB_CONDITIONBRACKET("ID088", false),

    LBB_CLOSESELECTBRACKET("ID089", false),

    LBA_CLOSESELECTBRACKET("ID090", false),

    LBB_CLOSECONDITIONBRACKET("ID091", false),

    LBA_CLOSECONDITIONBRACKET("ID092", false),

    SP_LBB_OPENCONDITIONBR("ID093", true),

    SP_LBA_OPENCONDITIONBR("ID094", true),

    /**
     * The ID jumps from ID094 to ID097 here, so getNameFromID returns null for "ID095" and
     * "ID096".
     */
    SP_IND_CONDITIONBR("ID097", true),

    SP_LBB_CLOSECONDITIONBR("ID098", true),

    SP_LBA_CLOSECONDITIONBR("ID099", true),

    SP_LBB_OPENPARMBRACKET("ID100", false),

    SP_LBA_OPENPARMBRACKET("ID101", false),

    SP_IND_PARMBRACKET("ID102", false),

    SP_LBB_CLOSEPARMBRACKET("ID103", false),

    SP_LBA_CLOSEPARMBRACKET("ID104", false),

    NOFORMATBETWEEN("ID105", false),

    NOFORMATSTART("ID106", "FORMAT_OFF"),

    NOFORMATEND("ID107", "FORMAT_ON"),

    LBB_OPENINSERTBRACKET("ID108", true),

    LBA_OPENINSERTBRACKET("ID109", true),

    LBB_CLOSEINSERTBRACKET("ID110", true),

    LBA_CLOSEINSERTBRACKET("ID111", true),

    IND_INSERTBRACKET("ID112", true),

    /**
     * CASE_KEYWORDLIST defaults to an empty string while VARIABLETYPES defaults to a single space,
     * so a test for empty text treats the two differently.
     */
    CASE_KEYWORDLIST("ID113", ""),

    VARIABLETYPES("ID114", " "),

    ALI_LEFTPARACOMMENT("ID115", true),

    IND_PARACOMMENT("ID116", true),

    LBB_OPENCASEBRACKET("ID117", false),

    LBA_OPENCASEBRACKET("ID118", true),

    LBB_CLOSECASEBRACKET("ID119", false),

    LBA_CLOSECASEBRACKET("ID120", false),

    IND_CASEBRACKET("ID121", false),

    ALI_MOVE_COMMALEFT("ID122", false),

    WHSP_1AFTERCOMMA("ID123", false),

    /**
     * Color defaults are hex strings in "#RRGGBB" form, kept as String options rather than as a
     * color type.
     */
    COLOR_MASTERKEYWORD_RGB("ID124", "#FF0000"),

    COLOR_LINECOMMENT_RGB("ID125", "#CF43E3"),

    COLOR_BLOCKCOMMENT_RGB("ID126", "#CF43E3"),

    COLOR_CASE_RGB("ID127", "#00008B"),

    COLOR_LITERAL_RGB("ID128", "#CE7B00"),

    COLOR_RESERVEDWORD_RGB("ID129", "#00008B"),

    COLOR_STRUCTUREKEYWORD_RGB("ID130", "#008000"),

    IND_JOINON("ID131", false),

    COMMENTHOSTVARIABLE("ID132", false),

    COLOR_WHITESPACES("ID133", true),

    COLOR_IF_RGB("ID134", "#FF0000"),

    LB_STACKLISTGROUPBY("ID135", true),

    LB_STACKLISTORDERBY("ID136", true),

    ALI_ASSOCIATIONOPERATOR("ID137", true),

    SP_LBB_HEADER("ID138", true),

    SP_ALI_EQUAL("ID139", true),

    SP_ALI_ASSIGNMENT("ID140", true),

    EDIT_REPL_SINGLEQUOTE("ID141", false),

    LBA_WHERE("ID142", true),

    LBA_FROM("ID143", true),

    LBA_ORDERBY("ID144", true),

    LBA_GROUPBY("ID145", true),

    LBA_JOIN("ID146", true),

    LBA_JOIN_ON("ID147", true),

    LBA_SELECT("ID148", true),

    LB_NBR_COMMASINSERTPERLINE("ID149", 1),

    LBA_UPDATE("ID150", true),

    LBA_DELETE("ID151", true),

    LBB_SEMIKOLON("ID152", false),

    LBA_HAVING("ID153", true),

    EDIT_REPL_PARACOMMENT("ID154", false),

    LBA_SEMIKOLON_DOUBLE("ID155", false),

    ALI_JOINON_AND_TO_ON("ID156", false),

    CASE_STATEMENT("ID157", CaseStatement.class, CaseStatement.NONE.getText()),

    CASE_NONKEYWORDS("ID158", CaseNonKeyword.class, CaseNonKeyword.NONE.getText()),

    LBA_INTO("ID159", true),

    DELIMITER1("ID160", ";"),

    /**
     * These prefix and suffix defaults are fragments of Java source: a StringBuffer declaration as
     * the first-line prefix, sql.append(" as the body-line prefix and a space, quote and "); as
     * the body and last-line suffix; the rest default to "".
     */
    FIRSTLINEPREFIX("ID161","StringBuffer sql = new StringBuffer();"),

    FIRSTLINESUFFIX("ID162",""),

    BODYLINEPREFIX("ID163", "sql.append(\""),

    BODYLINESUFFIX("ID164", " \");"),

    LASTLINEPREFIX("ID165", ""),

    LASTLINESUFFIX("ID166", " \");"),

    LBB_LASTLINESUFFIX("ID167", false),

    /**
     * Empty by default, unlike DELIMITER1's ";"; DELIMITER3 below is empty as well.
     */
    DELIMITER2("ID168", ""),

    DELIMITER3("ID169", ""),

    NOFORMATWHOLESQL("ID170", false),

    COLOR_STANDARD_RGB("ID171", "#000000"),

    LBB_WHERE_AND("ID172", true),

    LBA_WHERE_AND("ID173", false),

    IND_WHERE_AND("ID174", false),

    LBB_HAVING_AND("ID175", true),

    LBA_HAVING_AND("ID176", false),

    IND_HAVING_AND("ID177", false),

    LBB_JOINON_AND("ID178", true),

    LBA_JOINON_AND("ID179", false),

    IND_JOINON_AND("ID180", false),

    ALI_MOVE_COMMALEFTBORDER("ID181", false),

    LBB_FROM("ID182", true),

    LBB_WHERE("ID183", true),

    LBB_HAVING("ID184", true),

    LBB_INTO("ID185", true),

    LBB_GROUPBY("ID186", true),

    LBB_ORDERBY("ID187", true),


    LBB_OPENCREATEBRACKET ("ID188", true) ,

    LBA_OPENCREATEBRACKET ("ID189", true) ,

    LBB_CLOSECREATEBRACKET ("ID190", true) ,

    LBA_CLOSECREATEBRACKET ("ID191", true) ,

    IND_CREATEBRACKETINSIDE ("ID192", true) ,

    IND_CREATEBRACKETOUTSIDE ("ID193", true) ,

    /**
     * Defaults to "in", while MY_FUNCTIONKEYWORDLIST2 and MY_FUNCTIONKEYWORDLIST3 default to "";
     * each list is followed by two comma counts defaulting to 1 and an alignment flag defaulting
     * to false.
     */
    MY_FUNCTIONKEYWORDLIST ("ID194", "in"),

    MY_CREATEKEYWORDLIST ("ID195", ""),



    LB_NBR_COMMASINFUNCTIONLIST_L1 ("ID196", 1),

    LB_NBR_COMMASINFUNCTIONLIST ("ID197", 1),

    ALI_COMMA_FUNCTIONLIST ("ID198", false),


    MY_FUNCTIONKEYWORDLIST2 ("ID199", ""),

    LB_NBR_COMMASINFUNCTIONLIST2_L1 ("ID200", 1),

    LB_NBR_COMMASINFUNCTIONLIST2 ("ID201", 1),

    ALI_COMMA_FUNCTIONLIST2 ("ID202", false),


    MY_FUNCTIONKEYWORDLIST3 ("ID203", ""),

    LB_NBR_COMMASINFUNCTIONLIST3_L1 ("ID204", 1),

    LB_NBR_COMMASINFUNCTIONLIST3 ("ID205", 1),

    ALI_COMMA_FUNCTIONLIST3 ("ID206", false),

    LBB_COMMAINSERT("ID207", false),

    LBA_COMMAINSERT("ID208", true),

    LBB_COMMAUPDATE("ID209", false),

    LBA_COMMAUPDATE("ID210", true),


    LBB_SET_UPDATE("ID211", true),

    LBA_SET_UPDATE("ID212", true),

    LBA_MERGE("ID213", true),

    LBB_MERGE_USING("ID214", true),

    LBA_MERGE_USING("ID215", true),

    LBB_MERGE_ON("ID216", true),

    LBA_MERGE_ON("ID217", false),

    LBB_MERGEON_AND("ID218", true),

    LBA_MERGEON_AND("ID219", false),

    IND_MERGEON_AND("ID220", false),

    LBB_MERGEWHEN_AND("ID221", false),

    LBA_MERGEWHEN_AND("ID222", false),

    IND_MERGEWHEN_AND("ID223", false),

    LBB_MERGEWHEN_THEN("ID224", false),

    LBB_FUNCTIONLIST1_OPENBRACKET("ID225", false),

    LBB_FUNCTIONLIST2_OPENBRACKET("ID226", false),

    LBB_FUNCTIONLIST3_OPENBRACKET("ID227", false),

    LBA_FUNCTIONLIST1_OPENBRACKET("ID228", false),

    LBA_FUNCTIONLIST2_OPENBRACKET("ID229", false),

    LBA_FUNCTIONLIST3_OPENBRACKET("ID230", false),

    IND_FUNCTIONLIST1("ID231", false),

    IND_FUNCTIONLIST2("ID232", false),

    IND_FUNCTIONLIST3("ID233", false),

    LBB_OPENANALYTICBRACKET ("ID234", true) ,

    LBA_OPENANALYTICBRACKET ("ID235", true) ,

    LBB_CLOSEANALYTICBRACKET ("ID236", true) ,

    LBA_CLOSEANALYTICBRACKET ("ID237", true) ,

    IND_ANALYTICBRACKETINSIDE ("ID238", true) ,

    IND_ANALYTICBRACKETOUTSIDE ("ID239", true) ,

    LBB_ANALYTICPARTITIONBY ("ID240", true),

    LB_STACKANALYTIC ("ID241", true),


    /**
     * The last constant ends with a semicolon, which the fields and methods below require; a new
     * option goes before it, followed by a comma.
     */
    ALI_MOVE_COMMALEFTONE ("ID242", false);


    /**
     * All three fields are final and are set once by whichever constructor the constant's
     * arguments select.
     */
    private final String id;
    private final String defaultValue;
    /**
     * Raw Class holding boolean.class, int.class, String.class or an enum class for choice
     * options.
     */
    private final Class optionClass;

    /**
     * Scans all constants and returns null, not a fallback, for an ordinal outside 0 to
     * getLength()-1; e.g. 240 gives ALI_MOVE_COMMALEFTONE and 241 gives null.
     */
    public static Option getFromOrdinal(int i) {
        for (Option o : Option.values()) {
            if (o.ordinal() == i) {
                return o;
            }
        }
        return null;
    }

    /**
     * Matches the constant name ignoring case, so "lbb_comma" finds LBB_COMMA; unknown or null
     * text gives null.
     */
    public static Option getFromString(String s) {
        for (Option o : Option.values()) {
            if (o.toString().equalsIgnoreCase(s)) {
                return o;

            }
        }
        return null;
    }

    /**
     * Compares IDs ignoring case and returns the name of the first match, e.g. "id033" gives
     * "SRCE_DB"; a missing ID such as "ID095" gives null.
     */
    public static String getNameFromID(String s) {
        for (Option o : Option.values()) {
            if (o.getID().equalsIgnoreCase(s)) {
                return o.toString();

            }
        }
        return null;
    }

    /**
     * Returns -1 on a miss, unlike the choice enums, whose method of the same name falls back to
     * NONE's ordinal.
     */
    public static int getOrdinalFromString(String s) {
        for (Option o : Option.values()) {
            if (o.toString().equalsIgnoreCase(s)) {
                return o.ordinal();
            }
        }
        return -1;
    }

    /**
     * A String whatever the option's type, e.g. "true", "8" or "#FF0000" depending on the
     * constructor used; getOptionClass tells how to read it.
     */
    public String getDefault() {
        return defaultValue;
    }

    public String getID() {
        return id;
    }

    public Class getOptionClass() {
        return optionClass;
    }


    /**
     * Used by the choice options; the default arrives as text already taken from the enum at the
     * constant's declaration.
     */
    Option(String optionId, Class type, String defValue) {
        defaultValue = defValue;
        optionClass = type;
        id = optionId;
    }

    /**
     * A boolean flag is kept as "true" or "false" with type boolean.class.
     */
    Option(String optionId, boolean flag) {
        defaultValue = String.valueOf(flag);
        optionClass = boolean.class;
        id = optionId;
    }

    Option(String optionId, String def) {
        defaultValue = def;
        optionClass = String.class;
        id = optionId;
    }

    /**
     * Stores e.g. 9999 as "9999" with type int.class.
     */
    Option(String optionId, int value) {
        defaultValue = String.valueOf(value);
        optionClass = int.class;
        id = optionId;
    }

    /**
     * Equals the count of constants, 241 here, which is one more than the highest ordinal but not
     * the highest ID number (242).
     */
    public static int getLength() {
        return values().length;
    }

    /**
     * Same value as ordinal(), so it shifts whenever a constant is inserted above, while getID
     * stays fixed.
     */
    public int getPos() {
        return ordinal();
    }
}
