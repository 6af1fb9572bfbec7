/*
 * Callbacks for deleting by index, checking allowance first, plus a back signal.
 */
package com.dalrito.lawyerframe.view.pullview.deleteListener;

public interface OnDeleteListioner {
    boolean isCandelete(int index);

    void onDelete(int ind);

    void onBack();
}
