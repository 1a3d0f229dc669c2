/*
 * Recognises SQL statement keywords in a token list, using rules chosen by the database set in the
 * options. initParser must run first. It stores the token list and builds the shared static rule
 * list from the general rules. A dialect subclass constructor then appends its own rules, and the
 * list is sorted. parse walks the tokens and hands each one to the chosen instance, which tracks
 * statement boundaries at semicolons and marks WITH common table expressions. All state is static,
 * so only one token list and one rule set are active at a time.
 */
package com.drarotor.api.parser.keyword;

import com.drarotor.api.OptionsApi;
import com.drarotor.api.enums.Action;
import com.drarotor.api.enums.DB;
import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.enums.Skip;
import com.drarotor.api.parser.regex.MatchAction;
import com.drarotor.api.parser.regex.MatchResult;
import com.drarotor.api.parser.regex.MatchRulesRegex;
import com.drarotor.api.parser.regex.Regex;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;
import com.drarotor.utilities.java.TokenDebug;

import java.util.Collections;

@SuppressWarnings("unused")
public class SQLMaster
{
    /**
     * Keyword group for the general rules, and the group applyRegexActionsDefault uses to look up
     * a token's match action.
     */
    protected final static KG KWG = KG.SQL_MASTER;

    /**
     * Shared by all dialects: each subclass constructor appends to this list, so
     * setGeneralMatchRules must create it before a subclass is instantiated.
     */
    protected static MatchRulesRegex rexList;
    protected static TokenList tokenlist;
    private static SQLMaster parser;
    /**
     * Database the current rule list was built for, passed to ist on the next initParser call to
     * decide whether the rules are kept.
     */
    private static DB saveCurrentDB = null;

    private static Regex regexWITH_CTE_1;
    private static Regex regexWITH_CTE_2;

    /**
     * Set when a statement keyword rule matches and cleared at a semicolon.
     */
    private static boolean inSQL;


    public static void initParser(TokenList tl)
    {
        inSQL = false;
        regexWITH_CTE_1 = new Regex("with( +recursive)? +\\S+( +as)? *\\(");
        regexWITH_CTE_2 = new Regex("with +(recursive +)?\\S+", KWG, KN.WITH_CTE);

        tokenlist = tl;
        OptionsApi o = tokenlist.getGui();
        // When ist returns true for the stored database, the rule list and parser from the earlier
        // build are reused, though the CTE regexes and inSQL above are still reset.
        if (o.ist(saveCurrentDB)) return;
        saveCurrentDB = o.getDb();

        // Order matters: this creates a fresh rexList, and the constructor chosen below adds its
        // dialect rules to it.
        setGeneralMatchRules();
        // ANYSQL shares the Oracle rules, and AZURE and SNOWFLAKE share the SQL Server rules; any
        // other value gets only the general rules.
        switch (saveCurrentDB)
        {
            case ANYSQL:    parser = new Oracle();      break;
            case AZURE:      parser = new SQLServer();   break;
            case DB2:       parser = new DB2();         break;
            case ORACLE:    parser = new Oracle();      break;
            case SQLSERVER: parser = new SQLServer();   break;
            case SNOWFLAKE: parser = new SQLServer();   break;
            case TERADATA:  parser = new Teradata();    break;
            default:        parser = new SQLMaster();	break;
        }

        // Sorted once, after every rule is added, so the final order comes from Regex's ordering
        // rather than from insertion order.
        Collections.sort(rexList.getRegexList());
    }

    /*
     * If no instructions available set default
     */
    public static void applyRegexActionsDefault(Token token)
    {
        // A single line break and an indent of 1 are filled in when the token has no SQL_MASTER
        // action, or when that action leaves the matching value null; values already set stay
        // untouched.
        MatchAction a = token.key.getKeywordMatchActions(KWG);
        if (a == null || a.getLbB() == null) token.lbr.setNbrOfLinebreaks(1, null);
        if (a == null || a.getIndA() == null) token.ind.setIndent(null, 1);
    }

    private static void setGeneralMatchRules()
    {
        rexList = new MatchRulesRegex(KWG);
        rexList.add("select$",        KN.SELECT);
        rexList.add("select +(distinct|all)$",KN.SELECT);
        rexList.add("insert$",        KN.INSERT,Action.GUI);
        rexList.add("insert +into$",  KN.INSERT,Action.GUI);
        rexList.add("update$",        KN.UPDATE);
        rexList.add("delete$",        KN.DELETE);
        rexList.add("merge$",         KN.MERGE);
        rexList.add("merge +into$",   KN.MERGE);
        rexList.add("fetch$",         KN.FETCH);

        // Every set operator maps to the same keyword, so INTERSECT, EXCEPT, MINUS and UNION ALL
        // are handled alike.
        rexList.add("intersect$",     KN.UNION);
        rexList.add("except$",        KN.UNION);
        rexList.add("minus$",         KN.UNION);
        rexList.add("union$",         KN.UNION);
        rexList.add("union +all$",    KN.UNION);
    }

    public static void parse(Skip... skipValues)
    {
        // tokenlist and parser are assigned only in initParser, so that must run first; tokens of
        // the kinds in skipValues are passed over by the token list.
        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens())
        {
            Token token = tokenlist.getNextAfterHasMore(skipValues);
            parser.parse(token);
        }
    }


    private void parse(Token token)
    {
        // A semicolon ends the current statement.
        if (token.eq(";"))
        {
            inSQL = false;
            return;
        }
        // Statement keyword rules take precedence; only a token that none of them matches is tried
        // as a WITH clause.
        boolean matched = rexList.match(token);
        if (matched)
        {
            inSQL = true;
            return;
        }
        parser.parseWITH_CTE(token);
    }


    protected boolean parseWITH_CTE(Token token)
    {
        Token tokenLast = tokenlist.getLastNoComment(token);
        //START WITH is not a common table expression
        if (token.eqIgnoreCase("with") && tokenLast.eqIgnoreCase("start")) return false;

        // Two-stage match: the first pattern confirms the full shape, including the opening
        // parenthesis, and the second, carrying WITH_CTE, decides which tokens are grouped, so for
        // "with cte as (" only "with cte" becomes the keyword.
        MatchResult matchResult = regexWITH_CTE_1.match(token);
        if (matchResult != null)
        {
            matchResult = regexWITH_CTE_2.match(token);
            if (matchResult != null)
            {
                if (TokenDebug.isDebug())
                {
                    token.dbg.addStack("RegexString matched: " + matchResult.getMatchedRegex().getRegexString());
                    token.dbg.addStack(matchResult.getNbrOfTokensToConcat() + " tokens matched: " + matchResult.getMatchedString());
                }
                // The match gets an action whose settings are null or 0 before it is recorded on
                // the token.
                MatchAction ma = new MatchAction(null, null, null, 0);
                matchResult.setMatchAction(ma);
                token.key.addMatchedKeyword(matchResult);
                token.groupTokens(matchResult);
                return true;
            }
        }
        return false;
    }


    /**
     * Oracle multi-table insert forms, written without the trailing $ used by the general insert
     * rules.
     */
    protected static class Oracle extends SQLMaster
    {
        protected Oracle()
        {
            rexList.add("insert +first", KN.INSERT_FIRST);
            rexList.add("insert +all",   KN.INSERT_ALL);
        }
    }


    protected static class DB2 extends SQLMaster
    {
        protected DB2()
        {
            // Registered in the SQL_STRUCTURE group rather than the SQL_MASTER group.
            rexList.add("fetch +first", KG.SQL_STRUCTURE, KN.FETCH_FIRST, 1, null, null, null);
        }
    }


    protected static class Teradata extends SQLMaster
    {
        protected Teradata()
        {
            // Teradata abbreviations map to the same keywords as the full statement words.
            rexList.add("ins( +into)?$",  KN.INSERT,Action.GUI);
            rexList.add("upd$",         KN.UPDATE);
            rexList.add("sel$",         KN.SELECT);
            rexList.add("del$",         KN.DELETE);
        }
    }

    protected static class SQLServer extends SQLMaster
    {
        protected SQLServer()
        {
            // Folds a TOP clause into SELECT, so "select distinct top (10) percent" matches as one
            // SELECT keyword.
            String regex = "select +(distinct +)?top *(\\( *)?\\S+ *(\\) *)?(percent *)?(with ties)?";
            rexList.add(regex, KN.SELECT);

            // Cursor statements, each with a global form beside the plain one.
            rexList.add("open +global +\\S+",          1, null, null, 0);
            rexList.add("open +\\S+",                  1, null, null, 0);
            rexList.add("close +global +\\S+",         1, null, null, 0);
            rexList.add("close +\\S+",                 1, null, null, 0);
            rexList.add("deallocate +global +\\S+",    1, null, null, 0);
            rexList.add("deallocate +\\S+",            1, null, null, 0);

            // Joins carrying a loop, hash, merge or remote hint, registered in the SQL_STRUCTURE
            // group as JOIN.
            rexList.add("left +(loop|hash|merge|remote) +join",                                   KG.SQL_STRUCTURE, KN.JOIN, 1, 0, 0, 1);
            rexList.add("left +outer +(loop|hash|merge|remote) +join",                             KG.SQL_STRUCTURE, KN.JOIN, 1, 0, 0, 1);
            rexList.add("right +(loop|hash|merge|remote) +join",                                  KG.SQL_STRUCTURE, KN.JOIN, 1, 0, 0, 1);
            rexList.add("right +outer +(loop|hash|merge|remote) +join",                            KG.SQL_STRUCTURE, KN.JOIN, 1, 0, 0, 1);
            rexList.add("full +(loop|hash|merge|remote) +join",                                   KG.SQL_STRUCTURE, KN.JOIN, 1, 0, 0, 1);
            rexList.add("full +(inner|outer) +(loop|hash|merge|remote) +join",                    KG.SQL_STRUCTURE, KN.JOIN, 1, 0, 0, 1);
            rexList.add("inner +(loop|hash|merge|remote) +join$",                                 KG.SQL_STRUCTURE, KN.JOIN, 1, 0, 0, 1);
            rexList.add("outer +(loop|hash|merge|remote) +join$",                                 KG.SQL_STRUCTURE, KN.JOIN, 1, 0, 0, 1);
            rexList.add("cross +(loop|hash|merge|remote) +join$",                                 KG.SQL_STRUCTURE, KN.JOIN, 1, 0, 0, 1);

            // FETCH followed by a cursor direction word.
            rexList.add("fetch( +next| +prior| +first| +last| +absolute| +relative)", KN.FETCH, 1, null, null, null);
        }

    }

    /**
     * Returns the instance chosen by the latest rule build in initParser, or null before the first
     * build.
     */
    public static SQLMaster getParser(){return parser;}
}
