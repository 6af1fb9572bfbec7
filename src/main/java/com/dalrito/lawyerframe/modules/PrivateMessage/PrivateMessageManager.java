/*
 * Lazily created singleton that keeps the message list between visits to the list screen and turns
 * server JSON into PrivateMessage rows and a has-more flag. The list activity reads the stored
 * list when it is created. After each response the activity parses the body through hasMore and
 * jsonList and then stores the list back with setMyData. JSON syntax errors are caught and
 * printed, leaving false or an empty list.
 */
package com.dalrito.lawyerframe.modules.PrivateMessage;

import com.dalrito.lawyerframe.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateMessageManager {
    private static PrivateMessageManager manager;
    private List<PrivateMessageActivity.PrivateMessage> myData;

    private PrivateMessageManager() {

    }

    public static PrivateMessageManager getInstance() {
        if (manager == null) {
            synchronized (PrivateMessageManager.class) {
                if (manager == null) {
                    manager = new PrivateMessageManager();
                }
            }
        }
        return manager;
    }

    /**
     * Creates an empty list on the first call, so callers always get a non-null list.
     */
    public List<PrivateMessageActivity.PrivateMessage> getMyData() {
        if (myData == null) {
            myData = new ArrayList<PrivateMessageActivity.PrivateMessage>();
        }
        return myData;
    }

    public void setMyData(List<PrivateMessageActivity.PrivateMessage> myData) {
        this.myData = myData;
    }

    /**
     * optBoolean yields false when the hasMore key is absent, the same as for a parse error.
     */
    public boolean hasMore(String json) {
        boolean hasMore = false;
        try {
            hasMore = new JSONObject(json).optBoolean("hasMore");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hasMore;
    }

    public List<PrivateMessageActivity.PrivateMessage> jsonList(BaseActivity baseActivity, String json) {
        List<PrivateMessageActivity.PrivateMessage> list = new ArrayList<PrivateMessageActivity.PrivateMessage>();
        try {
            JSONObject object = new JSONObject(json);
            // The outcome code sits in the err object, and messageList is read only when that code
            // is 0.
            int code = object.optJSONObject("err").optInt("code");
            if (code == 0) {
                JSONArray jsonArray = object.getJSONArray("messageList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    String content = jsonObject.optString("content");
                    String createTime = jsonObject.optString("createTime");
                    // A missing status or messageId falls back to 0, and a status of 0 is drawn as
                    // unread in the list.
                    int status = jsonObject.optInt("status", 0);
                    int messageId = jsonObject.optInt("messageId", 0);
                    // The activity instance serves only as the enclosing instance that the inner
                    // PrivateMessage class needs.
                    PrivateMessageActivity activity = new PrivateMessageActivity();
                    PrivateMessageActivity.PrivateMessage entity = activity.new PrivateMessage();
                    entity.setStatus(status);
                    entity.setContent(content);
                    entity.setCreateTime(createTime);
                    entity.setMessageId(messageId);
                    if(entity != null) {
                        list.add(entity);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
