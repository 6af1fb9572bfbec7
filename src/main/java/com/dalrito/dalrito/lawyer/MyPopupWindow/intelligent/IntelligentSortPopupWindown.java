/*
 * Shows a popup with one list of sort options over the lawyer list activity. The base popup calls
 * initView with the inflated layout. initView loads the labels from IntelligentDataManager, binds
 * them through ListSelectAdapter2, wires the listeners and then highlights the stored choice.
 * Tapping a row saves its position, asks the activity to reload through initData and closes;
 * tapping the outer layout only closes.
 */
package com.dalrito.dalrito.lawyer.MyPopupWindow.intelligent;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalrito.dalrito.R;
import com.dalrito.dalrito.lawyer.AbstractLawyerListActivity;
import com.dalrito.dalrito.lawyer.MyPopupWindow.AbstractPopupWindown;
import com.dalrito.dalrito.lawyer.MyPopupWindow.location.ListSelectAdapter2;

import java.util.ArrayList;

public class IntelligentSortPopupWindown extends AbstractPopupWindown {

    private LinearLayout outLl;
    private ListView listView;

    private ArrayList<String> data;

    private ListSelectAdapter2 listSelectAdapter;
    private AbstractLawyerListActivity lawyerListActivity;

    public IntelligentSortPopupWindown(AbstractLawyerListActivity lawyerListActivity) {
        super(lawyerListActivity);
        this.lawyerListActivity = lawyerListActivity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_windown_intelligent_sort;
    }

    @Override
    public void initView(AbstractLawyerListActivity lawyerListActivity, View view) {
        // Reassigns the activity handed in by the base class; the listeners and
        // initSelectedAdapter use it as the Context.
        this.lawyerListActivity = lawyerListActivity;
        data = IntelligentDataManager.getInstance().getIntelligentSortData();
        listSelectAdapter = new ListSelectAdapter2(lawyerListActivity, data);
        listView = (ListView) view.findViewById(R.id.intelligentSortList);
        outLl = (LinearLayout) view.findViewById(R.id.outLl);
        listView.setAdapter(listSelectAdapter);
        setListener();
        // Must run after the adapter is set; with no stored choice the adapter receives -1.
        initSelectedAdapter();
    }

    private void initSelectedAdapter() {
        int id = IntelligentDataManager.getInstance().getIntelligentId(lawyerListActivity);
        listSelectAdapter.setSelectId(id);
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position is saved as the id itself, so the rows must keep the order of
                // getIntelligentSortData.
                listSelectAdapter.setSelectId(i);
                IntelligentDataManager.getInstance().setIntelligentId(lawyerListActivity, i);
                // Runs after the new id is saved, so the choice is already stored when initData
                // starts.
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
