/*
 * Marks variable-type keywords in a token list, with a word set chosen by the database type the
 * options report. initParser must run before parse: it stores the token list and, when the
 * database differs from the one last built for, makes fresh rule lists and picks a dialect
 * subclass whose constructor fills the shared string list. parse walks every token and lets the
 * chosen instance try the regex rules first and the string words only when no regex rule matched.
 * All state is static, so one configuration serves every caller until the next initParser.
 */
package com.drarotor.api.parser.keyword;

import com.drarotor.api.OptionsApi;
import com.drarotor.api.enums.DB;
import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.Skip;
import com.drarotor.api.parser.regex.MatchRulesRegex;
import com.drarotor.api.parser.regex.MatchRulesString;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;

import java.util.Arrays;
import java.util.Collections;

/**
 * Matching the keywords of variable types depending on database type.
 */
public class VarType {

  /**
   * Passed to both rule lists, so every match is filed under the variable-type keyword group.
   */
  protected final static KG KWG = KG.VAR_TYPE;
  /**
   * The dialect instance picked in initParser; it keeps no fields of its own, and building it is
   * what loads the word list.
   */
  private static VarType parser;
  protected static TokenList tokenlist;
  protected static MatchRulesRegex rexList;
  protected static MatchRulesString stringList;
  /**
   * Null until the first initParser; records which database the current rule lists were built for,
   * so they are only rebuilt when it changes.
   */
  private static DB saveCurrentDB = null;

  public static void initParser(final TokenList tl) {
    // The token list is replaced on every call, even when the rule lists below are kept.
    tokenlist = tl;
    final OptionsApi gui = tokenlist.getGui();
    // When gui.ist(saveCurrentDB) is true, the lists from an earlier call stay in place and
    // nothing below runs; on the first call the saved value is null.
    if (gui.ist(saveCurrentDB)) {
      return;
    }
    saveCurrentDB = gui.getDb();
    // Both lists must exist before the switch, because each dialect constructor appends its words
    // straight to stringList.
    rexList = new MatchRulesRegex(KWG);
    stringList = new MatchRulesString(KWG);

    // Several databases share one dialect: ANYSQL and any unlisted value use Oracle, AZURE uses
    // SQLServer, and REDSHIFT, VERTICA and YELLOWBRICK use PostgreSQL.
    switch (saveCurrentDB) {
      case ANYSQL:
        parser = new VarType.Oracle();
        break;
      case AZURE:
        parser = new VarType.SQLServer();
        break;
      case CLICKHOUSE:
        parser = new VarType.ClickHouse();
        break;
      case DB2:
        parser = new VarType.DB2();
        break;
      case HSQLDB:
        parser = new VarType.HyperSQL();
        break;
      case INFORMIX:
        parser = new VarType.Informix();
        break;
      case MSACCESS:
        parser = new VarType.MSAccess();
        break;
      case MYSQL:
        parser = new VarType.MySQL();
        break;
      case NETEZZASQL:
        parser = new VarType.Netezza();
        break;
      case ORACLE:
        parser = new VarType.Oracle();
        break;
      case POSTGRESQL:
        parser = new VarType.PostgreSQL();
        break;
      case REDSHIFT:
        parser = new VarType.PostgreSQL();
        break;
      case SNOWFLAKE:
        parser = new VarType.Snowflake();
        break;
      case SQLSERVER:
        parser = new VarType.SQLServer();
        break;
      case SYBASE:
        parser = new VarType.Sybase();
        break;
      case TERADATA:
        parser = new VarType.Teradata();
        break;
      case VERTICA:
        parser = new VarType.PostgreSQL();
        break;
      case YELLOWBRICK:
        parser = new VarType.PostgreSQL();
        break;
      default:
        parser = new VarType.Oracle();
    }

    // Sorted by the entries' own ordering before any matching, so rexList.match sees the rules in
    // that order.
    Collections.sort(rexList.getRegexList());
    // Called after the switch so the words the dialect constructor just added are part of the
    // finished list.
    stringList.finish();
  }

  /**
   * Resets the loop index, so each call scans the whole list from the start; skip is handed on to
   * getNextAfterHasMore to pass over those token types.
   */
  public static void parse(final Skip... skip) {
    tokenlist.resetLoopIndex();
    while (tokenlist.hasMoreTokens()) {
      final Token token = tokenlist.getNextAfterHasMore(skip);

      // Throws NullPointerException if initParser was never called, since parser and tokenlist are
      // still null.
      parser.parse(token);
    }
  }

  /**
   * Regex rules take priority: a token matched by rexList never reaches the string words, so a
   * word in both lists is always recorded through the regex rule.
   */
  private void parse(final Token token) {
    final boolean matched = rexList.match(token);
    if (!matched) {
      stringList.match(token);
    }
  }

  // END OF PUBLIC PARSER

  protected static class Oracle extends VarType {
    protected Oracle() {
      // The base word set; DB2, Informix, MSAccess, Netezza, Sybase, MySQL and Teradata add
      // exactly the same words.
      stringList.getStringList().addAll(Arrays.asList(
          "%rowtype", "%type",
          "bigint", "binary",
          "bit",
          "boolean", "byteint", "char", "character", "constant",
          "date", "datetime", "dec", "decimal",
          "float",
          "int", "integer",
          "long",
          "money",
          "number", "numeric", "nvarchar",
          "real",
          "simple_integer", "smallint",
          "text", "time", "timestamp", "tinyint",
          "varchar", "varchar2", "varray"));
    }
  }

  protected static class DB2 extends VarType {
    protected DB2() {
      stringList.getStringList().addAll(Arrays.asList(
          "%rowtype", "%type",
          "bigint", "binary",
          "bit",
          "boolean", "byteint", "char", "character", "constant",
          "date", "datetime", "dec", "decimal",
          "float",
          "int", "integer",
          "long",
          "money",
          "number", "numeric", "nvarchar",
          "real",
          "simple_integer", "smallint",
          "text", "time", "timestamp", "tinyint",
          "varchar", "varchar2", "varray"));
    }
  }

  protected static class SQLServer extends VarType {
    protected SQLServer() {
      // Same as the Oracle set plus "datetime2" and "uniqueidentifier".
      stringList.getStringList().addAll(Arrays.asList(
          "%rowtype", "%type",
          "bigint", "binary",
          "bit",
          "boolean", "byteint", "char", "character", "constant",
          "date", "datetime", "datetime2", "dec", "decimal",
          "float",
          "int", "integer",
          "long",
          "money",
          "number", "numeric", "nvarchar",
          "real",
          "simple_integer", "smallint",
          "text", "time", "timestamp", "tinyint", "uniqueidentifier",
          "varchar", "varchar2", "varray"));
    }
  }

  protected static class Snowflake extends VarType {
    protected Snowflake() {
      // Identical to the SQLServer set, including "datetime2" and "uniqueidentifier".
      stringList.getStringList().addAll(Arrays.asList(
          "%rowtype", "%type",
          "bigint", "binary",
          "bit",
          "boolean", "byteint", "char", "character", "constant",
          "date", "datetime", "datetime2", "dec", "decimal",
          "float",
          "int", "integer",
          "long",
          "money",
          "number", "numeric", "nvarchar",
          "real",
          "simple_integer", "smallint",
          "text", "time", "timestamp", "tinyint", "uniqueidentifier",
          "varchar", "varchar2", "varray"));
    }
  }

  protected static class ClickHouse extends VarType {
    protected ClickHouse() {
      // Identical to the SQLServer set as well.
      stringList.getStringList().addAll(Arrays.asList(
          "%rowtype", "%type",
          "bigint", "binary",
          "bit",
          "boolean", "byteint", "char", "character", "constant",
          "date", "datetime", "datetime2", "dec", "decimal",
          "float",
          "int", "integer",
          "long",
          "money",
          "number", "numeric", "nvarchar",
          "real",
          "simple_integer", "smallint",
          "text", "time", "timestamp", "tinyint", "uniqueidentifier",
          "varchar", "varchar2", "varray"));
    }
  }

  protected static class Informix extends VarType {
    protected Informix() {
      // Same words as the Oracle set.
      stringList.getStringList().addAll(Arrays.asList(
          "%rowtype", "%type",
          "bigint", "binary",
          "bit",
          "boolean", "byteint", "char", "character", "constant",
          "date", "datetime", "dec", "decimal",
          "float",
          "int", "integer",
          "long",
          "money",
          "number", "numeric", "nvarchar",
          "real",
          "simple_integer", "smallint",
          "text", "time", "timestamp", "tinyint",
          "varchar", "varchar2", "varray"));
    }
  }
  
  /**
   * A separate word set, lowercase like the lists of the other DBs, and without
   * %rowtype or %type.
   */
  protected static class HyperSQL extends VarType {
    protected HyperSQL() {
      // Unlike the other sets it has words such as "blob", "clob", "double", "interval", "uuid",
      // "varying" and "zone", and lacks "constant", "money", "number" and "varchar2".
      stringList.getStringList().addAll(Arrays.asList(
          "bigint", "binary",
          "bit", "bit",
          "blob", "boolean", 
          "char", "character", "clob",
          "date", "dec", "decimal", "double",
          "float",
          "int", "integer","interval", "tinyint",
          "longvarbinary", "longvarchar",
          "numeric",
          "other",
          "smallint", "time", "times", "timestamp", "timestamps" ,"uuid",
          "varbinary", "varchar", "varying",
          "zone"));
    }
  }

  protected static class MSAccess extends VarType {
    protected MSAccess() {
      // Same words as the Oracle set.
      stringList.getStringList().addAll(Arrays.asList(
          "%rowtype", "%type",
          "bigint", "binary",
          "bit",
          "boolean", "byteint", "char", "character", "constant",
          "date", "datetime", "dec", "decimal",
          "float",
          "int", "integer",
          "long",
          "money",
          "number", "numeric", "nvarchar",
          "real",
          "simple_integer", "smallint",
          "text", "time", "timestamp", "tinyint",
          "varchar", "varchar2", "varray"));
    }
  }

  protected static class Netezza extends VarType {
    protected Netezza() {
      // Same words as the Oracle set.
      stringList.getStringList().addAll(Arrays.asList(
          "%rowtype", "%type",
          "bigint", "binary",
          "bit",
          "boolean", "byteint", "char", "character", "constant",
          "date", "datetime", "dec", "decimal",
          "float",
          "int", "integer",
          "long",
          "money",
          "number", "numeric", "nvarchar",
          "real",
          "simple_integer", "smallint",
          "text", "time", "timestamp", "tinyint",
          "varchar", "varchar2", "varray"));
    }
  }

  protected static class PostgreSQL extends VarType {
    protected PostgreSQL() {
      // The Oracle set plus "serial"; this one class also serves REDSHIFT, VERTICA and
      // YELLOWBRICK.
      stringList.getStringList().addAll(Arrays.asList(
          "%rowtype", "%type",
          "bigint", "binary",
          "bit",
          "boolean", "byteint", "char", "character", "constant",
          "date", "datetime", "dec", "decimal",
          "float",
          "int", "integer",
          "long",
          "money",
          "number", "numeric", "nvarchar",
          "real",
          "serial", "simple_integer", "smallint",
          "text", "time", "timestamp", "tinyint",
          "varchar", "varchar2", "varray"));
    }
  }

  protected static class Sybase extends VarType {
    protected Sybase() {
      // Same words as the Oracle set.
      stringList.getStringList().addAll(Arrays.asList(
          "%rowtype", "%type",
          "bigint", "binary",
          "bit",
          "boolean", "byteint", "char", "character", "constant",
          "date", "datetime", "dec", "decimal",
          "float",
          "int", "integer",
          "long",
          "money",
          "number", "numeric", "nvarchar",
          "real",
          "simple_integer", "smallint",
          "text", "time", "timestamp", "tinyint",
          "varchar", "varchar2", "varray"));
    }
  }

  protected static class MySQL extends VarType {
    protected MySQL() {
      // Same words as the Oracle set.
      stringList.getStringList().addAll(Arrays.asList(
          "%rowtype", "%type",
          "bigint", "binary",
          "bit",
          "boolean", "byteint", "char", "character", "constant",
          "date", "datetime", "dec", "decimal",
          "float",
          "int", "integer",
          "long",
          "money",
          "number", "numeric", "nvarchar",
          "real",
          "simple_integer", "smallint",
          "text", "time", "timestamp", "tinyint",
          "varchar", "varchar2", "varray"));
    }
  }

  protected static class Teradata extends VarType {
    protected Teradata() {
      // Same words as the Oracle set; a word added here affects only TERADATA, since no other
      // database maps to this class.
      stringList.getStringList().addAll(Arrays.asList(
          "%rowtype", "%type",
          "bigint", "binary",
          "bit",
          "boolean", "byteint", "char", "character", "constant",
          "date", "datetime", "dec", "decimal",
          "float",
          "int", "integer",
          "long",
          "money",
          "number", "numeric", "nvarchar",
          "real",
          "simple_integer", "smallint",
          "text", "time", "timestamp", "tinyint",
          "varchar", "varchar2", "varray"));
    }
  }

}
