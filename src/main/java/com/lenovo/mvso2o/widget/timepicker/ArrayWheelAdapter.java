/*
 * Gives WheelView a count and the text for each index over a fixed array; the constructor keeps
 * only the array, not the Context.
 */
package com.lenovo.mvso2o.widget.timepicker;

import android.content.Context;

/**
 * 数组数据的滚轮适配器，item n 显示 items[n] 的文字
 */
public class ArrayWheelAdapter<T> {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    /**
     * Null for an index outside the items.
     */
    public CharSequence getItemText(int index) {
        // WheelView asks for indexes beyond both ends when it draws neighbour rows, and null tells
        // it to skip them.
        if (index < 0 || index >= items.length) {
            return null;
        }
        return items[index].toString();
    }
}
