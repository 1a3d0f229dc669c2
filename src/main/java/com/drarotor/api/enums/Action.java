/*
 * Names five plain constants with no fields or methods attached.
 */
package com.drarotor.api.enums;

public enum Action {
    NONE,
    GUI,
    NEXT_BR_IN_SAME_STMT_HAS_TOKEN_LIST,
    NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST,
    PRIMARY_INDENT_NULL
    ;
}
