/*
 * Robolectric tests of the home screen, each starting from TestSupport.launch against the stub
 * server. Expected counts and texts are read from the server itself with TestSupport.get and
 * compared with what the adapters and views show. The tab helper reads whatever fragment sits in
 * the content container. The click helper presses a bottom button, then runs the looper until the
 * wanted fragment is there and resumed.
 */
package com.dalrito.dalrito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalrito.dalrito.home.MainActivity;
import com.dalrito.dalrito.home.PersonalCenter.PersonalCenterFragment;
import com.dalrito.dalrito.home.discovery.DiscoveryFragment;
import com.dalrito.dalrito.home.main.MainFragment;
import com.dalrito.dalrito.home.main.view.LegalAidFl.LegalAidDetailActivity;
import com.dalrito.dalrito.home.main.view.LegalAidFl.LegalAidFlEntity;
import com.dalrito.lawyerframe.utils.webview.WebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 启动到首页、四个页卡、发现列表和文章、法律援助详情、通知带 position 打开页卡 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static Fragment tab(Activity home) {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static void click(Activity home, int button, Class<? extends Fragment> shown) {
        ((ViewGroup) home.findViewById(button)).getChildAt(0).performClick();
        // Waiting for isResumed as well means the fragment has finished starting, not just been
        // added.
        TestSupport.waitUntil(shown.getSimpleName(), () -> shown.isInstance(tab(home)) && tab(home).isResumed());
    }

    @Test
    public void startShowsServersLawyersAndAdsAndAnAdOpensItsDetail() throws Exception {
        JSONObject data = new JSONObject(TestSupport.get(Protocol.HOMEPAGE));
        Activity home = TestSupport.launch();
        RecyclerView lawyers = home.findViewById(R.id.myRecyclerview);
        TestSupport.waitUntil("lawyers", () -> lawyers.getAdapter().getItemCount() > 0);
        assertEquals(data.getJSONArray("lawyerList").length(), lawyers.getAdapter().getItemCount());
        ViewPager ads = home.findViewById(R.id.viewpager);
        // The adapter is expected to hold two pages more than the number of ads: with 3 ads, there
        // are 5 pages.
        assertEquals(data.getJSONArray("adList").length() + 2, ads.getAdapter().getCount());
        String first = data.getJSONArray("adList").getJSONObject(0).getString("content");
        // 第一页显示第一条广告
        for (int i = 0; i < ads.getChildCount(); i++) {
            // Pages are identified by the LegalAidFlEntity stored as each child's tag; every child
            // whose content equals the first ad's content is clicked.
            if (first.equals(((LegalAidFlEntity) ads.getChildAt(i).getTag()).getContent())) {
                ads.getChildAt(i).performClick();
            }
        }
        Activity detail = TestSupport.next();
        assertTrue(detail instanceof LegalAidDetailActivity);
        assertEquals(first, ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void eachTabOpens() {
        Activity home = TestSupport.launch();
        assertTrue(tab(home) instanceof MainFragment);
        click(home, R.id.page_btn_3, DiscoveryFragment.class);
        click(home, R.id.page_btn_4, PersonalCenterFragment.class);
        // 没登录时消息页卡回到首页
        click(home, R.id.page_btn_2, MainFragment.class);
    }

    @Test
    public void discoveryLoadsSecondPageAndOpensArticle() throws Exception {
        // One request with size 100 serves as the expected full list, so the test assumes the
        // server has no more than 100 entries.
        JSONArray all = new JSONObject(TestSupport.get(Protocol.DISCOVER + "?page=1&size=100")).getJSONArray("discoverList");
        Activity home = TestSupport.launch();
        click(home, R.id.page_btn_3, DiscoveryFragment.class);
        ListView list = home.findViewById(R.id.pull_list_view);
        // ListView.getCount includes header and footer rows, so they are subtracted to count only
        // the articles.
        int extra = list.getHeaderViewsCount() + list.getFooterViewsCount();
        // The first page is expected to hold exactly 20 articles.
        TestSupport.waitUntil("first page", () -> list.getCount() - extra == 20);
        // Selecting the second-to-last row scrolls the list until its last row is visible, which
        // the pull-to-load gesture needs.
        list.setSelection(list.getCount() - 2);
        TestSupport.waitUntil("list at its end", () -> list.getLastVisiblePosition() == list.getCount() - 1);
        // 在底部往上拉再松手；这次连不上服务端：加载结束，之后再拉取的仍是第 2 页
        TestSupport.loadMoreOffline(list);
        list.setSelection(list.getCount() - 2);
        TestSupport.waitUntil("list at its end", () -> list.getLastVisiblePosition() == list.getCount() - 1);
        // This is an upward drag of 400 pixels, starting 10 pixels above the bottom edge, now with
        // the proxy pointing at the server again.
        TestSupport.drag(list, list.getWidth() / 2, list.getHeight() - 10, list.getHeight() - 410);
        // After the retry, the list must hold the whole list fetched earlier, so the second page
        // supplies the rest.
        TestSupport.waitUntil("second page", () -> list.getCount() - extra == all.length());

        // Position getHeaderViewsCount is the first article row after the headers;
        // performItemClick accepts a null view.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Activity web = TestSupport.next();
        assertTrue(web instanceof WebActivity);
        JSONObject first = all.getJSONObject(0);
        assertEquals(first.getString("title"), ((TextView) web.findViewById(R.id.my_title_name)).getText().toString());
        assertEquals(first.getString("URL"), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void positionFourOpensTabFourOnRunningHome() {
        Activity home = TestSupport.launch();
        // Sends a new intent with position 4 to the home activity that is already running, as a
        // notification would, instead of launching a new one.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, new Intent(home, MainActivity.class)
                .putExtra("position", 4).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        TestSupport.waitUntil("tab 4", () -> tab(home) instanceof PersonalCenterFragment && tab(home).isResumed());
    }
}
