/*
 * Picks the city at position 2, which fills the district list so that its item 2 is 徐汇区, then
 * picks that district. The activity finishes with RESULT_OK and returns the city name, not the
 * district, in the "location" extra.
 */
package com.dalrito.lawyerframe.modules.CityList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.dalrito.lawyerframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 选城市再选区县，以 RESULT_OK 返回所选城市（extra "location"） */
@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {

    @Test
    public void pickedCityIsReturnedAsLocation() {
        CityListActivity activity = Robolectric.buildActivity(CityListActivity.class).setup().get();
        ListView cities = activity.findViewById(R.id.locationList1);
        ListView districts = activity.findViewById(R.id.locationList2);
        // No view is passed; position 2 and id 2 are enough to fire the list's item-click
        // listener.
        cities.performItemClick(null, 2, 2);
        assertEquals("徐汇区", districts.getAdapter().getItem(2));
        districts.performItemClick(null, 2, 2);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("上海市", shadowOf(activity).getResultIntent().getStringExtra("location"));
    }
}
