/*
 * A selectable text chip that inflates its layout into itself and shows a
 * MyLinearLayoutItemEntity's name and selected flag, switching the inner background and text color
 * between two styles. A click on the outer layout toggles the entity. When a sibling list was
 * given, the click first clears the siblings so the group acts as a single choice, then calls the
 * listener from setMyOnClickListener. getName, isSelected and setSelected read the entity, so
 * updataView must receive one before they run or before a click with siblings.
 */
package com.dalrito.lawyerframe.view.MyLinearLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.R;

import java.util.ArrayList;

public class MyLinearLayoutItem extends LinearLayout {

	private Context context;
	private View view;
	
	private LinearLayout outLl;
	private LinearLayout inLl;
	private TextView textTv;
	
	private MyLinearLayoutItemEntity myLinearLayoutItemEntity;
	/**
	 * Null means the item toggles on its own. The list is kept by reference, not copied.
	 */
	private ArrayList<MyLinearLayoutItem> brotherItems;
	
	/**
	 * Extra listener run after the selection change. The built-in handler occupies outLl's own
	 * click listener.
	 */
	private OnClickListener onClickListener;

	public MyLinearLayoutItem(Context context) {
		super(context);
		init(context);
	}

	public MyLinearLayoutItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * 为自身设置兄弟选项
	 * @param items:兄弟选项存储单元
	 */
	public void setBrotherItem(ArrayList<MyLinearLayoutItem> items) {
		this.brotherItems = items;
	}
	
	/**
	 * 初始化
	 * @param context
	 */
	private void init(Context context) {
		// Inflating with this as root attaches the layout's children to this item, so view is this
		// item and the lookups below search those children. Both constructors run this.
		this.context = context;
		//获取当前实例的View
		view = LayoutInflater.from(context).inflate(R.layout.my_linearlayout_item, this);
		//获得布局事例
		outLl = (LinearLayout)view.findViewById(R.id.outLl);
		inLl = (LinearLayout)view.findViewById(R.id.inLl);
		textTv = (TextView)view.findViewById(R.id.textTv);
		setOnClickListener();
	}
	
	/**
	 * 更新显示
	 * @param myLinearLayoutItemEntity
	 */
	public void updataView(MyLinearLayoutItemEntity myLinearLayoutItemEntity){
		// A null entity is ignored, and the previous one, if any, stays displayed.
		if(myLinearLayoutItemEntity!=null){
			this.myLinearLayoutItemEntity = myLinearLayoutItemEntity;
			boolean isSelected = myLinearLayoutItemEntity.isSelected();
			String Name = myLinearLayoutItemEntity.getName();
			textTv.setText(Name);
			if(!isSelected){
				inLl.setBackgroundResource(R.drawable.shape_btn_rect_999999);
				textTv.setTextColor(getResources().getColor(R.color.c_999999));
			}else{
				inLl.setBackgroundResource(R.drawable.shape_btn_rect_47a8ef);
				textTv.setTextColor(getResources().getColor(R.color.c_47a8ef));
			}
		}
	}

	/**
	 * Tag对外设置方法
	 */
	@Override
	public void setTag(Object tag) {
		// The tag goes onto outLl, which is the view handed to the click listener, so listeners
		// can read it from their view argument. getTag on the item itself does not return it.
		this.outLl.setTag(tag);
	}
	
	/**
	 * 设置点击事件
	 */
	private void setOnClickListener() {
		outLl.setOnClickListener(new OnClickListener() {
			
			// With siblings, an unselected item ends up selected and every sibling is cleared,
			// while a selected item ends up cleared. For example, with A selected and B and C not,
			// clicking B clears A and C and then flips B to selected.
			@Override
			public void onClick(View view) {
				//将所有的兄弟设置为未选中
				if(brotherItems==null){
					//设置实体类的属性
					if(myLinearLayoutItemEntity!=null)
						myLinearLayoutItemEntity.setIsSelected(isSelected()?false:true);
					//更新view
					updataView(myLinearLayoutItemEntity);
				}else{
					//清空其余兄弟选项
					clearBrotherSelected();
					//设置自身选项状况
					setIsSelected(isSelected()?false:true);
				}
				//点击时间
				if(onClickListener!=null){
					// The view passed on is outLl, the clicked view, not this item.
					onClickListener.onClick(view);
				}
			}
		});
	}

	/**
	 * 清空除自己以外其余的选项
	 */
	private void clearBrotherSelected() {
		// Siblings that share this item's name copy its current state, and the others are cleared.
		// If the list holds this item, it keeps its state here until the click handler flips it.
		if(brotherItems!=null){
			for(int i=0;i<brotherItems.size();i++){
				MyLinearLayoutItem myLinearLayoutItem = brotherItems.get(i);
				if(isSelected() && getName().equals(myLinearLayoutItem.getName())){
					//设置选中状态
					myLinearLayoutItem.setIsSelected(true);
				}else{
					//设置为未选中
					myLinearLayoutItem.setIsSelected(false);
				}
			}
		}
	}

	/**
	 * 设置是否被选择
	 * @param bool
	 */
	public void setSelected(Boolean bool) {
		// Unlike setIsSelected, this needs a non-null entity.
		myLinearLayoutItemEntity.setIsSelected(bool);
		updataView(myLinearLayoutItemEntity);
	}

	/**
	 * 返回实体类
	 * @return
	 */
	public MyLinearLayoutItemEntity getMyLinearLayoutItemEntity() {
		return this.myLinearLayoutItemEntity;
	}

	/**
	 * 获得对象的名字
	 * @return
	 */
	public String getName(){
		return this.myLinearLayoutItemEntity.getName();
	}
	
	/**
	 * 判断是否被选择
	 * @return
	 */
	@Override
	public boolean isSelected(){
		return this.myLinearLayoutItemEntity.isSelected();
	}
	
	/**
	 * 外部设置是否被选择
	 * @param aBoolean
	 */
	public void setIsSelected(Boolean aBoolean){
		if(myLinearLayoutItemEntity!=null){
			myLinearLayoutItemEntity.setIsSelected(aBoolean);
		}
		// updataView ignores a null entity, so when none is set this call draws nothing.
		updataView(myLinearLayoutItemEntity);
	}
	
	/**
	 * 设置点击时间
	 * @param onClickListener
	 */
	public void setMyOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	
	/**
	 * 设置背景颜色
	 * @param color
	 */
	public void setBackground(int color){
		// color is a color resource id resolved through the context, not an ARGB value.
		outLl.setBackgroundColor(context.getResources().getColor(color));
	}
	
}
