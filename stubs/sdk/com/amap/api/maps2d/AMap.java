// Stand-in for the AMap 2D map SDK's map: a plain stand-in so that the project's code runs.
// Markers and the camera (centre and zoom) are kept in memory; nothing is drawn (map type and my-location
// style have no effect), except that an open info window (the InfoWindowAdapter's view) is shown in the
// middle of the MapView.
// For tests: getMarkers() lists the markers, getCameraTarget()/getCameraZoom() tell where the camera is;
// performMarkerClick(marker) taps a marker and
// performInfoWindowClick(marker) taps its info window (only while that window is open), as a user would.
package com.amap.api.maps2d;

import android.location.Location;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    private LatLng cameraTarget;
    private float cameraZoom;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final ViewGroup container;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMarkerClickListener markerClickListener;
    private Marker shownMarker;
    private View infoWindow;

    /** 定位源交来的位置：不画定位点，所以不用 */
    private final LocationSource.OnLocationChangedListener myLocationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                }
            };

    AMap(ViewGroup container) {
        this.container = container;
    }

    /**
     * The type is ignored here, whereas the real AMap switches the map shown, for example to
     * satellite.
     */
    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /**
     * 打开定位层时调用定位源的 activate，关闭时调用 deactivate
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (enabled) {
            locationSource.activate(myLocationListener);
        } else {
            locationSource.deactivate();
        }
    }

    /**
     * The style is ignored here, while the real AMap applies it to its location marker.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    /** 地图不画，只记住镜头的中心和缩放级别 */
    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            cameraZoom = update.zoom;
        }
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /**
     * 点击标记：监听者未消费时打开其信息窗
     */
    public void performMarkerClick(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        showInfoWindow(marker);
    }

    public void performInfoWindowClick(Marker marker) {
        if (marker == shownMarker) {
            infoWindow.performClick();
        }
    }

    /** 由 Marker 调用：显示适配器给的信息窗，先关掉已打开的 */
    public void showInfoWindow(final Marker marker) {
        // The adapter's view is used unchecked here: if getInfoWindow returns null,
        // setOnClickListener throws, while the real AMap then builds the window from
        // getInfoContents.
        View view = infoWindowAdapter.getInfoWindow(marker);
        hideInfoWindow(shownMarker);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        shownMarker = marker;
        infoWindow = view;
    }

    public void hideInfoWindow(Marker marker) {
        if (marker != null && marker == shownMarker) {
            container.removeView(infoWindow);
            shownMarker = null;
            infoWindow = null;
        }
    }

    public boolean isInfoWindowShown(Marker marker) {
        return marker == shownMarker;
    }

    public void removeMarker(Marker marker) {
        hideInfoWindow(marker);
        markers.remove(marker);
    }
}
