package com.drarotor.api.tokens.token;

import com.drarotor.utilities.java.TokenDebug;

	/**
	 * Line break counts around one token. The Integer setters ignore null, so callers can set one
	 * side only.
	 */
	public class TokenLinebreak {
		private int 		nbrOfLinebreaksAfterT;
		private int 		nbrOfLinebreaksBeforeT;
		private int 		reduceIndentLevelsAfterT;
		
		private Token token;
		
		TokenLinebreak(Token t) {
			token = t;
		}
		
		/**
		 *	Nbr of LBs after this token<br>
		 *	@return		nbr of line breaks after this token
		 */
		public int getNbrOfLinebreaksAfterT() {
			return nbrOfLinebreaksAfterT;
		}
		/**
		 *	Nbr of LBs after this token<br>
		 * 
		 * @param	i	nbr of line breaks after this token
		 */
		public void setNbrOfLinebreaksAfterT(Integer i) {
			if (i != null) {
				if (TokenDebug.isDebug()) token.dbg.addStack(i);
				nbrOfLinebreaksAfterT = i;
			}
		}
		
		/**
		 *	Nbr of LBs before this token<br>
		 * 
		 * @return	nbr of line breaks before this token
		 */
		public int getNbrOfLinebreaksBeforeT() {
			return nbrOfLinebreaksBeforeT;
		}
		/**
		 *	Nbr of LBs before this token<br>
		 * 
		 * @param	i	nbr of line breaks before this token
		 */
		public void setNbrOfLinebreaksBeforeT(Integer i) {
			if (i != null) {
				if (TokenDebug.isDebug()) token.dbg.addStack(i);
				nbrOfLinebreaksBeforeT = i;
			}
		}
		/**
		 * @param	i	nbr of line breaks before this token
		 */
		public void setNbrOfLinebreaksBeforeTMax(int i) {
			if (TokenDebug.isDebug()) token.dbg.addStack(i + "/" + nbrOfLinebreaksBeforeT);
			// Keeps the larger of the current and the new count: 1 and 2 give 2, and 3 and 1 give
			// 3. A negative current count is reset to 0, and i is not applied.
			if (nbrOfLinebreaksBeforeT >= 0) {
				setNbrOfLinebreaksBeforeT(Math.max(i, nbrOfLinebreaksBeforeT));
			} else {
				setNbrOfLinebreaksBeforeT(0);
			}
		}
		
		/**
		 * @param	i	nbr of levels
		 */
		public void setReduceIndentLevelsAfterT(Integer i) {
			if (i != null) {
				if (TokenDebug.isDebug()) token.dbg.addStack("" + i);
				reduceIndentLevelsAfterT = i;
			}
		}
		
		/**
		 *	Sets the nbr of line breaks before and after this token, <code>null</code> values are ignored
		 * 
		 * @param	before	nbr of line breaks before this token
		 * @param	after	nbr of line breaks after this token
		 */
		public void setNbrOfLinebreaks(Integer before, Integer after) {
			// A null argument leaves that side unchanged.
			setNbrOfLinebreaksBeforeT(before);
			setNbrOfLinebreaksAfterT(after);
		}
	}
