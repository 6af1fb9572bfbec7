package com.dalrito.lawyerframe.push;

import android.content.Context;
import android.content.Intent;

import com.dalrito.lawyerframe.MyUtils;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MyPushIntentService extends UmengBaseIntentService {

    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        try {
            String message = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(message));
            UTrack.getInstance(context).trackMsgClick(msg);
            MyUtils.log(MyPushIntentService.class, "message=" + message);
            MyUtils.log(MyPushIntentService.class, "custom=" + msg.custom);
            MyUtils.log(MyPushIntentService.class, "title=" + msg.title);
            MyUtils.log(MyPushIntentService.class, "text=" + msg.text);
            String device_token = UmengRegistrar.getRegistrationId(context);
            MyUtils.log(MyPushIntentService.class, "device_token=" + device_token);
            boolean isClickOrDismissed = true;
            if (isClickOrDismissed) {
                UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
            } else {
                UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
            }

            sendReceiverIntent(context, msg.custom);
        } catch (Exception e) {
            MyUtils.log(MyPushIntentService.class, "e=" + e.getMessage());
        }
    }


    private void sendReceiverIntent(Context context, String message) {
        Intent receiverIntent = new Intent();
        String action = context.getPackageName() + ".push.MessageReceiver";
        receiverIntent.setAction(action);
        receiverIntent.setPackage(context.getPackageName());
        receiverIntent.putExtra("message", message);
        context.sendBroadcast(receiverIntent);
    }
}
