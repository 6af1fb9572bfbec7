/*
 * Starts the app in Robolectric the way a launcher would, against the stub server, and records
 * what the home screen shows. The test resolves the manifest's launcher activity and builds it. It
 * then takes the activity that the launcher starts as the home page and runs the main looper until
 * the lawyer list has items. Finally it prints every visible text and renders the decor view into
 * a PNG.
 */
package com.dalrito.dalrito;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 启动：起服务端替身，按清单的启动页启动应用，等首页显示服务端的数据，
 * 打印屏幕上的文字，把屏幕存成 target/start-screen.png。
 * 运行：mvn -B -ntp test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent's component, so the test follows whichever
        // activity the manifest marks as the launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(launcher, launch).setup();
        // The home page is the activity the launcher starts; next waits for that start and builds
        // the activity.
        Activity home = TestSupport.next();
        View root = home.getWindow().getDecorView();
        TestSupport.waitUntil("the home tab's lawyers", () -> {
            RecyclerView strip = root.findViewById(R.id.myRecyclerview);
            return strip != null && strip.getAdapter() != null && strip.getAdapter().getItemCount() > 0;
        });
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("屏幕上的文字：" + texts);
        // The bitmap takes the decor view's laid-out size, so this step must run after setup has
        // measured the view.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("屏幕截图：" + png.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped together with all of its children, so only text
        // that is actually displayed is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(' ').append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
