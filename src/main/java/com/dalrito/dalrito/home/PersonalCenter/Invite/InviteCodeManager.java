/*
 * Holds the invite state that the invite screens share in one process-wide instance: an invite
 * summary, the list of invitees and a document string. Each setter takes a raw JSON response,
 * parses it and replaces what was held, and the getters return empty or zero defaults until a
 * summary exists. Parse failures are printed and leave defaults rather than throwing to callers.
 * The entity classes are non-static inner classes, so each instance needs an enclosing instance to
 * be created.
 */
package com.dalrito.dalrito.home.PersonalCenter.Invite;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteCodeManager {
    /**
     * Created lazily on the first getInstance call and then shared by every caller.
     */
    private static InviteCodeManager manager;
    private InviteCodeEntity inviteCodeEntity;
    /**
     * Null until setInviteList is first called, so getFriendList returns null before that.
     */
    private List<InviteHistoryEntity.InviteeListEntity> list;
    private String doc;

    /**
     * The outer check skips the lock once the instance exists, and the inner check stops two
     * threads that both passed the outer check from creating two instances.
     */
    public static InviteCodeManager getInstance(){
        if(manager == null){
            synchronized (InviteCodeManager.class){
                if(manager == null){
                    manager = new InviteCodeManager();
                }
            }
        }
        return manager;
    }
    /**
     * Swaps in a new list object, so anyone still holding the previous list from getFriendList
     * keeps the old contents.
     */
    public void setInviteList(String resultStr){
        list = analysis2List(resultStr);
    }

    /**
     * Public so the list screen can parse later pages without replacing the held list. For
     * example, {"inviteeList":[{"name":"A","date":"d","type":1,"money":2.5}]} yields one entry
     * with money 2.5. Malformed JSON or a missing "inviteeList" key throws JSONException, which is
     * caught, so the result is an empty list.
     */
    public List<InviteHistoryEntity.InviteeListEntity> analysis2List(String resultStr){
        List<InviteHistoryEntity.InviteeListEntity> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(resultStr);
            JSONArray jsonArray = json.getJSONArray("inviteeList");
            InviteHistoryEntity.InviteeListEntity inviteeListEntity;
            for(int i = 0;i<jsonArray.length();i++){
                JSONObject obj = jsonArray.optJSONObject(i);
                String name = obj.optString("name");
                String time = obj.optString("date");//	邀请时间
                // Type defaults to 0 when absent; a missing "money" gives NaN, which is org.json's
                // default for optDouble.
                int type = obj.optInt("type",0);
                double money = obj.optDouble("money");//邀请奖励金额
                InviteHistoryEntity historyEntity = new InviteHistoryEntity();
                // Creating the inner entity needs an enclosing InviteHistoryEntity, so a throwaway
                // one is made for each row; nothing else is stored on it.
                inviteeListEntity = historyEntity.new InviteeListEntity();
                inviteeListEntity.setMoney(money);
                inviteeListEntity.setName(name);
                inviteeListEntity.setTime(time);
                inviteeListEntity.setType(type);
                if(inviteeListEntity!=null){
                    list.add(inviteeListEntity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void setDoc(String result){
        doc = analyzeDoc(result);
    }

    public String getDoc(){
        return doc;
    }

    /**
     * Returns "" both when the response is not valid JSON and when it has no "doc" key.
     */
    public String analyzeDoc(String result){
        String doc = "";
        try {
            JSONObject json = new JSONObject(result);
            doc = json.optString("doc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doc;
    }

    /**
     * False when no summary has been parsed yet, as well as when the server says false.
     */
    public boolean isCanInvited(){
        if(inviteCodeEntity != null){
            return inviteCodeEntity.isIsUseInviteCode();
        }else {
            return false;
        }
    }

    /**
     * Missing key or invalid JSON both give false, which the list screen passes on as "no more
     * pages".
     */
    public boolean hasMore(String resultStr){
        boolean hasMore = false;
        try {
            JSONObject json = new JSONObject(resultStr);
            hasMore = json.optBoolean("hasMore");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hasMore;
    }
    public void setJson(String resultStr){
        analysisJson(resultStr);
    }
    /**
     * The new entity replaces the old one before parsing starts, so invalid JSON leaves an entity
     * whose fields keep Java defaults (null strings, false, 0). The getters then return those
     * values instead of their "" fallbacks.
     */
    private void analysisJson(String resultStr) {
        try {
            inviteCodeEntity = new InviteCodeEntity();
            JSONObject json = new JSONObject(resultStr);
            String inviteCode = json.optString("inviteCode");//	邀请码
            boolean isUseInviteCode = json.optBoolean("isUseInviteCode");//	是否绑定邀请码
            String doc = json.optString("doc");//	说明
            int inviteCount = json.optInt("inviteCount");//	已邀请好友数量
            // Absent "inviteMoney" gives NaN rather than 0.
            double inviteMoney = json.optDouble("inviteMoney");
            inviteCodeEntity.setInviteCode(inviteCode);
            inviteCodeEntity.setDoc(doc);
            inviteCodeEntity.setInviteCount(inviteCount);
            inviteCodeEntity.setInviteMoney(inviteMoney);
            inviteCodeEntity.setIsUseInviteCode(isUseInviteCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getInviteCount(){
        return inviteCodeEntity!=null?inviteCodeEntity.getInviteCount():0;
    }
    public String getDesc(){
        return inviteCodeEntity!=null?inviteCodeEntity.getDoc():"";
    }
    /**
     * The ternary mixes double and int, so the int 0 is widened to 0.0 and then boxed into a
     * Double.
     */
    public Double getInviteMoney(){
        return inviteCodeEntity!=null?inviteCodeEntity.getInviteMoney():0;
    }
    public String getInviteCode(){
        return inviteCodeEntity!=null?inviteCodeEntity.getInviteCode():"";
    }
    public List<InviteHistoryEntity.InviteeListEntity> getFriendList(){
        return list;
    }

    /**
     * Parsed copy of the invite-code response; analysisJson fills every field except err.
     */
    public class InviteCodeEntity {

        private ErrEntity err;
        private String inviteCode;
        private boolean isUseInviteCode;
        private String doc;
        private int inviteCount;
        private double inviteMoney;

        public void setErr(ErrEntity err) {
            this.err = err;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public void setIsUseInviteCode(boolean isUseInviteCode) {
            this.isUseInviteCode = isUseInviteCode;
        }

        public void setDoc(String doc) {
            this.doc = doc;
        }

        public void setInviteCount(int inviteCount) {
            this.inviteCount = inviteCount;
        }

        public void setInviteMoney(double inviteMoney) {
            this.inviteMoney = inviteMoney;
        }

        public ErrEntity getErr() {
            return err;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public boolean isIsUseInviteCode() {
            return isUseInviteCode;
        }

        public String getDoc() {
            return doc;
        }

        public int getInviteCount() {
            return inviteCount;
        }

        public double getInviteMoney() {
            return inviteMoney;
        }

        public class ErrEntity {

            private String eventId;
            private int code;
            private String msg;

            public void setEventId(String eventId) {
                this.eventId = eventId;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public String getEventId() {
                return eventId;
            }

            public int getCode() {
                return code;
            }

            public String getMsg() {
                return msg;
            }
        }
    }

    /**
     * Used by analysis2List only as the enclosing instance for each InviteeListEntity; that parser
     * never sets hasMore or inviteeList here.
     */
    public class InviteHistoryEntity {

        public void setErr(ErrEntity err) {
            this.err = err;
        }

        private ErrEntity err;
        private boolean hasMore;
        private List<InviteeListEntity> inviteeList;

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        public void setInviteeList(List<InviteeListEntity> inviteeList) {
            this.inviteeList = inviteeList;
        }

        public boolean isHasMore() {
            return hasMore;
        }

        public List<InviteeListEntity> getInviteeList() {
            return inviteeList;
        }

        public ErrEntity getErr() {
            return err;
        }

        public class ErrEntity {

            private String eventId;
            private int code;
            private String msg;

            public void setEventId(String eventId) {
                this.eventId = eventId;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public String getEventId() {
                return eventId;
            }

            public int getCode() {
                return code;
            }

            public String getMsg() {
                return msg;
            }
        }

        /**
         * One invited friend as parsed from an "inviteeList" element; time holds the raw "date"
         * string unchanged.
         */
        public class InviteeListEntity {

            private String name;
            private String time;
            private int type;
            private double money;

            public void setName(String name) {
                this.name = name;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setMoney(double money) {
                this.money = money;
            }


            public String getName() {
                return name;
            }

            public String getTime() {
                return time;
            }

            public int getType() {
                return type;
            }

            public double getMoney() {
                return money;
            }

        }
    }
}
