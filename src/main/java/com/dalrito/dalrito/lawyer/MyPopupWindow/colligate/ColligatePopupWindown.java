/*
 * Shows a combined-filter popup for a lawyer list. It builds four rows of selectable items (sex,
 * expertise, work years, price) from lists supplied by ColligateDataManager, and restores earlier
 * choices from a JSON array string saved through the same manager. On confirm it writes the
 * current choices back as JSON and asks the activity to reload. initView must run before anything
 * else, since every lookup depends on the entity lists and dataAll it fills. A typed price range
 * and the price row exclude each other: focusing a price field clears the row's selection, and
 * clicking a price item clears the typed text.
 */
package com.dalrito.dalrito.lawyer.MyPopupWindow.colligate;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.view.MyLinearLayout.MyLinearLayout;
import com.dalrito.lawyerframe.view.MyLinearLayout.MyLinearLayoutItem;
import com.dalrito.lawyerframe.view.MyLinearLayout.MyLinearLayoutItemEntity;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.lawyer.AbstractLawyerListActivity;
import com.dalrito.dalrito.lawyer.MyPopupWindow.AbstractPopupWindown;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 综合筛选筛选项
 * 
 */
public class ColligatePopupWindown extends AbstractPopupWindown {

	private MyLinearLayout sexMll, expertiseMll, workYearMll, priceMll;
	/**
	 * Entity lists backing each row; selectStrs holds the entities restored from the saved JSON
	 * and is only used to mark items as selected when the rows are built.
	 */
	private ArrayList<ColligateEntity> sexStrs, expertiseStrs,
			workYearStrs, priceStr,selectStrs;
	private LinearLayout outLl;
	private AbstractLawyerListActivity lawyerListActivity;
	/**
	 * Every item of all four rows, in row order; selection is read from and reset through this
	 * list, and items are matched back to entities by name.
	 */
	private ArrayList<MyLinearLayoutItem> dataAll;
	private Button resetBtn, okBtn;
	private EditText fromEt, toEt;

	/**
	 * 初始化
	 * 
	 */
	public ColligatePopupWindown(AbstractLawyerListActivity lawyerListActivity) {
		super(lawyerListActivity);
		this.lawyerListActivity = lawyerListActivity;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.popup_windown_colligate;
	}

	
	@Override
	public void initView(AbstractLawyerListActivity lawyerListActivity, View view) {
		this.lawyerListActivity = lawyerListActivity;
		dataAll = new ArrayList<MyLinearLayoutItem>();

		sexMll = (MyLinearLayout) view.findViewById(R.id.sexMll);
		expertiseMll = (MyLinearLayout) view.findViewById(R.id.expertiseMll);
		workYearMll = (MyLinearLayout) view.findViewById(R.id.workYearMll);
		priceMll = (MyLinearLayout) view.findViewById(R.id.priceMll);
		outLl = (LinearLayout) view.findViewById(R.id.outLl);

		fromEt = (EditText) view.findViewById(R.id.fromEt);
		toEt = (EditText) view.findViewById(R.id.toEt);
		resetBtn = (Button) view.findViewById(R.id.resetBtn);
		okBtn = (Button) view.findViewById(R.id.okBtn);

		// Must come after fromEt and toEt are found, because restoring a saved typed range writes
		// into them; it must also precede initMall, which needs the entity lists and selectStrs.
		initData();

		initMall(sexStrs, sexMll, null);
		initMall(expertiseStrs, expertiseMll, null);
		initMall(workYearStrs, workYearMll, null);
		// Only price items get this listener, so picking a preset price empties the typed range
		// and shows the preset's bounds as hints instead.
		initMall(priceStr, priceMll, new OnClickListener() {

			@Override
			public void onClick(View v) {
				fromEt.setText("");
				toEt.setText("");
				showPrice();
			}
		});

		setListener();
	}
	
	/**
	 * 把选中价格项的区间显示为输入框提示
	 */
	private void showPrice() {

		// With no price item selected, the hints are left as they were.
		ColligateEntity colligateEntity = getSelectedPriceColligateEntity();
		if (colligateEntity != null) {
			fromEt.setHint(colligateEntity.getFrome());
			toEt.setHint(colligateEntity.getTo());

			MyUtils.log(ColligatePopupWindown.class, "colligateEntity.getFrome()="
					+ colligateEntity.getFrome());
			MyUtils.log(ColligatePopupWindown.class, "colligateEntity.to()="
					+ colligateEntity.getTo());
			MyUtils.log(ColligatePopupWindown.class, "colligateEntity.getId()="
					+ colligateEntity.getId());
		}

	}

	private void setListener() {
		resetBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reset();
			}
		});

		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				okBtn();
			}
		});
		fromEt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Starting to type a range deselects every price preset so the two kinds of price
				// choice are not shown together.
				if (hasFocus)
					clearPriceSelect();
			}
		});
		toEt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					clearPriceSelect();
			}
		});
		outLl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 获取选中的筛选
	 * 
	 * @return
	 */
	private ColligateEntity getSelectedPriceColligateEntity() {
		// Returns the first selected item whose name is a price name. The entity is then looked up
		// by name across all rows, so a price name also used in an earlier row resolves to that
		// row's entity.
		for (int i = 0; i < dataAll.size(); i++) {
			MyLinearLayoutItem myLinearLayoutItem = dataAll.get(i);
			if (isPriceItem(myLinearLayoutItem.getName())) {
				if (myLinearLayoutItem.isSelected()) {
					return getColligateEntity(myLinearLayoutItem.getName());
				}

			}
		}
		return null;
	}

	/**
	 * 去掉价格的选中项
	 */
	private void clearPriceSelect() {

		for (int i = 0; i < dataAll.size(); i++) {
			MyLinearLayoutItem myLinearLayoutItem = dataAll.get(i);
			if (isPriceItem(myLinearLayoutItem.getName())) {
				myLinearLayoutItem.setIsSelected(false);
			}
		}
	}

	/**
	 * 是否是在价格那一行
	 * 
	 * @param name
	 * @return
	 */
	private boolean isPriceItem(String name) {
		// Matching is by display name only, so any row item sharing a name with a price entity
		// also counts as a price item.
		for (int i = 0; i < priceStr.size(); i++) {
			ColligateEntity colligateEntity = priceStr.get(i);
			if (name.equals(colligateEntity.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 生成一行筛选项
	 * 
	 * @param strs
	 * @param mll
	 * @param onClickListener
	 */
	private void initMall(ArrayList<ColligateEntity> strs, MyLinearLayout mll,
			OnClickListener onClickListener) {
		// Every item in this row receives the same sibling list, which grows as the loop runs, so
		// by the end each item refers to all items of its own row only.
		ArrayList<MyLinearLayoutItem> brotherData = new ArrayList<MyLinearLayoutItem>();
		for (int i = 0; i < strs.size(); i++) {
			String str = strs.get(i).getName();// 设置向导文字
			MyLinearLayoutItem myLinearLayoutItem = new MyLinearLayoutItem(
					lawyerListActivity);
			myLinearLayoutItem.setBrotherItem(brotherData);
			brotherData.add(myLinearLayoutItem);
			// 是否选中
			boolean isSelected = isInSelectedStr(selectStrs, str);
			MyLinearLayoutItemEntity myLinearLayoutItemEntity = new MyLinearLayoutItemEntity(
					str, isSelected);
			myLinearLayoutItem.updataView(myLinearLayoutItemEntity);
			dataAll.add(myLinearLayoutItem);
			mll.addView(myLinearLayoutItem);
			if (onClickListener != null) {
				myLinearLayoutItem.setMyOnClickListener(onClickListener);
			}

		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		sexStrs = ColligateDataManager.getInstance().getSexStrs();
		expertiseStrs = ColligateDataManager.getInstance().getExpertiseStrs();
		workYearStrs = ColligateDataManager.getInstance().getWorkYearStrs();
		priceStr = ColligateDataManager.getInstance().getPriceStr();
		initSelectedStr();
	}

	private void initSelectedStr() {
		selectStrs = new ArrayList<ColligateEntity>();
		// The saved value is a JSON array of entity objects; an empty string means nothing was
		// chosen yet.
		String selectJsonArray = ColligateDataManager.getInstance().getColligateStr(
				lawyerListActivity);
		// 初始化选中选项
		if (MyUtils.isEmpty(selectJsonArray)) {
			initDefaultSelectedStr();
		} else {
			try {
				JSONArray jsonArray = new JSONArray(selectJsonArray);
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each element is read as a string, reparsed as an object and handed to
					// ColligateEntity as JSON text.
					JSONObject jsonObject = new JSONObject(jsonArray
							.getString(i));
					MyUtils.log(ColligatePopupWindown.class, jsonObject.toString());
					ColligateEntity colligateEntity = new ColligateEntity(
							jsonObject.toString());
					// An entry with id "-1" and type "price" is the typed range written by okBtn,
					// so its bounds go back into the fields. It is still added to selectStrs,
					// where a name such as "100-300" selects no row item unless a preset has that
					// exact name.
					if ("-1".equals(colligateEntity.getId())
							&& "price".equals(colligateEntity.getType())) {
						setWritePrice(colligateEntity);
					}
					selectStrs.add(colligateEntity);
				}
			} catch (JSONException e) {
				// A parse error discards every entry read so far, but text already written into
				// the price fields by an earlier entry stays.
				e.printStackTrace();
				initDefaultSelectedStr();
			}
		}

	}

	/**
	 * 设置手写价格
	 * 
	 * @param colligateEntity
	 */
	private void setWritePrice(ColligateEntity colligateEntity) {

		fromEt.setText(colligateEntity.getFrome());
		toEt.setText(colligateEntity.getTo());
	}

	/**
	 * 设置默认选中的值
	 */
	private void initDefaultSelectedStr() {
		selectStrs = new ArrayList<ColligateEntity>();
	}

	/**
	 * 重置
	 */
	private void reset() {
		// Only the on-screen state is cleared; the saved string changes only when OK is pressed.
		// The hints return to 0 and 500.
		initDefaultSelectedStr();
		if (dataAll != null) {
			for (int i = 0; i < dataAll.size(); i++) {
				MyLinearLayoutItem myLinearLayoutItem = dataAll.get(i);
				myLinearLayoutItem.setIsSelected(false);
			}
			fromEt.setText("");
			fromEt.setHint("0");
			toEt.setText("");
			toEt.setHint("500");
		}
	}

	private boolean isInSelectedStr(ArrayList<ColligateEntity> selectStrs,
			String name) {
		if (MyUtils.isEmpty(name)) {
			return false;
		}
		if (selectStrs == null) {
			return false;
		}
		for (int i = 0; i < selectStrs.size(); i++) {
			String str = selectStrs.get(i).getName();
			if (name.equals(str)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 完成后
	 */
	private void okBtn() {

		ColligateEntity colligateEntity = null;
		// Builds a typed range entity with id "-1" from whichever fields are filled, for example
		// "100" and "" give from 100, to 9999999, name "100-9999999"; "" and "300" give "0-300".
		// With both fields empty no typed entity is made. The text is not checked to be numeric.
		if (!MyUtils.isEmpty(fromEt.getText().toString())
				&& !MyUtils.isEmpty(toEt.getText().toString())) {
			String from = fromEt.getText().toString();
			String to = toEt.getText().toString();
			String name = from + "-" + to;
			colligateEntity = new ColligateEntity("-1", name, from, to, "price");
		} else if (!MyUtils.isEmpty(fromEt.getText().toString())
				&& MyUtils.isEmpty(toEt.getText().toString())) {
			String from = fromEt.getText().toString();
			String to = "9999999";
			String name = from + "-" + to;
			colligateEntity = new ColligateEntity("-1", name, from, to, "price");
		} else if (MyUtils.isEmpty(fromEt.getText().toString())
				&& !MyUtils.isEmpty(toEt.getText().toString())) {
			String from = "0";
			String to = toEt.getText().toString();
			String name = from + "-" + to;
			colligateEntity = new ColligateEntity("-1", name, from, to, "price");
		}

		JSONArray jsonArray = new JSONArray();
		if (colligateEntity != null) {
			jsonArray.put(colligateEntity.getJson());
		}
		for (int i = 0; i < dataAll.size(); i++) {
			MyLinearLayoutItem myLinearLayoutItem = dataAll.get(i);
			if (myLinearLayoutItem.isSelected()) {
				ColligateEntity selectedEntity = getColligateEntity(myLinearLayoutItem
						.getName());
				// When a typed range exists, selected price presets are skipped so the saved array
				// holds one price entry, the typed one, placed first.
				if (colligateEntity != null) {
					if (selectedEntity.getType().equals("price")) {
						continue;
					}
				}
				jsonArray.put(selectedEntity.getJson());
			}
		}

		MyUtils.log(ColligatePopupWindown.class, jsonArray.toString());

		// The activity reloads only after the new string is saved, so it reads the updated filter.
		ColligateDataManager.getInstance().setColligateStr(lawyerListActivity,
				jsonArray.toString());

		lawyerListActivity.initData();

		dismiss();

	}

	/**
	 * 根据item的name找对应的实体
	 * 
	 * @param name
	 * @return
	 */
	private ColligateEntity getColligateEntity(String name) {

		// Searches sex, expertise, work years, then price; the first name match wins, and null is
		// returned when no list contains the name.
		for (int i = 0; i < sexStrs.size(); i++) {
			ColligateEntity colligateEntity = sexStrs.get(i);
			if (name.equals(colligateEntity.getName())) {
				return colligateEntity;
			}
		}
		for (int i = 0; i < expertiseStrs.size(); i++) {
			ColligateEntity colligateEntity = expertiseStrs.get(i);
			if (name.equals(colligateEntity.getName())) {
				return colligateEntity;
			}
		}
		for (int i = 0; i < workYearStrs.size(); i++) {
			ColligateEntity colligateEntity = workYearStrs.get(i);
			if (name.equals(colligateEntity.getName())) {
				return colligateEntity;
			}
		}
		for (int i = 0; i < priceStr.size(); i++) {
			ColligateEntity colligateEntity = priceStr.get(i);
			if (name.equals(colligateEntity.getName())) {
				return colligateEntity;
			}
		}
		return null;
	}
}
