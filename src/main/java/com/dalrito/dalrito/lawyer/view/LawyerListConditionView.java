/*
 * Builds the filter bar above a lawyer list with three tabs (location, combined screening, smart
 * sort), each opening its own popup. Tab labels are drawn from the shared data managers in
 * updataView, so the host calls it again after a popup changes a selection. Opening a tab through
 * its click first closes the other two popups, keeping at most one open that way; the dismiss
 * listeners, not the hide methods, restore each tab's grey text and down arrow, so every way a
 * popup closes resets its tab. The host forwards back presses and teardown to onBackPressed and
 * onDestroy.
 */
package com.dalrito.dalrito.lawyer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.lawyer.AbstractLawyerListActivity;
import com.dalrito.dalrito.lawyer.LawyerListDataManager;
import com.dalrito.dalrito.lawyer.MyPopupWindow.colligate.ColligateDataManager;
import com.dalrito.dalrito.lawyer.MyPopupWindow.colligate.ColligateEntity;
import com.dalrito.dalrito.lawyer.MyPopupWindow.colligate.ColligatePopupWindown;
import com.dalrito.dalrito.lawyer.MyPopupWindow.intelligent.IntelligentDataManager;
import com.dalrito.dalrito.lawyer.MyPopupWindow.intelligent.IntelligentSortPopupWindown;
import com.dalrito.dalrito.lawyer.MyPopupWindow.location.LocationDataManager;
import com.dalrito.dalrito.lawyer.MyPopupWindow.location.LocationPopupWindown;

import java.util.ArrayList;

public class LawyerListConditionView extends LinearLayout{
    private View view;
    /**
     * The constructor casts its Context to this type, so the view must be created with that
     * activity or construction throws ClassCastException.
     */
    private AbstractLawyerListActivity lawyerListActivity;
    private LinearLayout outLl;
    private LinearLayout locationLl;
    private TextView locationTv;
    private ImageView locationIv;
    private LinearLayout colligateLl;
    private TextView colligateTv;
    private ImageView colligateIv;
    private LinearLayout intelligentSortLl;
    private TextView intelligentSortTv;
    private ImageView intelligentSortIv;
    private LocationPopupWindown locationPopupWindwon;
    private ColligatePopupWindown colligatePopupWindown;
    private IntelligentSortPopupWindown intelligentSortPopupWindown;

    public LawyerListConditionView(Context context) {
        super(context);
        this.lawyerListActivity = (AbstractLawyerListActivity) context;
        init();
    }
    /**
     * The combined screening tab is shown only when no business selection id is stored; otherwise
     * it is hidden.
     */
    public void init(){
        view = LayoutInflater.from(lawyerListActivity).inflate(R.layout.lawyer_list_condition,this);
        outLl = (LinearLayout) view.findViewById(R.id.outLl);
        locationLl = (LinearLayout) view.findViewById(R.id.locationLl);
        locationTv = (TextView) view.findViewById(R.id.locationTv);
        locationIv = (ImageView) view.findViewById(R.id.locationIv);
        colligateLl = (LinearLayout) view.findViewById(R.id.colligateLl);
        colligateTv = (TextView) view.findViewById(R.id.colligateTv);
        colligateIv = (ImageView) view.findViewById(R.id.colligateIv);
        intelligentSortLl = (LinearLayout) view.findViewById(R.id.intelligentSortLl);
        intelligentSortTv = (TextView) view.findViewById(R.id.intelligentSortTv);
        intelligentSortIv = (ImageView) view.findViewById(R.id.intelligentSortIv);

        locationPopupWindwon = new LocationPopupWindown(lawyerListActivity);
        colligatePopupWindown = new ColligatePopupWindown(lawyerListActivity);
        intelligentSortPopupWindown = new IntelligentSortPopupWindown(lawyerListActivity);

        // Must follow creation of the three popups, since it registers dismiss listeners on them.
        setOnClickListeners();

        String selectedId = LawyerListDataManager.getInstance().getBusinessSelectId();
        if(MyUtils.isEmpty(selectedId)){
            colligateLl.setVisibility(View.VISIBLE);
        }else {
            colligateLl.setVisibility(View.GONE);
        }
    }
    /**
     * Refreshes all three tab labels from the data managers; each falls back to its default string
     * when nothing is selected.
     */
    public void updataView(BaseActivity baseActivity){
        String locationData1 = LocationDataManager.getInstance().getLocationData1Str(baseActivity);
        String locationData2 = LocationDataManager.getInstance().getLocationData2Str(baseActivity);

        // Both levels set shows the second (more specific) one. Only the first set shows the
        // first. Any other case, including the second set without the first, shows the default
        // label.
        if(!MyUtils.isEmpty(locationData1)&&!MyUtils.isEmpty(locationData2)){
            locationTv.setText(locationData2);
        }else if(!MyUtils.isEmpty(locationData1)&&MyUtils.isEmpty(locationData2)){
            locationTv.setText(locationData1);
        }else {
            locationTv.setText(baseActivity.getString(R.string.loaction));
        }

        String intelliStr = IntelligentDataManager.getInstance().getIntelligentStr(baseActivity);
        if(!MyUtils.isEmpty(intelliStr)){
            intelligentSortTv.setText(intelliStr);
        }else {
            intelligentSortTv.setText(baseActivity.getString(R.string.intelligent_sorting));
        }

        ArrayList<ColligateEntity> selectColligateEntities = ColligateDataManager.getInstance().getSelectStrs(baseActivity);

        // The label reports how many entries are selected rather than their names: with 3
        // selected, the comprehensive_screening_1 pattern is formatted with the string "3".
        if(selectColligateEntities!=null&&selectColligateEntities.size()>0){
            String colligtystr = baseActivity.getString(R.string.comprehensive_screening_1);
            colligtystr = String.format(colligtystr,selectColligateEntities.size()+"");
            colligateTv.setText(colligtystr);
        }else {
            colligateTv.setText(baseActivity.getString(R.string.comprehensive_screening));
        }
    }

    /**
     * Closing the other popups first keeps one popup open at a time. Their dismiss listeners reset
     * their tabs before this tab is highlighted blue with an up arrow.
     */
    private void showLocationPopupWindwon(){
        hideColligatePopupWindown();
        hideIntelligentSortPopupWindown();
        locationTv.setTextColor(lawyerListActivity.getResources().getColor(R.color.c_47a8ef));
        locationIv.setImageResource(R.drawable.lawyer_arrow_up);
        locationPopupWindwon.showPopoupWindow();
    }
    /**
     * Only dismisses when showing; the tab's colour and arrow are restored by the dismiss
     * listener, not here.
     */
    private void hideLocationPopupWindwon(){
        if (locationPopupWindwon.isShowing()){
            locationPopupWindwon.dismiss();
        }
    }
    /**
     * Runs however the popup closes, including closes that start inside the popup itself, so the
     * tab never stays highlighted after its popup is gone.
     */
    private void onLocationPopupWindwonDismiss(){
        locationTv.setTextColor(lawyerListActivity.getResources().getColor(R.color.c_666666));
        locationIv.setImageResource(R.drawable.lawyer_arrow_down);
    }
    private void showColligatePopupWindown(){
        hideLocationPopupWindwon();
        hideIntelligentSortPopupWindown();
        colligateTv.setTextColor(lawyerListActivity.getResources().getColor(R.color.c_47a8ef));
        colligateIv.setImageResource(R.drawable.lawyer_arrow_up);
        colligatePopupWindown.showPopoupWindow();
    }
    private void hideColligatePopupWindown(){
        if(colligatePopupWindown.isShowing()){
            colligatePopupWindown.dismiss();
        }
    }
    private void onColligatePopupWindownDismiss(){
        colligateTv.setTextColor(lawyerListActivity.getResources().getColor(R.color.c_666666));
        colligateIv.setImageResource(R.drawable.lawyer_arrow_down);
    }
    private void showIntelligentSortPopupWindown(){
        hideLocationPopupWindwon();
        hideColligatePopupWindown();
        intelligentSortTv.setTextColor(lawyerListActivity.getResources().getColor(R.color.c_47a8ef));
        intelligentSortIv.setImageResource(R.drawable.lawyer_arrow_up);
        intelligentSortPopupWindown.showPopoupWindow();
    }
    private void hideIntelligentSortPopupWindown(){
        if(intelligentSortPopupWindown.isShowing()){
            intelligentSortPopupWindown.dismiss();
        }
    }
    private void onIntelligentSortPopupWindownDismiss(){
        intelligentSortTv.setTextColor(lawyerListActivity.getResources().getColor(R.color.c_666666));
        intelligentSortIv.setImageResource(R.drawable.lawyer_arrow_down);
    }

    /**
     * Each tab toggles its popup: a tap while it is open closes it, otherwise it opens it and
     * closes the others.
     */
    private void setOnClickListeners(){
        locationLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.log(LawyerListConditionView.class,"地点");
                if (locationPopupWindwon.isShowing()){
                    hideLocationPopupWindwon();
                }else {
                    showLocationPopupWindwon();
                }
            }
        });
        colligateLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.log(LawyerListConditionView.class,"综合筛选");
                if(colligatePopupWindown.isShowing()){
                    hideColligatePopupWindown();
                }else {
                    showColligatePopupWindown();
                }
            }
        });
        intelligentSortLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.log(LawyerListConditionView.class,"智能排序");
                if(intelligentSortPopupWindown.isShowing()){
                    hideIntelligentSortPopupWindown();
                }else {
                    showIntelligentSortPopupWindown();
                }
            }
        });
        // The dismiss listeners are the single place where tab styling is restored after a popup
        // closes.
        locationPopupWindwon.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onLocationPopupWindwonDismiss();
            }
        });
        colligatePopupWindown.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onColligatePopupWindownDismiss();
            }
        });
        intelligentSortPopupWindown.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onIntelligentSortPopupWindownDismiss();
            }
        });
    }
    /**
     * Closes any open popup so none outlives the host activity.
     */
    public void onDestroy(){
        if(locationPopupWindwon.isShowing()){
            locationPopupWindwon.dismiss();
        }
        if(colligatePopupWindown.isShowing()){
            colligatePopupWindown.dismiss();
        }
        if(intelligentSortPopupWindown.isShowing()){
            intelligentSortPopupWindown.dismiss();
        }
    }
    /**
     * Closes at most one popup per back press, checked in the order location, combined screening,
     * smart sort. Returns true when a popup was closed so the caller can consume the press, and
     * false when none was open so normal back handling can go ahead.
     */
    public boolean onBackPressed(){
        boolean isOnBackPressed = true;
        if(locationPopupWindwon.isShowing()){
            locationPopupWindwon.dismiss();
        }else if(colligatePopupWindown.isShowing()){
            colligatePopupWindown.dismiss();
        } else if(intelligentSortPopupWindown.isShowing()){
            intelligentSortPopupWindown.dismiss();
        }else {
            isOnBackPressed=false;
        }
        return isOnBackPressed;
    }


}
