/*
 * Checks the nearby-lawyers map. The setup fixes the phone location, logs in, opens the map screen
 * from home and waits for its markers, storing the activity and the map in fields that both tests
 * use. One test checks marker order and that marker and info window clicks open the lawyer page.
 * The other opens the list screen from the same map and compares its lawyer ids with the markers,
 * order included, then checks that back closes both screens.
 */
package com.dalrito.dalrito.lawyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.TestSupport;
import com.dalrito.dalrito.business.ServicesTest;
import com.dalrito.dalrito.business.gpsSupport.GpsSupportListActivity;
import com.dalrito.dalrito.business.gpsSupport.GpsSupportMapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 附近的律师：手机定位 → 按距离的律师 → 地图上的标记 → 信息窗打开律师；同一批律师的列表和返回 */
@RunWith(RobolectricTestRunner.class)
public class GpsSupportTest {

    /**
     * Set before every test by openMapInChaoyang; the tests read markers from it and start
     * activities from it.
     */
    private Activity map;
    private AMap aMap;

    /** 手机定位在北京朝阳区（金台路附近），登录后从首页的 GPS 现场支持进入地图 */
    @Before
    public void openMapInChaoyang() {
        // The location is set before the map screen opens, because the camera is expected to move
        // to this very point.
        ServicesTest.locate(116.4601, 39.9087);
        TestSupport.login("13800000001", "123456");
        TestSupport.launch().findViewById(R.id.gpsSupport).performClick();
        map = TestSupport.next();
        assertTrue(map instanceof GpsSupportMapActivity);
        aMap = ((MapView) map.findViewById(R.id.map)).getMap();
        // 提供现场支持的律师有 6 位
        TestSupport.waitUntil("markers", () -> aMap.getMarkers().size() == 6);
        // 镜头移到手机的位置
        assertEquals(39.9087, aMap.getCameraTarget().latitude, 1e-6);
        // The 1e-6 degree tolerance compares the camera target with the given location without
        // needing an exact double match.
        assertEquals(116.4601, aMap.getCameraTarget().longitude, 1e-6);
    }

    @Test
    public void markersNearestFirstAndInfoWindowOpensLawyer() {
        List<String> titles = new ArrayList<>();
        // Titles are collected in the order the map returns its markers, which the test takes as
        // the distance order.
        for (Marker m : aMap.getMarkers()) titles.add(m.getTitle());
        // 由近到远：朝阳、东城、海淀，然后是外地的
        assertEquals(Arrays.asList("张明远 律师", "王志强 律师", "李婧 律师"), titles.subList(0, 3));

        Marker nearest = aMap.getMarkers().get(0);
        // The click shows the info window. The name view is then looked up under the map view.
        aMap.performMarkerClick(nearest);
        assertTrue(nearest.isInfoWindowShown());
        assertEquals("张明远 律师", ((TextView) map.findViewById(R.id.map).findViewById(R.id.nameTv)).getText().toString());
        aMap.performInfoWindowClick(nearest);
        Activity info = TestSupport.next();
        assertTrue(info instanceof LawyerInfoActivity);
        assertEquals("张明远", ((TextView) info.findViewById(R.id.nameTv)).getText().toString());
    }

    @Test
    public void listShowsTheSameLawyersWithDistanceAndBackClosesBoth() {
        map.findViewById(R.id.my_title_right).performClick();
        Activity list = TestSupport.next();
        assertTrue(list instanceof GpsSupportListActivity);
        List<String> markerIds = new ArrayList<>();
        // Each marker's attached object is the list entity, so its lawyer id can be compared with
        // the list screen's rows.
        for (Marker m : aMap.getMarkers()) markerIds.add(((LawyerListItemEntity) m.getObject()).getLawyerId());
        assertEquals(markerIds, LawyerListTest.ids(list));
        ListView lv = list.findViewById(R.id.pull_list_view);
        // The child index is the list position minus the first visible position; here that is the
        // first data row after the headers.
        View first = lv.getChildAt(lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
        assertEquals(View.VISIBLE, first.findViewById(R.id.locationLl).getVisibility());
        // 到张明远律师 2.033 公里
        assertEquals("2.03km", ((TextView) first.findViewById(R.id.distanceTv)).getText().toString());

        // The list's right title button opens the map again. Back from the list then finishes both
        // the list and the map.
        list.findViewById(R.id.my_title_right).performClick();
        assertTrue(TestSupport.next() instanceof GpsSupportMapActivity);
        list.findViewById(R.id.my_title_back).performClick();
        assertTrue(list.isFinishing());
        assertTrue(map.isFinishing());
    }
}
