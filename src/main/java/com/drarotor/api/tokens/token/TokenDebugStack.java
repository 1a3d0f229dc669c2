/*
 * Plain record of one debug entry: a sequence number, the captured stack trace and the logged
 * object.
 */
package com.drarotor.api.tokens.token;

public class TokenDebugStack {

	public int sequence;
	public StackTraceElement[] stackElement;
	public Object object;

	public TokenDebugStack(
			StackTraceElement[] se, Object o, int i) {

		sequence = i;
		stackElement = se;
		object = o;
	}
}
