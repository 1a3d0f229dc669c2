/*
 * Marks as alias each token with a letter inside a SELECT or FROM structure at its master
 * keyword's level. A token qualifies when it does not follow a comma, the structure start or a
 * group begun at SELECT, and when a comma follows it, it ends the structure, or "as" precedes it.
 */
package com.drarotor.api.parser.keyword;

import com.drarotor.api.enums.KN;
import com.drarotor.api.enums.Skip;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;
import com.drarotor.utilities.java.RegexUtil;

/** 
 * @descr Token 'alias' is identified within the SELECT and FROM structures.
 */
public class Alias {
	protected static TokenList tokenlist;
	/**
	 * Matches text containing at least one ASCII letter, so numbers and punctuation are never
	 * aliases.
	 */
	private static RegexUtil rex = new RegexUtil(".*[a-zA-Z].*");
	
	
	public static void init(TokenList tl) {
   		tokenlist = tl;
    }
	
	public static void parse(Skip... skipValues) {
        Token token, tokenLastNoComment, tokenNextNoComment;
		// The loop index is shared state of the token list, so each pass must reset it first.
		tokenlist.resetLoopIndex(); // reset the loop pointer
        while (tokenlist.hasMoreTokens()) {
       		token = tokenlist.getNextAfterHasMore(skipValues);
       		if (!token.roleStruct.isInStructOnSameLvlAsMasterKeyword(KN.SELECT)
       		&&  !token.roleStruct.isInStructOnSameLvlAsMasterKeyword(KN.FROM))
       			continue;
       		if (token.roleStruct.isStartStructure(KN.SELECT)
       		||	token.roleStruct.isStartStructure(KN.FROM))
       			continue;
       		rex.match(token.getText());
       		if (!rex.matchFound())
       			continue;
       		tokenLastNoComment = tokenlist.getLastNoComment(token);
       		if (tokenLastNoComment.roleStruct.isStartStructure(KN.SELECT)  
       		||	tokenLastNoComment.roleStruct.isStartStructure(KN.FROM)
       		|| (tokenLastNoComment.roleToken.isInTokenGroupNotFirst()
       		&&  tokenLastNoComment.group.getFirstToken().roleStruct.isStartStructure(KN.SELECT)))
        		continue;
       		if (tokenLastNoComment.eq(","))
       			continue;
       		tokenNextNoComment = tokenlist.getNextNoComment(token);
       		// A following comma closes the list item, so a word there names that item.
       		if (tokenNextNoComment.eq(","))
       			token.roleToken.setAlias();
       		else
       		if (token.roleStruct.isEndStructure(KN.SELECT)
       		||	token.roleStruct.isEndStructure(KN.FROM)
       		||  tokenLastNoComment.eqLc("as"))
       			token.roleToken.setAlias();
        }
    }
}
