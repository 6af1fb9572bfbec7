/*
 * Shows the lawyer's specialty areas as tappable rows built from the JSON stored by
 * LawyerSkillsDataManager, and sends a toggle to the server when a row is tapped. Each row carries
 * its LawyerSkill as the view tag, which the shared click listener reads to know which skill to
 * save. A failed save rebuilds every row from the stored JSON, while a successful one updates the
 * skill object and the stored JSON.
 */
package com.dalrito.lawyerframe.modules.LawyerSkills;

import android.os.Bundle;
import android.view.View;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.Protocol;
import com.dalrito.lawyerframe.R;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.view.MyLinearLayout.MyLinearLayout;
import com.dalrito.lawyerframe.view.MyLinearLayout.MyLinearLayoutItem;
import com.dalrito.lawyerframe.view.MyLinearLayout.MyLinearLayoutItemEntity;
import com.dalrito.lawyerframe.view.title.MyTitle;

import java.util.List;

/**
 * 律师类型控制页面
 */
public class LawyerSkillsActivity extends BaseActivity {

    private MyTitle myTitle;
    private List<LawyerSkillsDataManager.LawyerSkill> skills;

    private MyLinearLayout expertiseMll;

    /**
     * Every row shares this listener; the tag set in updataExpertiseMllView is what ties a click
     * to its skill.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LawyerSkillsDataManager.LawyerSkill lawyerSkill = (LawyerSkillsDataManager.LawyerSkill) view.getTag();
            saveSkillsRequest(lawyerSkill);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lawyer_kills);
        setMyTitle();
        expertiseMll = (MyLinearLayout) findViewById(R.id.expertiseMll);
        updataExpertiseMllView();
    }

    private void setMyTitle() {
        myTitle = (MyTitle) findViewById(R.id.title);
        myTitle.setTitleName(getResources().getString(R.string.lawyer_kills));
        myTitle.setBackButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity(LawyerSkillsActivity.this.getClass().getName());
            }
        });
    }

    private void updataExpertiseMllView() {
        // Rows are cleared first, so a rebuild after an error does not append duplicates.
        expertiseMll.removeAllViews();
        skills = LawyerSkillsDataManager.getInstance().getData(this);
        for (int i = 0; i < skills.size(); i++) {
            LawyerSkillsDataManager.LawyerSkill skill = skills.get(i);
            MyLinearLayoutItem myLinearLayoutItem = new MyLinearLayoutItem(this);
            MyLinearLayoutItemEntity entity = new MyLinearLayoutItemEntity(skill.getName(), skill.isInService());
            myLinearLayoutItem.updataView(entity);
            myLinearLayoutItem.setTag(skill);
            myLinearLayoutItem.setMyOnClickListener(onClickListener);
            myLinearLayoutItem.setBackground(R.color.c_f2f2f2);
            expertiseMll.addView(myLinearLayoutItem);
        }
    }

    public void saveSkillsRequest(final LawyerSkillsDataManager.LawyerSkill skill) {
        showWaitDialog();
        // The lawyer id comes from the launching intent; if it is absent, string concatenation
        // puts the text null into the URL.
        String lawyerId = getIntent().getStringExtra("lawyerId");
        String specialId = skill.getSpecialId() + "";
        // The request asks for the opposite of the current flag, e.g. a skill now in service sends
        // isSelected=false.
        String isSelected = !skill.isInService() + "";
        String url = Protocol.SAVE_LAWYER_SKILL + "?lawyerId=" + lawyerId + "&specialId=" + specialId + "&isSelected=" + isSelected;
        doRequestJson(url, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String s) {
                hideWaitDialog();
                // The local flag flips only after the server accepts, and the stored JSON with it, so
                // a rebuild after a later failed save keeps this change.
                skill.setInService(!skill.isInService());
                LawyerSkillsDataManager.getInstance().setSelected(LawyerSkillsActivity.this, skill.getSpecialId(), skill.isInService());
            }

            @Override
            public void onErrResponse(VolleyError volleyError, String s) {
                hideWaitDialog();
                // Rebuilding from the stored JSON, which a failed save leaves unchanged, resets
                // every row to the last accepted state.
                updataExpertiseMllView();
            }
        });
    }

}
