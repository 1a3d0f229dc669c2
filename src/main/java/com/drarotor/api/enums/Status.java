package com.drarotor.api.enums;

public enum Status {
    START,  //1st Token of new StatementGroup
    /**
     * START_AND_END is a value of its own, not START combined with END.
     */
    START_AND_END,
    INSIDE,
    END,
    OUTSIDE;
}
