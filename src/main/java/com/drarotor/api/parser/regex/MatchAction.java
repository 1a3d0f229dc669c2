/*
 * Holds the layout to apply around a matched keyword: line breaks before and after (lbB, lbA),
 * indent levels before and after (indB, indA), and a list of Action flags. A null count leaves its
 * field null, because both setters skip null arguments. The constructor reads its numbers in the
 * order before-break, after-break, before-indent, after-indent. The shared constants are named in
 * that order, with n standing for null.
 */
package com.drarotor.api.parser.regex;

import com.drarotor.api.enums.Action;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MatchAction {

    private Integer indA;
    private Integer indB;
    private Integer lbA;
    private Integer lbB;
    /**
     * These are static and mutable, so a setter call on one of them changes it for every rule that
     * holds it. ma_1_n_n_1 gives lbB 1 and indA 1 and leaves lbA and indB null.
     */
    public static final MatchAction ma_1_n_n_1 = new MatchAction(1, null, null, 1);
    public static final MatchAction ma_1_n_n_n = new MatchAction(1, null, null, null);
    public static final MatchAction ma_1_1_n_n = new MatchAction(1, 1, null, null);
    public static final MatchAction ma_n_1_n_1 = new MatchAction(null, 1, null, 1);
    public static final MatchAction ma_n_1_n_n = new MatchAction(null, 1, null, null);
    public static final MatchAction ma_0_1_n_n = new MatchAction(0, 1, null, null);
    public static final MatchAction ma_1_1_n_1 = new MatchAction(1, 1, null, 1);
    public static final MatchAction ma_1_1_n_1_IndentNull = new MatchAction(1, 1, null, 1, Action.PRIMARY_INDENT_NULL);

    public MatchAction() {

    }

    public MatchAction(Integer lbBefore, Integer lbAfter, Integer indentBefore, Integer indentAfter, Action... formats) {
        setLinebreaks(lbBefore, lbAfter);
        setIndentions(indentBefore, indentAfter);
        setActions(Arrays.asList(formats));
    }

    public MatchAction(Action... formats) {
        setActions(Arrays.asList(formats));
    }

    public Integer getIndA() {
        return indA;
    }

    public Integer getIndB() {
        return indB;
    }

    public Integer getLbA() {
        return lbA;
    }

    public Integer getLbB() {
        return lbB;
    }

    /**
     * This needs a growable list. The ArrayList from the no-argument constructor accepts the add,
     * but the Arrays.asList list set by the varargs constructors throws
     * UnsupportedOperationException on add.
     */
    public void addFormat(Action f) {
        getActions().add(f);
    }

    public final void setIndentions(Integer nbrIndentLevelsBeforeT, Integer nbrIndentLevelsAfterT) {
        if (nbrIndentLevelsBeforeT != null) {
            setIndB(nbrIndentLevelsBeforeT);
        }
        if (nbrIndentLevelsAfterT != null) {
            setIndA(nbrIndentLevelsAfterT);
        }
    }

    public final void setLinebreaks(Integer lbBefore, Integer lbAfter) {
        if (lbAfter != null) {
            lbA = lbAfter;
        }
        if (lbBefore != null) {
            lbB = lbBefore;
        }
    }

    private void setIndA(Integer i) {
        if (i != null) {
            indA = i;
        }
    }

    private void setIndB(Integer i) {
        if (i != null) {
            indB = i;
        }
    }

    private List<Action> actions = new ArrayList<>();

    public List<Action> getActions() {
        return actions;
    }

    public final void setActions(List<Action> a) {
        actions = a;
    }
}
