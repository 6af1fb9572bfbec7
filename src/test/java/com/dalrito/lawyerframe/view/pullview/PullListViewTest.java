/*
 * Robolectric tests of PullListView with 50 plain rows: a drag down from the top must call the
 * refresh listener once, and scrolling to the end must call the load-more listener once, with
 * neither test touching the other counter.
 */
package com.dalrito.lawyerframe.view.pullview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.dalrito.dalrito.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** 下拉松手刷新；自动加载模式下滚到底加载更多 */
@RunWith(RobolectricTestRunner.class)
public class PullListViewTest {

    private PullListView list;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Created in code with no attributes, unlike the screens that inflate it.
        list = new PullListView(activity, null);
        // Fifty rows are more than fit on screen, so the list can scroll to an end.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(50, "行")));
        list.setOnRefreshListener(() -> refreshes++);
        list.setOnLoadMoreListener(() -> loads++);
        activity.setContentView(list);
        TestSupport.waitUntil("rows laid out", () -> list.getChildCount() > 0);
    }

    @Test
    public void pullDownAtTopAndReleaseRefreshes() {
        // Drags 600px downward starting 20px from the top.
        TestSupport.drag(list, 50, 20, 620);
        assertEquals(1, refreshes);
        assertEquals(0, loads);
    }

    @Test
    public void scrollingToTheEndLoadsMore() {
        // loadMoreCompleted(true) is called before scrolling, so that reaching the end can fire
        // the load-more listener.
        list.loadMoreCompleted(true);
        // Selecting the second-to-last row scrolls the list to its end.
        list.setSelection(list.getCount() - 2);
        TestSupport.waitUntil("load more", () -> loads > 0);
        assertEquals(1, loads);
        assertEquals(0, refreshes);
    }
}
