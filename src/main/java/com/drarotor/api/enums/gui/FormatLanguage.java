/*
 * Holds text pieces for writing SQL as string-building code in other languages, such as a Java
 * StringBuffer or a VB string. Each constant has a GUI label and four pieces (sqlStart, lineStart,
 * lineEnd and sqlEnd), many of which contain the token {my-var}. Lookups convert between label,
 * constant name and ordinal by scanning values() in declaration order, and unknown input falls
 * back to SQL, whose four pieces are empty. updateValues replaces the pieces in place; because
 * each constant is a single shared instance, every caller sees the change for the rest of the run.
 */
package com.drarotor.api.enums.gui;

import java.util.ArrayList;
import java.util.List;

public enum FormatLanguage  {
    /**
     * The arguments are, in order: GUI label, sqlStart, lineStart, lineEnd, sqlEnd.
     */
    SQL("SQL",
            "",
            "",
            "",
            ""),
    /**
     * CUSTOM's pieces, like those of any constant, can be replaced through updateValues.
     */
    CUSTOM("My Output Format",
            "StringBuffer {my-var} = new StringBuffer();",
            "{my-var}.append(\"",
            " \");",
            " \");"),
    ASPSTRINGBUILDER("ASP StringBuilder",
            "Dim {my-var} As New StringBuilder",
            "{my-var}.Append(\"",
           " \")",
          " \")"),
    CSSTRINGBUILDER1("C# StringBuilder(1)",
            "StringBuilder {my-var} = new StringBuilder();",
            "{my-var}.Append(\"",
            " \");",
            " \");"),
   CSSTRINGBUILDER2("C# StringBuilder(2)",
            "StringBuilder {my-var} = new StringBuilder();",
            "{my-var}.AppendLine(\"",
            " \");",
            " \");"),
   CONCATENATEDSQL1("Concatenated SQL(1)",
            "{my-var}=\"\" ",
            "||\"",
            " \" ",
            "\""
           ),
    CONCATENATEDSQL2("Concatenated SQL(2)",
            "{my-var}='' ",
            "||'",
            " ' ",
            "'"),
    JAVASTRINGBUFFER1("Java StringBuffer(1)",
            "StringBuffer {my-var} = new StringBuffer();",
            "{my-var}.append(\"",
            " \");",
            "\");"),
    JAVASTRINGBUFFER2("Java StringBuilder(1)",
            "StringBuilder {my-var} = new StringBuilder();",
            "{my-var}.append(\"",
            " \");",
            " \");"),
    JAVASTRING1("Java String(1)",
            "{my-var}  = \"\" +",
            "\"",
            " \" +",
            " \""),
    JAVASTRING2("Java String(2)",
            "{my-var} = \"\" ",
            "+\"",
            " \" ",
            " \""),

    /**
     * MSSQLSTRING's sqlStart puts @ before {my-var}, and its lineStart opens with N'.
     */
    MSSQLSTRING("MSSQL String",
            "SELECT @{my-var} = ",
            "N'",
            " ' +",
            " ' "),
    PASCALSTRING("Pascal String",
            "{my-var} := '' ",
            "+'",
            " ' ",
            " ';"),
    PHPSTRING1("PHP String(1)",
            "${my-var}  = \"\";",
            "${my-var} .= \"",
            " \";",
            " \";"),
    PHPSTRING2("PHP String(2)",
            "{my-var} = \"\" .",
            "\"",
            " \" .",
            " \""),
    POWERBUILDER("PowerBuilder",
            "{my-var} = \"\" ",
            "{my-var} = {my-var} + \"",
            " \"",
            " \""),
    VBSTRING1("VB String(1)",
            "{my-var} = \"\"",
            "{my-var} = {my-var} & \"",
            " \"",
            " \""),
    VBSTRING2("VB String(2)",
            "{my-var}= \"\" & _",
            "\"",
            " \" & _",
            "\""),
    VBSTRING3("VB String(3)",
            "{my-var} = \"\"",
            "{my-var} = {my-var} & \"",
            " \" & vbcrlf ",
            "\""),
    VBSTRING4("VB String(4)",
            "{my-var} = \"\"",
            "{my-var} = {my-var} & \"",
            " \" & Chr$(13) ",
            "\""),
    VBSTRING5("VB String(5)",
            "{my-var} = \"\"",
            "{my-var} = {my-var} & \"",
            " \"",
            "\""),
    VBSTRINGBUILDER("VB StringBuilder",
            "Dim {my-var} As New StringBuilder",
            "{my-var}.Append(\"",
            " \")",
            "\")"),

    JAVASCRIPT("Javascript",
            "{my-var} = \"\"; ",
            "{my-var} = {my-var} + \"",
            " \";",
            "\";")
        
    ;
    /**
     * Only the four piece fields change after construction, through updateValues; guiText keeps
     * its constructor value.
     */
    private String guiText;
    private String sqlStart;
    private String lineStart;
    private String lineEnd;
    private String sqlEnd;


/**
 * The label match ignores case, and null or unknown labels give SQL. Example: "java string(1)"
 * gives JAVASTRING1.
 */
public static FormatLanguage getFromGuiText(String text) {
    for (FormatLanguage fl : FormatLanguage.values()) {
        if (fl.guiText.equalsIgnoreCase(text)) {
            return fl;
        }
    }
    return SQL;
}

    /**
     * Matches the constant name, such as "VBSTRING3", not its label.
     */
    public static FormatLanguage getFromText(String text) {
        for (FormatLanguage fl : FormatLanguage.values()) {
            if (fl.toString().equalsIgnoreCase(text)) {
                return fl;
            }
        }
        return SQL;
    }


    /**
     * Unknown labels give 0, SQL's ordinal. Example: "Javascript" gives 22, the last constant.
     */
    public static int getOrdinalFromGuiText(String text)  {
    for (FormatLanguage fl : FormatLanguage.values()) {
        if (fl.guiText.equalsIgnoreCase(text)) {
            return fl.ordinal();
        }
    }
    return SQL.ordinal();
}
public static int getOrdinalFromText(String text)  {
    for (FormatLanguage fl : FormatLanguage.values()) {
        if (fl.toString().equalsIgnoreCase(text)) {
            return fl.ordinal();
        }
    }
    return SQL.ordinal();
}
/**
 * Ordinals outside 0 to 22 return SQL.
 */
public static FormatLanguage getFromOrdinal(int ordinal){
    for (FormatLanguage fl : FormatLanguage.values()) {
      if (fl.ordinal() == ordinal) {
        return fl;
      }
    }
    return SQL;
}

/**
 * Returns the constant name for an ordinal; any ordinal outside 0 to 22 gives "SQL".
 */
public static String getTextFromOrdinal(int ordinal){
    for (FormatLanguage fl : FormatLanguage.values()) {
      if (fl.ordinal() == ordinal) {
        return fl.toString();
      }
    }
    return SQL.toString();
}
    /**
     * Unlike getFromGuiText, this match is case-sensitive: "VB String(1)" gives "VBSTRING1", but
     * "vb string(1)" gives "SQL".
     */
    public static String getTextFromGuiText(String guiText){

            for (FormatLanguage fl : FormatLanguage.values()) {
                if (fl.guiText.equals(guiText)) {
                    return fl.toString();
                }
            }
        return SQL.toString();
    }
/**
 * Out-of-range ordinals give SQL's label.
 */
public static String getGuiTextFromOrdinal(int ordinal)  {
    for (FormatLanguage fl : FormatLanguage.values()) {
    if (fl.ordinal() == ordinal) {
        return fl.guiText;
    }
    }
    return SQL.getGuiText();
}
/**
 * Labels come out in declaration order, so list index i matches ordinal i.
 */
public static List<String> getAllEntriesGuiText(){
    List<String> list = new ArrayList<String>();
    for (FormatLanguage fl: FormatLanguage.values()){
        list.add(fl.guiText);
    }
    return list;
    }
    /**
     * Every constant passes string literals here, so no field starts out null.
     */
    private FormatLanguage(String text, String sqlstart, String lineStart, String lineEnd, String sqlEnd) {
        this.guiText = text;
        this.sqlStart = sqlstart;
        this.lineStart = lineStart;
        this.lineEnd = lineEnd;
        this.sqlEnd = sqlEnd;
    }

    /**
     * Overwrites the four pieces of this shared constant and leaves guiText unchanged; any later
     * getter call, from any caller, returns the new pieces.
     */
    public void updateValues( String sqlstart, String lineStart, String lineEnd, String sqlEnd){
        this.sqlStart = sqlstart;
        this.lineStart = lineStart;
        this.lineEnd = lineEnd;
        this.sqlEnd = sqlEnd;
    }

    public String getSqlStart() {
        return sqlStart;
    }

    public String getLineStart() {
        return lineStart;
    }

    /**
     * This is the only getter that appends System.lineSeparator(). For SQL, whose lineEnd is
     * empty, it returns just the separator. For JAVASTRING1 it returns a space, a double quote and
     * a plus sign, followed by the separator.
     */
    public String getLineEnd() {
        return lineEnd + System.lineSeparator();
    }

    public String getSqlEnd() {
        return sqlEnd;
    }

    public String getGuiText() {
        return guiText;
    }

    public String getText() {
        return this.toString();
    }

    /**
     * Checks constant names such as "PHPSTRING1", not GUI labels like "PHP String(1)".
     */
    public static boolean checkFromStringOK(String text) {
        for (FormatLanguage fl : FormatLanguage.values()) {
            if (fl.getText().equalsIgnoreCase(text)) {
                return true;
            }
        }
        return false;
    }



}
