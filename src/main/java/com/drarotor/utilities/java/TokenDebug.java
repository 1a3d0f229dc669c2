/*
 * Records stack-trace snapshots of objects while a global debug switch is on, each tagged by a
 * counter on Token. The static flags are shared by every instance, so setDebugOn must run before
 * addStack for anything to be recorded.
 */
package com.drarotor.utilities.java;

import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenDebugStack;

import java.util.ArrayList;
import java.util.List;

public class TokenDebug {
    public List<TokenDebugStack> stack;
    /**
     * Static, so toggling it affects all instances at once.
     */
    private static boolean       debug   = false;
    private static boolean       testing = false;

    public static boolean        qa      = false;

    /**
     * The list is created at construction while debug is on, or else by the first addStack.
     */
    public TokenDebug() {
        if (debug) {
            stack = new ArrayList<>();
        }
    }

    public void addStack(Object o) {
        if (isDebug()) {
            // Creating a Throwable captures the caller's stack without throwing; the
            // post-increment gives this snapshot the current counter value, then advances it.
            TokenDebugStack tds = new TokenDebugStack(new Throwable().getStackTrace(), o, Token.debugCnt++);
            // Needed when debug was switched on after this instance was constructed.
            if (stack == null) stack = new ArrayList<>();
            stack.add(tds);
        }
    }

    public static void setDebugOn() {
        debug = true;
    }

    public static void setTestingOn() {
        testing = true;
    }

    public static void setDebugOff() {
        debug = false;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isTesting() {
        return testing;
    }
}
