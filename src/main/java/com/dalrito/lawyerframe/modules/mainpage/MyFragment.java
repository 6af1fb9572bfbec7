/*
 * Fragment base that keeps a reference to its host main page, set when it is attached.
 */
package com.dalrito.lawyerframe.modules.mainpage;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.dalrito.lawyerframe.BaseActivity;

public class MyFragment extends Fragment {
    public BaseMainPage baseActivity;
    public BaseActivity getBaseActivity(){
        return baseActivity;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a BaseMainPage; the field
        // stays null until attach.
        this.baseActivity = (BaseMainPage) activity;
    }
}
