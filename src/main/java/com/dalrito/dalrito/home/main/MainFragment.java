/*
 * Builds the main tab's screen by inflating one layout and filling five FrameLayout slots with
 * section views for lawyers, consultation, business categories, services and legal aid. Each
 * section view is created with the host activity, handed that activity through its update method,
 * and then placed into a slot that is emptied first, so each slot ends up holding exactly one
 * section view. The title bar is set last, after every slot is filled.
 */
package com.dalrito.dalrito.home.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalrito.lawyerframe.modules.mainpage.MyFragment;
import com.dalrito.lawyerframe.view.title.MyTitle;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.home.main.view.BusinessFlView;
import com.dalrito.dalrito.home.main.view.ConsultFlView;
import com.dalrito.dalrito.home.main.view.LawyerFl.LawyerFlView;
import com.dalrito.dalrito.home.main.view.LegalAidFl.LegalAidFlView;
import com.dalrito.dalrito.home.main.view.ServiceFlView;

public class MainFragment extends MyFragment {
    private View view;
    private MyTitle myTitle;
    private FrameLayout laweryFl,consultFl,legalAidFl,businessFl,serviceFl;
    private LawyerFlView dalriToFlView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so no container layout params are applied; the fragment
        // returns this root itself.
        view = inflater.inflate(R.layout.main_fragment, null);
        legalAidFl = (FrameLayout) view.findViewById(R.id.legalAidFl);
        consultFl = (FrameLayout) view.findViewById(R.id.consultFl);
        serviceFl = (FrameLayout) view.findViewById(R.id.serviceFl);
        businessFl = (FrameLayout) view.findViewById(R.id.businessFl);
        laweryFl = (FrameLayout) view.findViewById(R.id.laweryFl);
        dalriToFlView = new LawyerFlView(baseActivity);
        // Each section's update call must come before any tap, because the section views keep the
        // activity from it for their click handlers.
        dalriToFlView.updataView(baseActivity);
        // Clearing before adding keeps each slot to a single child even if the layout already
        // placed views in it.
        laweryFl.removeAllViews();
        laweryFl.addView(dalriToFlView);
        ConsultFlView consultFlView = new ConsultFlView(baseActivity);
        consultFlView.updateView(baseActivity);
        consultFl.removeAllViews();
        consultFl.addView(consultFlView);
        BusinessFlView businessFlView = new BusinessFlView(baseActivity);
        businessFlView.updateView(baseActivity);
        businessFl.removeAllViews();
        businessFl.addView(businessFlView);
        ServiceFlView serviceFlView = new ServiceFlView(baseActivity);
        serviceFlView.updateView(baseActivity);
        serviceFl.removeAllViews();
        serviceFl.addView(serviceFlView);
        LegalAidFlView legalAidFlView = new LegalAidFlView(baseActivity);
        legalAidFlView.updateView(baseActivity);
        legalAidFl.removeAllViews();
        legalAidFl.addView(legalAidFlView);
        setMyTitle();
        return view;
    }

    /**
     * Factory used by MainPage; it returns a fresh fragment on every call, not a shared instance.
     */
    public static MyFragment getInstance() {
        MyFragment myFragment = new MainFragment();
        return myFragment;
    }

    private void setMyTitle() {
        myTitle = (MyTitle) view.findViewById(R.id.title);
        myTitle.setTitleName(getResources().getString(R.string.title_lawyer));
    }
}
