/*
 * Robolectric tests for the ticket lists on the home tab and the history screen, the history
 * filter drawer with its month picker, paging, and the more-actions dialog. rows() reads a list by
 * creating and binding a holder for every adapter position, so it sees rows that are not laid out
 * on screen. expectIds polls until both the ids and the empty-state view match. Filter helpers
 * open the drawer when it is closed and then step its slide to the end. Tests change server data
 * by adding to server.getState().tickets. The screen and fragment fields are filled by openHistory
 * and findFragments, and must be looked up again after a recreate.
 */
package com.lenovo.mvso2o.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lenovo.framework.FApplication;
import com.lenovo.framework.view.FXRecyclerView;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.TestSupport;
import com.lenovo.mvso2o.entity.OrderMenu;
import com.lenovo.mvso2o.entity.TicketFilter;
import com.lenovo.mvso2o.ui.fragment.ReceivingOrdersFragment;
import com.lenovo.mvso2o.ui.fragment.TicketContentMoreDialogFragment;
import com.lenovo.mvso2o.ui.fragment.TicketFilterFragment;
import com.lenovo.mvso2o.ui.fragment.TicketListFragment;
import com.lenovo.mvso2o.widget.timepicker.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.ServerState;

/** Ticket lists: orders to take on the home tab, history with search and filter, the more-actions menu. */
@RunWith(RobolectricTestRunner.class)
public class TicketListTest extends TestSupport {

    /** zhangsan's status 4/7 tickets, newest first. */
    private static final List<String> HISTORY = Arrays.asList("T001007", "T001013", "T001008", "T001005",
            "T001012", "T001014", "T001009", "T001006");

    /**
     * Set only by openHistory; the other fields below come from findFragments and go stale when
     * the history screen is recreated.
     */
    private MainActivity main;
    private ActivityController<HistoryActivity> historyScreen;
    private HistoryActivity history;
    private TicketListFragment list;
    private TicketFilterFragment filter;

    @Test
    public void homeTabListsOrdersToTakeAndReloadsOnBusEventsAndNetwork() throws Exception {
        ActivityController<MainActivity> controller = home();
        ReceivingOrdersFragment orders = (ReceivingOrdersFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("tab_orders");
        // The ticket list sits in the orders fragment's child manager, not in the activity's
        // manager.
        list = (TicketListFragment) orders.getChildFragmentManager().findFragmentById(R.id.fragment_container);
        expectIds("T001010", "T001004", "T001001", "T001015", "T001003", "T001002", "T001011");
        assertEquals("T001010 清华科技园 待接单", rows().get(0));
        assertEquals("T001002 中关村科技大厦 已接单", rows().get(5));

        // each trigger reloads: a new ticket given to zhangsan on the server shows up on top
        for (int i = 0; i < 3; i++) {
            // Ids T002000 to T002002 have creation times 2018-01-01, -02 and -03 at 08:00, each
            // later than the last, and each is expected at row 0.
            addTicket("T00200" + i, "新客户" + i, "2018-01-0" + (i + 1) + " 08:00:00");
            // One trigger per round: the two refresh strings posted on the bus, then
            // "network_online". Each of them alone must cause a reload that fetches the new
            // ticket.
            if (i == 0) FApplication.getBus().post("key_refresh_receive_list");
            else if (i == 1) FApplication.getBus().post("key_refresh_list");
            else FApplication.getBus().post("network_online");
            // 7 initial rows plus the i + 1 tickets added so far, giving 8, 9 and then 10.
            final int count = 8 + i;
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return rows().size() == count;
                }
            });
            assertEquals(lastAdded.ticketid + " " + lastAdded.clientname + " 待接单", rows().get(0));
        }

        // Bus events are recorded from here on; tearing the home screen down must post
        // "refresh_tickets_number_only".
        List<Object> events = listen(FApplication.getBus().toObservable());
        controller.pause().stop().destroy();
        assertTrue(events.contains("refresh_tickets_number_only"));
    }

    @Test
    public void historySearchesByClientNameAndClearingRestoresTheList() throws Exception {
        openHistory();
        EditText box = (EditText) history.findViewById(R.id.actionbar_search_text);
        // A client-name fragment matching exactly two history tickets; the search runs on text
        // change alone, with no submit.
        box.setText("中心");
        expectIds("T001008", "T001006");
        box.setText("");
        expectIds(HISTORY.toArray(new String[0]));

        // A name that matches nothing must give an empty list and a visible empty-state message;
        // expectIds with no ids also waits for the state view to be shown.
        box.setText("不存在的客户");
        expectIds();
        assertEquals("暂无工单", stateText());
        // with no rows, a failed load shows the network error state
        System.setProperty("mvs.server", "http://127.0.0.1:1/");
        list.clearSearch();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "网络连接失败，请检查网络".equals(stateText());
            }
        });
    }

    @Test
    public void filterScoreAndStatusApplyFromPageOneCloseTheDrawerAndResetRestores() throws Exception {
        openHistory();
        // Page 3 is set beforehand so the later page check proves that applying a filter starts
        // again from page 1.
        list.getTicketRequest().setPage(3);
        click(R.id.rb_order_grade_high);
        ok();
        // High score keeps 4 of the 8 history tickets, and the drawer closes on confirm.
        expectIds("T001007", "T001005", "T001012", "T001014");
        assertFalse(drawer().isDrawerOpen(Gravity.END));
        assertEquals(1, list.getTicketRequest().getPage());

        // score boxes are exclusive: "3-4" takes 3 only, "0-3" takes below 3
        click(R.id.rb_order_grade_middle);
        assertFalse(box(R.id.rb_order_grade_high).isChecked());
        ok();
        expectIds("T001013", "T001008");
        click(R.id.rb_order_grade_low);
        ok();
        expectIds("T001009", "T001006");

        // Tapping the checked low box clears it, so only the done status remains set.
        click(R.id.rb_order_grade_low);
        click(R.id.rb_order_status_done);
        ok();
        expectIds("T001007", "T001008", "T001005", "T001012", "T001014");
        click(R.id.rb_order_status_close);
        assertFalse(box(R.id.rb_order_status_done).isChecked());
        click(R.id.rb_order_grade_high);
        ok();
        // A high score combined with the closed status matches no ticket.
        expectIds();
        assertEquals("暂无工单", stateText());
        // unchecking the status box goes back to the list's own "4,7"
        click(R.id.rb_order_status_close);
        assertEquals("4,7", list.getTicketRequest().getFilter().getStatus());

        // Checking done and then cancelling must drop both the pending status and the score chosen
        // earlier, restoring "4,7" with no score and unchecked boxes.
        click(R.id.rb_order_status_done);
        click(R.id.btn_cancel);
        TicketFilter f = list.getTicketRequest().getFilter();
        assertEquals("4,7", f.getStatus());
        assertNull(f.getScore());
        assertFalse(box(R.id.rb_order_grade_high).isChecked() || box(R.id.rb_order_status_done).isChecked());
        ok();
        expectIds(HISTORY.toArray(new String[0]));

        // back closes the open drawer first, then leaves
        openDrawer();
        history.onBackPressed();
        settleDrawer();
        assertFalse(drawer().isDrawerOpen(Gravity.END));
        assertFalse(history.isFinishing());
        history.onBackPressed();
        assertTrue(history.isFinishing());
    }

    @Test
    public void recreatedHistoryHasOneFilterAndItWorksOnTheShownList() throws Exception {
        openHistory();
        // Recreating must not add a second filter fragment, and the new filter must act on the
        // list shown after the recreate.
        historyScreen.recreate();
        idle();
        findFragments();
        int filters = 0;
        for (Fragment f : history.getSupportFragmentManager().getFragments()) {
            if (f instanceof TicketFilterFragment) filters++;
        }
        assertEquals(1, filters);
        click(R.id.rb_order_status_close);
        ok();
        expectIds("T001013", "T001009", "T001006");
    }

    @Test
    public void pickedMonthsReachTheFilterTimeRange() throws Exception {
        openHistory();
        // untouched, the picker stands at the current month
        View picker = openPicker(R.id.rb_order_time_start);
        picker.findViewById(R.id.set).performClick();
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the + 1 in the expected label.
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", box(R.id.rb_order_time_start).getText().toString());

        // pick sets wheel indexes year - 2010 and month - 1, so 2016/9 selects year item 6 and
        // month item 8.
        pick(R.id.rb_order_time_start, 2016, 9);
        pick(R.id.rb_order_end_time, 2017, 2);
        assertEquals("2016年9月", box(R.id.rb_order_time_start).getText().toString());
        assertEquals("2017年2月", box(R.id.rb_order_end_time).getText().toString());
        ok();
        expectIds("T001013", "T001008", "T001005");
        String range = list.getTicketRequest().getFilter().getTimerange();
        // The range runs from the first day of the start month to the first day of the end month,
        // as yyyyMMddTHHmmss pairs joined by "-".
        assertTrue(range, range.matches("20160901T\\d{6}-20170201T\\d{6}"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilAShortPage() throws Exception {
        openHistory();
        // With 6 per page the 8 history tickets split 6 + 2, so the second page is short.
        list.getTicketRequest().setLimit(6);
        list.refresh(true);
        expectIds(HISTORY.subList(0, 6).toArray(new String[0]));
        scrollToEnd();
        expectIds(HISTORY.toArray(new String[0]));
        // the short second page was the last: another scroll asks for no third page
        scrollToEnd();
        // The page number stays at 2 because no request for page 3 was made.
        assertEquals(2, list.getTicketRequest().getPage());
    }

    @Test
    public void moreMenuShowsFourColumnsReturnsActionIdAndClosesOnOutsideTap() throws Exception {
        ResultHost host = Robolectric.buildActivity(ResultHost.class).setup().get();

        TicketContentMoreDialogFragment menu = showMenu(host);
        RecyclerView grid = (RecyclerView) menu.getView().findViewById(R.id.order_menus);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Five items are built by showMenu, laid out four to a row.
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals("动作2", text(grid.findViewHolderForAdapterPosition(2).itemView, R.id.menu_title));
        // Item 2 carries id 102 (100 + 2); tapping it must deliver that id as "actionId", close
        // the menu and return result code 19 to the host.
        click(grid.findViewHolderForAdapterPosition(2).itemView);
        assertEquals(19, host.code);
        assertEquals(102, host.data.getInt("actionId"));
        assertFalse(menu.isAdded());

        // a tap on the menu keeps it; a tap outside the menu closes it
        menu = showMenu(host);
        View root = menu.getView();
        // A down event at (10, 10) falls inside the menu's own view and must leave the dialog
        // showing.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle();
        assertTrue(menu.isAdded());
        // y = -500 lies above the dialog window; a full down-up pair outside it must dismiss the
        // menu.
        menu.getDialog().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, -500, 0));
        menu.getDialog().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, -500, 0));
        idle();
        assertFalse(menu.isAdded());
    }

    /**
     * Each item is written as an int id, a title and a null string, then rewound to position 0
     * before CREATOR reads it back. The write order must match the read order in
     * OrderMenu.CREATOR. Each Parcel is recycled once its item exists.
     */
    private TicketContentMoreDialogFragment showMenu(ResultHost host) {
        ArrayList<OrderMenu> menus = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Parcel p = Parcel.obtain();
            p.writeInt(100 + i);
            p.writeString("动作" + i);
            p.writeString(null);
            p.setDataPosition(0);
            menus.add(OrderMenu.CREATOR.createFromParcel(p));
            p.recycle();
        }
        Bundle args = new Bundle();
        args.putParcelableArrayList("menu", menus);
        TicketContentMoreDialogFragment menu = new TicketContentMoreDialogFragment();
        menu.setArguments(args);
        menu.show(host.getSupportFragmentManager(), "more");
        idle();
        return menu;
    }

    // ---- helpers ----

    private ServerState.Ticket lastAdded;

    /**
     * The ticket goes straight into the server's list, assigned to the signed-in engineer;
     * lastAdded keeps it for the row-0 check.
     */
    private void addTicket(String id, String client, String time) {
        lastAdded = new ServerState.Ticket();
        lastAdded.ticketid = id;
        lastAdded.clientname = client;
        lastAdded.createtime = time;
        lastAdded.engineer = "zhangsan";
        server.getState().tickets.add(lastAdded);
    }

    /** Signs in, opens history from the home screen's entry, and waits for its first page. */
    private void openHistory() throws Exception {
        main = home().get();
        main.findViewById(R.id.main_history).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
        historyScreen = start(HistoryActivity.class, intent);
        findFragments();
        expectIds(HISTORY.toArray(new String[0]));
        // Before any filter is applied, the history list's own status filter is "4,7".
        assertEquals("4,7", list.getTicketRequest().getFilter().getStatus());
    }

    private void findFragments() {
        history = historyScreen.get();
        list = (TicketListFragment) history.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The filter fragment lives in the drawer's nav_view, so its controls exist only inside
        // the drawer.
        filter = (TicketFilterFragment) history.getSupportFragmentManager().findFragmentById(R.id.nav_view);
    }

    private DrawerLayout drawer() {
        return (DrawerLayout) history.findViewById(R.id.drawer_layout);
    }

    private void openDrawer() {
        history.findViewById(R.id.actionbar_right_layout).performClick();
        settleDrawer();
        assertTrue(drawer().isDrawerOpen(Gravity.END));
    }

    /** Runs the drawer's slide to its end (the drawer moves in computeScroll, which draws call). */
    private void settleDrawer() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            drawer().computeScroll();
        }
    }

    private CheckBox box(int id) {
        return (CheckBox) filter.getView().findViewById(id);
    }

    private void click(int id) {
        // The filter's controls are in the drawer, so the drawer is opened first when it is
        // closed.
        if (!drawer().isDrawerOpen(Gravity.END)) openDrawer();
        click(filter.getView().findViewById(id));
    }

    private void ok() {
        click(R.id.btn_ok);
        // The drawer is settled so that it has finished closing before the test checks
        // isDrawerOpen.
        settleDrawer();
    }

    private View openPicker(int box) {
        click(box);
        // The picker is shown in the filter's child fragment manager under the tag "time_tag".
        return filter.getChildFragmentManager().findFragmentByTag("time_tag").getView();
    }

    private void pick(int box, int year, int month) {
        View picker = openPicker(box);
        ((WheelView) picker.findViewById(R.id.id_year)).setCurrentItem(year - 2010);
        ((WheelView) picker.findViewById(R.id.id_month)).setCurrentItem(month - 1);
        assertEquals(year + "年" + month + "月", text(picker, R.id.time_day));
        click(picker.findViewById(R.id.set));
    }

    private FXRecyclerView recycler() {
        return (FXRecyclerView) list.getView().findViewById(R.id.recycler);
    }

    private void scrollToEnd() {
        FXRecyclerView r = recycler();
        // Jumping to the last position makes no scroll gesture, so the idle state is reported by
        // hand; the test relies on that to ask for the next page.
        r.scrollToPosition(r.getAdapter().getItemCount() - 1);
        idle();
        r.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** The list's rows as "id client state", bound through the list's own adapter (header row skipped). */
    @SuppressWarnings("unchecked")
    private List<String> rows() {
        RecyclerView.Adapter adapter = recycler().getAdapter();
        List<String> rows = new ArrayList<>();
        // Position 0 is the header; rows without a ticket id view are also skipped.
        for (int pos = 1; pos < adapter.getItemCount(); pos++) {
            RecyclerView.ViewHolder h = adapter.createViewHolder(recycler(), adapter.getItemViewType(pos));
            adapter.bindViewHolder(h, pos);
            View v = h.itemView;
            if (v.findViewById(R.id.ticket_item_id) == null) continue;
            rows.add(text(v, R.id.ticket_item_id) + " " + text(v, R.id.ticket_item_client) + " " + text(v, R.id.ticket_item_state));
        }
        return rows;
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        // The id is the first space-separated part of a row.
        for (String row : rows()) ids.add(row.split(" ")[0]);
        return ids;
    }

    private void expectIds(String... expected) throws Exception {
        final List<String> want = Arrays.asList(expected);
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The state view must be visible only when no ids are expected, so a stale
                    // empty or error state fails the wait even when the ids match.
                    return ids().equals(want) && list.getView().findViewById(R.id.loader_state).getVisibility()
                            == (want.isEmpty() ? View.VISIBLE : View.GONE);
                }
            });
        } catch (AssertionError e) {
            // On timeout this comparison reports both id lists; if the ids do match, only the
            // state view was wrong, and the original error is rethrown.
            assertEquals(want, ids());
            throw e;
        }
    }

    private String stateText() {
        return text(list.getView(), R.id.loader_state_text);
    }

}
