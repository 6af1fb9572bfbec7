/*
 * Lets the user pick a city from one list and a district from a second list, then returns both
 * names to the caller. LocationDataManager supplies the city names and a parallel list of district
 * lists matched by index, so the district list shown is the entry at the chosen city's index. init
 * restores the last stored names as highlights. Each district tap stores both names at once, and
 * the title's complete button calls submit.
 */
package com.dalrito.lawyerframe.modules.CityList.LawyerAuth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.modules.CityList.LawyerAuth.location.ListSelectAdapter;
import com.dalrito.lawyerframe.modules.CityList.LawyerAuth.location.ListSelectAdapter1;
import com.dalrito.lawyerframe.modules.CityList.LawyerAuth.location.LocationDataManager;
import com.dalrito.lawyerframe.view.title.MyTitle;

import java.util.ArrayList;

public class LawyerAuthCityActivity extends BaseActivity {

    private ArrayList<String> data1;
    private ArrayList<ArrayList<String>> data2s;
    private ArrayList<String> data2;

    private ListView locationList1;
    private ListView locationList2;

    private ListSelectAdapter1 listSelectAdapter1;
    private ListSelectAdapter listSelectAdapter2;

    private MyTitle myTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lawyer_auth);
        setMyTitle();
        init();
    }

    private void setMyTitle() {
        myTitle = (MyTitle) findViewById(R.id.title);
        myTitle.setTitleName(getResources().getString(R.string.city_location));
        myTitle.setBackButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity(LawyerAuthCityActivity.class.getName());
            }
        });
        myTitle.setRightButton(getString(R.string.complete), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    public void init() {
        data1 = LocationDataManager.getInstance().getLocationData1(this);
        data2s = LocationDataManager.getInstance().getLocationData2(this);
        selectData1Str = LocationDataManager.getInstance().getLocationData1Str(this);
        selectData2Str = LocationDataManager.getInstance().getLocationData2Str(this);
        // This must run after selectData1Str is loaded, because the city index picks which
        // district list is shown; with no stored city the index is 0.
        data2 = data2s.get(getData1SelectId());
        this.locationList1 = (ListView) findViewById(R.id.locationList1);
        this.locationList2 = (ListView) findViewById(R.id.locationList2);
        listSelectAdapter1 = new ListSelectAdapter1(this, data1);
        listSelectAdapter2 = new ListSelectAdapter(this, data2);
        locationList1.setAdapter(listSelectAdapter1);
        locationList2.setAdapter(listSelectAdapter2);
        listSelectAdapter1.setSelectId(getData1SelectId());
        listSelectAdapter2.setSelectId(getData2SelectedId());
        // This if/else overrides the two setSelectId calls above. When no stored district is found
        // (-1), the first city is highlighted and scrolled to, and no district is marked;
        // otherwise both lists are highlighted and scrolled to the stored names.
        if (-1 == getData2SelectedId()) {
            listSelectAdapter1.setSelectId(0);
            locationList1.setSelection(0);
            listSelectAdapter2.setSelectId(-1);
        } else {
            listSelectAdapter1.setSelectId(getData1SelectId());
            locationList1.setSelection(getData1SelectId());
            listSelectAdapter2.setSelectId(getData2SelectedId());
            locationList2.setSelection(getData2SelectedId());
        }
        setOnClicker();
    }

    //选择的市或特别行政区
    private String selectData1Str;
    //选择的县或区
    private String selectData2Str;

    public void submit() {
        // A district is required. A missing city falls back to a fixed default name, so the caller
        // gets both extras whenever it gets RESULT_OK.
        if (TextUtils.isEmpty(selectData2Str)) {
            showToast(R.string.please_set_city);
        } else {
            Intent intent = new Intent();
            if (TextUtils.isEmpty(selectData1Str)) {
                selectData1Str = "北京市";
            }
            intent.putExtra("selectData1Str", selectData1Str);
            intent.putExtra("selectData2Str", selectData2Str);
            setResult(RESULT_OK, intent);
            closeActivity(LawyerAuthCityActivity.class.getName());
        }
    }

    /**
     * 得到选择的城市位置，未找到时为0
     */
    private int getData1SelectId() {
        // Returns the index of the first entry equal to the stored city name, e.g. a name at
        // positions 3 and 7 gives 3. A null list, an empty name or no match all give 0.
        int selectId = 0;
        if (null != data1 && !MyUtils.isEmpty(selectData1Str)) {
            for (int i = 0; i < data1.size(); i++) {
                if (selectData1Str.equals(data1.get(i))) {
                    selectId = i;
                    break;
                }
            }
        } else {
            selectId = 0;
        }
        return selectId;
    }

    /**
     * 得到选择的区位置，未找到时为-1
     */
    private int getData2SelectedId() {
        // There is no break here, so with duplicates the last match wins, e.g. positions 2 and 5
        // give 5. No match, a null list or an empty name give -1, which init reads as nothing
        // chosen.
        int selectId = -1;
        if (null != data2 && !MyUtils.isEmpty(selectData2Str)) {
            for (int i = 0; i < data2.size(); i++) {
                if (selectData2Str.equals(data2.get(i)))
                    selectId = i;
            }
        } else {
            selectId = -1;
        }

        return selectId;
    }


    private void setOnClicker() {
        locationList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选择的市或特别行政区
                listSelectAdapter1.setSelectId(position);
                selectData1Str = data1.get(position);
                // The new district list is found by name through getData1SelectId, which equals
                // position unless an earlier city has the same name.
                data2 = data2s.get(getData1SelectId());
                listSelectAdapter2.setData(data2);
                // This highlight is computed while the old district name is still set, so a name
                // that also appears in the new list stays marked. The name is cleared right after,
                // so submit still asks for a fresh district tap.
                listSelectAdapter2.setSelectId(getData2SelectedId());
                selectData2Str = null;
            }
        });
        locationList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选择的县或区
                listSelectAdapter2.setSelectId(position);
                selectData2Str = data2.get(position);
                // Both names are persisted on each district tap, so init restores them next time
                // even if the user leaves without pressing complete.
                LocationDataManager.getInstance().setLocationData1Str(LawyerAuthCityActivity.this, selectData1Str);
                LocationDataManager.getInstance().setLocationData2Str(LawyerAuthCityActivity.this, selectData2Str);
            }
        });
    }
}
