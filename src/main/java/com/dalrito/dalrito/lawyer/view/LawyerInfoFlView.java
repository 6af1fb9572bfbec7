/*
 * Shows one lawyer's profile card (photo, name, office, score, notes) and lets the user toggle
 * whether that lawyer is saved as a favorite. updateView must run before any tap, because it
 * stores the host activity and the lawyer record that the click handler, request and response
 * parsing all read. A tap sends the opposite of the current favorite flag to the server; only a
 * successful reply updates the shared lawyer record and relabels the button, so the button text
 * always follows the server's answer rather than the tap.
 */
package com.dalrito.dalrito.lawyer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.view.MyImageView;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.lawyer.LawyerDataManager;
import com.dalrito.dalrito.login.UserDataManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LawyerInfoFlView extends LinearLayout {
    private Context context;
    private View view;

    /**
     * Both set in updateView; null until then, so the click listener is only attached there.
     */
    private BaseActivity baseActivity;
    private LawyerDataManager.LawyerInfo lawyerInfo;

    private MyImageView lawyerImg;
    private TextView nameTv;
    private TextView lawyerOfficeTv;
    private TextView serviceScoreTv;
    private Button collectionBtn;
    private TextView noteTv;
    private LinearLayout authenticationLl;

    public LawyerInfoFlView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.lawyer_info_fl, this);
        lawyerImg = (MyImageView) view.findViewById(R.id.lawyerImg);
        nameTv = (TextView) view.findViewById(R.id.nameTv);
        lawyerOfficeTv = (TextView) view.findViewById(R.id.lawyerOfficeTv);
        serviceScoreTv = (TextView) view.findViewById(R.id.serviceScoreTv);
        collectionBtn = (Button) view.findViewById(R.id.collectionBtn);
        noteTv = (TextView) view.findViewById(R.id.noteTv);
        authenticationLl = (LinearLayout) view.findViewById(R.id.authenticationLl);
    }
    /**
     * Re-callable for a new lawyer: each call rebinds every field and replaces the button's click
     * listener, so taps always act on the most recent record.
     */
    public void updateView(BaseActivity baseActivity,LawyerDataManager.LawyerInfo lawyerInfo){
        this.lawyerInfo = lawyerInfo;
        this.baseActivity = baseActivity;

        baseActivity.doImageRequest(lawyerInfo.getHeadURL(),lawyerImg,R.drawable.my_head_default,R.drawable.my_head_default);
        nameTv.setText(lawyerInfo.getName());
        lawyerOfficeTv.setText(lawyerInfo.getLawyerOfficeName());
        // The score label is the evaluation_grade text with the raw score appended directly, with
        // no separator added here.
        String serviceScoreStr = baseActivity.getString(R.string.evaluation_grade);
        serviceScoreStr+=lawyerInfo.getServiceScore();
        serviceScoreTv.setText(serviceScoreStr);
        noteTv.setText(lawyerInfo.getNotes());
        updataCollectionBtn();
        setListener();
    }
    private void setListener(){
        collectionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                favoritLawyer();
            }
        });
    }

    /**
     * Asks the server to flip the favorite state, e.g. a lawyer not yet favorited sends favorite
     * "true". The local flag is left unchanged until favoritResult reads the reply.
     */
    private void favoritLawyer(){
        String url = Protocol.FAVORITELAWYER;
        String userId = UserDataManager.getInstance().getUserId(baseActivity);
        String lawyerId = lawyerInfo.getLawyerId();
        String favoritStr = (!lawyerInfo.isFavorite())+"";
        HashMap<String,String> parametor = new HashMap<>();
        parametor.put("userId",userId);
        parametor.put("lawyerId",lawyerId);
        parametor.put("favorite",favoritStr);
        baseActivity.showWaitDialog();
        baseActivity.doRequestJson(url, parametor, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String response) {
                baseActivity.hideWaitDialog();
                favoritResult(response);
            }

            // A failed request only closes the wait dialog, leaving the flag and button text as
            // they were.
            @Override
            public void onErrResponse(VolleyError error,String str) {
                baseActivity.hideWaitDialog();
            }
        });
    }
    /**
     * Success means err.code is 0; the new state is then taken from the top-level "favorite"
     * field, not from what was sent. Any other code leaves the record and button untouched and
     * shows no toast.
     */
    private void favoritResult(String response){
        try {
            JSONObject resonseOb = new JSONObject(response);
            JSONObject errOb = resonseOb.optJSONObject("err");
            int code = errOb.optInt("code");
            if(code==0){
                boolean isFavorit = resonseOb.optBoolean("favorite");
                lawyerInfo.setFavorite(isFavorit);
                updataCollectionBtn();
                if(isFavorit){
                    baseActivity.showToast(R.string.lawyer_collected);
                }else {
                    baseActivity.showToast(R.string.lawyer_cancel_collected);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void updataCollectionBtn(){
        if(lawyerInfo.isFavorite()){
            collectionBtn.setText(baseActivity.getString(R.string.collectioned_lawyer));
        }else {
            collectionBtn.setText(baseActivity.getString(R.string.collection_lawyer));
        }
    }

}
