/*
 * Dialog base class that removes the title bar and makes the window background transparent. Both
 * constructors run the same setup before any subclass code sets its content.
 */
package com.dalrito.lawyerframe.mydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * 对话框基类：无标题栏、透明背景，内容由子类的布局决定
 */
public class MyBasicDialog extends Dialog {

    public MyBasicDialog(Context context) {
        super(context);
        init();
    }

    public MyBasicDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    private void init() {
        // Runs in the constructor, before any subclass calls setContentView, because window
        // features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the layout's own shapes, such as rounded
        // corners, show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
