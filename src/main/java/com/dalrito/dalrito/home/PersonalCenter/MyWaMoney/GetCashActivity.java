/*
 * A cash-out form that sends part of the wallet balance to a bank card. The card field is
 * regrouped into blocks of four digits as the user types. When it loses focus, the number is
 * looked up so the hint line can show the bank name. Requesting a verify code needs a name and
 * card number; it sends the stored phone number with the current codeId and, on success, starts a
 * 60-second countdown kept in CashManager, whose ticks call onCountDown to redraw the button
 * label. commit validates all four fields, sends one cash request carrying the codeId from the
 * last code reply, then clears CashManager's saved card and name and closes.
 */
package com.dalrito.dalrito.home.PersonalCenter.MyWaMoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.modules.login.SetPwdView;
import com.dalrito.lawyerframe.modules.login.VerifyCodeEntity;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.view.priceEdtiText.PriceEditText;
import com.dalrito.lawyerframe.view.title.MyTitle;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.login.UserDataManager;
import com.dalrito.dalrito.pay.TransferPayService;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCashActivity extends BaseActivity implements View.OnClickListener, VerifyCodeEntity.CountDwonListener, CashManager.CountDwonListener, View.OnFocusChangeListener {

    private EditText tv_BankNum;
    private EditText tv_Name;
    private EditText tv_Identifying_Code;
    private PriceEditText tv_Cash_Count;
    private TextView btn_Cash;
    private TextView tv_Hint;
    private TextView getVerifyCodeTv;
    private TextView attention;
    private MyTitle myTitle;
    /**
     * Card number with spaces removed, as last sent to the bank lookup.
     */
    private String temp_bank_num;
    /**
     * Starts at 0, is sent with each code request and is replaced by the codeId in each reply;
     * commit sends the latest value.
     */
    private int codeId;
    /**
     * Phone number read from preferences each time a code is requested.
     */
    private String tel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_cash);
        setMyTitle();
        initView();
        updataView();
    }

    public void initView() {
        tv_BankNum = (EditText) findViewById(R.id.tv_bank_num);
        tv_Hint = (TextView) findViewById(R.id.tv_hint);
        attention=(TextView)findViewById(R.id.attention);
        // getInstance(null) unregisters any listener; updataView later in onCreate registers this
        // activity again.
        attention.setText(CashManager.getInstance(null).getDoc());
        tv_Name = (EditText) findViewById(R.id.tv_name);
        tv_Identifying_Code = (EditText) findViewById(R.id.tv_identifying_code);
        tv_Cash_Count = (PriceEditText) findViewById(R.id.tv_cash_count);
        btn_Cash = (TextView) findViewById(R.id.btn_cash);
        getVerifyCodeTv = (TextView) findViewById(R.id.getVerifyCodeTv);

        bankCardNumAddSpace( tv_BankNum);
        btn_Cash.setOnClickListener(this);
        getVerifyCodeTv.setOnClickListener(this);
        tv_BankNum.setOnFocusChangeListener(this);

        // The hint appears only for a positive balance; for example, 150.5 puts 150.5 into the
        // maximum-transfer hint. A balance of zero or NaN keeps the layout's own hint.
        double money=TransferPayService.getInstance().getMoney();
        if(money>0)
            tv_Cash_Count.setHint("本次最多转出"+money+"元");

    }

    private void setMyTitle() {
        myTitle = (MyTitle) findViewById(R.id.title);
        myTitle.setTitleName(getResources().getString(R.string.momey_cash));
        myTitle.setBackButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity(GetCashActivity.class.getName());
            }
        });

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cash) {
            commit();
        }else if(v.getId()==R.id.getVerifyCodeTv){
            // Spaces added by the card formatter are stripped before the emptiness check.
            String name = tv_Name.getText().toString().trim();
            String bank_num = tv_BankNum.getText().toString().replaceAll(" ", "").trim();
             if(MyUtils.isEmpty(name)||MyUtils.isEmpty(bank_num)) {
                 showToast(R.string.wrong_msg);
            }else{
            getVerifyCode();
            }
        }
    }

    private void getVerifyCode(){
        showWaitDialog();
        String url = com.dalrito.dalrito.Protocol.SMSCODE;
      HashMap<String,String> map=new HashMap<>();
        tel = Mysharedperferences.getIinstance().getPhoneNo(this);
        map.put("phoneNo",tel);
        map.put("codeId",codeId+"");
        doRequestJson(url, map, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String response) {
                MyUtils.log(SetPwdView.class, response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    codeId = jsonObject.optInt("codeId");
                    JSONObject err = jsonObject.optJSONObject("err");
                    // An err.code of 0 means the code was sent and starts the countdown; any other
                    // value shows err.msg. The reply's codeId is stored even when err reports a
                    // failure.
                    int code = err.optInt("code");
                    String msg = err.optString("msg");
                    if(0 == code){
                        startCountDown();
                    }else{
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog is hidden after parsing, whether or not the reply was valid JSON.
                hideWaitDialog();
            }

            @Override
            public void onErrResponse(VolleyError error,String json) {

                // A network failure leaves codeId unchanged and starts no countdown.
                hideWaitDialog();
            }
        });
    }

    /**
     * Saves the current card, name and hint in the singleton and registers this activity as
     * listener, so every countdown tick reaches onCountDown here.
     */
    public void startCountDown(){
        CashManager manager=CashManager.getInstance(this);
            manager.setBankNum(tv_BankNum.getText().toString());
            manager.setName(tv_Name.getText().toString());
            manager.setHint_text(tv_Hint.getText().toString());
            manager.startCountDown(60);
    }


    public void commit() {
        String name = tv_Name.getText().toString().trim();
        String code = tv_Identifying_Code.getText().toString().trim();
        String bank_num = tv_BankNum.getText().toString().replaceAll(" ", "").trim();
        final String count_money = tv_Cash_Count.getText().toString().trim();

        // All four fields must be non-empty after trimming; the card's spaces are removed first.
        if(MyUtils.isEmpty(name)||MyUtils.isEmpty(code)||MyUtils.isEmpty(bank_num)
                ||MyUtils.isEmpty(count_money)){
            showToast(R.string.wrong_msg);
        }else {
            if (!TextUtils.isEmpty(count_money)) {
                try {
                    // A non-numeric amount throws NumberFormatException. It is caught below and
                    // shows the same wrong-money toast as a zero or negative amount.
                    double count = Double.parseDouble(count_money);
                    if (count <=0) {
                        showToast(R.string.wrong_money);
                    } else {
                        String url_cash = Protocol.USER_CASH;
                        // Only the name is URL-encoded, as UTF-8; the card number, code and amount
                        // go in as entered. The checked exception from encode is also caught
                        // below.
                        url_cash += "?userId=" + UserDataManager.getInstance().getUserId(this) + "&cardNum=" + bank_num + "&applyName=" + URLEncoder.encode(name, "UTF-8")+"&code="+code+
                                "&codeId="+codeId+
                                "&money="+count_money;
                        doRequestJson(url_cash, new BaseFunctionActivity.RequestResult() {
                            @Override
                            public void onResponse(String response) {
                                // Returns RESULT_OK to the caller, with the entered amount under
                                // the money extra.
                                Intent intent=new Intent();
                                GetCashActivity.this.setResult(Activity.RESULT_OK,intent);
                                intent.putExtra("money",count_money);
                                showToast(R.string.cash_commit);
                                CashManager manager=CashManager.getInstance(GetCashActivity.this);
                                // Only the saved card number and name are cleared; the hint text
                                // and any running countdown stay in the singleton.
                                manager.clearDate();
                                closeActivity(GetCashActivity.class.getName());
                            }

                            @Override
                            public void onErrResponse(VolleyError error,String json) {

                            }
                        });
                    }
                } catch (Exception e) {
                    showToast(R.string.wrong_money);
                }
            }
        }
    }


    /**
     * Reformats the card field into groups of four digits separated by single spaces, keeping the
     * cursor after the same digit. Example: with "1234" shown, typing 5 gives "12345". The spaces
     * are stripped and one is inserted at index 4, giving "1234 5"; that is one more space than
     * before, so the cursor moves from 5 to 6. Eight digits give "1234 5678" with no trailing
     * space, and a ninth gives "1234 5678 9".
     */
    protected void bankCardNumAddSpace(EditText mEditText) {
        mEditText.addTextChangedListener(new TextWatcher() {

            // Text lengths before and after each edit; equal lengths mean no reformatting.
            int beforeTextLength = 0;
            int onTextLength = 0;
            // Set when afterTextChanged must reformat; it also absorbs the nested watcher calls
            // caused by setText.
            boolean isChanged = false;

            int location = 0;// 最后光标的位置
            private char[] tempChar;
            // Holds a copy of the new text from onTextChanged until afterTextChanged rebuilds it;
            // beforeTextChanged empties it first.
            private StringBuffer buffer = new StringBuffer();
            // Number of spaces before the edit, compared with the count after reformatting to
            // decide how far to move the cursor.
            int konggeNumberB = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {//结束时候的字符长度
                onTextLength = s.length();
                buffer.append(s.toString());
                // Text of three characters or fewer never needs a space. When setText in
                // afterTextChanged re-enters here, isChanged is still true, so the flag is cleared
                // and the nested afterTextChanged does nothing. Deletions change the length too,
                // so they also trigger reformatting.
                if (onTextLength == beforeTextLength || onTextLength <= 3
                        || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) { //开始的时候,也就是没字的时候的长度
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;
                    }
                }
            }


            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    location = mEditText.getSelectionEnd();
                    int index = 0;
                    // Removes every space; index only advances past kept characters, so adjacent
                    // spaces are all removed.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        // Spaces go at 4, 9, 14 and 19, counting the spaces already inserted, so
                        // at most four are added. A card of 17 or more digits gets all four, and
                        // every digit after the 16th stays in one final group.
                        if (index == 4 || index == 9 || index == 14 || index == 19) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // The cursor only moves right when spaces were added. When spaces were lost,
                    // it stays where the edit left it and is clamped below.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    // Setting the text re-enters this watcher; the isChanged check in
                    // onTextChanged absorbs that call.
                    mEditText.setText(str);
                    Editable etable = mEditText.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
            }
        });
    }

    @Override
    public void onCountDown(int time) {
        updataView();
    }

    /**
     * Shows the remaining seconds in the code button while the countdown is above 0, otherwise the
     * plain label. It also runs from onCreate, so a countdown still running from an earlier visit
     * keeps showing its remaining time when the screen reopens.
     */
    public void updataView(){
        CashManager manager=CashManager.getInstance(this);
        if (manager.getCountDown() > 0) {
            String text = String.format(getResources().getString(R.string.get_verify_code_1), manager.getCountDown());
            getVerifyCodeTv.setText(text);
        } else {
            getVerifyCodeTv.setText(R.string.get_verify_code);
        }
    }

    /**
     * A reply whose bankName contains 未知, or a failed request, shows the error text in red. Any
     * other name, including the empty one optString gives when bankName is absent, is shown in
     * grey. A reply that is not JSON leaves the hint unchanged.
     */
    public BaseFunctionActivity.RequestResult getRequestResult(){
        return new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String bankName=jsonObject.optString("bankName");
                    if(bankName.contains("未知")){
                        tv_Hint.setTextColor(getResources().getColor(R.color.c_ff4b4b));
                        tv_Hint.setText("提示信息 :"+getResources().getString(R.string.error_bank_num));
                    }else {
                        tv_Hint.setTextColor(getResources().getColor(R.color.c_666666));
                        tv_Hint.setText("提示信息 :"+bankName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrResponse(VolleyError error,String json) {
                tv_Hint.setTextColor(getResources().getColor(R.color.c_ff4b4b));
                tv_Hint.setText("提示信息 :"+getResources().getString(R.string.error_bank_num));
            }
        };
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The lookup runs each time focus leaves the field, even when the number is empty or
        // unchanged.
        if(!hasFocus) {
            temp_bank_num = tv_BankNum.getText().toString().trim().replaceAll(" ","");
            String url = com.dalrito.dalrito.Protocol.GET_BANK + "?cardNum=" + temp_bank_num;
            doRequestJson(url, getRequestResult());
        }
    }

}
