/*
 * Declares plain named conditions with no fields or methods; each IS_ constant and its IS_NOT_
 * counterpart are distinct values, and ordinals follow declaration order.
 */
package com.drarotor.api.enums;

public enum Skip {
    IS_IN_COMMENT,
    IS_KEYWORD,
    IS_NOT_KEYWORD,
    NIFZ,
    NOT_1ST_IN_GROUP,
    IS_IN_TOKEN_GROUP,
    IS_IN_SP,
    IS_IN_FROZEN_ZONE,
    IS_NOT_IN_SQL,
    IS_IN_SQL_SEMICOLON,
    IS_NOT_IN_SQL_SEMICOLON,
    IS_IN_DDL,
    IS_NOT_IN_DDL,
    IS_DDL,
    IS_SQL,
    IS_SP,
    IS_SP_HEADER,
    IS_DDL_MASTER_KEYWORD,
    IS_DDL_STRUCT_KEYWORD,
    IS_SQL_MASTER_KEYWORD,
    IS_SQL_STRUCTURE_KEYWORD,
    IS_IN_SQL,
    IS_NOT_IN_SP
    ;
}
