/*
 * Shows a two-column location picker: the left list holds top-level names and the right list holds
 * the sub-names for the left selection. initView loads the parsed lists and the two stored
 * selection strings from LocationDataManager. It finds the left index from the stored name, picks
 * the matching sub-list and highlights both. Tapping a left entry containing 全部 clears both stored
 * strings; tapping a right entry stores both names. Either path then calls initData on the
 * activity and dismisses, and tapping the outer layout only dismisses.
 */
package com.dalrito.dalrito.lawyer.MyPopupWindow.location;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.lawyer.AbstractLawyerListActivity;
import com.dalrito.dalrito.lawyer.MyPopupWindow.AbstractPopupWindown;

import java.util.ArrayList;

public class LocationPopupWindown extends AbstractPopupWindown {

    private LinearLayout outLl;
    private ListView locationList1;
    private ListView locationList2;

    private ArrayList<String> data1;
    private ArrayList<String> data2;
    private ArrayList<ArrayList<String>> data2s;
    private String selectData1Str;
    private String selectData2Str;

    private ListSelectAdapter1 listSelectAdapter1;
    private ListSelectAdapter2 listSelectAdapter2;
    private AbstractLawyerListActivity lawyerListActivity;

    public LocationPopupWindown(AbstractLawyerListActivity lawyerListActivity) {
        super(lawyerListActivity);
        this.lawyerListActivity = lawyerListActivity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_windown_location;
    }

    @Override
    public void initView(AbstractLawyerListActivity lawyerListActivity, View view) {
        this.lawyerListActivity = lawyerListActivity;
        data1 = LocationDataManager.getInstance().getLocationData1(lawyerListActivity);
        data2s = LocationDataManager.getInstance().getLocationData2(lawyerListActivity);
        selectData1Str = LocationDataManager.getInstance().getLocationData1Str(lawyerListActivity);
        selectData2Str = LocationDataManager.getInstance().getLocationData2Str(lawyerListActivity);
        // Needs data1 and selectData1Str set first, because getData1SelectId reads them; an
        // unknown or empty stored name falls back to group 0.
        data2 = data2s.get(getData1SelectId());
        locationList1 = (ListView) view.findViewById(R.id.locationList1);
        locationList2 = (ListView) view.findViewById(R.id.locationList2);
        outLl = (LinearLayout) view.findViewById(R.id.outLl);
        listSelectAdapter1 = new ListSelectAdapter1(lawyerListActivity, data1);
        listSelectAdapter2 = new ListSelectAdapter2(lawyerListActivity, data2);
        locationList1.setAdapter(listSelectAdapter1);
        locationList2.setAdapter(listSelectAdapter2);
        listSelectAdapter1.setSelectId(getData1SelectId());
        listSelectAdapter2.setSelectId(getData2SelectedId());
        setOnClicker();
    }

    /**
     * Returns the first index whose name equals selectData1Str, or 0 when there is no list, no
     * stored name or no match, so the first group shows by default.
     */
    private int getData1SelectId() {
        int id = 0;
        if (data1 == null || MyUtils.isEmpty(selectData1Str)) {
            return 0;
        }
        for (int i = 0; i < data1.size(); i++) {
            if (selectData1Str.equals(data1.get(i))) {
                id = i;
                break;
            }
        }
        return id;
    }

    /**
     * Returns -1 when nothing matches, which leaves the right list unhighlighted; if names repeat,
     * the last match wins because the loop never stops early.
     */
    private int getData2SelectedId() {
        int id = -1;
        if (data2 == null || MyUtils.isEmpty(selectData2Str)) {
            return -1;
        }
        for (int i = 0; i < data2.size(); i++) {
            if (selectData2Str.equals(data2.get(i))) {
                id = i;
            }
        }
        return id;
    }

    private void setOnClicker() {
        locationList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listSelectAdapter1.setSelectId(position);
                selectData1Str = data1.get(position);
                // Execution carries on after dismiss, so the right list below is still refreshed
                // for the tapped group.
                if (selectData1Str.contains("全部")) {
                    LocationDataManager.getInstance().setLocationData1Str(lawyerListActivity, "");
                    LocationDataManager.getInstance().setLocationData2Str(lawyerListActivity, "");
                    lawyerListActivity.initData();
                    dismiss();
                }
                // The group is found again by name, so with duplicate names the first copy's
                // sub-list is shown; the right highlight appears only if the stored sub-name
                // exists in the new group.
                data2 = data2s.get(getData1SelectId());
                listSelectAdapter2.setData(data2);
                listSelectAdapter2.setSelectId(getData2SelectedId());
            }
        });
        locationList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listSelectAdapter2.setSelectId(position);
                selectData2Str = data2.get(position);
                // Tapping a right entry containing 全部 stores an empty sub-name next to the
                // selected top-level name.
                if (selectData2Str.contains("全部")) {
                    selectData2Str = "";
                }
                LocationDataManager.getInstance().setLocationData1Str(lawyerListActivity, selectData1Str);
                LocationDataManager.getInstance().setLocationData2Str(lawyerListActivity, selectData2Str);
                lawyerListActivity.initData();
                dismiss();
            }
        });
        outLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
