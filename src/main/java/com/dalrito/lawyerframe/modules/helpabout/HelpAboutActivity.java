/*
 * Shows the help-and-about screen. onCreate sets the activity_helpabout layout, then setMyTitle
 * fills the MyTitle bar with the helpabout string. Its back button closes this activity, passed by
 * class name.
 */
package com.dalrito.lawyerframe.modules.helpabout;

import android.os.Bundle;
import android.view.View;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.view.title.MyTitle;

public class HelpAboutActivity extends BaseActivity {
	private MyTitle myTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helpabout);
		setMyTitle();
	}

	private void setMyTitle() {
		myTitle = (MyTitle) findViewById(R.id.title);
		myTitle.setTitleName(getResources().getString(R.string.helpabout));
		myTitle.setBackButton(-1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeActivity(HelpAboutActivity.class.getName());
			}
		});
	}
}
