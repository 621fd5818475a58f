/*
 * Holds one shared default Integer constant, 40.
 */
package com.lenovo.framework.theme;

public class Defaults {
    public static final Integer defaultValue = 40;
}
