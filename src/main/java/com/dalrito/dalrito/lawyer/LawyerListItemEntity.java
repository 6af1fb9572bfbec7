/*
 * Holds one lawyer row in display-ready form: most setters turn raw server strings into list text
 * using the activity's string resources, so the activity must be given before any setter runs. The
 * name gets a suffix, a "0" price becomes "--" inside the price template, and the expertise array
 * is joined into one line. The distance is stored raw and converted to "km" or "m" text only when
 * read.
 */
package com.dalrito.dalrito.lawyer;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.dalrito.R;

import java.math.BigDecimal;

import org.json.JSONArray;

public class LawyerListItemEntity {

    private String name;//律师名字
    private String score;  //律师得分
    private String companyName; //律师呢称 或者律师公司
    private String distance; //距离
    private String serviceFrequency;//服务人次
    private String imageWordPrice;//图文 价格
    private String phonePrice;//电话 价格
    private String headUrl;//头像连接
    private String expertise;//擅长
    private String lawyerId;
    private String telRate;
    private String left_time;//剩余时间;

    private double longitude;
    private double latitude;

    private BaseActivity baseActivity;

    public String getLeft_time() {
        return left_time;
    }

    public void setLeft_time(String left_time) {
        this.left_time = left_time;
    }

    /**
     * The activity is kept because setExpertise, setServiceFrequency and both price setters read
     * string resources through it; those setters fail if it is null.
     */
    public LawyerListItemEntity(BaseActivity baseActivity){
        this.baseActivity = baseActivity;
    }

    public String getLawyerId() {
        return lawyerId;
    }

    public String getName() {
        return name;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getScore() {
        return score;
    }

    public String getExpertise() {
        return expertise;
    }

    public String getDistance() {
        // A null or empty distance is returned unchanged; any other value goes through the km/m
        // formatting.
        if ( MyUtils.isEmpty(distance) ) return distance;
        return getDistance(this.distance);
    }

    /**
     * Parses kilometres and rounds half-up to two decimals. Examples: "1.234" becomes 1.23, which
     * is above 1, giving "1.23km"; "0.5" gives 500.0 and "500.0m"; exactly "1" is not above 1 and
     * gives "1000.0m". Text that does not parse gives "".
     */
    public String getDistance(String distance){
        String out = "";
        try{
            Double distanceDb = Double.parseDouble(distance);
            distanceDb = new BigDecimal(distanceDb).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            if ( distanceDb > 1 ){
                out = distanceDb + "km";
            } else {
                out = distanceDb * 1000 + "m";
            }
        }catch (Exception e){}
        return out;
    }

    public String getServiceFrequency() {
        return serviceFrequency;
    }

    public String getImageWordPrice() {
        return imageWordPrice;
    }

    public String getPhonePrice() {
        return phonePrice;
    }


    public void setLawyerId(String lawyerId){
        this.lawyerId = lawyerId;
    }

    public void setName(String name) {
        // The suffix is always added, so an empty name from the manager still shows " 律师".
        this.name = name + " 律师";
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * A null array leaves expertise unchanged. An empty array gives the label plus the "none"
     * text. Otherwise each item is followed by a space, so ["a","b"] gives the label plus "a b ".
     */
    public void setExpertise(JSONArray jsonArray){
        if ( jsonArray != null ){
            String str = baseActivity.getString(R.string.expertise);
            if ( jsonArray.length() == 0 ){
                str += baseActivity.getString(R.string.now_no);
            } else {
                for ( int i = 0; i < jsonArray.length(); i++ ){
                    String strTmp = jsonArray.optString(i);
                    str += strTmp;
                    str += " ";
                }
            }

            this.expertise = str;
        }
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setServiceFrequency(String serviceFrequency) {
            this.serviceFrequency = String.format(baseActivity.getString(R.string.service_frequency), serviceFrequency);
    }

    public void setImageWordPrice(String imageWordPrice) {
        // The price must not be null. Only the exact text "0" shows "--"; "0.0" or "" are
        // formatted as they are.
        if ( !imageWordPrice.equals("0") ){
            this.imageWordPrice = String.format( baseActivity.getString(R.string.privce_time), imageWordPrice);
        }else{
            this.imageWordPrice = String.format(baseActivity.getString(R.string.privce_time), "--");
        }
    }

    public void setPhonePrice(String phonePrice) {
        if ( !phonePrice.equals("0") ){
            this.phonePrice = String.format(baseActivity.getString(R.string.privce_time), phonePrice);
        }else{
            this.phonePrice = String.format(baseActivity.getString(R.string.privce_time), "--");
        }

    }

    public String getTelRate() {
        return telRate;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setTelRate(String telRate) {
        this.telRate = telRate;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
