/*
 * Every activity registers itself in a static list on create and removes itself on destroy. That
 * list is what lets closeActivity and closeActivityExcept finish pages by class name. Each
 * instance also owns the message observers, location client and dialog it started, and onDestroy
 * releases them all. Image picking works in two steps: getMenuDialog remembers the chosen picker,
 * and onActivityResult forwards results to it. Taps outside a focused EditText hide the soft
 * keyboard.
 */
package com.dalrito.lawyerframe;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.dalrito.lawyerframe.mydialog.dialog.DialogForTwoMenu;
import com.dalrito.lawyerframe.push.MessageObserver;
import com.dalrito.lawyerframe.utils.imagepicker.ImagePicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 所有页面的基类：页面登记与按类名关闭、消息观察者、对话框、定位、选图、点击空白处收起键盘
 */
public class BaseActivity extends BaseFunctionActivity {

    // 所有未销毁的页面，onCreate时加入，onDestroy时移除
    private static final ArrayList<BaseActivity> activities = new ArrayList<BaseActivity>();

    /**
     * Observers registered through this activity. They are unregistered from the application in
     * onDestroy, so the application keeps no reference to a destroyed page.
     */
    private final ArrayList<MessageObserver> observers = new ArrayList<MessageObserver>();
    /**
     * The picker of the last chosen menu option; it is cleared once it reports a result as
     * handled.
     */
    private ImagePicker imagePicker;
    /**
     * Created lazily by getLocation; it is null until the first call and again after destroy.
     */
    private LocationManagerProxy locationManager;
    private AMapLocationListener locationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added after super.onCreate; the matching removal is in onDestroy.
        activities.add(this);
    }

    @Override
    protected void onDestroy() {
        // Removed first, so a close loop started during teardown no longer sees this page.
        activities.remove(this);
        BaseApplication application = (BaseApplication) getApplication();
        for (MessageObserver observer : observers) {
            application.unregisterObserver(observer);
        }
        observers.clear();
        if (locationManager != null) {
            // Stops updates for the last listener before destroying the client, so no callback
            // reaches a destroyed page.
            locationManager.removeUpdates(locationListener);
            locationManager.destroy();
            locationManager = null;
        }
        // A dialog still showing when its activity is destroyed causes a leaked-window error, so
        // it is dismissed before super.onDestroy.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 关闭类名(全名)等于给定名字的所有页面
     */
    public void closeActivity(String... classNames) {
        List<String> names = Arrays.asList(classNames);
        // Iterates a copy, so the static list can change during the loop without a
        // ConcurrentModificationException.
        for (BaseActivity activity : new ArrayList<BaseActivity>(activities)) {
            if (names.contains(activity.getClass().getName())) {
                close(activity);
            }
        }
    }

    /**
     * 关闭类名不等于className的所有页面(包括自己)
     */
    public void closeActivityExcept(String className) {
        // Also closes the calling page when its own class name differs.
        for (BaseActivity activity : new ArrayList<BaseActivity>(activities)) {
            if (!activity.getClass().getName().equals(className)) {
                close(activity);
            }
        }
    }

    private static void close(BaseActivity activity) {
        // Already finishing pages are skipped, and a page whose onFinish returns true stays open.
        if (!activity.isFinishing() && !activity.onFinish()) {
            activity.finish();
        }
    }

    /**
     * 被closeActivity关闭前调用；返回true则不关闭
     */
    public boolean onFinish() {
        return false;
    }

    /**
     * 注册推送消息观察者，页面销毁时自动注销
     */
    public void registerObserver(MessageObserver observer) {
        ((BaseApplication) getApplication()).registerObserver(observer);
        if (observer != null) {
            observers.add(observer);
        }
    }

    /**
     * 退出登录确认菜单，确认后才调用onConfirm
     */
    public void showExitMenu(View.OnClickListener onConfirm) {
        DialogForTwoMenu menu = new DialogForTwoMenu(this);
        menu.setFirstMenuText(getString(R.string.exit_login));
        menu.setFirstMenuTextColor(Color.RED);
        menu.setFirstMenuClick(onConfirm);
        // With the second option hidden, the menu offers only the confirm entry.
        menu.findViewById(R.id.secondMenu).setVisibility(View.GONE);
        showDialog(menu);
    }

    /**
     * 拍照/相册菜单，选中的图片以本地文件绝对路径交给onImageSelected
     */
    public Dialog getMenuDialog(ImagePicker.OnImageSelected onImageSelected) {
        final ImagePicker picker = new ImagePicker(onImageSelected);
        DialogForTwoMenu menu = new DialogForTwoMenu(this);
        menu.setFirstMenuText(getString(R.string.take_photo));
        menu.setFirstMenuClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is stored only when an option is tapped, so onActivityResult forwards
                // to the picker that started the request.
                imagePicker = picker;
                picker.takePhoto(BaseActivity.this);
            }
        });
        menu.setSecondMenuText(getString(R.string.pick_from_album));
        menu.setSecondMenuClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker = picker;
                picker.pickFromGallery(BaseActivity.this);
            }
        });
        // Returned without being shown; the caller must show it, for example through showDialog.
        return menu;
    }

    /**
     * 显示对话框，替换当前显示的对话框
     */
    public void showDialog(Dialog newDialog) {
        // Showing a dialog on a finishing activity would leak its window, so the call does nothing
        // then.
        if (isFinishing()) {
            return;
        }
        // Passing the dialog already shown skips dismissal and just calls show again.
        if (dialog != null && dialog != newDialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = newDialog;
        newDialog.show();
    }

    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 单次定位，结果交给listener；页面销毁时释放
     */
    public void getLocation(AMapLocationListener listener) {
        // The first call creates the client. Later calls detach the previous listener, so only the
        // newest listener gets results.
        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(this);
        } else if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        locationListener = listener;
        // The listener is kept in a field, which lets onDestroy or the next call remove it.
        locationManager.requestLocationData("lbs", -1, 10, listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, so a drag or lift never hides the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focused = getCurrentFocus();
            if (isShouldHideInput(focused, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 焦点在输入框且点在输入框外时返回true(收起键盘)
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            // Both points are in window coordinates, matching the event passed to the activity.
            // Example: field at (100,200), 300×80; a tap at x=50 is outside, so true; a tap at
            // (150,250) is inside, so false. Edges count as inside.
            v.getLocationInWindow(leftTop);
            float x = event.getX();
            float y = event.getY();
            return x < leftTop[0] || x > leftTop[0] + v.getWidth()
                    || y < leftTop[1] || y > leftTop[1] + v.getHeight();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns true when it has handled the result; only then is it dropped.
        if (imagePicker != null && imagePicker.onActivityResult(this, requestCode, resultCode, data)) {
            imagePicker = null;
        }
    }
}
