/*
 * Records the keyword group and name given to one token, both starting as NONE, along with the
 * MatchResult and the layout MatchAction that produced them. The eq overloads test the group or
 * name against one or several values. The varargs forms return true on the first equal value and
 * false for an empty list.
 */
package com.drarotor.api.parser.regex;

import com.drarotor.api.enums.Action;
import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.utilities.java.TokenDebug;

import java.util.Arrays;

public class MatchedKeyword {

    private KG group;
    private KN name;
    private MatchResult matchResult;
    private MatchAction matchActions;
    private final Token token;

    public MatchedKeyword(Token t) {
        token = t;
        group = KG.NONE;
        name = KN.NONE;
    }

    public boolean eq(KG kwg) {
        return group == kwg;
    }

    public boolean eq(KN kwn) {
        return name == kwn;
    }

    /**
     * A null argument keeps the previous MatchAction and, when debugging, only logs "null".
     */
    public void setMatchActions(MatchAction ma) {
        if (ma != null) {
            matchActions = ma;
            if (TokenDebug.isDebug()) {
            getToken().dbg.addStack((matchActions.getLbB() == null ? 0 : matchActions.getLbB().intValue())
                    + ":" + (matchActions.getIndA() == null ? 0 : matchActions.getIndA().intValue())
                    + ":" + (matchActions.getIndB() == null ? 0 : matchActions.getIndB().intValue())
                    + ":" + (matchActions.getIndB() == null ? 0 : matchActions.getIndB().intValue()));
            }
        } else if (TokenDebug.isDebug()) {
            getToken().dbg.addStack("null");
        }
    }

    public void setMatchActions(Integer lbB, Integer lbA, Integer indB, Integer indA, Action... formats) {
        // This line is written whether or not debugging is on, with each null count shown as 0.
        getToken().dbg.addStack((lbB == null ? 0 : lbB.intValue())
                + ":" + (lbA == null ? 0 : lbA.intValue())
                + ":" + (indB == null ? 0 : indB.intValue())
                + ":" + (indA == null ? 0 : indA.intValue())
                + ":" + Arrays.toString(formats));
        // The constructor order is lbB, lbA, indB, indA. The actions are then replaced by a
        // fixed-size list of formats, on which addFormat throws UnsupportedOperationException.
        matchActions = new MatchAction(lbB, lbA, indB, indA);

        matchActions.setActions(Arrays.asList(formats));
        if (TokenDebug.isDebug()) {
            getToken().dbg.addStack((lbB == null ? 0 : lbB.intValue()) + ":" + (indA == null ? 0 : indA.intValue())
                    + ":" + (indB == null ? 0 : indB.intValue())
                    + ":" + (indB == null ? 0 : indB.intValue()));

        }
    }

    public MatchAction getMatchActions() {
        return matchActions;
    }

    public KN getKName() {
        return name;
    }

    public void setKName(KN kn) {
        name = kn;
    }

    public KG getGroup() {
        return group;
    }

    public void setGroup(KG kwg) {
        group = kwg;
    }

    public boolean eq(KN... values) {
        for (KN kwn : values) {
            if (name == kwn) {
                return true;
            }
        }
        return false;
    }

    public boolean eq(KG... values) {
        for (KG kwg : values) {
            if (group == kwg) {
                return true;
            }
        }
        return false;
    }

    public MatchResult getMatchResult() {
        return matchResult;

    }

    /**
     * Nothing in this class sets it; it stays null until this setter is called.
     */
    public void setMatchResult(MatchResult m) {
        matchResult = m;

    }

    public Token getToken() {
        return token;
    }
}
