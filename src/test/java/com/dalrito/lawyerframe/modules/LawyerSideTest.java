/*
 * Opens three lawyer-side pages directly with Robolectric, seeding intent extras,
 * Mysharedperferences or LawyerSkillsDataManager first instead of navigating to them. Two tests
 * start the server with server() before the page loads, and skills() reads lawyer 2's skill list
 * back from it. Checks compare rows, toasts and result intents with what the server holds or
 * returns.
 */
package com.dalrito.lawyerframe.modules;

import static com.dalrito.dalrito.TestSupport.get;
import static com.dalrito.dalrito.TestSupport.server;
import static com.dalrito.dalrito.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.Protocol;
import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.modules.CityList.LawyerAuth.LawyerAuthCityActivity;
import com.dalrito.lawyerframe.modules.LawyerSkills.LawyerSkillsActivity;
import com.dalrito.lawyerframe.modules.LawyerSkills.LawyerSkillsDataManager;
import com.dalrito.lawyerframe.modules.estimate.LawyerViewEstimateActivity;
import com.dalrito.lawyerframe.modules.estimate.view.FiveStarsView;
import com.dalrito.lawyerframe.view.MyLinearLayout.MyLinearLayoutItem;
import com.dalrito.lawyerframe.view.title.MyTitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 律师端的三个页面，在本应用里按调用方给的 extra 与存储直接打开 */
@RunWith(RobolectricTestRunner.class)
public class LawyerSideTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private static String skills() {
        // LAWYER_KILLS is the constant the app uses for the skill list; lawyer 2 matches the
        // "lawyerId" extra given to the activity.
        return get(Protocol.LAWYER_KILLS + "?lawyerId=2");
    }

    /** 擅长领域：每项一行，点一下存到服务端 */
    @Test
    public void skillTapsAreSavedOnServer() {
        server();
        // The data manager is seeded with the server's current list before the activity is
        // created.
        LawyerSkillsDataManager.getInstance().setKills(app, skills());
        Intent intent = new Intent(app, LawyerSkillsActivity.class).putExtra("lawyerId", "2");
        LawyerSkillsActivity activity = Robolectric.buildActivity(LawyerSkillsActivity.class, intent).setup().get();
        ViewGroup rows = activity.findViewById(R.id.expertiseMll);
        // There are 11 rows; row index 3 is 人身损害, which starts unselected and maps to specialId 4
        // in the server JSON.
        assertEquals(11, rows.getChildCount());
        MyLinearLayoutItem row = (MyLinearLayoutItem) rows.getChildAt(3);
        assertEquals("人身损害", row.getName());
        assertFalse(row.isSelected());
        row.findViewById(R.id.outLl).performClick();
        assertTrue(row.isSelected());
        // Waits for the server's copy to show specialId 4 selected, so the first save has
        // completed before the extra is changed.
        waitUntil("skill saved", () -> skills().contains("\"specialId\":4,\"specialName\":\"人身损害\",\"isSelected\":true"));
        // 之后另一项没存上：各行重建，已存上的这项仍是选中
        activity.getIntent().putExtra("lawyerId", "0");
        // Row 5's state is recorded before the tap, because after the refused save it is expected
        // to return to that state.
        boolean other = ((MyLinearLayoutItem) rows.getChildAt(5)).isSelected();
        rows.getChildAt(5).findViewById(R.id.outLl).performClick();
        // Waits for any toast, the sign that the save for lawyer "0" was answered.
        waitUntil("refused", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(((MyLinearLayoutItem) rows.getChildAt(3)).isSelected());
        assertEquals(other, ((MyLinearLayoutItem) rows.getChildAt(5)).isSelected());
    }

    /** 客户对订单的评价：评语、客户、三项星级 */
    @Test
    public void lawyerSeesClientsRating() {
        server();
        // The order and lawyer ids are stored before the activity is built, since it is created
        // without extras.
        Mysharedperferences.getIinstance().setOrderId(app, "2");
        Mysharedperferences.getIinstance().setLawyerId(app, "1");
        Activity activity = Robolectric.buildActivity(LawyerViewEstimateActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.name);
        // The name arriving marks the server answer as shown; the comment, masked phone and three
        // star counts (4, 5 and 4) are checked after it.
        waitUntil("rating shown", () -> "李女士".contentEquals(name.getText()));
        assertEquals("解答专业，有帮助。", ((TextView) activity.findViewById(R.id.estimate_content)).getText().toString());
        assertEquals("电话:138****0002", ((TextView) activity.findViewById(R.id.phone)).getText().toString());
        assertEquals(4, stars(activity, R.id.id_total_estimate_star));
        assertEquals(5, stars(activity, R.id.id_capability_estimate_star));
        assertEquals(4, stars(activity, R.id.id_service_estimate_star));
    }

    private static int stars(Activity activity, int container) {
        // The FiveStarsView is the first child of each rating container, and getNum_stars gives
        // its count.
        return ((FiveStarsView) ((ViewGroup) activity.findViewById(container)).getChildAt(0)).getNum_stars();
    }

    /** 执业城市：先要选区县，选好后返回城市与区县 */
    @Test
    public void pickedCityAndDistrictAreReturned() {
        LawyerAuthCityActivity activity = Robolectric.buildActivity(LawyerAuthCityActivity.class).setup().get();
        ListView cities = activity.findViewById(R.id.locationList1);
        ListView districts = activity.findViewById(R.id.locationList2);
        MyTitle title = activity.findViewById(R.id.title);
        cities.performItemClick(null, 2, 2);
        // The right title button with a city but no district shows the district prompt and keeps
        // the page open.
        title.getRightBtn().performClick();
        assertEquals("请选择所在区县", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        districts.performItemClick(null, 2, 2);
        title.getRightBtn().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The city and the district come back in two separate extras, unlike CityListActivity,
        // which returns only the city in "location".
        assertEquals("上海市", shadowOf(activity).getResultIntent().getStringExtra("selectData1Str"));
        assertEquals("徐汇区", shadowOf(activity).getResultIntent().getStringExtra("selectData2Str"));
        assertTrue(activity.isFinishing());
    }
}
