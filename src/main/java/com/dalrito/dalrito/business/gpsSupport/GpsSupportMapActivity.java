/*
 * Shows the user's position and nearby lawyers on a 2D AMap map. Location fixes come from the AMap
 * location manager started in activate. Each successful fix moves the camera, stores the fix in
 * UserDataManager and posts message 1 to the handler, which requests the lawyer list using
 * coordinates read back from UserDataManager. When that list has been stored in
 * LawyerListDataManager, message 2 redraws one marker per lawyer, and each marker carries its list
 * entity. Tapping a marker toggles a custom info window, and tapping the window fetches that
 * lawyer's details and opens the info screen.
 */
package com.dalrito.dalrito.business.gpsSupport;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.view.MyImageView;
import com.dalrito.lawyerframe.view.title.MyTitle;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.lawyer.LawyerDataManager;
import com.dalrito.dalrito.lawyer.LawyerInfoActivity;
import com.dalrito.dalrito.lawyer.LawyerListDataManager;
import com.dalrito.dalrito.lawyer.LawyerListItemEntity;
import com.dalrito.dalrito.login.UserDataManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GpsSupportMapActivity extends BaseActivity implements LocationSource,
        AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener {

    private MapView mapView;
    private AMap aMap;
    /**
     * Handed in by the map in activate and cleared in deactivate; fixes are forwarded to it only
     * while it is non-null, and that forwarding draws the location dot.
     */
    private OnLocationChangedListener mListener;
    /**
     * Created lazily in activate, then destroyed and nulled in deactivate; onResume, onPause and
     * the locate button all check it for null, so they do nothing before activation.
     */
    private LocationManagerProxy mAMapLocationManager;
    private MyTitle myTitle;

    /**
     * Markers now on the map, kept so addMarkers can remove the previous set before it draws the
     * new list.
     */
    private ArrayList<Marker> lawerMarker;

    private ImageView locationIv;

    /**
     * Messages chain the flow: 1, posted after a good fix, starts the lawyer list request, and 2,
     * posted after the list is stored, redraws the markers; any other code is ignored.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    requestGpsLawyerList();
                    break;
                case 2:
                    addMarkers();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_support);
        setMyTitle();
        mapView = (MapView) findViewById(R.id.map);
        locationIv = (ImageView)findViewById(R.id.locationIv);
        // mapView.onCreate must run before getMap, which is why setAMap is called only after it.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        aMap = mapView.getMap();
        setAMap(aMap);
        lawerMarker = new ArrayList<Marker>();
        setOnClickListener();
    }

    private void setOnClickListener(){
        locationIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registers for fixes the same way onResume does, so the next good fix recenters
                // the map and sends a fresh lawyer request.
                if (mAMapLocationManager != null) {
                    mAMapLocationManager.requestLocationData(
                            "lbs", -1, 10, GpsSupportMapActivity.this);
                }
            }
        });
    }

    //设置
    private void setAMap(AMap aMap){
        MyLocationStyle myLocationStyle;
        aMap.setMapType(1);// 普通地图
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // Zoom 16 is set only once, here; later fixes use changeLatLng, which moves the centre and
        // leaves the user's zoom as it is.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // This activity supplies the info window views and handles both marker taps and info
        // window taps.
        aMap.setInfoWindowAdapter(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setOnMarkerClickListener(this);
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.my_position_icon));//设置小蓝点的图标
        // A transparent stroke and fill hide the accuracy circle, leaving only the custom position
        // icon.
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    private void setMyTitle(){
        myTitle = (MyTitle)findViewById(R.id.title);
        myTitle.setTitleName(getString(R.string.gps_support));
        myTitle.setBackButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen, unlike the list screen's back button, which also names
                // this one.
                closeActivity(GpsSupportMapActivity.class.getName());
            }
        });
        myTitle.setRightButton(R.drawable.gps_lawyer_list, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startGpsSupportListActivity();
            }
        });
    }

    private void startGpsSupportListActivity(){
        Intent intent = new Intent();
        intent.setClass(this,GpsSupportListActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // The manager is null before the map calls activate, so the first request comes from
        // activate rather than from here.
        if (mAMapLocationManager != null) {
            mAMapLocationManager.requestLocationData(
                    "lbs", -1, 10, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // No fixes while paused; onResume asks for one again.
        if (mAMapLocationManager != null) {
            // Only the updates are removed here; the manager itself is kept so that onResume can
            // register again.
            mAMapLocationManager.removeUpdates(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Removes updates and destroys the location manager once the map view is gone.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (mListener != null && aMapLocation != null) {
            // Only a fix with error code 0 is used; a failed fix is dropped without any message
            // and no lawyer request follows.
            if (aMapLocation != null
                    && aMapLocation.getAMapException().getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(
                        new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                UserDataManager.getInstance().setaMapLocation(aMapLocation);
                // The request is posted through the handler rather than made inline, and each good
                // fix posts one more request.
                myHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * The plain Android Location overload is left empty; fixes arrive through the AMapLocation
     * overload above.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The listener is replaced on every call, but the manager is created and started only
        // once, so a repeated activate only swaps the listener.
        mListener = onLocationChangedListener;
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            mAMapLocationManager.requestLocationData(
                    "lbs", -1, 10, this);
        }
    }

    @Override
    public void deactivate() {
        // With mListener cleared, any fix that arrives late fails the null check in
        // onLocationChanged and is ignored.
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        mAMapLocationManager = null;
    }

    private void requestGpsLawyerList(){
        // Records this screen's name as the start flag in the shared list manager before the
        // request goes out.
        LawyerListDataManager.getInstance().setStartFlag(this,"GpsSupportMapActivity");
        String userId = UserDataManager.getInstance().getUserId(this);
        double longitude = UserDataManager.getInstance().getLongitude();
        double latitude = UserDataManager.getInstance().getLatitude();
        // The request always asks for page 1 with a size of 100, and no other page is requested.
        int page = 1;
        int size = 100;
        HashMap<String,String> map = new HashMap<>();
        map.put("userId",userId);
        // Numbers are sent as strings through concatenation, so a longitude of 116.4 is sent as
        // "116.4".
        map.put("longitude",longitude+"");
        map.put("latitude",latitude+"");
        map.put("size",size+"");
        map.put("page",page+"");
        doRequestJson(Protocol.LAWYERLISTBYGPS, map, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String str) {
                MyUtils.log(GpsSupportMapActivity.class, "str=" + str);
                try {
                    JSONObject jb = new JSONObject(str);
                    int code = jb.optJSONObject("err").optInt("code");
                    // Only code 0 counts as success; any other code leaves the stored list and the
                    // markers on the map as they were.
                    if (code == 0) {
                        JSONArray ja = jb.optJSONArray("lawyerList");
                        //未处理分页情况
                        LawyerListDataManager.getInstance().clearData();
                        LawyerListDataManager.getInstance().
                                addLawyerData(GpsSupportMapActivity.this, ja, 1, false);
                        // Marker drawing is posted back through the handler once the new data has
                        // been stored.
                        myHandler.sendEmptyMessage(2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so the markers from the previous successful response stay on
            // the map.
            @Override
            public void onErrResponse(VolleyError errorInfo, String jsonErr) {

            }
        });
    }

    private void addMarkers(){
        // Removes each earlier marker from the map before adding the new set, so repeated fixes do
        // not stack copies of the same lawyer.
        if(lawerMarker != null){
            for(int i = 0 ; i < lawerMarker.size();i++){
                Marker marker = lawerMarker.get(i);
                marker.remove();
            }
            lawerMarker.clear();
        }
        ArrayList<LawyerListItemEntity> lawyerListItemEntities = LawyerListDataManager.getInstance().getLawyerListData();
        for(int i = 0 ; i < lawyerListItemEntities.size() ; i ++){
            LawyerListItemEntity lawyerListItemEntity = lawyerListItemEntities.get(i);
            Marker marker = aMap.addMarker(getMarkerOptions(lawyerListItemEntity));
            // The attached entity lets getInfoWindow and onInfoWindowClick find out which lawyer a
            // marker stands for.
            marker.setObject(lawyerListItemEntity);
            lawerMarker.add(marker);
        }
    }

    private MarkerOptions getMarkerOptions(LawyerListItemEntity item) {
        MarkerOptions options = new MarkerOptions();
        // LatLng takes latitude first, then longitude, which is the reverse of the order the
        // request parameters are built in.
        LatLng latLng = new LatLng(item.getLatitude(),item.getLongitude());
        options.position(latLng);
        options.title(item.getName()).snippet(item.getCompanyName());
        options.draggable(true);
        options.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.gps_lawyer_icon));
        return options;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated on each call; because a non-null view is returned here, the whole
        // window is replaced and getInfoContents is not consulted.
        View layout = getLayoutInflater().inflate(R.layout.gps_item,null);
        layout.setBackgroundResource(R.drawable.gps_item_bg);
        LawyerListItemEntity item = (LawyerListItemEntity)marker.getObject();
        render(layout, item);
        return layout;
    }

    private void render(View layout,LawyerListItemEntity item){
        MyImageView myImageView = (MyImageView)layout.findViewById(R.id.lawyerImg);
        // img_default_head is passed for both fallback images, so a lawyer without a usable head
        // picture shows the default head.
        doImageRequest(item.getHeadUrl(),myImageView, R.drawable.img_default_head, R.drawable.img_default_head);
        TextView nameTv = (TextView)layout.findViewById(R.id.nameTv);
        TextView scoreTv = (TextView)layout.findViewById(R.id.scoreTv);
        nameTv.setText(item.getName());
        scoreTv.setText(item.getScore());
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The entity attached in addMarkers identifies which lawyer's details to request.
        LawyerListItemEntity item = (LawyerListItemEntity)marker.getObject();
        requestLawyerInfo(item);
    }

    private void requestLawyerInfo(LawyerListItemEntity item){
        String userId = UserDataManager.getInstance().getUserId(this);
        String lawyerId = item.getLawyerId();
        HashMap<String,String> map = new HashMap<>();
        // userId is sent only when it is non-empty, while lawyerId and queryType 0 are always
        // sent.
        if(!MyUtils.isEmpty(userId)){
            map.put("userId",userId);
        }
        map.put("lawyerId",lawyerId);
        map.put("queryType","0");
        showWaitDialog();
        doRequestJson(Protocol.LAWYER,map,new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String str) {
                // The wait dialog is hidden on both the success path and the error path, so it
                // cannot stay on screen after a reply.
                hideWaitDialog();
                try {
                    JSONObject jb = new JSONObject(str);
                    int code = jb.optJSONObject("err").optInt("code");
                    if(code == 0){
                        // The response is saved to LawyerDataManager just before the info screen
                        // starts, and the intent itself carries no extras.
                        LawyerDataManager.getInstance().saveData(GpsSupportMapActivity.this,str,0);
                        startLawyerInfoActivity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrResponse(VolleyError errorInfo, String jsonErr) {
                hideWaitDialog();
            }
        });
    }

    private void startLawyerInfoActivity(){
        Intent intent = new Intent();
        intent.setClass(this,LawyerInfoActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the tap, so the map's default marker handling is skipped and
        // this toggle alone decides whether the window is shown.
        if(marker.isInfoWindowShown()){
            marker.hideInfoWindow();
        }else {
            marker.showInfoWindow();
        }
        return true;
    }
}
