/*
 * Static helpers for logging, dp conversion, login checks, the app's own file directory, dates and
 * red-dot badges on views. Two pieces of static state are shared: appContext, which init must set
 * before getAppPath or clearDalriTo run, and the redPoints map, which ties each view to at most
 * one RedPoint so a later removeRedPoint can find and detach it.
 */
package com.dalrito.lawyerframe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dalrito.lawyerframe.toast.MyToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.WeakHashMap;

/**
 * 公共工具方法
 */
public final class MyUtils {

    // 本地文件目录名
    private static final String APP_DIR = "DalriTo";
    // 红点直径(dp)
    private static final int RED_POINT_DP = 8;
    /**
     * Weak keys let an entry go once its view is otherwise unreachable; RedPoint keeps no
     * reference to its view, so the value does not hold the key alive.
     */
    private static final WeakHashMap<View, RedPoint> redPoints = new WeakHashMap<View, RedPoint>();
    /**
     * getAppDir dereferences this, so calls that reach it before init throw a
     * NullPointerException.
     */
    private static Context appContext;

    private MyUtils() {
    }

    /**
     * 应用启动时由BaseApplication调用，本地文件目录要用应用的Context
     */
    public static void init(Context context) {
        // The application context is kept instead of the caller's, so an Activity passed in is not
        // held by this static field.
        appContext = context.getApplicationContext();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static void log(Class<?> tag, String msg) {
        if (AppConfig.isShowLog) {
            // String.valueOf prints a null message as the text null.
            Log.d(tag.getSimpleName(), String.valueOf(msg));
        }
    }

    public static int dipToPx(Context context, int dip) {
        // The + 0.5f rounds to the nearest pixel before the cast truncates, e.g. 8 dp at density
        // 1.33 is 10.64, which becomes 11.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 在target上画一个红点，位置由layoutParams的gravity和margin决定；重复调用只保留一个红点
     */
    public static void addRedPointToTarget(View target, FrameLayout.LayoutParams layoutParams) {
        // Detaching first removes the old dot and its layout listener; otherwise put would drop
        // the old RedPoint from the map while its drawable stayed on the overlay.
        removeRedPoint(target);
        redPoints.put(target, new RedPoint(target, layoutParams));
    }

    public static void removeRedPoint(View target) {
        // Does nothing when the view has no dot.
        RedPoint redPoint = redPoints.remove(target);
        if (redPoint != null) {
            redPoint.detach(target);
        }
    }

    /**
     * 未登录(userId为空)时打开登录页并返回true
     */
    public static boolean checkLogin(Context context, String userId, Class<?> loginActivityClass) {
        if (!isEmpty(userId)) {
            return false;
        }
        MyToast.makeText(context, R.string.please_login, Toast.LENGTH_SHORT).show();
        context.startActivity(new Intent(context, loginActivityClass));
        return true;
    }

    public static boolean checkSDCard() {
        // Only a read-write mount counts; a read-only mount returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 应用在SD卡上的私有目录(不需要存储权限)，结尾不带"/"
     */
    public static String getAppPath() {
        // Creates the directory and any missing parents on first use.
        File dir = getAppDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 清空应用目录下的文件
     */
    public static void clearDalriTo() {
        // Deletes everything inside the directory but keeps the directory itself.
        deleteChildren(getAppDir());
    }

    private static File getAppDir() {
        // getExternalFilesDir returns null when external storage is unavailable, so internal
        // storage is used instead; both locations belong to the app alone.
        File root = appContext.getExternalFilesDir(null);
        return new File(root != null ? root : appContext.getFilesDir(), APP_DIR);
    }

    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory; listFiles returns null for a path that is not a readable directory, which ends
     * the recursion.
     */
    private static void deleteChildren(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteChildren(file);
            }
            file.delete();
        }
    }

    public static String getYesterdayDate(String pattern) {
        // Subtracts 24 hours from now and formats in the default time zone, e.g. with pattern
        // yyyy-MM-dd.
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000L));
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getPhoneType() {
        return "android";
    }

    public static boolean strIsEqual(String a, String b) {
        // Null-safe equality: two nulls count as equal, a null and a non-null as unequal.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 画在目标View的overlay上的红点，目标尺寸变化时重新定位
     */
    private static class RedPoint implements View.OnLayoutChangeListener {
        /**
         * The dot is drawn on the target's overlay, above its content and in its local
         * coordinates, so the view hierarchy is not changed.
         */
        private final ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        private final FrameLayout.LayoutParams params;
        private final int size;

        RedPoint(View target, FrameLayout.LayoutParams params) {
            this.params = params;
            // The pixel size is fixed at creation from the target's display density.
            size = dipToPx(target.getContext(), RED_POINT_DP);
            dot.getPaint().setColor(Color.RED);
            // Bounds are set before the dot is added so the first frame draws it in place.
            place(target);
            target.getOverlay().add(dot);
            // Re-places the dot after every layout pass of the target; detach must remove this
            // listener.
            target.addOnLayoutChangeListener(this);
        }

        void detach(View target) {
            target.removeOnLayoutChangeListener(this);
            target.getOverlay().remove(dot);
        }

        private void place(View target) {
            // -1 is the FrameLayout.LayoutParams default for unset gravity, treated here as
            // top-left.
            int gravity = params.gravity == -1 ? Gravity.TOP | Gravity.LEFT : params.gravity;
            // Resolves START and END against the layout direction so that right-to-left layouts
            // pick the matching margin.
            int hGravity = Gravity.getAbsoluteGravity(gravity, target.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            // The margin on the side the dot hugs becomes the inset, e.g. a 100×40 target, an 8 px
            // dot, TOP|RIGHT, rightMargin 4 and topMargin 2 give bounds (88, 2, 96, 10).
            int xAdj = hGravity == Gravity.RIGHT ? params.rightMargin : params.leftMargin;
            int yAdj = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? params.bottomMargin : params.topMargin;
            Rect bounds = new Rect();
            Gravity.apply(gravity, size, size, new Rect(0, 0, target.getWidth(), target.getHeight()), xAdj, yAdj, bounds, target.getLayoutDirection());
            dot.setBounds(bounds);
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            place(v);
        }
    }
}
