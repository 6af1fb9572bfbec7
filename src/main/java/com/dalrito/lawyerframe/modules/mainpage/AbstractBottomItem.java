/*
 * A bottom-bar tab view that inflates its icon-and-label layout into itself and draws that layout
 * from the subclass's getters. The selection flag, changed by setSelected and setUnSelected, picks
 * which icon and text color updateView applies. Each updateView call also adds or removes a
 * red-dot badge according to isShowRedPoint.
 */
package com.dalrito.lawyerframe.modules.mainpage;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.R;

public  abstract  class AbstractBottomItem extends LinearLayout {
    private BaseActivity context;
    private LinearLayout bgLl;
    private ImageView imageView;
    private TextView textView;
    /**
     * Starts false, so the first updateView in the constructor draws the unselected state.
     */
    private boolean isSelected=false;
    public abstract String getTextName();
    public abstract Drawable getSelectedIcon();
    public abstract Drawable getUnSelectedIcon();
    public abstract int getSelectedTextColor();
    public abstract int getUnSelectedTextColor();
    public abstract boolean isShowRedPoint();

    public AbstractBottomItem(BaseActivity context) {
        super(context);
        this.context=context;

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's views to this item, so the lookups
        // below find them.
        View view = inflater.inflate(R.layout.bottom_item, this);
        bgLl= (LinearLayout) view.findViewById(R.id.bg_ll);
        imageView= (ImageView) view.findViewById(R.id.image);
        textView= (TextView) view.findViewById(R.id.textView);
        // getTextName and updateView run here, before a subclass's own field initializers, so
        // their implementations may only use state that is ready at this point.
        textView.setText(getTextName());
        updateView();
    }

    public void setSelected(){
        isSelected=true;
        updateView();
    }

    public void setUnSelected(){
        isSelected=false;
        updateView();
    }

    public void updateView(){
        if(isSelected){
            bgLl.setBackgroundColor(getResources().getColor(R.color.c_ffffff));
            imageView.setImageDrawable(getSelectedIcon());
            textView.setTextColor(getSelectedTextColor());
        }
        else {
            bgLl.setBackgroundColor(getResources().getColor(R.color.c_ffffff));
            imageView.setImageDrawable(getUnSelectedIcon());
            textView.setTextColor(getUnSelectedTextColor());
        }
        MyUtils.log(AbstractBottomItem.class,"isShowRedPoint()="+isShowRedPoint());
        // The badge is re-evaluated on every call, so calling updateView after the underlying data
        // changes shows or clears it. It sits at the top right of bgLl, 20 dp from the right and 2
        // dp from the top.
        if(isShowRedPoint()){
            FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, Gravity.RIGHT|Gravity.TOP);
            layoutParams.rightMargin= MyUtils.dipToPx(getContext(),20);
            layoutParams.topMargin= MyUtils.dipToPx(getContext(),2);
            MyUtils.addRedPointToTarget(bgLl,layoutParams);
        }else {
            MyUtils.removeRedPoint(bgLl);
        }
    }
}
