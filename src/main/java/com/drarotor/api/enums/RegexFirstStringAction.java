/*
 * Four plain constants; NONE comes first, so it has ordinal zero.
 */
package com.drarotor.api.enums;

public enum RegexFirstStringAction {

    NONE,
    EQUAL,
    STARTWITH,
    ENDSWITH;
}
