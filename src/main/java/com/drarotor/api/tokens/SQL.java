/*
 * Records one SQL statement among the tokens: its master keyword, end token, root statement,
 * bracket level, running length and two structure lengths. When the keyword, end token or root is
 * unset, the getters fall back to the zero token or zero SQL held by the owning SQLList.
 * getAutoIndent combines the statement's structure lengths with the formatting options to pick the
 * indent of the next keyword. Debug traces are written on the master keyword token, so with
 * debugging on it must be set before setLength, increaseLength, setLevel, setRootSql or
 * setEndToken is called.
 */
package com.drarotor.api.tokens;

import com.drarotor.api.OptionsApi;
import com.drarotor.api.enums.gui.SQLAutoIndent;
import com.drarotor.api.options.Option;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.utilities.java.TokenDebug;

//Tokenised SQL information
//Class is not thread safe
public class SQL {
	private int length;
	/**
	 * Both structure lengths only grow: their setters keep the larger of old and new value, e.g.
	 * setting 12 and then 8 leaves 12.
	 */
	private int structureLengthLong;
	private int structureLengthSmall;
	private int level;
	private Token masterKeywordToken;
	private Token endToken; // Between begin & end
	private SQL rootSql;
	private SQLList sqllist;


	/**
	 * Per-statement clause flags; the constructor replaces this with a fresh SQLNow.
	 */
	public SQLNow now = new SQLNow();

	// Not used and must not be called
	@SuppressWarnings("unused")
	private SQL() {
	}

	private Token getT0() {
		return this.sqllist.getZero().t0;
	}

	private SQL getSQL0() {
		return this.sqllist.getZero().sql0;
	}

	public SQL(final SQLList sqlList) {
		this.sqllist = sqlList;
		now = new SQLNow();
	}

	public int getLength() {
		return length;
	}

	public boolean isEqualRootSQL() {
		// Identity comparison; a statement with no root set is compared against sql0.
		return this == getRootSQL();
	}

	public boolean isNotRootSQL() {
		return this != getRootSQL();
	}

	public void setLength(final int numberOfBlanks) {
		if (TokenDebug.isDebug()) {
			masterKeywordToken.dbg.addStack(numberOfBlanks);
		}
		this.length = numberOfBlanks;
	}

	public void increaseLength(final int i) {
		this.length += i;
		if (TokenDebug.isDebug()) {
			masterKeywordToken.dbg.addStack("+" + i + "=" + this.length);
		}
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(final int level) {
		if (TokenDebug.isDebug()) {
			masterKeywordToken.dbg.addStack(level);
		}
		this.level = level;
	}

	public SQL getRootSQL() {
		if (rootSql == null) {
			return getSQL0();
		} else {
			return rootSql;
		}
	}

	public void setRootSql(SQL sql) {
		if (TokenDebug.isDebug()) {
			masterKeywordToken.dbg.addStack("SQLix:" + sql.getIndex());
		}
		this.rootSql = sql;
	}

	public int getIndex() {
		// Identity search in the list's SQLs, so -1 if absent; sql0 reports 0 even after
		// finaliseSQLList appends it again.
		return (short) this.sqllist.getSqlTokenList().indexOf(this);
	}

	public Token getEndToken() {
		if (this.endToken == null) {
			return this.getT0();
		} else {
			return this.endToken;
		}
	}

	public void setEndToken(final Token token) {
		if (TokenDebug.isDebug()) {
			masterKeywordToken.dbg.addStack("Tokenix:" + token.getIndex());
		}
		this.endToken = token;
	}

	// Token which commences an SQL statement e.g. select/insert/delete.
	// Returns the zero token if no master keyword token is set.
	public Token getMasterKeyword() {
		if (masterKeywordToken == null) {
			return getT0();
		} else {
			return masterKeywordToken;
		}
	}

	public void setMasterKeywordToken(final Token token) {
		// Assigned before the debug trace because the trace is written on the token itself.
		masterKeywordToken = token;
		if (TokenDebug.isDebug()) {
			masterKeywordToken.dbg.addStack("Tokenix:" + token.getIndex());
		}
	}

	@Override
	public String toString() {
		// Reads rootSql directly rather than through getRootSQL, so a statement with a master
		// keyword needs its root set before this is called.
		if (masterKeywordToken == null) {
			return "null";
		} else {
			// Show token description of root SQL
			return "SQL ix:" + getIndex() + " : Keyword : " + masterKeywordToken.getText() + " :RootSQL Token ix: "
					+ this.rootSql.getMasterKeyword().getIndex() + " : "
					+ this.rootSql.getMasterKeyword().getText() + " : Keyword :";
		}
	}

	public int getStructureLengthLong() {
		return structureLengthLong;
	}

	public void setStructureLengthLong(int value) {
		this.structureLengthLong = Math.max(value, structureLengthLong);
	}

	public int getStructureLengthSmall() {
		return structureLengthSmall;
	}

	public void setStructureLengthSmall(int value) {
		this.structureLengthSmall = Math.max(value, structureLengthSmall);
	}

	//Get autoindent of next keyword.
	public int getAutoIndent(Token token) {
		OptionsApi gui = token.getTokenlist().getGui();
		// The option-driven indent applies only to a token inside an SQL statement that shares its
		// master keyword's primary indent; otherwise, and for NONE or any other option value, the
		// spaces-per-level setting is used.
		if (token.roleStmt.isInSQL()
				&& (token.getSQL().getMasterKeyword().ind.getPrimaryIndent() == token.ind.getPrimaryIndent())) {
			final SQLAutoIndent autoIndent = SQLAutoIndent.getFromString(gui.get(Option.GEN_SQL_AUTO_IND));
			switch (autoIndent) {
			case NONE:
				return gui.getSpacesPerLvl(); 
			case BIG:
				// BIG and SMALL indent one past the structure length, e.g. a long structure length
				// of 6 gives 7.
				return token.getSQL().getStructureLengthLong() + 1;
			case SMALL:
				return token.getSQL().getStructureLengthSmall() + 1;
			default:
				return gui.getSpacesPerLvl(); 
			}
		} else {
			return gui.getSpacesPerLvl();
		}
	}
}
