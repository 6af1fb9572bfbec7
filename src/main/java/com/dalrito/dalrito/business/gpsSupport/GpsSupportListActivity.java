/*
 * Configures the shared lawyer list screen for the GPS feature: it hides the condition bar,
 * supplies the LAWYERLISTBYGPS URL with no extra post parameters and query type 0, and turns off
 * both refresh and load-more. The title's right button opens the map screen, and its back button
 * closes this list together with the map activity.
 */
package com.dalrito.dalrito.business.gpsSupport;

import android.content.Intent;
import android.view.View;

import com.dalrito.lawyerframe.view.title.MyTitle;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.lawyer.AbstractLawyerListActivity;
import com.dalrito.dalrito.lawyer.LawyerListAdapter;

import java.util.HashMap;

public class GpsSupportListActivity extends AbstractLawyerListActivity {

    @Override
    public boolean isShowConditionFl() {
        return false;
    }

    @Override
    public void setSepcialMyTitle(MyTitle myTitle) {
        myTitle.setTitleName(getString(R.string.gps_support));
        myTitle.setRightButton(R.drawable.gps_lawyer_map, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startGpsSupportMapActivity();
            }
        });
        myTitle.setBackButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names the map activity as well as this one, since each of the two screens can
                // open the other from its title bar.
                closeActivity(GpsSupportListActivity.class.getName(),
                        GpsSupportMapActivity.class.getName());
            }
        });
    }

    @Override
    protected Class getThisClass() {
        return GpsSupportListActivity.class;
    }

    @Override
    protected HashMap<String, String> getPostParameter() {
        // Null here means no extra post parameters are supplied for this query.
        return null;
    }

    @Override
    protected int getQueryType() {
        return 0;
    }

    @Override
    protected String getRequestUrl() {
        return Protocol.LAWYERLISTBYGPS;
    }

    @Override
    protected boolean isNeedReflash() {
        return false;
    }

    @Override
    protected boolean isNeedLoadMore() {
        return false;
    }

    @Override
    protected LawyerListAdapter getListAdapter() {
        // The adapter is built with the same query type, 0, that getQueryType reports.
        return new LawyerListAdapter(this, getQueryType());
    }

    private void startGpsSupportMapActivity(){
        Intent intent = new Intent();
        intent.setClass(this,GpsSupportMapActivity.class);
        startActivity(intent);
    }
}
