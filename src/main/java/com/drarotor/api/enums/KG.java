/*
 * Plain constants with no fields or methods; NONE is declared last and so has the highest ordinal.
 */
package com.drarotor.api.enums;

public enum KG {
    SQL_MASTER,
    SQL_STRUCTURE,
    DDL_MASTER,
    DDL_STRUCTURE,
    SP_HEADER,
    SP_HEADER_STRUCTURE,
    SP_STMT_STARTER,
    SQL_FUNCTION,
    MY_SQL_FUNCTION,
    VAR_TYPE,
    RESERVED_WORD,
    STRUCTURE_TEMP,
    NONE;

}
