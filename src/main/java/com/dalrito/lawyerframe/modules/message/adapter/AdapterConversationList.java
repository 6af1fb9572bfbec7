/*
 * Lays out a chat message list, putting each Conversation on the local or remote side and showing
 * either text or an image. getView inflates a new row or reuses a recycled one, and keeps the
 * row's child views in a ConversationViewHolder. It then calls setUserOrLawyerVisible to fill the
 * row and setImgOnclickListener to bind taps. A tap on an image rebuilds the shared imgList from
 * the picture messages in list and finds the tapped image's index, then goToBigImg starts
 * BigImageViewActivity with that list and index. The constructor sets isUser once from the host
 * package, and isUser decides which side each message goes on.
 */
package com.dalrito.lawyerframe.modules.message.adapter;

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

public class AdapterConversationList extends BaseAdapter {

    /**
     * The caller's list, held by reference rather than copied; every lookup here indexes into it,
     * including the lookup of the previous row when deciding whether to show a timestamp.
     */
    private List<Conversation> list;
    private BaseActivity activity;
    private Context mContext;
    /**
     * Stays false unless the constructor sets it; it chooses which from value counts as the local
     * side.
     */
    private boolean isUser;
    /**
     * URLs of the picture messages, rebuilt on every image tap and passed to the viewer; the field
     * is shared across taps, so its contents match only the latest tap.
     */
    private ArrayList<String> imgList = new ArrayList<String>();
    private String packageName = "";



    public AdapterConversationList(Context context, List<Conversation> list,
                                   BaseActivity activity) {
        this.mContext = context;
        this.list = list;
        this.activity = activity;

        // The package name fixes the viewpoint. In "com.dalrito.dalrito", from == 0 goes on my
        // side. In "com.dalrito.lawyer", from == 1 goes on my side. Any other package leaves
        // isUser false, so rows are laid out as in the lawyer app.
        packageName = activity.getPackageName();

        if (packageName.equals("com.dalrito.dalrito")) {
            isUser = true;
        }
        if (packageName.equals("com.dalrito.lawyer")) {
            isUser = false;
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
        // The id is just the row position, so it does not follow a message when rows are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ConversationViewHolder holder;
        // A null convertView means no recycled row is available, so one is inflated and its child
        // views are looked up once; a recycled row already carries its holder in its tag.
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


        // Visibility is set on both sides on every call because a recycled row may still show the
        // previous message's layout.
        setUserOrLawyerVisible(list.get(position), holder, position);
        // Listeners are rebound on every call because a recycled row's old listeners capture the
        // position it had before.
        setImgOnclickListener(position, holder);

        return convertView;
    }

    /**
     * Both image views get the same handler; the one whose side is GONE for this row receives no
     * taps.
     */
    private void setImgOnclickListener(final int position, ConversationViewHolder holder) {

        holder.other_img_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int imgPosition = resetTheImgList(position);
                goToBigImg(imgPosition);
            }
        });

        holder.my_img_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int imgPosition = resetTheImgList(position);
                goToBigImg(imgPosition);
            }
        });
    }

    private void goToBigImg(int position) {
        Bundle bundle;
        // -1 means the tapped content was not found in imgList, so nothing opens.
        if (position != -1) {
            bundle = new Bundle();
            bundle.putStringArrayList("picUrls", imgList);
            bundle.putInt("position", position);
            Intent intent = new Intent(activity, BigImageViewActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * Example: for messages [text, picture A, text, picture B], a tap on position 3 makes imgList
     * [A, B] and returns 1. With duplicate URLs the first match wins, and if the tapped message's
     * content is null no entry equals it and -1 comes back.
     */
    private int resetTheImgList(int position) {
        imgList.clear();
        // With a null or empty list imgList stays empty, the search loop below never runs and -1
        // is returned.
        if (list == null || list.size() == 0) {
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isPicture()) {
                    // 剔除content为空的图片
                    if (list.get(i).getContent() != null) {
                        imgList.add(list.get(i).getContent());
                    }
                }
            }
        }

        int imgPosition = -1;
        for (int i = 0; i < imgList.size(); i++) {
            if (imgList.get(i).equals(list.get(position).getContent())) {
                imgPosition = i;
                break;
            }
        }
        return imgPosition;
    }

    /**
     * When isUser is true, from 0 goes to my_layout and from 1 to other_layout; when it is false
     * the mapping flips. A from value other than 0 or 1 matches no branch, so the row keeps the
     * sides its recycled view had. Within a side, isPicture decides whether content is loaded as
     * an image URL or set as text.
     */
    private void setUserOrLawyerVisible(Conversation msg,
                                        ConversationViewHolder holder, int postion) {
        if (isUser) {
            if (msg.getFrom() == 0) {
                holder.my_layout.setVisibility(View.VISIBLE);
                holder.other_layout.setVisibility(View.GONE);
                activity.doImageRequest(msg.getHeadURL(), holder.my_img, R.drawable.img_default_head,
                        R.drawable.img_default_head);
                if (msg.isPicture()) {
                    holder.my_img_content.setVisibility(View.VISIBLE);
                    holder.my_comment.setVisibility(View.GONE);
                    activity.doImageRequest(msg.getContent(), holder.my_img_content, R.drawable.img_load_img_default,
                            R.drawable.img_load_img_fail);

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
                activity.doImageRequest(msg.getHeadURL(), holder.other_img, R.drawable.img_default_head,
                        R.drawable.img_default_head);
                if (msg.isPicture()) {
                    holder.other_img_content.setVisibility(View.VISIBLE);
                    holder.other_comment.setVisibility(View.GONE);
                    activity.doImageRequest(msg.getContent(),
                            holder.other_img_content, R.drawable.img_load_img_default,
                            R.drawable.img_load_img_fail);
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
                activity.doImageRequest(msg.getHeadURL(), holder.my_img, R.drawable.img_default_head,
                        R.drawable.img_default_head);
                if (msg.isPicture()) {
                    holder.my_img_content.setVisibility(View.VISIBLE);
                    holder.my_comment.setVisibility(View.GONE);
                    activity.doImageRequest(msg.getContent(), holder.my_img_content, R.drawable.img_load_img_default,
                            R.drawable.img_load_img_fail);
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
                activity.doImageRequest(msg.getHeadURL(), holder.other_img, R.drawable.img_default_head,
                        R.drawable.img_default_head);
                if (msg.isPicture()) {
                    holder.other_img_content.setVisibility(View.VISIBLE);
                    holder.other_comment.setVisibility(View.GONE);
                    activity.doImageRequest(msg.getContent(),
                            holder.other_img_content, R.drawable.img_load_img_default,
                            R.drawable.img_load_img_fail);
                }
                if (!msg.isPicture()) {
                    holder.other_img_content.setVisibility(View.GONE);
                    holder.other_comment.setVisibility(View.VISIBLE);
                    holder.other_comment.setText(msg.getContent());
                }
            }
        }

        // The time text is always set; only its visibility depends on the previous row.
        holder.time.setText(msg.getTime());

        // The timestamp is hidden when a message follows the previous one by less than
        // SHOW_TIME_INTERVAL (five minutes). A negative gap, from an earlier timestamp listed later,
        // also hides it. The first row always shows its time.
        if (postion > 0) {
            Conversation thisConversation = list.get(postion);
            Conversation lastConversation = list.get(postion - 1);

            String thisTime = thisConversation.getTime();
            String lastTime = lastConversation.getTime();
            // Both messages' times must match this pattern; a parse failure prints the stack trace
            // and leaves the time view's visibility as the recycled row had it.
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            try {
                Date thisDate = format.parse(thisTime);
                Date lastDate = format.parse(lastTime);

                // Example: a previous message at 10:00:00 and this one at 10:03:00 give first -
                // second = 180000 ms, which is then compared with the interval.
                Calendar c = Calendar.getInstance();

                c.setTime(thisDate);
                long first = c.getTimeInMillis();

                c.setTime(lastDate);
                long second = c.getTimeInMillis();

                if (first - second < ConversationActivity.SHOW_TIME_INTERVAL) {
                    holder.time.setVisibility(View.GONE);
                } else {
                    holder.time.setVisibility(View.VISIBLE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            holder.time.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Holds one row's child views so a recycled row skips findViewById; the my_ fields belong to
     * the local side and the other_ fields to the remote side.
     */
    public class ConversationViewHolder {

        public RelativeLayout my_layout;
        public RelativeLayout other_layout;
        public TextView time;

        public TextView my_comment;
        public TextView other_comment;

        public ImageView my_img;
        public ImageView other_img;

        public ImageView my_img_content;
        public ImageView other_img_content;
    }

}
