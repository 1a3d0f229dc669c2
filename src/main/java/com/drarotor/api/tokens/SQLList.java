package com.drarotor.api.tokens;

import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;
import com.drarotor.utilities.java.TokenDebug;

import java.util.ArrayList;
import java.util.List;

//Collect SQL master tokens. This object is valid for a TokenList. Init in constructor.
public class SQLList {
	// List containing all SQLs for object
	private final List<SQL> sqlTokenList;
	private Zero zero;

	public SQLList(final TokenList tokenList) {
		this.zero = tokenList.getZero();
		this.sqlTokenList = new ArrayList<>();
		// SQL0 sits on the zero token and is its own root.
		zero.sql0 = addSql(zero.t0, true); // sql0 uses the zero token
	}

	public final SQL addSql(final Token token, final boolean isStartRootSql) {
		if (TokenDebug.isDebug()) {
			token.dbg.addStack("tix:" + token.getIndex() + " " + isStartRootSql);
		}
		final SQL sql = new SQL(this);
		this.sqlTokenList.add(sql);
		// Set before level and end token because those setters write their debug trace to the
		// master keyword token.
		sql.setMasterKeywordToken(token);
		sql.setLevel(token.getBracket().getLevel());
		// Until a real end is set, the statement spans to the last token.
		sql.setEndToken(token.getTokenlist().getMaxToken());
		if (isStartRootSql) {
			sql.setRootSql(sql); // Be self root
		} else {
			// Only the immediately previous SQL is consulted.
			sql.setRootSql(getRootSQL(sql));
		}
		return sql;
	}

	// Get root SQL from the previous SQL. If the end token of its root is
	// BEFORE the master token of sql, sql is its own root.
	private SQL getRootSQL(final SQL sql) {

		// Example: if the previous root ends at token 20 and this keyword is token 25, this SQL
		// becomes its own root; otherwise it inherits that root.
		SQL lastSQL = sql.getIndex() > 0 ? getSqlTokenList().get(sql.getIndex() - 1) : this.getSqlTokenList().get(0);
		if (lastSQL.getRootSQL().getEndToken().getIndex() < sql.getMasterKeyword().getIndex()) {
			return sql;
		} else {
			return lastSQL.getRootSQL();
		}
	}

	public void finaliseSQLList() {
		// SQL0 is then both first and last; indexOf still finds it at 0.
		getSqlTokenList().add(getSqlTokenList().get(0)); // Append SQL0 at the end of the list
	}

	public List<SQL> getSqlTokenList() {
		return sqlTokenList;
	}

	public Zero getZero() {
		return zero;
	}

}
