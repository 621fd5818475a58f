/*
 * Tests the two single-choice adapters, one over projects and one over dictionary entries, each
 * shown in a plain RecyclerView inside a bare activity. selection() reads every row's button and
 * wraps the selected one in brackets. tap() clicks a row and then re-binds the list, so the new
 * selection shows on the buttons. tapDuringUpdate clicks a row whose holder has lost its adapter
 * position. Every listener call is appended to picked as "name position", in order across both
 * adapters.
 */
package com.lenovo.mvso2o.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.TestSupport;
import com.lenovo.mvso2o.entity.g.Project;
import com.lenovo.mvso2o.entity.g.SysDict;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The single-choice lists of projects and dictionary entries (order_status_item buttons). */
@RunWith(RobolectricTestRunner.class)
public class OrderChoiceAdaptersTest extends TestSupport {
    private final List<String> picked = new ArrayList<>();

    private static RecyclerView show(RecyclerView.Adapter<?> adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        idle();
        return list;
    }

    private static Button button(RecyclerView list, int position) {
        return (Button) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.order_status_btn);
    }

    /** Taps a row; the listener re-binds the list, as a screen using the adapter does. */
    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Without this re-bind the buttons would keep their old selected state.
        list.getAdapter().notifyDataSetChanged();
        idle();
    }

    /** Taps a row while the list is being updated, so the row has no adapter position yet. */
    private static void tapDuringUpdate(RecyclerView list) {
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // After notifyDataSetChanged and before the layout pass, the holder has no adapter
        // position, so the click that follows must neither change the selection nor call the
        // listener.
        list.getAdapter().notifyDataSetChanged();
        row.performClick();
        idle();
    }

    private static String selection(RecyclerView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            Button b = button(list, i);
            s.append(b.isSelected() ? "[" + b.getText() + "]" : b.getText()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void tapSelectsOneTapAgainClearsAndTheListenerHearsBoth() {
        final OrderProjectAdapter projects = new OrderProjectAdapter();
        projects.projects = Arrays.asList(new Project(1L, "维保"), new Project(2L, "巡检"), new Project(3L, "安装"));
        RecyclerView list = show(projects);
        // The first project starts selected before any tap.
        assertEquals("[维保] 巡检 安装", selection(list));
        tap(list, 1);                                   // no listener: nothing changes
        assertEquals("[维保] 巡检 安装", selection(list));
        projects.listener = new OrderProjectAdapter.OnProjectSelectedListener() {
            @Override
            public void onProjectSelected(Project project, int position) {
                picked.add(project.getName() + " " + position);
            }
        };
        tap(list, 1);
        assertEquals("维保 [巡检] 安装", selection(list));
        // Tapping the selected row again clears it, and the listener receives the same project
        // with position -1.
        tap(list, 1);
        assertEquals("维保 巡检 安装", selection(list));
        tapDuringUpdate(list);
        assertEquals("维保 巡检 安装", selection(list));
        // Only two calls were recorded: the tap made while no listener was set and the tap during
        // the update were both silent.
        assertEquals(Arrays.asList("巡检 1", "巡检 -1"), picked);

        final OrderStatusAdapter dicts = new OrderStatusAdapter();
        dicts.sysDicts = Arrays.asList(new SysDict(1L, "待接单"), new SysDict(2L, "已完成"));
        dicts.listener = new OrderStatusAdapter.OnDictSelectedListener() {
            @Override
            public void onDictSelected(SysDict dict, int position) {
                picked.add(dict.getDictName() + " " + position);
            }
        };
        list = show(dicts);
        // Tapping row 1 and then row 0 leaves only row 0 selected.
        tap(list, 1);
        tap(list, 0);
        assertEquals("[待接单] 已完成", selection(list));
        tapDuringUpdate(list);
        assertEquals("[待接单] 已完成", selection(list));
        assertEquals(Arrays.asList("巡检 1", "巡检 -1", "已完成 1", "待接单 0"), picked);
        // A fresh adapter with no entries set reports 0 items.
        assertEquals(0, new OrderStatusAdapter().getItemCount());
    }
}
