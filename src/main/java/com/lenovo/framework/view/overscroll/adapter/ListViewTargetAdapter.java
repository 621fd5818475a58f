/*
 * Checks whether a ListView is scrolled to its top or bottom by comparing the first or last
 * attached child with the list padding; an empty list counts as being at both ends.
 */
package com.lenovo.framework.view.overscroll.adapter;

import android.view.View;
import android.widget.ListView;

/**
 * Ends of a vertical ListView: first item fully shown at the top, last item fully shown at the
 * bottom.
 */
public class ListViewTargetAdapter implements TargetAdapter {
    private final ListView listView;

    public ListViewTargetAdapter(ListView listView) {
        this.listView = listView;
    }

    @Override
    public View getView() {
        return listView;
    }

    @Override
    public boolean isAtStart() {
        if (listView.getChildCount() == 0) {
            return true;
        }
        // Position 0 being visible is not enough, because its top must also be at or below the top
        // padding; a first row scrolled to top -10 is not at the start.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getListPaddingTop();
    }

    @Override
    public boolean isAtEnd() {
        int count = listView.getChildCount();
        if (count == 0) {
            return true;
        }
        return listView.getLastVisiblePosition() == listView.getCount() - 1
                && listView.getChildAt(count - 1).getBottom() <= listView.getHeight() - listView.getListPaddingBottom();
    }
}
