/*
 * Base for the list's filter pop-ups. The constructor inflates the subclass's layout once and
 * hands it to initView; showing and hiding are passed on to the hosting list activity, while a
 * flag records whether the pop-up is visible.
 */
package com.dalrito.dalrito.lawyer.MyPopupWindow;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.dalrito.dalrito.lawyer.AbstractLawyerListActivity;

public abstract class AbstractPopupWindown {

    private View view;
    private AbstractLawyerListActivity lawyerListActivity;
    private PopupWindow.OnDismissListener dismissListener;

    private boolean isShowPopupwindow = false;


    public abstract int getLayoutId();

    public abstract void initView(AbstractLawyerListActivity context, View window);

    /**
     * getLayoutId and initView run inside this constructor, before a subclass's own field
     * initialisers and constructor body, so they must not rely on subclass fields.
     */
    public AbstractPopupWindown(AbstractLawyerListActivity lawyerListActivity){
        this.lawyerListActivity = lawyerListActivity;
        initPopupWindow();
    }

    private void initPopupWindow(){
        this.view                   = LayoutInflater.from(lawyerListActivity).inflate(getLayoutId(), null);
        initView(lawyerListActivity, this.view);
    }

    /**
     * 显示弹窗
     */
    public void showPopoupWindow(){

        isShowPopupwindow = true;
        lawyerListActivity.showPopoupWindow(view);

    }

    /**
     * The listener is called without a null check before the activity hides the view, so
     * setOnDismissListener must have received a non-null listener before the first dismiss.
     */
    public void dismiss(){
        isShowPopupwindow = false;
        dismissListener.onDismiss();
        lawyerListActivity.hidePopoupWindow();
    }

    public boolean isShowing(){
        return this.isShowPopupwindow;
    }

    /**
     * A null argument is ignored and the earlier listener is kept.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener){
        if ( dismissListener != null )
            this.dismissListener = dismissListener;
    }
}
