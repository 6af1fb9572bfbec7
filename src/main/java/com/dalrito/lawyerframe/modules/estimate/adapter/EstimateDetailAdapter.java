/*
 * Renders a list of Conversation messages as chat rows. getView inflates or reuses a row and its
 * holder. setUserOrLawyerVisible then uses the app's package and each message's from value to draw
 * the row on the my side or the other side, shows either a picture or text, and hides the
 * timestamp when it falls within SHOW_TIME_INTERVAL of the previous message. Tapping a picture
 * rebuilds imgList from every picture message in the list, finds the tapped picture's index in it,
 * and opens BigImageViewActivity with the list and that index.
 */
package com.dalrito.lawyerframe.modules.estimate.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.modules.message.ConversationActivity;
import com.dalrito.lawyerframe.modules.message.bigImg.BigImageViewActivity;
import com.dalrito.lawyerframe.modules.message.entity.Conversation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 订单对话adapter
 */
public class EstimateDetailAdapter extends BaseAdapter {

	/**
	 * Messages in display order, held by reference; getCount and getView assume it is non-null.
	 */
	private List<Conversation> list;
	private Context mContext;
	private BaseActivity activity;
	/**
	 * Shared buffer of picture contents, cleared and rebuilt by resetTheImgList on every picture
	 * tap.
	 */
	private ArrayList<String> imgList = new ArrayList<String>();

	private boolean isUser;
	private String packageName = "";
	/**
	 * In the user app, decides whether the own avatar is loaded from the message's head URL or set
	 * to the default drawable.
	 */
	private boolean isUserChat;

	public EstimateDetailAdapter(Context context, List<Conversation> list,
			BaseActivity activity, boolean isUserChat) {
		this.mContext = context;
		this.list = list;
		this.activity = activity;
		this.isUserChat = isUserChat;
		packageName = activity.getPackageName();
		// isUser is true only for com.dalrito.dalrito. Any other package leaves it false, the
		// same as the lawyer app.
		if (packageName.equals("com.dalrito.dalrito")) {
			this.isUser = true;
		}
		if (packageName.equals("com.dalrito.lawyer")) {
			this.isUser = false;
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position serves as its id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ConversationViewHolder holder;
		// Rows are recycled: a new row is inflated and its views cached in a holder only when
		// there is no row to reuse.
		if (convertView == null) {
			holder = new ConversationViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_conversation_list, null);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.my_comment = (TextView) convertView
					.findViewById(R.id.my_comment);
			holder.other_comment = (TextView) convertView
					.findViewById(R.id.other_comment);
			holder.my_img = (ImageView) convertView.findViewById(R.id.my_img);
			holder.other_img = (ImageView) convertView
					.findViewById(R.id.other_img);
			holder.my_img_content = (ImageView) convertView
					.findViewById(R.id.my_img_content);
			holder.other_img_content = (ImageView) convertView
					.findViewById(R.id.other_img_content);
			holder.other_layout = (RelativeLayout) convertView
					.findViewById(R.id.other_layout);
			holder.my_layout = (RelativeLayout) convertView
					.findViewById(R.id.my_layout);
			convertView.setTag(holder);
		} else {
			holder = (ConversationViewHolder) convertView.getTag();
		}
		// Every bind resets layout visibility, avatars and content, because a reused row still
		// carries the previous message's state. A from value other than 0 or 1 sets neither
		// layout, so such a row keeps the recycled row's side.
		setUserOrLawyerVisible(list.get(position), holder, position);
		// Listeners are set again on each bind so they capture this row's position, not the
		// position the row was first built for.
		setImgOnclickListener(position, holder);

		return convertView;
	}

	/**
	 * Both content images open the same viewer; only the image on the row's own side is visible,
	 * so one handler fires per picture row.
	 */
	private void setImgOnclickListener(final int position,
			final ConversationViewHolder holder) {
		holder.other_img_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int thePos = resetTheImgList(position);
				goToBigImg(thePos);
			}
		});
		holder.my_img_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int thePos = resetTheImgList(position);
				goToBigImg(thePos);
			}
		});
	}

	/**
	 * 去大图
	 * 
	 * @param position
	 *            图片在列表中的位置，-1 时不跳转
	 */
	private void goToBigImg(int position) {
		if (position != -1) {
			Bundle bundle = new Bundle();
			// The viewer receives every picture of the conversation together with the tapped
			// picture's index in that list.
			bundle.putStringArrayList("picUrls", imgList);
			bundle.putInt("position", position);
			Intent i = new Intent(activity, BigImageViewActivity.class);
			i.putExtras(bundle);
			activity.startActivity(i);
		}
	}

	/**
	 * 重组数据
	 * 
	 * @param position
	 *            对话位置
	 * @return 该对话图片在图片列表中的位置，找不到时为 -1
	 */
	private int resetTheImgList(int position) {
		// Rebuilt on each tap so it matches the current messages. For example, messages [text,
		// picA, text, picB] with a tap on position 3 give imgList [picA, picB] and return 1.
		imgList.clear();

		if (list != null && list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isPicture() && list.get(i).getContent() != null) {
					imgList.add(list.get(i).getContent());
				}
			}

		}
		// Matching is by content string, so when the same picture appears twice the first index is
		// returned; content not found in imgList gives -1, which goToBigImg ignores.
		for (int i = 0; i < imgList.size(); i++) {
			if (imgList.get(i).equals(list.get(position).getContent())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Which from value counts as own depends on the app: in the user app, from 0 goes on the my
	 * side and from 1 on the other side; in the lawyer app it is the reverse.
	 */
	private void setUserOrLawyerVisible(Conversation msg,
			ConversationViewHolder holder, int postion) {
		if (isUser) {
			if (msg.getFrom() == 0) {
				holder.my_layout.setVisibility(View.VISIBLE);
				holder.other_layout.setVisibility(View.GONE);
				// Only this branch can set the own avatar to the default drawable without a
				// request; the other three branches always load the head URL.
				if (isUserChat) {
					activity.doImageRequest(msg.getHeadURL(), holder.my_img,
							R.drawable.img_default_head,
							R.drawable.img_default_head);
				} else {
					holder.my_img.setImageResource(R.drawable.img_default_head);
				}
				// The picture case and the text case each set both views' visibility, so a
				// recycled row never shows both at once.
				if (msg.isPicture()) {
					holder.my_img_content.setVisibility(View.VISIBLE);
					holder.my_comment.setVisibility(View.GONE);
					activity.doImageRequest(msg.getContent(),
							holder.my_img_content,
							R.drawable.img_default_head,
							R.drawable.img_default_head);
				}
				if (!msg.isPicture()) {
					holder.my_img_content.setVisibility(View.GONE);
					holder.my_comment.setVisibility(View.VISIBLE);
					holder.my_comment.setText(msg.getContent());
				}
			}
			if (msg.getFrom() == 1) {
				holder.my_layout.setVisibility(View.GONE);
				holder.other_layout.setVisibility(View.VISIBLE);
				activity.doImageRequest(msg.getHeadURL(), holder.other_img,
						R.drawable.img_default_head,
						R.drawable.img_default_head);
				if (msg.isPicture()) {
					holder.other_img_content.setVisibility(View.VISIBLE);
					holder.other_comment.setVisibility(View.GONE);
					activity.doImageRequest(msg.getContent(),
							holder.other_img_content,
							R.drawable.img_default_head,
							R.drawable.img_default_head);
				}
				if (!msg.isPicture()) {
					holder.other_img_content.setVisibility(View.GONE);
					holder.other_comment.setVisibility(View.VISIBLE);
					holder.other_comment.setText(msg.getContent());
				}
			}
		} else {
			if (msg.getFrom() == 1) {
				holder.my_layout.setVisibility(View.VISIBLE);
				holder.other_layout.setVisibility(View.GONE);
				activity.doImageRequest(msg.getHeadURL(), holder.my_img,
						R.drawable.img_default_head,
						R.drawable.img_default_head);
				if (msg.isPicture()) {
					holder.my_img_content.setVisibility(View.VISIBLE);
					holder.my_comment.setVisibility(View.GONE);
					activity.doImageRequest(msg.getContent(),
							holder.my_img_content,
							R.drawable.img_default_head,
							R.drawable.img_default_head);
				}
				if (!msg.isPicture()) {
					holder.my_img_content.setVisibility(View.GONE);
					holder.my_comment.setVisibility(View.VISIBLE);
					holder.my_comment.setText(msg.getContent());
				}
			}
			if (msg.getFrom() == 0) {
				holder.my_layout.setVisibility(View.GONE);
				holder.other_layout.setVisibility(View.VISIBLE);
				activity.doImageRequest(msg.getHeadURL(), holder.other_img,
						R.drawable.img_default_head,
						R.drawable.img_default_head);
				if (msg.isPicture()) {
					holder.other_img_content.setVisibility(View.VISIBLE);
					holder.other_comment.setVisibility(View.GONE);
					activity.doImageRequest(msg.getContent(),
							holder.other_img_content,
							R.drawable.img_default_head,
							R.drawable.img_default_head);
				}
				if (!msg.isPicture()) {
					holder.other_img_content.setVisibility(View.GONE);
					holder.other_comment.setVisibility(View.VISIBLE);
					holder.other_comment.setText(msg.getContent());
				}
			}
		}
		// The time text is always set; only its visibility depends on the gap checked below.
		holder.time.setText(msg.getTime());
		
		// 与上一条相隔不足五分钟时隐藏时间
		if(postion > 0){
			Conversation theconversation = list.get(postion);
			Conversation lasconversation = list.get(postion-1);
			String theTime = theconversation.getTime();
			String lastTime = lasconversation.getTime();
			// Both times must match this pattern; any other format throws ParseException.
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			try {
				Date theTimeDate = formatter.parse(theTime);
				Date lastTimeDate = formatter.parse(lastTime);
				// t1 is the current message's time and t2 the previous message's time, both in
				// milliseconds.
				Calendar c = Calendar.getInstance();
				c.setTime(theTimeDate);
				long t1 = c.getTimeInMillis();
				c.setTime(lastTimeDate);
				long t2 = c.getTimeInMillis();
				// The limit is SHOW_TIME_INTERVAL, five minutes. For example, 10:00:00 followed by
				// 10:04:59 hides the time, while 10:05:00 shows it. A negative gap also hides it. On
				// a ParseException the visibility is left as it was.
				if((t1-t2) < ConversationActivity.SHOW_TIME_INTERVAL){
					holder.time.setVisibility(View.GONE);
				}else{
					holder.time.setVisibility(View.VISIBLE);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else{
			// The first row always shows its time.
			holder.time.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Caches a row's views; the my_ views form the own side and the other_ views the opposite
	 * side.
	 */
	public class ConversationViewHolder {
		public TextView time;

		public TextView my_comment;
		public TextView other_comment;
		public ImageView my_img;
		public ImageView other_img;

		public ImageView my_img_content;
		public ImageView other_img_content;
		public RelativeLayout other_layout;
		public RelativeLayout my_layout;
	}

}
