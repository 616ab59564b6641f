/*
 * Handles the push service's custom-message broadcast by parsing its extra JSON into PushMsg and
 * branching on the message type. Type 4 builds a notification that opens the appointment detail
 * screen for the order given in the target field. Type 6 logs the user out and asks the current
 * activity, if any, to show a re-login dialog, and the other listed types do nothing. When parsing
 * yields null, a fixed test notification is shown instead.
 */
package com.symerio.platform.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.symerio.platform.common.utils.NotificationHelper;
import com.symerio.platform.entity.PushMsg;
import com.symerio.platform.ui.activity.AppointDetailActivity;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.base.BaseApplication;

public class PushReceiver extends BroadcastReceiver{
    /**
     * Stored so that showTestMessage can build its intent with the same context.
     */
    private Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context=context;
        Bundle bundle = intent.getExtras();
        //自定义消息
        if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            String message = bundle.getString("cn.jpush.android.MESSAGE");//内容
            String title=bundle.getString("cn.jpush.android.TITLE");//标题
            String customMessage=bundle.getString("cn.jpush.android.EXTRA");//自定义内容
            Logger.d("\u81ea\u5b9a\u4e49\u6d88\u606f\uff1a"+customMessage);
            // Gson returns null for a null or empty extra, which leads to the test message branch.
            PushMsg pushMsg=new Gson().fromJson(customMessage,PushMsg.class);
            if (pushMsg!=null){
                Intent pushIntent=null;
                String target=pushMsg.getTarget;//传递给目标页面的数据
                String msgType=pushMsg.getMsgType;//消息类型
                switch (msgType){
                    case "0":
                        break;
                    case "1":
                        break;
                    case "2":
                        break;
                    case "3":
                        break;
                    case "4":
                        // Example: type 4 with target set to an order number opens
                        // AppointDetailActivity with that number as orderNum and isPush true when
                        // the notification is tapped.
                        pushIntent=new Intent(this.context, AppointDetailActivity.class);
                        pushIntent.putExtra("orderNum",target);
                        pushIntent.putExtra("isPush",true);
                        break;
                    case "5":
                        break;
                    case "6"://提示重新登录
                        //先获取当前的Activity
                        BaseActivity baseActivity=BaseApplication.getInstance().getCurrentActivity();
                        // The current activity is read before logout; if there is none, logout
                        // still runs and no dialog is shown.
                        BaseApplication.getInstance().logout();
                        //弹出对话框
                        if (baseActivity!=null){
                            baseActivity.showReloginDialog(title,message);
                        }
                        break;
                    default:
                        break;
                }
                // Type 4 is the only case that sets an intent, so it alone posts a notification,
                // through the channel-based helper.
                if (pushIntent!=null){
                    NotificationHelper.showChannelNotification(this.context,title,message,pushIntent);
                }
            }else {//测试数据
                showTestMessage();
            }
        }
    }

    /**
     * 显示测试消息
     */
    private void showTestMessage(){
        // Uses the other notification helper, with a fixed title, text and order number.
        Intent pushIntent=new Intent(this.context, AppointDetailActivity.class);
        pushIntent.putExtra("orderNum","2018090320351996657050");
        pushIntent.putExtra("isPush",true);
        NotificationHelper.showNotification(this.context,"\u6d4b\u8bd5\u6d88\u606f","\u6d4b\u8bd5\u529f\u80fd",pushIntent);
    }

}
