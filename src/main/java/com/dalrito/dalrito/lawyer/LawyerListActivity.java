/*
 * Supplies the general lawyer list's settings to AbstractLawyerListActivity. It shows the
 * condition bar, uses query type 0, enables refresh and load-more, posts to Protocol.LAWYERLIST
 * and builds its rows with LawyerListAdapter. getPostParameter builds the request body from the
 * user id, the filter choices held by the colligate, intelligent-sort and location managers, and
 * the start flag kept by LawyerListDataManager.
 */
package com.dalrito.dalrito.lawyer;

import android.text.TextUtils;

import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.view.title.MyTitle;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.lawyer.MyPopupWindow.colligate.ColligateDataManager;
import com.dalrito.dalrito.lawyer.MyPopupWindow.colligate.ColligateEntity;
import com.dalrito.dalrito.lawyer.MyPopupWindow.intelligent.IntelligentDataManager;
import com.dalrito.dalrito.lawyer.MyPopupWindow.location.LocationDataManager;
import com.dalrito.dalrito.login.UserDataManager;

import java.util.ArrayList;
import java.util.HashMap;

public class LawyerListActivity extends AbstractLawyerListActivity {

    @Override
    public boolean isShowConditionFl() {
        return true;
    }

    @Override
    public void setSepcialMyTitle(MyTitle myTitle) {
    }

    @Override
    public Class getThisClass() {
        return getClass();
    }

    @Override
    protected HashMap<String, String> getPostParameter() {
        // Filters that are not chosen are left out of the map entirely. userId is put whatever its
        // value, even when empty.
        HashMap<String, String> requestParams = new HashMap<>();
        String userId = UserDataManager.getInstance().getUserId(this);
        requestParams.put("userId", userId);
        // isShowConditionFl returns true in this class, so the combined conditions are always read
        // here.
        if (isShowConditionFl()) {//有综合条件
            ArrayList<ColligateEntity> mColligateEntitys = ColligateDataManager.getInstance().getSelectStrs(this);
            if (mColligateEntitys != null) {
                for (int i = 0; i < mColligateEntitys.size(); i++) {
                    ColligateEntity mColligateEntity = mColligateEntitys.get(i);
                    // Each selected entity adds the keys for its type. If two entities share a
                    // type, the later one's values overwrite the earlier one's.
                    colligateEntityToMap(requestParams, mColligateEntity);
                }
            }
        }

        int sort = IntelligentDataManager.getInstance().getIntelligentSelectedId(this);
        // A selected id of 0 sends no "sort" key.
        if (sort != 0) {
            requestParams.put("sort", "" + sort);
        }

        // city and district are each sent only when non-empty, so a city can go without a
        // district.
        String city = LocationDataManager.getInstance().getLocationData1Str(this);
        if (!MyUtils.isEmpty(city)) {
            requestParams.put("city", city);
        }

        String district = LocationDataManager.getInstance().getLocationData2Str(this);
        if (!MyUtils.isEmpty(district)) {
            requestParams.put("district", district);
        }

        String startFlag = LawyerListDataManager.getInstance().getStartFlag();
        // isDiscount is "true" only when the list was opened from the 特惠咨询 tile, whose view id is
        // the start flag. Any other flag, including null, sends "false".
        if ((R.id.consultSpecial + "").equals(startFlag)) {
            requestParams.put("isDiscount", "true");
        } else {
            requestParams.put("isDiscount", "false");
        }
        return requestParams;
    }

    /**
     * Maps one filter choice onto request keys by its type. sex and special send the chosen id,
     * price and workYear send a from/to range, and any other type adds nothing.
     */
    private void colligateEntityToMap(HashMap<String, String> requestParams, ColligateEntity mColligateEntity) {
        if ("sex".equals(mColligateEntity.getType())) {//性别

            requestParams.put("sex", mColligateEntity.getId());
        }
        if ("special".equals(mColligateEntity.getType())) {//专长
            requestParams.put("special", mColligateEntity.getId());
        }
        if ("price".equals(mColligateEntity.getType())) {//价格
            requestParams.put("pricefrom", mColligateEntity.getFrome());
            // An open-ended range gets an upper bound of 9999999. For example, from "500" with an
            // empty to sends pricefrom=500 and priceto=9999999. From "200" to "800" sends both as
            // given, and with both empty, both empty values are sent.
            if (!TextUtils.isEmpty(mColligateEntity.getFrome()) && TextUtils.isEmpty(mColligateEntity.getTo())) {
                requestParams.put("priceto", "9999999");
            } else {
                requestParams.put("priceto", mColligateEntity.getTo());
            }
        }
        if ("workYear".equals(mColligateEntity.getType())) {//执业年限

            requestParams.put("yearfrom", mColligateEntity.getFrome());
            // The same open-ended rule as price, applied to the years in practice.
            if (!TextUtils.isEmpty(mColligateEntity.getFrome()) && TextUtils.isEmpty(mColligateEntity.getTo())) {
                requestParams.put("yearto", "9999999");
            } else {
                requestParams.put("yearto", mColligateEntity.getTo());
            }
        }
    }

    @Override
    protected int getQueryType() {
        // This 0 reaches the adapter, which passes it on to the detail request and to
        // LawyerDataManager.
        return 0;
    }

    @Override
    protected String getRequestUrl() {
        return Protocol.LAWYERLIST;
    }

    @Override
    protected boolean isNeedReflash() {
        return true;
    }

    @Override
    protected boolean isNeedLoadMore() {
        return true;
    }

    @Override
    protected LawyerListAdapter getListAdapter() {
        // A new adapter is created on each call, carrying this screen's query type.
        return new LawyerListAdapter(this, getQueryType());
    }
}
