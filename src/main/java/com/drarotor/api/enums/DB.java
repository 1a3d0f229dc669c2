/*
 * Maps each supported database to the label shown in the GUI and converts between that label, the
 * constant name and the ordinal. Every lookup scans values() in declaration order. When nothing
 * matches, it falls back to ANYSQL, to ANYSQL's label or to ordinal 0, so null or unknown input
 * never throws. Ordinals follow declaration order, so a stored ordinal stays valid only while the
 * constants keep their positions.
 */
package com.drarotor.api.enums;

import java.util.ArrayList;
import java.util.List;

public enum DB {
    ANYSQL("AnySQL"),
AZURE("Azure"),
CLICKHOUSE("ClickHouse"),
    DB2("DB2 zOS/UDB"),
    ORACLE("Oracle"),
    MSACCESS("MSAccess"),
    HSQLDB("HyperSQL"),
    MYSQL("MySQL"),
INFORMIX("Informix"),
    NETEZZASQL("Netezza SQL"),
    POSTGRESQL("PostgreSQL"),
    SNOWFLAKE("Snowflake"),
    SQLSERVER("SQL Server"),
    REDSHIFT("Redshift SQL"),
    SYBASE("Sybase"),
    TERADATA("Teradata"),
VERTICA("Vertica"),
YELLOWBRICK("Yellowbrick");

    private final String guiText;

    private DB(String guiText) {
        this.guiText = guiText;
    }

    public String getGuiText() {
        return guiText;
    }
public int getOrdinal() {
return ordinal();
}
/**
 * Matches the constant name, not the label: "db2" finds DB2, but "DB2 zOS/UDB" falls back to
 * ANYSQL.
 */
public static DB getFromString(String text) {
    for (DB db : DB.values()) {
      if (db.toString().equalsIgnoreCase(text)) {
    	  return db;
        }
    }
    return ANYSQL;
}
public static DB getFromGuiText(String text) {
    for (DB db : DB.values()) {
        if (db.guiText.equalsIgnoreCase(text)) {
            return db;
        }
    }
    return ANYSQL;
}
    public static boolean checkGuiTextExists(String text) {
        for (DB db : DB.values()) {
            if (db.guiText.equalsIgnoreCase(text)) {
                return true;
            }
        }
        return false;
    }
public static DB getFromOrdinal(int ordinal)  {
    for (DB db : DB.values()) {
      if (db.ordinal() == ordinal) {
        return db;
      }
    }
    return ANYSQL;
}
/**
 * Example: "mysql" gives 7; an unknown label gives 0, which is ANYSQL's ordinal.
 */
public static int getOrdinalFromGuiText(String text)  {
    for (DB db : DB.values()) {
        if (db.guiText.equalsIgnoreCase(text)) {
            return db.ordinal();
        }
    }
    return 0;
}
public static String getGuiTextFromOrdinal(int ordinal)  {
    for (DB db : DB.values()) {
    if (db.ordinal() == ordinal) {
        return db.guiText;
    }
    }
    return ANYSQL.guiText;
}
    /**
     * Labels come out in declaration order, so list index i matches ordinal i.
     */
    public static List<String> getAllEntriesText(){
        List<String> list = new ArrayList<String>();
        for (DB db : DB.values()) {
            list.add(db.guiText);
        }
        return list;
    }
}
