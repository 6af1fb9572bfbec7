/*
 * A quantity stepper with minus and plus buttons around a text field that the user cannot edit
 * directly. Button clicks rewrite the text, a text watcher turns empty text into "0" and then
 * forwards every change to one optional callback, and getInputNum parses the current text. Pay
 * screens register the callback to recompute a total from the new count.
 */
package com.dalrito.dalrito.pay.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrito.dalrito.R;

public class PlusSubtractView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private EditText input;
    private View view;
    private ImageView subtract;
    private ImageView plus;

    public PlusSubtractView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public PlusSubtractView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_plus_subtract_widget, this, true);
        input = view.findViewById(R.id.field_input);
        subtract = view.findViewById(R.id.btn_subtract);
        plus = view.findViewById(R.id.btn_plus);
        subtract.setOnClickListener(this);
        plus.setOnClickListener(this);
        input.addTextChangedListener(textWatcher);
        // The field is disabled, so the buttons are the only way the shown code changes the count.
        input.setEnabled(false);
    }

    public TextWatcher textWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String inputValue = editable.toString();
            //数量输入框为空时设置为0
            if (inputValue.equals("")) {
                // setText re-enters this watcher with "0" before the outer call goes on to notify
                // the callback.
                input.setText("0");
            }

            if (afterTextChanged != null)
                afterTextChanged.afterTextChanged(editable);
        }
    };

    private AfterTextChanged afterTextChanged;

    public void setAfterTextChanged(AfterTextChanged afterTextChanged) {
        this.afterTextChanged = afterTextChanged;
    }

    /**
     * Package-private, so only classes in this package can register a callback.
     */
    interface AfterTextChanged {
        void afterTextChanged(Editable editable);
    }


    @Override
    public void onClick(View view) {
        int temp = Integer.parseInt(input.getText().toString());
        switch (view.getId()) {
            case R.id.btn_subtract:
                // Decrements unless the count is exactly 1, so 3 goes to 2, then 1, and stays
                // there.
                if (temp != 1) {
                    temp--;
                    input.setText("" + temp);
                }
                break;
            case R.id.btn_plus:
                // No upper limit on increments.
                temp++;
                input.setText("" + temp);
                break;
        }
    }

    public int getInputNum() {
        return Integer.parseInt(input.getText().toString());
    }

}
