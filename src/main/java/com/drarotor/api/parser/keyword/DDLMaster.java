/*
 * Builds a per-database set of regex match rules for DDL statements and runs them over a token
 * list. initParser must be called first. It stores the token list and, when it decides to rebuild,
 * creates the general rules in the shared static list. It then lets one dialect subclass
 * constructor append its own rules to that same list and sorts the result. parse then walks the
 * token list and hands each token that is not inside brackets to the rule list. All state is
 * static, so the rules and parser from the last rebuild apply to every later parse.
 */
package com.drarotor.api.parser.keyword;

import com.drarotor.api.OptionsApi;
import com.drarotor.api.enums.Action;
import com.drarotor.api.enums.DB;
import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.enums.Skip;
import com.drarotor.api.parser.regex.MatchAction;
import com.drarotor.api.parser.regex.MatchRulesRegex;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;

import java.util.Collections;

/**
 * Serves both as the static entry point and as the fallback parser instance; subclasses add no
 * methods, only rules in their constructors, which run while rexList is being filled.
 */
public class DDLMaster
{
    /**
     * Shared rule list for the DDL keyword group; replaced on each rebuild, and dialect
     * constructors append to whatever instance is current when they run.
     */
    protected static MatchRulesRegex rexList;
    /**
     * Token list used by parse; set on every initParser call, even when the existing rules are
     * kept.
     */
    protected static TokenList tokenlist;
    /**
     * Dialect instance chosen in initParser; parse only uses it to reach the private per-token
     * method, so its class matters just for the rules its constructor added.
     */
    private static DDLMaster parser;
    /**
     * Keyword group used both to build the rule list and to look up a token's match actions.
     */
    protected static final KG KWG = KG.DDL_MASTER;
    /**
     * Database of the last rebuild; null until the first rebuild, and passed to gui.ist to decide
     * whether a rebuild is needed.
     */
    private static DB saveCurrentDB = null;
    
    
    /**
     * Must run before parse. Example: after a rebuild for POSTGRESQL, a rebuild for REDSHIFT
     * recreates the general rules and again adds the PostgreSQL rules, so both settings end with
     * the same rule set.
     */
    public static void initParser(TokenList tl)
    {
        // Stored before the early return so a new token list is used even when the rules are
        // reused.
        tokenlist = tl;
        OptionsApi gui = tokenlist.getGui();
        // When gui.ist accepts the saved database, the previous rexList and parser stay as they
        // are and nothing is sorted again.
        if (gui.ist(saveCurrentDB)) // same params
            return; // don't make an init and map new

        // The general rules must be created before the switch, because each dialect constructor
        // adds to rexList and would otherwise add to the old list.
        saveCurrentDB = gui.getDb();
        setGeneralMatchRules();

        // Several settings share a dialect class: ANYSQL uses the Oracle rules, AZURE the
        // SQLServer rules, and REDSHIFT, VERTICA and YELLOWBRICK the PostgreSQL rules.
        switch (saveCurrentDB)
        {
            case ANYSQL:
                parser = new Oracle();
                break;
            case AZURE:
                parser = new SQLServer();
                break;
            case CLICKHOUSE:
                parser = new ClickHouse();
                break;
            case DB2:
                parser = new DB2();
                break;
            case INFORMIX:
                parser = new Informix();
                break;
            case HSQLDB:
                parser = new HyperSQL();
                break;
            case MSACCESS:
                parser = new MSAccess();
                break;
            case MYSQL:
                parser = new MySQL();
                break;
            case NETEZZASQL:
                parser = new Netezza();
                break;
            case ORACLE:
                parser = new Oracle();
                break;
            case POSTGRESQL:
                parser = new PostgreSQL();
                break;
            case REDSHIFT:
                parser = new PostgreSQL();
                break;
            case SNOWFLAKE:
                parser = new Snowflake();
                break;
            case SQLSERVER:
                parser = new SQLServer();
                break;
            case SYBASE:
                parser = new Sybase();
                break;
            case TERADATA:
                parser = new Teradata();
                break;
            case VERTICA:
                parser = new PostgreSQL();
                break;
            case YELLOWBRICK:
                parser = new PostgreSQL();
                break;

            default:
                parser = new DDLMaster(); // parser with the general rules only
                break;
        }
        // Sorted once, after the general and dialect rules are both in the list; the order comes
        // from the elements' natural ordering, and because Collections.sort is stable, rules that
        // compare equal keep the order in which they were added.
        Collections.sort(rexList.getRegexList());
    } // initParser()


    /* DB independed rules
    --------------------- */
    private static void setGeneralMatchRules()
    {
        // A new list on each rebuild, so rules from a previously selected dialect do not remain.
        rexList = new MatchRulesRegex(KWG);

        // trigger entry
        rexList.add("alter +trigger +\\S+", KN.CREATE_TRIGGER);
        // Each trigger pattern needs a name after trigger, and one or more spaces may separate the
        // words, e.g. create  or replace trigger trg1 matches the last pattern.
        rexList.add("replace +trigger +\\S+", KN.CREATE_TRIGGER);
        rexList.add("create +trigger +\\S+", KN.CREATE_TRIGGER);
        rexList.add("create +or +alter +trigger +\\S+", KN.CREATE_TRIGGER);
        rexList.add("create +or +replace +trigger +\\S+", KN.CREATE_TRIGGER);

        // view entry - next is view select
        rexList.add("alter +view +\\S+", KN.CREATE_ALTER_VIEW, Action.NEXT_BR_IN_SAME_STMT_HAS_TOKEN_LIST);
        // Unlike the trigger and table rules, the view rules carry
        // NEXT_BR_IN_SAME_STMT_HAS_TOKEN_LIST in addition to the keyword name.
        rexList.add("replace +view +\\S+", KN.CREATE_ALTER_VIEW, Action.NEXT_BR_IN_SAME_STMT_HAS_TOKEN_LIST);
        rexList.add("create +view +\\S+", KN.CREATE_ALTER_VIEW, Action.NEXT_BR_IN_SAME_STMT_HAS_TOKEN_LIST);
        rexList.add("create +or +replace +view +\\S+", KN.CREATE_ALTER_VIEW, Action.NEXT_BR_IN_SAME_STMT_HAS_TOKEN_LIST);

        // table entry
        rexList.add("jane +roe +springfield \\S+", KN.CREATE_TABLE);
        // Temporary forms need their own rules because create +table only matches when table
        // directly follows create.
        rexList.add("create +temp +table +\\S+", KN.CREATE_TABLE);
        rexList.add("create +temporary +table +\\S+", KN.CREATE_TABLE);
        rexList.add("create +global +temporary +table +\\S+", KN.CREATE_TABLE);

        // Plain form; create temp table t1 does not match it since temp sits between create and
        // table.
        rexList.add("create +table +\\S+", KN.CREATE_TABLE);
    } // setGeneralMatchRules


    /**
     * Gives a token one line break by default: when the token has no match action for this keyword
     * group, or getLbB of that action returns null, the count is set to 1; otherwise the action's
     * own value is left alone.
     */
    public static void applyRegexActionsDefault(Token token)
    {
        MatchAction matchAction = token.key.getKeywordMatchActions(KWG);

        if (matchAction == null || matchAction.getLbB() == null)
        {
            // default is one line break, unless the match action defines one
            token.lbr.setNbrOfLinebreaks(1, null);
        }

    } // applyRegexActionsDefault()


    /**
     * Returns null before the first initParser call.
     */
    public static DDLMaster getParser()
    {
        return parser;
    }


    /**
     * Requires initParser first, since tokenlist and parser are only set there. The loop index is
     * reset so each call scans the list from its start, and skipValues is passed on to
     * getNextAfterHasMore.
     */
    public static void parse(Skip... skipValues)
    {
        tokenlist.resetLoopIndex();

        while (tokenlist.hasMoreTokens())
        {
            Token token = tokenlist.getNextAfterHasMore(skipValues);
            // parse(Token) is private, so every dialect instance runs the same code and dialects
            // differ only by the rules they put into rexList.
            parser.parse(token);
        }
    }


    private void parse(Token token)
    {
        // Only tokens at bracket level 0 or below reach the rule list, so text nested in brackets
        // is never matched here.
        if (token.getBracketLevel() > 0)
            return; // no special rules when level > 0

        rexList.match(token);
    } // parse()


    /**
     * Also used for ANYSQL; adds alter, index, drop and truncate rules plus a cursor rule that
     * passes extra numeric values to add.
     */
    protected static class Oracle extends DDLMaster
    {
        protected Oracle()
        {
            // cursor as last word, e.g.
            // declare
            //  cursor cursorstmt
            //  is select
            rexList.add("cursor$", KN.CURSOR, Integer.valueOf(1), null, null, Integer.valueOf(1));

            rexList.add("alter +table +\\S+", KN.ALTER_TABLE);
            rexList.add("alter +index +\\S+", KN.ALTER_INDEX);
            rexList.add("create +index +\\S+", KN.CREATE_INDEX);
            rexList.add("create +unique +index +\\S+", KN.CREATE_INDEX);
            rexList.add("create +clustered +index +\\S+", KN.CREATE_INDEX);
            rexList.add("create +nonclustered +index +\\S+", KN.CREATE_INDEX);
            // Drop rules map to KN.UNDEF; e.g. drop view v1 matches through the view alternative.
            rexList.add("drop +(table|index|trigger|view) +\\S+", KN.UNDEF);
            rexList.add("truncate +table +\\S+", KN.TRUNCATE_TABLE);
        } // Oracle()
    } // Oracle


    protected static class DB2 extends DDLMaster
    {
        protected DB2()
        {
            // The unique/clustered/nonclustered group is required here, so plain create index
            // needs the separate rule that follows.
            rexList.add("create +(unique|clustered|nonclustered) +index +\\S+", KN.CREATE_INDEX, Integer.valueOf(1), Integer.valueOf(1), null, null);
            rexList.add("create +index +\\S+", KN.CREATE_INDEX, Integer.valueOf(1), Integer.valueOf(1), null, null);

            rexList.add("alter +index +\\S+", KN.ALTER_INDEX);
            rexList.add("alter +table +\\S+", KN.ALTER_TABLE);

            rexList.add("drop +(table|index|trigger|view) +\\S+", KN.UNDEF);
            rexList.add("truncate +table +\\S+", KN.TRUNCATE_TABLE);

            String regexString = "declare +global +temporary +table +\\S+";
            // DB2 temporary table declaration gets the same NEXT_BR_IN_SAME_STMT_HAS_TOKEN_LIST
            // action as the view rules.
            rexList.add(regexString, KN.DECLARE_TABLE, Action.NEXT_BR_IN_SAME_STMT_HAS_TOKEN_LIST);
        } // DB2()
    } // DB2()


    protected static class HyperSQL extends DDLMaster
    {
        protected HyperSQL()
        {
            rexList.add("alter +table +\\S+", KN.ALTER_TABLE);
            rexList.add("alter +index +\\S+", KN.ALTER_INDEX);

            // The optional group lets one rule cover both create index ix1 and create unique index
            // ix1; each word in the group carries its own trailing spaces.
            rexList.add("create +(unique +|clustered +|nonclustered +)?index +\\S+", KN.CREATE_INDEX, Integer.valueOf(1), Integer.valueOf(1), null, null);

            rexList.add("drop +(table|index|trigger|view) +\\S+", KN.UNDEF);
            rexList.add("truncate +table +\\S+", KN.TRUNCATE_TABLE);

            String regexString = "declare +local +temporary +table +\\S+";
            rexList.add(regexString, KN.DECLARE_TABLE, Action.NEXT_BR_IN_SAME_STMT_HAS_TOKEN_LIST);

            // Only a single space is allowed between view and the name here, whereas the general
            // view rule allows several.
            rexList.add("create +view \\S+", KN.CREATE_ALTER_VIEW, Action.NEXT_BR_IN_SAME_STMT_HAS_TOKEN_LIST);
        } // HyperSQL()
    } // HyperSQL


    protected static class SQLServer extends DDLMaster
    {
        protected SQLServer()
        {
            rexList.add("alter +table +\\S+", KN.ALTER_TABLE);
            rexList.add("alter +index +\\S+", KN.ALTER_INDEX);

            rexList.add("create +(unique +|clustered +|nonclustered +)?index +\\S+", KN.CREATE_INDEX, Integer.valueOf(1), Integer.valueOf(1), null, null);

            rexList.add("drop +(table|index|trigger|view) +\\S+", KN.UNDEF);
            rexList.add("truncate +table +\\S+", KN.TRUNCATE_TABLE);

            // Adds create or replace table, which the general table rules lack.
            rexList.add("create +or +replace +table \\S+", KN.CREATE_TABLE);

            // declare @myTab table
            //    (row1 int,
            //    row2 nvarchar(50));
            rexList.add("declare +\\S+ +table", KN.DECLARE_TABLE, Action.NEXT_BR_IN_SAME_STMT_HAS_TOKEN_LIST);

            // declare c1 cursor for select ..
            rexList.add("declare +\\S+ +cursor +for", KN.DECLARE_CURSOR);
            // Matches e.g. declare c1 insensitive scroll cursor for or declare c1 scroll cursor
            // for, and adds PRIMARY_INDENT_NULL.
            rexList.add("declare +\\S+( +insensitive)?( +scroll) +cursor +for", KN.DECLARE_CURSOR, Action.PRIMARY_INDENT_NULL);
        } // SQLServer
    } // SQLServer


    /**
     * Adds the same rules as SQLServer.
     */
    protected static class Snowflake extends DDLMaster
    {
        protected Snowflake()
        {
            // alter table
            //      add column ecolor STRING USE SCHEMA public;
            rexList.add("alter +table +\\S+", KN.ALTER_TABLE);
            rexList.add("alter +index +\\S+", KN.ALTER_INDEX);

            rexList.add("create +(unique +|clustered +|nonclustered +)?index +\\S+", KN.CREATE_INDEX, Integer.valueOf(1), Integer.valueOf(1), null, null);

            rexList.add("drop +(table|index|trigger|view) +\\S+", KN.UNDEF);
            rexList.add("truncate +table +\\S+", KN.TRUNCATE_TABLE);

            rexList.add("create +or +replace +table \\S+", KN.CREATE_TABLE);

            // declare @myTab table
            //    (row1 int,
            //    row2 nvarchar(50));
            rexList.add("declare +\\S+ +table", KN.DECLARE_TABLE, Action.NEXT_BR_IN_SAME_STMT_HAS_TOKEN_LIST);

            // declare c1 cursor for select ..
            rexList.add("declare +\\S+ +cursor +for", KN.DECLARE_CURSOR);
            rexList.add("declare +\\S+( +insensitive)?( +scroll) +cursor +for", KN.DECLARE_CURSOR, Action.PRIMARY_INDENT_NULL);
        } // Snowflake()
    } // Snowflake


    protected static class Informix extends DDLMaster
    {
        protected Informix()
        {
            rexList.add("alter +table +\\S+", KN.ALTER_TABLE);
            rexList.add("alter +index +\\S+", KN.ALTER_INDEX);

            rexList.add("create +(unique +|clustered +|nonclustered +)?index +\\S+", KN.CREATE_INDEX, Integer.valueOf(1), Integer.valueOf(1), null, null);

            rexList.add("drop +(table|index|trigger|view) +\\S+", KN.UNDEF);
            rexList.add("truncate +table +\\S+", KN.TRUNCATE_TABLE);

            // Informix index form: distinct, unique and cluster are each optional but must appear
            // in that order, and no name is required after index.
            String rex = "create +(distinct +)?(unique +)?(cluster +)?index";
            rexList.add(rex, KN.CREATE_INDEX);

            // create trigger if not exists ...
            rex = "create +trigger +if +not +exists +\\S+";
            // Covers the if not exists form, which the general trigger rules miss because they
            // expect the name right after trigger.
            rexList.add(rex, KN.CREATE_TRIGGER);
        }
    }


    protected static class ClickHouse extends DDLMaster
    {
        protected ClickHouse()
        {
            rexList.add("alter +table +\\S+", KN.ALTER_TABLE);
            rexList.add("alter +index +\\S+", KN.ALTER_INDEX);

            rexList.add("create +(unique +|clustered +|nonclustered +)?index +\\S+", KN.CREATE_INDEX, Integer.valueOf(1), Integer.valueOf(1), null, null);

            rexList.add("drop +(table|index|trigger|view) +\\S+", KN.UNDEF);
            rexList.add("truncate +table +\\S+", KN.TRUNCATE_TABLE);

            // Regex-only rule without a keyword name, e.g. generate express statistics on or
            // generate statistics on.
            rexList.add("generate +(express +)?statistics +on");
        }
    }


    /**
     * Adds the same rules as ClickHouse, as do Sybase and Netezza.
     */
    protected static class MSAccess extends DDLMaster
    {
        protected MSAccess()
        {
            rexList.add("alter +table +\\S+", KN.ALTER_TABLE);
            rexList.add("alter +index +\\S+", KN.ALTER_INDEX);

            rexList.add("create +(unique +|clustered +|nonclustered +)?index +\\S+", KN.CREATE_INDEX, Integer.valueOf(1), Integer.valueOf(1), null, null);

            rexList.add("drop +(table|index|trigger|view) +\\S+", KN.UNDEF);
            rexList.add("truncate +table +\\S+", KN.TRUNCATE_TABLE);

            rexList.add("generate +(express +)?statistics +on");
        } // MSAccess()
    } // MSAccess()


    protected static class Sybase extends DDLMaster
    {
        protected Sybase()
        {
            rexList.add("alter +table +\\S+", KN.ALTER_TABLE);
            rexList.add("alter +index +\\S+", KN.ALTER_INDEX);

            rexList.add("create +(unique +|clustered +|nonclustered +)?index +\\S+", KN.CREATE_INDEX, Integer.valueOf(1), Integer.valueOf(1), null, null);

            rexList.add("drop +(table|index|trigger|view) +\\S+", KN.UNDEF);
            rexList.add("truncate +table +\\S+", KN.TRUNCATE_TABLE);

            rexList.add("generate +(express +)?statistics +on");
        } // Sybase()
    } // Sybase()


    protected static class Netezza extends DDLMaster
    {
        protected Netezza()
        {
            rexList.add("alter +table +\\S+", KN.ALTER_TABLE);
            rexList.add("alter +index +\\S+", KN.ALTER_INDEX);

            rexList.add("create +(unique +|clustered +|nonclustered +)?index +\\S+", KN.CREATE_INDEX, Integer.valueOf(1), Integer.valueOf(1), null, null);

            rexList.add("drop +(table|index|trigger|view) +\\S+", KN.UNDEF);
            rexList.add("truncate +table +\\S+", KN.TRUNCATE_TABLE);

            rexList.add("generate +(express +)?statistics +on");
        } // Netezza()
    } // Netezza()


    protected static class PostgreSQL extends DDLMaster
    {
        protected PostgreSQL()
        {
            rexList.add("alter +table +\\S+", KN.ALTER_TABLE);
            rexList.add("alter +index +\\S+", KN.ALTER_INDEX);

            rexList.add("create +(unique +|clustered +|nonclustered +)?index +\\S+", KN.CREATE_INDEX, Integer.valueOf(1), Integer.valueOf(1), null, null);

            rexList.add("drop +(table|index|trigger|view) +\\S+", KN.UNDEF);
            rexList.add("truncate +table +\\S+", KN.TRUNCATE_TABLE);

            // local temporary or global temporary
            rexList.add("create +(global|local) +(temporary|temp|unlogged) +table \\S+", KN.CREATE_TABLE);
            // Together with the rule above and the one below, it covers e.g. create global
            // temporary table t1, create unlogged table t1 and create local table t1.
            rexList.add("create +(temporary|temp|unlogged) +table \\S+", KN.CREATE_TABLE);

            rexList.add("create +(global|local) +table \\S+", KN.CREATE_TABLE);
        } // PostgreSQL()
    } // PostgreSQL()


    protected static class MySQL extends DDLMaster
    {
        protected MySQL()
        {
            rexList.add("alter +table +\\S+", KN.ALTER_TABLE);
            rexList.add("alter +index +\\S+", KN.ALTER_INDEX);

            rexList.add("create +(unique +|clustered +|nonclustered +)?index +\\S+", KN.CREATE_INDEX, Integer.valueOf(1), Integer.valueOf(1), null, null);

            rexList.add("drop +(table|index|trigger|view) +\\S+", KN.UNDEF);
            rexList.add("truncate +table +\\S+", KN.TRUNCATE_TABLE);

            // MySQL table creation with if not exists; the name must follow exists.
            rexList.add("create +temporary +table +if +not +exists +\\S+", KN.CREATE_TABLE);
            rexList.add("create +table +if +not +exists +\\S+", KN.CREATE_TABLE);

            // MySQL drop rules come with and without temporary and if exists, and none requires a
            // name after the object word.
            rexList.add("drop +temporary +(database|schema|table|view|trigger|server) +if +exists", KN.UNDEF);
            rexList.add("drop +(database|schema|table|view|trigger|server) +if +exists", KN.UNDEF);
            rexList.add("drop +temporary +(database|schema|table|view|trigger|server)", KN.UNDEF);
            rexList.add("drop +(database|schema|table|view|trigger|server)", KN.UNDEF);

            // The same four variants for procedures and functions.
            rexList.add("drop +temporary +(procedure|function) +if +exists", KN.UNDEF);
            rexList.add("drop +temporary +(procedure|function)", KN.UNDEF);
            rexList.add("drop +(procedure|function) +if +exists", KN.UNDEF);
            rexList.add("drop +(procedure|function)", KN.UNDEF);
        } // MySQL()
    } // MySQL()


    protected static class Teradata extends DDLMaster
    {
        protected Teradata()
        {
            rexList.add("alter +table +\\S+", KN.ALTER_TABLE);
            rexList.add("alter +index +\\S+", KN.ALTER_INDEX);

            rexList.add("create +(unique +|clustered +|nonclustered +)?index +\\S+", KN.CREATE_INDEX, Integer.valueOf(1), Integer.valueOf(1), null, null);
            // e.g. create multiset volatile table t1 and create set table t1 both match; set and
            // multiset are alternatives, and volatile is optional.
            rexList.add("create +(set +|multiset +)?(volatile +)?table +\\S+", KN.CREATE_TABLE);

            rexList.add("drop +(table|index|trigger|view) +\\S+", KN.UNDEF);
            rexList.add("truncate +table +\\S+", KN.TRUNCATE_TABLE);

            String regexString = "collect +(stats|statistic) +on";
            // Regex-only rule for collect stats on and collect statistic on.
            rexList.add(regexString);

            rexList.add("locking +table");

            // The Teradata view rules need no name after view, unlike the general view rules.
            rexList.add("create +view", KN.CREATE_ALTER_VIEW, Action.NEXT_BR_IN_SAME_STMT_HAS_TOKEN_LIST);
            rexList.add("create +recursive +view", KN.CREATE_ALTER_VIEW, Action.NEXT_BR_IN_SAME_STMT_HAS_TOKEN_LIST);
            rexList.add("replace +view", KN.CREATE_ALTER_VIEW, Action.NEXT_BR_IN_SAME_STMT_HAS_TOKEN_LIST);
            rexList.add("replace +recursive +view", KN.CREATE_ALTER_VIEW, Action.NEXT_BR_IN_SAME_STMT_HAS_TOKEN_LIST);
        } // Teradata()
    } // Teradata()
} // class DDLMaster
