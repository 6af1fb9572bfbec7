/*
 * Hosts up to four tabs, where each slot's AbstractPage, obtained from the subclass in onCreate,
 * supplies a bottom button and a fragment. Clicking a button runs the matching itemNclick, which
 * selects that button, unselects the others and puts its fragment in the content frame. A
 * registered message observer and onResume both redraw every button so its badge stays current.
 * Any page may be null; its slot then stays empty and its button, fragment and listener are never
 * set.
 */
package com.dalrito.lawyerframe.modules.mainpage;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.push.MessageObserver;

public abstract class BaseMainPage extends BaseActivity {

    private AbstractBottomItem bottomItem1;
    private AbstractBottomItem bottomItem2;
    private AbstractBottomItem bottomItem3;
    private AbstractBottomItem bottomItem4;
    /**
     * First tab's slot container; that tab's button view is added into it.
     */
    private RelativeLayout bottomPage1;
    /** 第二个页卡 */
    private RelativeLayout bottomPage2;
    /** 第三个页卡 */
    private RelativeLayout bottomPage3;
    /** 第四个页卡 */
    private RelativeLayout bottomPage4;
    private MyFragment fragment1;
    private MyFragment fragment2;
    private MyFragment fragment3;
    private MyFragment fragment4;
    private AbstractPage page1;
    private AbstractPage page2;
    private AbstractPage page3;
    private AbstractPage page4;
    private FrameLayout content;
    private FragmentManager fragmentManager;
    FragmentTransaction transaction;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_main_page);
        content= (FrameLayout) findViewById(R.id.content);
        fragmentManager=this.getSupportFragmentManager();

        bottomPage1=(RelativeLayout) findViewById(R.id.page_btn_1);
        bottomPage2=(RelativeLayout) findViewById(R.id.page_btn_2);
        bottomPage3=(RelativeLayout) findViewById(R.id.page_btn_3);
        bottomPage4=(RelativeLayout) findViewById(R.id.page_btn_4);
        // Clearing the frame and the slots first means only the views added below are shown in
        // them.
        content.removeAllViews();
        bottomPage1.removeAllViews();
        bottomPage2.removeAllViews();
        bottomPage3.removeAllViews();
        bottomPage4.removeAllViews();
        // Each getPageN is called once per onCreate; a null page leaves its slot empty and its
        // item and fragment fields null.
        page1=getPage1();
        page2=getPage2();
        page3=getPage3();
        page4=getPage4();
        if(page1!=null){
            bottomItem1=page1.getButton();
            fragment1=page1.getFragment();
            bottomPage1.addView(bottomItem1);
        };
        if(page2!=null){
            bottomItem2=page2.getButton();
            fragment2=page2.getFragment();
            bottomPage2.addView(bottomItem2);
        };
        if(page3!=null){
            bottomItem3=page3.getButton();
            fragment3=page3.getFragment();
            bottomPage3.addView(bottomItem3);
        };
        if(page4!=null){
            bottomItem4=page4.getButton();
            fragment4=page4.getFragment();
            bottomPage4.addView(bottomItem4);
        }
        // Listeners are attached only after the items exist. Tab 1 is selected at start only when
        // page 1 is present; without page 1 nothing is selected or shown until a click.
        setBottoItemListenert();
        if(bottomItem1!=null){
            item1click();
        }

        registerOberver();
    }

    /**
     * Subclasses return the page for each slot, or null to leave that slot empty.
     */
    public abstract AbstractPage getPage1();
    public abstract AbstractPage getPage2();
    public abstract AbstractPage getPage3();
    public abstract AbstractPage getPage4();

    /**
     * Each message update redraws all present items, refreshing their red points.
     */
    private void registerOberver(){
        registerObserver(new MessageObserver() {
            @Override
            public void update() {
                updateView();
            }
        });
    }
    /**
     * Binds each present item to its click method; absent items get no listener.
     */
    private void setBottoItemListenert(){
        if(bottomItem1!=null){
            bottomItem1.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    item1click();
                }
            });
        }
        if(bottomItem2!=null){
            bottomItem2.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    item2click();

                }
            });
        }
        if(bottomItem3!=null){
            bottomItem3.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    item3click();

                }
            });
        }
        if(bottomItem4!=null){
            bottomItem4.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    item4click();

                }
            });
        }
    }

    /**
     * Selects tab 1 and shows its fragment. The other items are unselected where their page is
     * present; the same holds for item2click to item4click.
     */
    public void item1click(){
        bottomItem1.setSelected();
        if(bottomItem2!=null)
            bottomItem2.setUnSelected();
        if(bottomItem3!=null)
            bottomItem3.setUnSelected();
        if(bottomItem4!=null)
            bottomItem4.setUnSelected();
        // isInLayout is true only for fragments inflated from a <fragment> tag, so for fragments
        // placed by these transactions the replace runs on every click, even for the tab already
        // shown.
        if(!fragment1.isInLayout()){
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace removes whatever fragment is in R.id.content and adds this one; commit
            // schedules the change rather than running it at once.
            transaction.replace(R.id.content, fragment1);
            transaction.commit();
        }
    }
    /**
     * Needs page 2 to be present, because bottomItem2 and fragment2 are used without null checks;
     * the listeners call it only in that case. item3click and item4click follow the same rule for
     * their own slots.
     */
    public void item2click(){
        if(bottomItem1!=null)
            bottomItem1.setUnSelected();
        bottomItem2.setSelected();
        if(bottomItem3!=null)
            bottomItem3.setUnSelected();
        if(bottomItem4!=null)
            bottomItem4.setUnSelected();
        if(!fragment2.isInLayout()){
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content, fragment2);
            transaction.commit();
        }
    }

    public void item3click(){
        if(bottomItem1!=null)
            bottomItem1.setUnSelected();
        if(bottomItem2!=null)
            bottomItem2.setUnSelected();
        bottomItem3.setSelected();
        if(bottomItem4!=null)
            bottomItem4.setUnSelected();
        if(!fragment3.isInLayout()){
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content, fragment3);
            transaction.commit();
        }
    }
    public void item4click(){
        if(bottomItem1!=null)
            bottomItem1.setUnSelected();
        if(bottomItem2!=null)
            bottomItem2.setUnSelected();
        if(bottomItem3!=null)
            bottomItem3.setUnSelected();
        bottomItem4.setSelected();
        if(!fragment4.isInLayout()){
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content, fragment4);
            transaction.commit();
        }
    }

    /**
     * Lets each item re-read its getters, so badge state follows the current data without changing
     * the selection.
     */
    private void updateView(){
        if(bottomItem1!=null)
            bottomItem1.updateView();
        if(bottomItem2!=null)
            bottomItem2.updateView();
        if(bottomItem3!=null)
            bottomItem3.updateView();
        if(bottomItem4!=null)
            bottomItem4.updateView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on each return to the foreground so that badge changes made while away are
        // shown.
        updateView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
