/*
 * Builds a title bar from the view_my_title layout and keeps references to its back button, its
 * title text, and the right-hand button container with its label. Each setter fills one part and
 * makes it visible. The right side can show either text or an icon with a label, and in both cases
 * the whole container takes the click listener.
 */
package com.dalrito.lawyerframe.view.title;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.R;

/**
 * 页面标题栏：中间是标题，左边是返回按钮，右边是文字或图标按钮。两个按钮在设置之前不显示。
 */
public class MyTitle extends RelativeLayout {

    private TextView backBtn;
    private TextView titleTv;
    private ViewGroup rightBtn;
    private TextView rightTv;

    public MyTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_my_title, this);
        backBtn = (TextView) findViewById(R.id.my_title_back);
        titleTv = (TextView) findViewById(R.id.my_title_name);
        rightBtn = (ViewGroup) findViewById(R.id.my_title_right);
        rightTv = (TextView) findViewById(R.id.my_title_right_text);
        // 布局里没给背景时用主题蓝色
        if (getBackground() == null) {
            setBackgroundResource(R.color.c_47a8ef);
        }
    }

    public void setTitleName(String name) {
        titleTv.setText(name);
    }

    /**
     * 显示返回按钮（图标和"返回"），iconRes 为 -1 时用默认的返回图标
     */
    public void setBackButton(int iconRes, View.OnClickListener listener) {
        backBtn.setCompoundDrawablesWithIntrinsicBounds(iconRes == -1 ? R.drawable.ic_title_back : iconRes, 0, 0, 0);
        backBtn.setOnClickListener(listener);
        backBtn.setVisibility(VISIBLE);
    }

    /**
     * 右边显示文字按钮
     */
    public void setRightButton(String text, View.OnClickListener listener) {
        rightTv.setText(text);
        rightTv.setVisibility(VISIBLE);
        // The listener goes on the container rather than on the text, so the whole right area
        // responds to clicks.
        rightBtn.setOnClickListener(listener);
        rightBtn.setVisibility(VISIBLE);
    }

    /**
     * 右边显示图标按钮，图标旁配上与图标同名的字符串（图标是占位图，自己不说明用途）
     */
    public void setRightButton(int drawableRes, View.OnClickListener listener) {
        Resources res = getResources();
        // The label is the string resource whose entry name matches the drawable's entry name,
        // looked up in the app's own package, so each icon passed here needs a string of the same
        // name.
        rightTv.setText(res.getIdentifier(res.getResourceEntryName(drawableRes), "string", getContext().getPackageName()));
        rightTv.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        rightTv.setVisibility(VISIBLE);
        rightBtn.setOnClickListener(listener);
        rightBtn.setVisibility(VISIBLE);
    }

    public void setRightButtonVisible(boolean visible) {
        // GONE is used rather than INVISIBLE, so the hidden button takes no space in the layout.
        rightBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 右边按钮的容器（FrameLayout），可在上面加红点
     */
    public ViewGroup getRightBtn() {
        return rightBtn;
    }
}
