/*
 * Opens the lawyer list from home tiles and checks two things: the parameters the activity posts,
 * read through getPostParameter, and the lawyer ids the server returns. open and settle treat the
 * latest dialog closing as the sign that the answer has arrived, so every step that triggers a
 * query is followed by settle before the list is read. Filter popups live in popoupFl: pick clicks
 * list entries by their text, and tap clicks named items in the colligate panel. open, ids and
 * settle are also used by other tests.
 */
package com.dalrito.dalrito.lawyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrito.dalrito.R;
import com.dalrito.dalrito.TestSupport;
import com.dalrito.lawyerframe.view.MyLinearLayout.MyLinearLayoutItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/** 首页入口打开律师列表（专长、收费；特惠的在 LawyerInfoTest）、翻页，三个筛选弹框发出的参数和服务端按它们的筛选、排序，无结果时的空页 */
@RunWith(RobolectricTestRunner.class)
public class LawyerListTest {

    static LawyerListActivity open(int tile) {
        Activity home = TestSupport.launch();
        home.findViewById(tile).performClick();
        // The cast fails if the tile opens a different screen.
        LawyerListActivity list = (LawyerListActivity) TestSupport.next();
        settle();
        return list;
    }

    /** 等等待框关掉（请求的回答到了） */
    static void settle() {
        // A null latest dialog also counts as done, which covers queries that never show a dialog.
        TestSupport.waitUntil("the answer", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d == null || !d.isShowing();
        });
    }

    /** 列表上显示的律师 id，按显示顺序 */
    static List<String> ids(Activity list) {
        ListView lv = list.findViewById(R.id.pull_list_view);
        List<String> ids = new ArrayList<>();
        // Entities are read through getItemAtPosition over the range between headers and footers,
        // so only data rows are included.
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
            ids.add(((LawyerListItemEntity) lv.getItemAtPosition(i)).getLawyerId());
        }
        return ids;
    }

    /**
     * Sorting a copy lets assertions ignore server order where order is not under test. The sort
     * is by string, so "12" comes before "2".
     */
    private static List<String> sorted(List<String> ids) {
        List<String> copy = new ArrayList<>(ids);
        Collections.sort(copy);
        return copy;
    }

    private static View bar(Activity list, int id) {
        // The lookup is scoped to the condition bar because ids such as locationLl also appear
        // inside list rows.
        return list.findViewById(R.id.conditionFl).findViewById(id);
    }

    private static void pick(Activity list, int listId, String text) {
        ListView lv = list.findViewById(R.id.popoupFl).findViewById(listId);
        for (int i = 0; i < lv.getCount(); i++) {
            if (text.equals(lv.getItemAtPosition(i))) {
                // With a null view, performItemClick still fires the item click listener, passing
                // the index as both position and id.
                lv.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /**
     * The city is picked first and the district second, following the order of the two lists in
     * the popup.
     */
    private static void location(Activity list, String city, String district) {
        bar(list, R.id.locationLl).performClick();
        pick(list, R.id.locationList1, city);
        pick(list, R.id.locationList2, district);
        settle();
    }

    private static void tap(Activity list, int row, String name) {
        ViewGroup items = list.findViewById(R.id.popoupFl).findViewById(row);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (name.equals(((MyLinearLayoutItem) items.getChildAt(i)).getName())) {
                // The click is sent to the item's outLl child rather than to the item view itself.
                items.getChildAt(i).findViewById(R.id.outLl).performClick();
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void practiceTileListsLawyersOfItsSpeciality() {
        LawyerListActivity list = open(R.id.marriageInherit);
        // The marriage tile posts special "3" and isDiscount "false", unlike the special consult
        // tile.
        assertEquals("3", list.getPostParameter().get("special"));
        assertEquals("false", list.getPostParameter().get("isDiscount"));
        // 婚姻继承（专长 3）的律师
        assertEquals(Arrays.asList("12", "18", "2", "8"), sorted(ids(list)));
        assertEquals("婚姻继承", ((TextView) list.findViewById(R.id.my_title_name)).getText().toString());
        // The colligate filter is hidden on speciality lists.
        assertEquals(View.GONE, bar(list, R.id.colligateLl).getVisibility());
    }

    @Test
    public void paidConsultLoadsTheNextPageWhileThereIsMore() {
        LawyerListActivity list = open(R.id.consultFee);
        assertEquals(20, ids(list).size());
        assertTrue(LawyerListDataManager.getInstance().isHasMore());
        // 滑到最后一行时自动加载下一页
        ListView lv = list.findViewById(R.id.pull_list_view);
        // Selecting the last data row triggers the next page. Afterwards, 22 unique ids out of 22
        // rows means no row was repeated, and hasMore turning false ends the paging.
        lv.setSelection(lv.getCount() - lv.getFooterViewsCount() - 1);
        TestSupport.waitUntil("second page", () -> ids(list).size() > 20);
        assertEquals(22, new HashSet<>(ids(list)).size());
        assertEquals(22, ids(list).size());
        assertFalse(LawyerListDataManager.getInstance().isHasMore());
    }

    @Test
    public void locationAndColligateChoicesQueryAgain() {
        LawyerListActivity list = open(R.id.consultFee);
        bar(list, R.id.colligateLl).performClick();
        tap(list, R.id.sexMll, "女");
        tap(list, R.id.workYearMll, "5-10年");
        ((EditText) list.findViewById(R.id.toEt)).setText("40");
        list.findViewById(R.id.okBtn).performClick();
        settle();
        HashMap<String, String> p = list.getPostParameter();
        assertEquals(Arrays.asList("2", "5", "10", "0", "40"),
                Arrays.asList(p.get("sex"), p.get("yearfrom"), p.get("yearto"), p.get("pricefrom"), p.get("priceto")));
        // 女、执业 5-10 年、图文或电话价在 0-40 之间
        assertEquals(Arrays.asList("12", "2", "22"), sorted(ids(list)));

        location(list, "深圳市", "福田区");
        assertEquals("深圳市", list.getPostParameter().get("city"));
        assertEquals("福田区", list.getPostParameter().get("district"));
        assertEquals(Arrays.asList("12"), ids(list));
        assertEquals("福田区", ((TextView) bar(list, R.id.locationTv)).getText().toString());

        // 没有人符合时显示空页
        location(list, "上海市", "黄浦区");
        assertEquals(0, ids(list).size());
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyFl).getVisibility());
    }

    @Test
    public void sortChoicesOrderTheList() {
        LawyerListActivity list = open(R.id.consultFee);
        location(list, "北京市", "全部");
        assertEquals("北京市", list.getPostParameter().get("city"));
        // Choosing the all-districts entry leaves district out of the parameters instead of
        // posting a value for it.
        assertFalse(list.getPostParameter().containsKey("district"));

        bar(list, R.id.intelligentSortLl).performClick();
        pick(list, R.id.intelligentSortList, "职业年限");
        settle();
        // The sort choice is expected to post sort "4".
        assertEquals("4", list.getPostParameter().get("sort"));
        // 北京的律师按执业年限由多到少
        assertEquals(Arrays.asList("3", "1", "5", "2", "4", "14"), ids(list));
    }
}
