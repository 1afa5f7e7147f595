package com.elnorex.phonelocation;

import android.content.Context;

import com.elnorex.phonelocation.bean.HelpMeMsg;
import com.elnorex.phonelocation.bean.ISafeMsg;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.util.jutil.NoticeManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gta.utils.thirdParty.jPush.JpushManager;

/**
 * Turns pushed messages into notices for the screens.
 * Message format (the push's extras, JSON): {"type":"request"|"answer"|"sos"|"safe","data":{...}}
 * - request: data is a JPushBean {id, userName (requester), otherUserName (me), requestStatus "PENDING", createTime}
 * - answer:  data is a JPushBean of my request with requestStatus "ACCEPT" or "DENIED"
 * - sos / safe: data is {"userName": the friend's number}
 * Other types are ignored.
 */
public class PhoneLocationJpushManager {

    public static void registerJpushManager(Context context) {
        JpushManager.getInstance().setReceiver((ctx, message, extras) -> onMessage(extras));
    }

    private static void onMessage(String extras) {
        Gson gson = new Gson();
        JsonObject push = gson.fromJson(extras, JsonObject.class);
        JsonElement data = push.get("data");
        NoticeManager notices = NoticeManager.getInstance();
        switch (push.get("type").getAsString()) {
            case "request":
                notices.noticeRequest(gson.fromJson(data, JPushBean.class));
                break;
            case "answer":
                notices.noticeArrived(gson.fromJson(data, JPushBean.class));
                break;
            case "sos":
                notices.noticeSendSos(gson.fromJson(data, HelpMeMsg.class));
                break;
            case "safe":
                notices.noticeSafe(gson.fromJson(data, ISafeMsg.class));
                break;
            default:
                break;
        }
    }
}
