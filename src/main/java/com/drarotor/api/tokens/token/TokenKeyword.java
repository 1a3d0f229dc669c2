package com.drarotor.api.tokens.token;

import com.drarotor.api.enums.Action;
import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.parser.regex.MatchAction;
import com.drarotor.api.parser.regex.MatchResult;
import com.drarotor.api.parser.regex.MatchedKeyword;
import com.drarotor.utilities.java.TokenDebug;

import java.util.ArrayList;
import java.util.List;

	/**
	 * Bundles keyword information for tokens<br>
	 * Contains all matched keywords of a token
	 * 
	 *
	 */
	public class TokenKeyword {
		private boolean surroundedByBracket;
		private List<MatchedKeyword>	matchedKeywords	= new ArrayList<MatchedKeyword>();
		/**
		 * Primary entry, read by getKG, getKN, eq and getKeywordMatchActions(). It starts as a
		 * fresh MatchedKeyword for this token, so those reads work before anything is added.
		 */
		private MatchedKeyword matchedKeyword;
		/**
		 * Holds only the latest STRUCTURE_TEMP entry. It is kept out of matchedKeywords, so it
		 * never takes part in choosing the primary.
		 */
		private MatchedKeyword tempMatchedKeyword;
		
		private Token	alignToken;		// null if no align required, otherwise the align reference (may be the token itself)
		private Token	endToken;
		private int alignIncrement; 	// value shift needed to align
		private int lengthKeyStatement;	// length of the whole statement/expression
		
		private final Token token;
		
		public TokenKeyword(Token t) {
			token =  t;
			matchedKeyword = new MatchedKeyword(token);
			tempMatchedKeyword = new MatchedKeyword(token);
		}
		
		/**
		 *	Adds a matched keyword based on a match result<BR>
		 *
		 *	@param	matchResult	a MatchResult, needs {@code KG, KN, MatchAction }
		 */
		public void addMatchedKeyword(MatchResult matchResult) {
			MatchedKeyword mk = new MatchedKeyword(token);
			// The match result is stored only while testing. Otherwise getKeywordMatchResult() and
			// getMatchedResults() yield null for entries added here.
			if (TokenDebug.isTesting()) {
				mk.setMatchResult(matchResult);
			}
			mk.setGroup(matchResult.getKeywordGroup());
			mk.setKName(matchResult.getKeywordName());
			mk.setMatchActions(matchResult.getMatchActions());
			
			addMatchedKeyword(mk);
		}
		
		public void addMatchedKeyword(MatchedKeyword mk) {
			// STRUCTURE_TEMP entries skip the list and the primary selection, and each one
			// replaces the previous one.
			if (mk.eq(KG.STRUCTURE_TEMP)) {
				if (TokenDebug.isDebug()) token.dbg.addStack("AddTempKW:" + mk.getGroup() + ":" + mk.getKName());
				tempMatchedKeyword = mk; // temporarily  overwriting is ok
				return;
			}
			// An entry whose group and name the token already reports is dropped. The primary is
			// then left as it was.
			if (token.isAlso(mk.getGroup(), mk.getKName())) {
				if (TokenDebug.isDebug()) token.dbg.addStack(mk.getGroup() + ":" + mk.getKName() + " already exists.");
			} else {
				if (TokenDebug.isDebug()) token.dbg.addStack("AddMatchedKW:" + mk.getGroup() + ":" + mk.getKName());
				matchedKeywords.add(mk);
				// The primary is recomputed after every add, so a later entry whose KG is declared
				// earlier takes over.
				identifyMatchedKeyword();
			}

		}
		
		/**
		 *	Identify primary keyword based on enum order
		 */
		private void identifyMatchedKeyword() {
			// The primary is the first entry of the earliest-declared KG. Within one KG, the
			// earliest added wins. Example: groups declared 5th, then 2nd, are added, and the
			// 2nd-declared one becomes primary. An empty list leaves the primary unchanged.
			for (KG kwg : KG.values()) {
				for (MatchedKeyword mInList : matchedKeywords) {
					if (mInList.getGroup() == kwg) {
						matchedKeyword = mInList;
						if (TokenDebug.isDebug()) {
							token.dbg.addStack("[KG]:[KN]:" + getAllKeywordGroups().toString() + ":" + getAllKNames().toString());
							token.dbg.addStack("KG:KN    :" + matchedKeyword.getGroup() + ":" + matchedKeyword.getKName());
						}
						return;
					} // if
				} // for MatchedKeyword
			}	// for KG
		}	// identifyMatchedKeyword
		
		/**
		 *	Adds only a keyword group to token
		 * 
		 * @param	kwg		keyword group
		 */
		public void addMatchedKeyword(KG kwg) {
			addMatchedKeyword(kwg, KN.UNDEF);
		}
		
		/**
		 *	Adds keyword to token
		 * 
		 * @param	kwg	keyword group
		 * @param	kwn	keyword name
		 */
		public void addMatchedKeyword(KG kwg, KN kwn) {
			MatchedKeyword mk = new MatchedKeyword(token);
			mk.setGroup(kwg);
			mk.setKName(kwn);
			mk.setMatchResult(null);
			mk.setMatchActions(null);
			
			addMatchedKeyword(mk);
		}
		
		/**
		 *	Adds keyword to token
		 * 
		 * @param	kwg	keyword group
		 * @param	kwn	keyword name
		 * @param	ma	match action
		 * @return	the created matched keyword
		 */
		public MatchedKeyword addMatchedKeyword(KG kwg, KN kwn, MatchAction ma) {
			MatchedKeyword mk = new MatchedKeyword(token);
			mk.setGroup(kwg);
			mk.setKName(kwn);
			mk.setMatchResult(null);
			mk.setMatchActions(ma);
			
			addMatchedKeyword(mk);
			
			return mk;
		}
		
		/**
		 * Rewrites only the first entry matching both old values and clears its actions and
		 * result. It becomes primary without the enum-order selection. With no match, nothing
		 * changes.
		 */
		public void replace(KG kwgOld, KN knOld, KG kwgNew, KN knNew) {
			for (MatchedKeyword mkw : matchedKeywords) {
				if (mkw.getGroup() == kwgOld && mkw.getKName() == knOld) {
					mkw.setGroup(kwgNew);
					mkw.setKName(knNew);
					mkw.setMatchActions(null);
					mkw.setMatchResult(null);
					
					matchedKeyword = mkw; // get ready for getKW methods!
					
					if (TokenDebug.isDebug()) {
						token.dbg.addStack("[KG]:[KN]:" + getAllKeywordGroups().toString() + ":" + getAllKNames().toString());
						token.dbg.addStack("KG:KN    :" + matchedKeyword.getGroup() + ":" + matchedKeyword.getKName());
					}
					
					return;
				}
			}
		}
		
		
		
		/**
		 * The align token and increment are set even when the keyword was a duplicate or
		 * STRUCTURE_TEMP and was not added.
		 */
		public void addAlignedKeyword(KG kwg, KN kwn, Token tStack, int alignIncrement) {
			addMatchedKeyword(kwg, kwn);
			setAlignToken(tStack);
			setAlignIncrement(alignIncrement);
		}	// addAlignedKeyword
		
		/**
		 * Primary entry only. Use getAllKeywordGroups() or getAllKNames() for every entry.
		 */
		public KG getKG() {
			return matchedKeyword.getGroup();
		}
		
		public KN getKN() {
			return matchedKeyword.getKName();
		}
		
		/**
		 * A new list on each call, in insertion order, duplicates included.
		 */
		public List<KG> getAllKeywordGroups() {
			List<KG> l =  new ArrayList<KG>();
			for (MatchedKeyword k : matchedKeywords) {l.add(k.getGroup());}
			return l;
		}
		
		public List<KN> getAllKNames() {
			List<KN> l =  new ArrayList<KN>();
			for (MatchedKeyword k : matchedKeywords) {l.add(k.getKName());}
			return l;
		}
		
		
		
		/**
		 *	Sets keyword to token<BR>
		 * 
		 * @param	kwg			keyword group
		 * @param	kwn			keyword name
		 * @param	lbBefore	nbr of linebreaks before token
		 * @param	lbAfter		nbr of linebreaks following token
		 * @param	indBefore	nbr of indent levels before token
		 * @param	indAfter	nbr of indent levels after token
		 * @param	values		<code>Action</code>
		 */
		public void addMatchedKeyword(KG kwg, KN kwn, Integer lbBefore, Integer lbAfter, Integer indBefore, Integer indAfter, Action...values) {
			
			MatchedKeyword mk = new MatchedKeyword(token);
			mk.setGroup(kwg);
			mk.setKName(kwn);
			mk.setMatchActions(lbBefore, lbAfter, indBefore, indAfter, values);
			
			addMatchedKeyword(mk);
		}
		
		
		/**
		 *	Check for full word keywords
		 *	@return	<code>true</code> if this token represents a keyword
		 */
		protected boolean isKeyword() {
			// A primary with group NONE and name NONE still counts as a keyword when the role says
			// it is in a token group, is not first and is not a name.
			if (matchedKeyword.getGroup() == KG.NONE && matchedKeyword.getKName() == KN.NONE) {
				if (	token.roleToken.isInTokenGroupNotFirst()
					&& 	!token.roleToken.isName()
				) {
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}
		}
		
		/**
		 *	Returns the match action according to a keyword group. If several exists with same group, first is taken!<br>
		 *	MatchAction specifies what do do with this token
		 * 
		 * @param	kwg	<code>KeywordMatch</code>
		 * @return	<code>MatchAction</code> for this token/keywordMatch
		 */
		public MatchAction getKeywordMatchActions(KG kwg) {
			// Takes the first entry of that group in insertion order. Returns null if there is
			// none, or if that entry was added without actions.
			for (MatchedKeyword mk : matchedKeywords) {
				if (mk.getGroup() == kwg) {
					return mk.getMatchActions();
				}
			}
			
			return null;
		}
		
		/**
		 *	<code>getKeywordMatchActions()</code> - same but kwg not specified<br>
		 *	Returns the match action of the primary keyword.
		 * 
		 * @return	<code>MatchAction</code> for this token/keywordMatch
		 */
		public MatchAction getKeywordMatchActions() {
			return matchedKeyword.getMatchActions();
		}
		
		public MatchResult getKeywordMatchResult() {
			return matchedKeyword.getMatchResult();
		}	// getKeywordMatchResult()
		
		/**
		 * This is the live list. Changes made through it do not recompute the primary.
		 */
		public List<MatchedKeyword> getMatchedKeywords() {
			return matchedKeywords;
		}
		
		public List<MatchResult> getMatchedResults() {
			List<MatchResult> l = new ArrayList<MatchResult>();
			for (MatchedKeyword mk : matchedKeywords) {
				l.add(mk.getMatchResult());
			}
			return l;
		}
		
		/**
		 *	Does a primary keyword exist?
		 * 
		 * @param	value	<code>KeywordName</code>
		 * @return	<code>true</code> if token is this keyword
		 */
		protected boolean eq(KN value) {
			return matchedKeyword.eq(value);
		}	// eq()
		
		/**
		 *	Does a keyword exist?
		 * 
		 * @param	values	<code>KeywordName</code>
		 * @return	<code>true</code> if token is any of these keywords
		 */
		protected boolean eq(KN...values) {
			// Unlike eq(KN), this returns false when the primary name is NONE, even if NONE is
			// among the values.
			if (matchedKeyword.eq(KN.NONE)) {
				return false;
			} else {
				for (KN kwn : values) {
					if (matchedKeyword.eq(kwn)) return true;
				}
				return false;
			}
		}	// eq()
		
		/**
		 *	Does a primary keyword group exist?
		 * 
		 * @param	values	<code>KeywordGroup</code>
		 * @return	<code>true</code> if token is any of these keyword groups
		 */
		protected boolean eq(KG...values) {
			// The guard tests the primary's name, not its group. So a primary with name NONE
			// matches no group here, while eq(KG) may.
			if (matchedKeyword.eq(KN.NONE)) {
				return false;
			} else {
				for (KG kg : values) {
					if (matchedKeyword.eq(kg)) {return true;}
				}
				return false;
			}
		}	// eq()
		
		/**
		 *	Does a primary keyword group exist?
		 * 
		 * @param	value	<code>KeywordGroup</code>
		 * @return	<code>true</code> if token is this keyword group
		 */
		protected boolean eq(KG value) {
			return matchedKeyword.eq(value);
		}	// eq()
		
		/**
		 * Searches all entries, not just the primary, but returns false whenever the primary group
		 * is NONE.
		 */
		protected boolean isAlso(KG...values) {
			if (matchedKeyword.eq(KG.NONE)) {
				return false;
			} else {
				for (KG kwg : values) {
					for (MatchedKeyword k : matchedKeywords) {
						if (k.eq(kwg)) {return true;}
					}
				}
				return false;
			}
		}	// isAlso()
		
		protected boolean isAlso(KG kg, KN kn) {
			if (matchedKeyword.eq(KG.NONE)) {
				return false;
			} else {
				for (MatchedKeyword k : matchedKeywords) {
					if (k.eq(kg) && k.eq(kn)) {return true;}
				}
				return false;
			}
		}	// isAlso()
		
		protected boolean isAlso(KN...values) {
			// The guard here is the primary's name NONE, unlike the KG variants, which check the
			// group.
			if (matchedKeyword.eq(KN.NONE)) {
				return false;
			} else {
				for (KN kwn : values) {
					for (MatchedKeyword k : matchedKeywords) {
						if (k.eq(kwn)) {return true;}
					}
				}
				return false;
			}
		}	// isAlso()
		
		/**
		 *	@return	<code>true</code> if this token is surrounded by parenthesis, otherwise <code>false</code>
		 */
		public boolean isSurroundedByBracket() {
			return surroundedByBracket;
		}
		/**
		 *	Sets whether this token is surrounded by parenthesis
		 *  @param b	<code>true</code> if surrounded by parenthesis
		 */
		public void setSurroundedByBracket(boolean b) {
			if (TokenDebug.isDebug()) token.dbg.addStack(b); 
			surroundedByBracket = b;
		}
		
		/**
		 *	<code>null</code> or the token itself means that this token remains the align pivot<br>
		 *	@return	saved token
		 */
		public Token getAlignToken() {
			return alignToken;
		}
		
		/**
		 *	<code>alignIncrement</code> contains all needed value shifts necessary to align 
		 *  
		 * @param	i	value shift necessary to align
		 */
		public void setAlignIncrement(int i) {
			if (TokenDebug.isDebug()) token.dbg.addStack(i);
			alignIncrement = i;
		}
		/**
		 *	<code>alignIncrement</code> contains all needed value shifts necessary to align
		 *	@return	value shift necessary to align
		 */
		public int getAlignIncrement() {
			return alignIncrement;
		}
		/**
		 *	<code>alignToken</code> sets an alignment object – be aware that method <code>isAlignTokenReference()</code> should be used!
		 * @param	t	<code>Token</code>
		 */
		public void setAlignToken(Token t) {
			// In debug mode t is dereferenced, so it must not be null.
			if (TokenDebug.isDebug()) token.dbg.addStack(t.getText() + " ix: " + t.getIndex());
			alignToken = t;
		}
		
		/**
		 *	@return	<code>alignToken != null</code>
		 */
		public boolean hasAlignToken() 			{return alignToken != null;}

		/**
		 *	@return	<code>true</code> if the align token is another token
		 */
		public boolean isNotAlignTokenReference() {
			// False for null and for the token itself. Only a different token counts.
			return alignToken != null && alignToken != token;
		}
		/**
		 *	@return	<code>true</code> if this token is its own align reference
		 */
		public boolean isAlignTokenReference() 	{return alignToken == token && token != null;}
		
		public MatchedKeyword getTempMatchedKeyword() {
			return tempMatchedKeyword;
		}
		public MatchedKeyword getMatchedKeyword() {
			return matchedKeyword;
		}
		
		public Token getEndToken() 				{return endToken;}

		public void setEndToken(Token t)		{
			if (TokenDebug.isDebug()) token.dbg.addStack(t.getText() + " ix: " + t.getIndex());
			endToken = t;
		}

		public int getLengthKeyStatement() {
			return lengthKeyStatement;
		}

		public void setLengthKeyStatement(int lengthKeyStatement) {
			this.lengthKeyStatement = lengthKeyStatement;
		}
	}
