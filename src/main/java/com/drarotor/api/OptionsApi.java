/*
 * Holds every formatting option as a string in one list indexed by the option's position, starting
 * from the defaults, and offers typed reads and writes on top of it. Boolean reads compare the
 * trimmed text to "true" or "false", enum reads convert the text through each enum's lookup, and
 * int reads parse it. The output wrappers for the target language are built from the
 * OUTPUT_LANGUAGE value. All values can be written out as a JSON-like block and read back line by
 * line with json2Table, which checks each value against the option's class before storing it. The
 * license flag is static, so one call of vscodeJson2Table changes how every instance reads later
 * JSON.
 */
package com.drarotor.api;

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
import com.drarotor.api.options.Option;
import com.drarotor.utilities.java.StringTokenizerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OptionsApi {
    /**
     * The constructor fills this list in Option.values() order, while reads go through getPos()
     * and the JSON methods go through ordinals, so all three must give the same index for an
     * option.
     */
    protected final ArrayList<String> values = new ArrayList<>();
    private static final String NL = System.lineSeparator();
    /**
     * Static and shared by all instances; it decides in json2Table whether an "iD" prefix is
     * accepted and whether the ID is upper-cased before lookup.
     */
    private static boolean licenseOK = true;
    public OptionsApi() {
        values.addAll(getValuesDefaultList());
    }
    // check for False/True
    public boolean ist(Option o) {
        // True only for the text "true" in any case; any other text, including "null", reads as
        // false.
        return values.get(o.getPos()).trim().equalsIgnoreCase("true");
    }
    public boolean istnot(Option o) {
        // True only for "false", so a value such as "null" makes both ist and istnot return false.
        return values.get(o.getPos()).trim().equalsIgnoreCase("false");
    }
    public boolean ist(Option... options) {
        // Returns true as soon as one option is true; with no arguments it returns false.
        for (Option o: options)
            if (values.get(o.getPos()).trim().equalsIgnoreCase("true"))
                return true;
        return false;
    }
    public boolean ist(FormatLanguage fl) {
        // Each enum read converts the stored text with the enum's own lookup and compares by
        // identity.
        return FormatLanguage.getFromText(values.get(Option.OUTPUT_LANGUAGE.getPos())) == fl;
    }
    public boolean ist(CaseNonKeyword cnk) {
        return CaseNonKeyword.getFromString(values.get(Option.CASE_NONKEYWORDS.getPos())) == cnk;
    }
    public boolean ist(CaseKeyword ck) {
        return CaseKeyword.getFromString(values.get(Option.CASE_KEYWORDS.getPos())) == ck;
    }
    public boolean ist(CaseStatement cs) {
        return CaseStatement.getFromString(values.get(Option.CASE_STATEMENT.getPos())) == cs;
    }
    public boolean ist(SpacesBracket sp) {
        return SpacesBracket.getFromString(values.get(Option.WHSP_BRACKET.getPos())) == sp;
    }
    public boolean ist(EmptyLines el) {
        return EmptyLines.getFromString(values.get(Option.EDIT_DELETE_EMPTYLINES.getPos())) == el;
    }
    public boolean ist(SpacesComma sp) {
        return SpacesComma.getFromString(values.get(Option.WHSP_COMMA.getPos())) == sp;
    }
    public boolean ist(SpacesEqual sp) {
        return SpacesEqual.getFromString(values.get(Option.WHSP_EQUAL.getPos())) == sp;
    }
    public boolean istnot(DB db) {
        // A null DB gives false here and in ist(DB), so null is never reported as different or
        // equal.
        if (db == null)
            return false;
        return db != getDb();
    }
    public boolean ist(DB db) {
        if (db == null)
            return false;
        return db == getDb();
    }
    //
    // ------------------------------------------------------------------------
    //
    protected String getLineSeparator() {
        return NL;
    }
    //
    // ------------------------------------------------------------------------
    //
    public int getInt(Option opt) {
        try {
            // The value is not trimmed, so " 4" fails to parse; the failure is rethrown as
            // UnsupportedOperationException naming the option, its position and the value between
            // asterisks.
            return Integer.parseInt(values.get(opt.getPos()));
        } catch (NumberFormatException e)  {
            throw new UnsupportedOperationException("*** getInt non numeric Otpion: " + opt.name() + opt.getPos() + " value  : *" + values.get(opt.getPos()) + "*");
        }
    }
    public short getSpacesPerLvl() {
        // Parses as short without wrapping, so non-numeric text or a value outside the short range
        // throws NumberFormatException.
        return Short.parseShort(values.get(Option.GEN_NBR_SPACES_INDENT.getPos()));
    }
    public String get(Option opt) {
        return values.get(opt.getPos());
    }
    public String getSqlStart() {
        FormatLanguage fl = FormatLanguage.getFromText(values.get(Option.OUTPUT_LANGUAGE.getPos()));
        String s = fl.getSqlStart();
        // Only non-SQL languages get a line separator after the start text and the "{my-var}"
        // placeholder replaced by MY_VARIABLENAME; SQL returns the start text unchanged.
        if (fl != FormatLanguage.SQL) {
            s = s + System.lineSeparator();
            return s.replace("{my-var}", values.get(Option.MY_VARIABLENAME.getPos()));
        }
        return s;
    }
    public String getSqlLineStart() {
        FormatLanguage fl = FormatLanguage.getFromText(values.get(Option.OUTPUT_LANGUAGE.getPos()));
        String s = fl.getLineStart();
        return s.replace("{my-var}", values.get(Option.MY_VARIABLENAME.getPos()));
    }
    public String getSqlLineEnd() {
        return FormatLanguage.getFromText(values.get(Option.OUTPUT_LANGUAGE.getPos())).getLineEnd();
    }
    public String getSqlEnd() {
        String lbb = "";
        // A line separator goes before the end text only for the CUSTOM language with
        // LBB_LASTLINESUFFIX true.
        if (FormatLanguage.getFromText(get(Option.OUTPUT_LANGUAGE)) == FormatLanguage.CUSTOM && ist(Option.LBB_LASTLINESUFFIX)) {
            lbb = lbb + System.lineSeparator();
        }
        return lbb + FormatLanguage.getFromText(values.get(Option.OUTPUT_LANGUAGE.getPos())).getSqlEnd();
    }
    public DB getDb() {
        return DB.getFromGuiText(values.get(Option.SRCE_DB.getPos()));
    }

    //
    // ------------------------------------------------------------------------
    //
    public void set(CaseKeyword c) {
        // Each enum setter stores the enum's text form, which the matching ist overload converts
        // back.
        values.set(Option.CASE_KEYWORDS.getPos(), c.getText());
    }
    public void set(SpacesEqual sp) {
        values.set(Option.WHSP_EQUAL.getPos(), sp.getText());
    }
    public void set(SpacesComma sp) {
        values.set(Option.WHSP_COMMA.getPos(), sp.getText());
    }
    public void set(SpacesBracket sp) {
        values.set(Option.WHSP_BRACKET.getPos(), sp.getText());
    }
    public void set(CaseNonKeyword c) {
        values.set(Option.CASE_NONKEYWORDS.getPos(), c.getText());
    }
    public void set(SQLAutoIndent s) {
        values.set(Option.GEN_SQL_AUTO_IND.getPos(), s.getText());
    }
    public void set(CaseStatement c) {
        values.set(Option.CASE_STATEMENT.getPos(), c.getText());
    }
    public void set(FormatLanguage f) {
        values.set(Option.OUTPUT_LANGUAGE.getPos(), f.getText());
    }
    public void set(EmptyLines el) {
        values.set(Option.EDIT_DELETE_EMPTYLINES.getPos(), el.getText());
    }
    public void setInt(Option opt, String s) {
        int intValue;
        try {
            intValue = Integer.parseInt(s);
        } catch (NumberFormatException e)  {
            throw new UnsupportedOperationException("*** setInt Non numeric Value : " + opt.name() + opt.getPos() + " value : *" + s + "*");
        }
        // Storing String.valueOf of the parsed number normalises the text, so "007" is stored as
        // "7".
        values.set(opt.getPos(), String.valueOf(intValue));
    }
    public void setIntMaxLimit (Option opt, String s, int limit) {
        int intValue;
        try {
            // Caps the value: with limit 10, "25" is stored as "10" and "5" stays "5"; non-numeric
            // text throws before anything is stored.
            intValue = Math.min(limit, Integer.parseInt(s));
        } catch (NumberFormatException e)  {
            throw new UnsupportedOperationException("*** setIntMin Non numeric Value : " + opt.name() + " opt.pos:" + opt.getPos() + " value : *" + s + "*");
        }
        values.set(opt.getPos(), String.valueOf(intValue));
    }
    public void setIntMinLimit (Option opt, String s, int limit) {
        int intValue;
        try {
            // Raises the value to the floor: with limit 1, "0" is stored as "1".
            intValue = Math.max(limit, Integer.parseInt(s));
        } catch (NumberFormatException e)  {
            throw new UnsupportedOperationException("*** setIntMin Non numeric Value : " + opt.name() + " opt.pos:" + opt.getPos() + " value : ->" + s + "<-");
        }
        values.set(opt.getPos(), String.valueOf(intValue));
    }
    public void set(Option opt, boolean value) {
        set(opt, String.valueOf(value));
    }
    public void set(DB db) {
        values.set(Option.SRCE_DB.getPos(), db.getGuiText());
    }
    public void set(Option opt, int value) {
        set(opt, String.valueOf(value));
    }
    public void set(Option opt, String s) {
        // An empty string restores the default instead of storing empty text; the boolean and int
        // overloads pass String.valueOf, which is never empty.
        if (s.isEmpty()) setDefault(opt);
        else  values.set(opt.getPos(), s);
    }
    public void setDefault(Option opt) {
        // Stores getDefault() as returned, whereas the constructor stores the trimmed default.
        values.set(opt.getPos(), opt.getDefault());
    }
    //
    // ------------------------------------------------------------------------------------------
    //
    private static boolean checkOptionValue(String optionValue, int optionIndex) {
        Class<?> optionClass = Option.getFromOrdinal(optionIndex).getOptionClass();
        // Klasse Boolean
        if (optionClass == boolean.class) {
            // Boolean options accept "true", "false" or "null" in any case; String options and any
            // class not listed below accept every value.
            if (optionValue.equalsIgnoreCase("false") || optionValue.equalsIgnoreCase("true") || optionValue.equalsIgnoreCase("null")) {
                return true;
            }
            return false;
        }
        // Klasse int
        if (optionClass == int.class) {
            try {
                Integer.parseInt(optionValue);
            } catch (NumberFormatException e)  {
                return false;
            }
            return true;
        }
        // Klasse String,
        if (optionClass == String.class) {
            return true;
        }
        if (optionClass == FormatLanguage.class) {
            return FormatLanguage.checkFromStringOK(optionValue);
        }
        if (optionClass == CaseKeyword.class) {
            return CaseKeyword.checkFromStringOK(optionValue);
        }
        if (optionClass == CaseNonKeyword.class) {
            return CaseNonKeyword.checkFromStringOK(optionValue);
        }
        if (optionClass == CaseStatement.class) {
            return CaseStatement.checkFromStringOK(optionValue);
        }
        if (optionClass == SQLAutoIndent.class) {
            return SQLAutoIndent.checkFromStringOK(optionValue);
        }
        if (optionClass == DB.class) {
           return DB.checkGuiTextExists(optionValue);
        }
        if (optionClass == SpacesBracket.class) {
            return SpacesBracket.checkFromStringOK(optionValue);
        }
        if (optionClass == SpacesComma.class) {
            return SpacesComma.checkFromStringOK(optionValue);
        }
        if (optionClass == SpacesEqual.class) {
            return SpacesEqual.checkFromStringOK(optionValue);
        }
        if (optionClass == EmptyLines.class) {
            return EmptyLines.checkFromStringOK(optionValue);
        }
        return true;
    }
    //
    // ------------------------------------------------------------------------
    //
    private static String table2Json(List<String> valueList) {
        StringBuilder jsonString = new StringBuilder();
        int optionIndex = 0;
        jsonString.append("{").append(NL);
        for (String value : valueList) {
            jsonString.append("    \"");
            // One line per value, keyed by the option found at that ordinal; json2Table reads the
            // file back one line at a time and relies on this layout.
            jsonString.append(Option.getFromOrdinal(optionIndex).toString());
            jsonString.append("\" : \"");
            // Double quotes become two single quotes and line separators are removed, so a value
            // like a"b is written as "a''b" and cannot split the entry.
            jsonString.append(value.trim().replace("\"", "''").replace(NL, ""));
            jsonString.append("\"");
            // A comma follows every entry except the last.
            if (optionIndex < valueList.size()-1)
                jsonString.append(",");
            optionIndex++;
            jsonString.append(NL);
        }
        jsonString.append("}");
        return jsonString.toString().trim();
    }
    //
    // ------------------------------------------------------------------------
    //
    public ArrayList<String> getValuesList() {
        // Returns the live list, so changes made through it change these options.
        return values;
    }
    private static ArrayList<String> getValuesDefaultList() {
        ArrayList<String> list = new ArrayList<>();
        for (Option o : Option.values()) {
            list.add(o.getDefault().trim());
        }
        return list;
    }
    public static String table2JsonDefault() {
        return table2Json(getValuesDefaultList());
    }
    public String table2Json() {
        return table2Json(getValuesList());
    }

    public String vscodeJson2Table(String jsonString, boolean isLicenseOK) {
        // The static flag is set before parsing and stays in force for later json2Table calls on
        // any instance.
        licenseOK = isLicenseOK;
        return json2Table(jsonString);
    }

    public String json2Table(String jsonString) {
        String errorId = "";
        // Input is split on the line separator, and each line is split on double quotes: a line
        // such as "NAME" : "x", gives the pieces "", NAME, " : ", x and ",", so the name is piece
        // 1 and the value piece 3.
        StringTokenizerUtil st = new StringTokenizerUtil(jsonString.stripTrailing(), NL, false);
        while (st.hasMoreTokens()) {
            String jsonLine = st.nextToken().trim();
            String[] lineToken = jsonLine.split("\"");
            List<String> tokenList = new ArrayList<>(Arrays.asList(lineToken));
            // Option mit ""
            if (tokenList.size() == 3 && tokenList.get(tokenList.size() - 1).trim().equals(":")) {
                tokenList.add("");
            }
            // nicht verwertbar
            else if (tokenList.size() < 4) continue;
            String optionName = tokenList.get(1).trim();
            String optionIdName = "";
            if (licenseOK) {
                // Names starting with an ID prefix need at least five characters, as the first
                // five are cut off and mapped to the option name; with the license flag "iD" is
                // also accepted and the ID is upper-cased.
                if (optionName.startsWith("ID") || optionName.startsWith("iD")) {
                    optionIdName = optionName;
                    optionName = Option.getNameFromID(optionName.substring(0, 5).toUpperCase());
                }
            }
            else {
                if (optionName.startsWith("ID")) {
                    optionIdName = optionName;
                    optionName = Option.getNameFromID(optionName.substring(0, 5));
                }
            }
            int optionIndex = Option.getOrdinalFromString(optionName);
            // unbekannte Option
            if (optionIndex < 0) continue;
            // Two single quotes are turned back into a double quote, undoing what table2Json
            // wrote.
            String optionValue = tokenList.get(3).trim().replace("''", "\"");
            // Sonderfall ID001 : Wert ueber den GUI-Text der FormatLanguage umsetzen
            if (optionIdName.toUpperCase().startsWith("ID001")) {
                // Values for ID001 arrive as GUI text and are converted to the stored
                // FormatLanguage text before the check.
                optionValue = FormatLanguage.getTextFromGuiText(optionValue);
            }
            boolean checkOK = checkOptionValue(optionValue, optionIndex);
            // An invalid value leaves the stored value unchanged and records the ID name; only the
            // last failing ID is returned, and the result is empty if nothing failed or the
            // failing entry used a plain option name.
            if (checkOK) {
                values.set(optionIndex, optionValue);
            } else {
                errorId = optionIdName;
            }
        }
        return errorId;
    }
}
