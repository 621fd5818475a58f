/*
 * Static entry points that attach an overscroll swipe behavior to a RecyclerView, a ListView or a
 * plain View by wrapping it in the matching target adapter. The created behavior is not kept here;
 * it stays reachable as the view's touch listener.
 */
package com.lenovo.framework.view.overscroll;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.lenovo.framework.view.overscroll.adapter.ListViewTargetAdapter;

public class SwipeHelper {

    // orientation: 0 = vertical, 1 = horizontal
    public static void attachToRecyclerView(RecyclerView recyclerView, int orientation) {
        // Orientation 0 gives vertical behavior and 1 horizontal; any other value throws
        // IllegalArgumentException.
        switch (orientation) {
            case 0:
                new VerticalSwipeBehavior(new com.lenovo.framework.view.overscroll.adapter.RecyclerViewTargetAdapter(recyclerView));
                break;
            case 1:
                new HorizontalSwipeBehavior(new com.lenovo.framework.view.overscroll.adapter.RecyclerViewTargetAdapter(recyclerView));
                break;
            default:
                throw new IllegalArgumentException("orientation");
        }
    }

    public static void attachToListView(ListView listView) {
        // A ListView always gets vertical behavior.
        new VerticalSwipeBehavior(new ListViewTargetAdapter(listView));
    }

    // orientation: 0 = vertical, 1 = horizontal
    public static void attachToView(View view, int orientation) {
        // Same orientation choice as for RecyclerView, using the generic view adapter.
        switch (orientation) {
            case 0:
                new VerticalSwipeBehavior(new com.lenovo.framework.view.overscroll.adapter.ViewTargetAdapter(view));
                break;
            case 1:
                new HorizontalSwipeBehavior(new com.lenovo.framework.view.overscroll.adapter.ViewTargetAdapter(view));
                break;
            default:
                new IllegalArgumentException("orientation");
        }
    }

}
