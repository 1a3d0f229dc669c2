/*
 * Four plain constants with no fields or methods of their own.
 */
package com.drarotor.api.enums;

public enum ConcatMode {
    FIX_TOKENNBR_WITHOUT_BLANKS,
    FIX_TOKENNBR_WITH_ONE_BLANK,
    FIX_TOKENNBR_WITH_THEIRBLANKS,
    ALL_ADJACENT_TOKENS
}
