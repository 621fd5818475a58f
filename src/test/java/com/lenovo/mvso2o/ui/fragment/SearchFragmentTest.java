/*
 * Runs SearchFragment inside ActionBarFragmentActivity. A search_json extra names the server path,
 * an optional method and optional params, and a search_tip extra sets the hint. Answers come from
 * the test server without blocking, so the fragment's adapter is taken by reflection and polled
 * with count() until it holds the expected number of items. The tests cover narrowing by typed
 * text and restoring the list, the tapped item being posted on the application bus before the
 * screen finishes, the empty and error states, and an answer that lands after the fragment is
 * removed. A last test exercises SearchItemAdapter's filter on its own.
 */
package com.lenovo.mvso2o.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.lenovo.framework.FApplication;
import com.lenovo.framework.base.ActionBarFragmentActivity;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.TestSupport;
import com.lenovo.mvso2o.entity.SearchItem;
import com.lenovo.mvso2o.ui.adapter.SearchItemAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.functions.Action1;
import rx.plugins.RxJavaHooks;
import stubs.server.ServerState;

/** The search screen in the activity that hosts it, against the server stand-in's search. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest extends TestSupport {

    /**
     * Signs in before every open. Each call starts a fresh activity, so a test may call it more
     * than once.
     */
    private ActionBarFragmentActivity open(String searchJson) throws Exception {
        signIn("zhangsan", "123456");
        Intent intent = fragmentHost(SearchFragment.class)
                .putExtra("search_json", searchJson)
                .putExtra("search_tip", "输入客户名称");
        return start(ActionBarFragmentActivity.class, intent).get();
    }

    @Test
    public void listsNarrowsRestoresAndPostsTheTappedClient() throws Exception {
        final ActionBarFragmentActivity activity = open("{\"url\":\"search/clients\",\"method\":\"GET\"}");
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler);
        final SearchItemAdapter items = ReflectionHelpers.getField(
                activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container), "adapter");
        final EditText box = (EditText) activity.findViewById(R.id.actionbar_search_text);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_box_layout).getVisibility());
        assertEquals("输入客户名称", box.getHint().toString());
        // The client search answers 15 items before anything is typed.
        waitFor(count(items, 15));

        // Typing narrows the list to 2, and clearing the box brings back all 15.
        box.setText("中心");
        waitFor(count(items, 2));
        box.setText("");
        waitFor(count(items, 15));

        // Subscribes before the click so the posted item is recorded.
        List<Object> posted = listen(FApplication.getBus().toObservable());
        // Measures and lays out by hand so the view holders exist for
        // findViewHolderForAdapterPosition; a height of 2000 leaves room for the first rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // row 0 of the list is the pull-to-refresh header
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("北京华联商厦", ((SearchItem) posted.get(0)).getName());
        // Posting the item also finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsNoDataAndErrorStates() throws Exception {
        // A POST with a keyword that matches nothing gives the no-data look: the state panel is
        // visible while its text goes INVISIBLE.
        ActionBarFragmentActivity activity = open("{\"url\":\"search/clients\",\"method\":\"POST\",\"params\":{\"keyword\":\"上海\"}}");
        final View text = activity.findViewById(R.id.loader_state_text);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.getVisibility() == View.INVISIBLE;
            }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loader_state).getVisibility());

        // An unknown path without a method gets the server's error, whose message is shown in the
        // state text.
        activity = open("{\"url\":\"search/orders\"}");
        View state = activity.findViewById(R.id.loader_state);
        awaitText(state, R.id.loader_state_text, "无此搜索 orders");
        assertEquals(View.VISIBLE, state.findViewById(R.id.loader_state_text).getVisibility());
    }

    @Test
    public void anAnswerAfterTheViewIsGoneRaisesNoError() throws Exception {
        final List<Throwable> errors = new ArrayList<>();
        // Catches errors RxJava would send to its global handler. The finally block resets the
        // hooks so later tests keep the default handling.
        RxJavaHooks.setOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                errors.add(e);
            }
        });
        try {
            ActionBarFragmentActivity activity = open("{\"url\":\"search/clients\"}");
            Fragment search = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            SearchItemAdapter items = ReflectionHelpers.getField(search, "adapter");
            waitFor(count(items, 15));
            // Adds one more client to the server so the next answer holds 16 items and can be told
            // apart from the first.
            ServerState.Ticket t = new ServerState.Ticket();
            t.clientname = "新客户";
            t.engineer = "zhangsan";
            server.getState().tickets.add(t);
            // a search is submitted, and its screen is removed before the answer comes
            activity.findViewById(R.id.actionbar_search_text)
                    .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            // commitNow removes the fragment at once, before the submitted search can answer.
            // Reaching 16 then shows the answer still arrived, and the empty list shows it raised
            // nothing.
            activity.getSupportFragmentManager().beginTransaction().remove(search).commitNow();
            waitFor(count(items, 16));
            assertEquals(new ArrayList<Throwable>(), errors);
        } finally {
            RxJavaHooks.reset();
        }
    }

    @Test
    public void adapterFilterMatchesNameOrDescIgnoringCase() {
        SearchItemAdapter adapter = new SearchItemAdapter();
        ArrayList<SearchItem> items = new ArrayList<>();
        items.add(com.lenovo.framework.entity.FGson.gson().fromJson("{\"id\":\"1\",\"name\":\"Lenovo 研究院\",\"desc\":\"海淀区\"}", SearchItem.class));
        items.add(com.lenovo.framework.entity.FGson.gson().fromJson("{\"id\":\"2\",\"name\":\"国贸中心\"}", SearchItem.class));
        // The filter is set before the items, so it also applies when items arrive.
        adapter.setFilter("lenovo");
        adapter.setItems(items);
        // A lower-case filter matches a name with capitals, and the second item's missing desc
        // does not break the match.
        assertEquals(1, adapter.getItemCount());
        adapter.setFilter("海淀");
        assertEquals(1, adapter.getItemCount());
        // Spaces around the filter are ignored.
        adapter.setFilter(" 中心 ");
        assertEquals(1, adapter.getItemCount());
        adapter.setFilter("上海");
        assertEquals(0, adapter.getItemCount());
        // A null filter shows every item.
        adapter.setFilter(null);
        assertEquals(2, adapter.getItemCount());
    }

    /**
     * A poll condition for waitFor: true once the adapter holds exactly n items.
     */
    private static Callable<Boolean> count(final SearchItemAdapter items, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items.getItemCount() == n;
            }
        };
    }
}
