/*
 * Restricts an EditText to a decimal amount. It sets the numeric-with-decimal input type and
 * appends a filter after any filters already set. The filter checks the text as it would read
 * after each change.
 */
package com.dalrito.lawyerframe.view.priceEdtiText;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 金额输入框：只能输入数字和一个小数点，小数最多两位。
 */
public class PriceEditText extends EditText {

    public PriceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        InputFilter[] filters = getFilters();
        InputFilter[] all = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, all, 0, filters.length);
        all[filters.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // 按修改后的整段文字判断，不合格式的修改整个不要
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                // The pattern allows digits, then an optional dot with up to two digits, so
                // "12.3", ".5" and an empty field pass, while "12.345" or a second dot fails.
                // Returning null keeps the change; returning "" drops the inserted text.
                return result.matches("\\d*(\\.\\d{0,2})?") ? null : "";
            }
        };
        setFilters(all);
    }
}
