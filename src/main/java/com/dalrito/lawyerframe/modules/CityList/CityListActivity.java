/*
 * Two-pane city chooser: city names and per-city district lists come from LocationDataManager, the
 * left list selects a city and swaps the right list's data, and a district tap returns the
 * selected city's name and closes. cityPosition is the state both click listeners share. The back
 * button closes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.dalrito.lawyerframe.modules.CityList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.modules.CityList.LawyerAuth.location.ListSelectAdapter;
import com.dalrito.lawyerframe.modules.CityList.LawyerAuth.location.ListSelectAdapter1;
import com.dalrito.lawyerframe.modules.CityList.LawyerAuth.location.LocationDataManager;
import com.dalrito.lawyerframe.view.title.MyTitle;

import java.util.ArrayList;

/**
 * 城市选择：左边是城市，右边是所选城市的区县；点区县后以RESULT_OK返回，extra "location" 为所选城市
 */
public class CityListActivity extends BaseActivity {

    /**
     * districtLists.get(i) holds the districts of cities.get(i); the code relies on both lists
     * having the same order and size.
     */
    private ArrayList<String> cities;
    private ArrayList<ArrayList<String>> districtLists;
    /**
     * Starts at 0, so the first city is selected on open; the district listener reads it to pick
     * the returned city.
     */
    private int cityPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        MyTitle title = (MyTitle) findViewById(R.id.title);
        title.setTitleName(getString(R.string.city_location));
        title.setBackButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity(CityListActivity.class.getName());
            }
        });
        cities = LocationDataManager.getInstance().getLocationData1(this);
        districtLists = LocationDataManager.getInstance().getLocationData2(this);

        ListView cityList = (ListView) findViewById(R.id.locationList1);
        ListView districtList = (ListView) findViewById(R.id.locationList2);
        final ListSelectAdapter1 cityAdapter = new ListSelectAdapter1(this, cities);
        // Indexing position 0 requires at least one city, or this throws
        // IndexOutOfBoundsException.
        final ListSelectAdapter districtAdapter = new ListSelectAdapter(this, districtLists.get(cityPosition));
        cityList.setAdapter(cityAdapter);
        districtList.setAdapter(districtAdapter);
        cityAdapter.setSelectId(cityPosition);
        // -1 means no district is highlighted until the user taps one.
        districtAdapter.setSelectId(-1);

        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityPosition = position;
                cityAdapter.setSelectId(position);
                // Replacing the data and clearing the selection keeps the previous city's
                // highlighted row index from carrying over to the new list.
                districtAdapter.setData(districtLists.get(position));
                districtAdapter.setSelectId(-1);
            }
        });
        districtList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                districtAdapter.setSelectId(position);
                Intent intent = new Intent();
                // Only the city name is returned; the tapped district is highlighted but not put
                // in the Intent.
                intent.putExtra("location", cities.get(cityPosition));
                // The result must be set before the activity closes for the caller to receive it.
                setResult(RESULT_OK, intent);
                closeActivity(CityListActivity.class.getName());
            }
        });
    }
}
