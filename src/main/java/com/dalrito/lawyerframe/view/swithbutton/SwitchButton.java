/*
 * Compound view that inflates a settings row holding a title and a toggle image, which starts
 * selected. Each click on the row flips the image's selected state and reports the new state to
 * the registered listener, while setSelected changes the image without notifying anyone.
 */
package com.dalrito.lawyerframe.view.swithbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.R;

public class SwitchButton extends LinearLayout implements View.OnClickListener {
    private boolean isSelected;
    private TextView tv_title;
    private ImageView swith_btn;
    private Context context;
    private Listener listener;

    /**
     * Must be set before the first click, because onClick calls the listener unconditionally.
     */
    public void setSelectedListener(Listener listener) {
        this.listener = listener;
    }

    public SwitchButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SwitchButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_setting, this);
        tv_title = (TextView) view.findViewById(R.id.title);
        swith_btn = (ImageView) view.findViewById(R.id.switch_btn);
        view.setClickable(true);
        // Inflating with this as root attaches the layout to this view and returns it, so the
        // whole row receives clicks.
        view.setOnClickListener(this);
        swith_btn.setSelected(true);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    @Override
    public void onClick(View view) {
        // The image's state decides the outcome; for example, if it is selected, it is cleared and
        // unSelected fires.
        isSelected = swith_btn.isSelected();
        if (isSelected) {
            swith_btn.setSelected(false);
            listener.unSelected();
        } else {
            swith_btn.setSelected(true);
            listener.selected();
        }
        isSelected = !isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        swith_btn.setSelected(selected);
    }

    public interface Listener {
        void selected();

        void unSelected();
    }
}
