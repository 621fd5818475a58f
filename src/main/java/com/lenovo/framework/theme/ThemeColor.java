/*
 * Lists the nine named theme colors in a fixed order.
 */
package com.lenovo.framework.theme;

public enum ThemeColor {
    Blue,
    Indigo,
    Green,
    Red,
    BlueGrey,
    Black,
    Purple,
    Orange,
    Pink,
}
