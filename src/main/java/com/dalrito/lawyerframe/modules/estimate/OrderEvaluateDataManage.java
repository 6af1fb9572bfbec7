/*
 * Holds the most recently parsed order evaluation in a single shared instance. saveData parses a
 * response string and reads the scalar fields of its orderEvaluate object. It then turns the
 * lawyer object, the user object and each commentList entry back into text and passes each to the
 * Lawyer, User or Comment inner class, which parses its own fields. The getters return whatever
 * the last saveData left, and null or 0 before any call.
 */
package com.dalrito.lawyerframe.modules.estimate;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderEvaluateDataManage {
    private int orderId;
    private String orderNo;
    private String commentStr;
    private ArrayList<Comment> comments;

    private User user;
    private Lawyer lawyer;
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static OrderEvaluateDataManage ourInstance = new OrderEvaluateDataManage();

    public static OrderEvaluateDataManage getInstance() {
        return ourInstance;
    }

    private OrderEvaluateDataManage() {
    }

    /**
     * Fields are assigned in order as parsing goes on. A JSONException part way through leaves the
     * earlier fields holding this response and the later ones holding the previous call's values.
     * The exception is printed, not thrown.
     */
    public void saveData(Context mContext, String res) {
        try {
            JSONObject jsonObject = new JSONObject(res);
            JSONObject dataObject = jsonObject.optJSONObject("orderEvaluate");
            orderId = dataObject.optInt("orderId");
            orderNo = dataObject.optString("orderNo");
            commentStr = dataObject.optString("commentStr");

            JSONObject lawyerJO = dataObject.optJSONObject("lawyer");
            // Each sub-object is serialized and parsed again by its inner class. These are
            // non-static inner classes, so they can only be built through an instance of this
            // class.
            lawyer = new Lawyer(lawyerJO.toString());

            JSONObject userJO = dataObject.optJSONObject("user");
            user = new User(userJO.toString());

            JSONArray commentListJA = dataObject.optJSONArray("commentList");

            // Each save that gets this far puts in a new list rather than clearing the old one, so
            // a list a caller got earlier keeps its contents.
            comments = new ArrayList<Comment>();
            for (int i = 0; i < commentListJA.length(); i++) {
                JSONObject jsonObject1 = commentListJA.optJSONObject(i);

                Comment comment = new Comment(jsonObject1.toString());
                comments.add(comment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public User getUser() {
        return user;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getCommentStr() {
        return commentStr;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public Lawyer getLawyer() {
        return lawyer;
    }

    public class User {
        private int userId;
        private String headURL;
        private String name;
        private String phoneNo;

        /**
         * A string that isn't valid JSON is caught here and leaves every field at its default,
         * null or 0. Missing keys give an empty string from optString and 0 from optInt.
         */
        public User(String res) {
            try {
                JSONObject jsonObject = new JSONObject(res);
                name = jsonObject.optString("name");
                userId = jsonObject.optInt("userId");
                headURL = jsonObject.optString("headURL");
                phoneNo = jsonObject.optString("phoneNo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
        }

        public String getName() {
            return name;
        }

        public int getUserId() {
            return userId;
        }

        public String getHeadURL() {
            return headURL;
        }
    }

    public class Comment {
        private int commentId;
        private int commentType;
        private String commentName;
        private int score;
        /**
         * Parses the same way as User: commentType tells which rating this entry is and score
         * holds its value, and both become 0 when the key is missing.
         */
        public Comment(String res) {
            try {
                JSONObject jsonObject = new JSONObject(res);
                commentId = jsonObject.optInt("commentId");
                commentType = jsonObject.optInt("commentType");
                commentName = jsonObject.optString("commentName");
                score = jsonObject.optInt("score");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public int getCommentId() {
            return commentId;
        }

        public int getCommentType() {
            return commentType;
        }

        public String getCommentName() {
            return commentName;
        }

        public int getScore() {
            return score;
        }
    }

    public class Lawyer {
        private int userId;
        private String headURL;
        private String name;

        public Lawyer(String res) {
            try {
                JSONObject jsonObject = new JSONObject(res);
                name = jsonObject.optString("name");
                userId = jsonObject.optInt("userId");
                headURL = jsonObject.optString("headURL");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getName() {
            return name;
        }

        public int getUserId() {
            return userId;
        }

        public String getHeadURL() {
            return headURL;
        }
    }
}
