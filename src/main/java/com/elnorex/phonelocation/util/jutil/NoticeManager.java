package com.elnorex.phonelocation.util.jutil;

import android.os.Handler;
import android.os.Looper;

import com.elnorex.phonelocation.bean.HelpMeMsg;
import com.elnorex.phonelocation.bean.ISafeMsg;
import com.elnorex.phonelocation.bean.JPushBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes push notices to the screens. Every screen binds in onCreate and unbinds in onDestroy, so
 * the last one bound is the screen on top; only it is told, on the main thread, so one notice
 * opens one dialog and a request is answered once.
 */
public class NoticeManager {

    public interface NoticeNotify {
        /** The answer to my follow request: requestStatus ACCEPT or DENIED. */
        void onNoticeArrived(JPushBean jPushBean);

        /** Someone asks to follow me. */
        void onNoticeRequest(JPushBean jPushBean);

        void onNoticeSendSos(HelpMeMsg helpMeMsg);

        void onNoticeSafe(ISafeMsg iSafeMsg);
    }

    private interface Call {
        void on(NoticeNotify notify);
    }

    private static final NoticeManager INSTANCE = new NoticeManager();
    private final List<NoticeNotify> notifies = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static NoticeManager getInstance() {
        return INSTANCE;
    }

    public void bindNotify(NoticeNotify notify) {
        notifies.remove(notify);
        notifies.add(notify);
    }

    /** A second unbind of the same screen does nothing. */
    public void unBindNotify(NoticeNotify notify) {
        notifies.remove(notify);
    }

    public void noticeArrived(JPushBean jPushBean) {
        dispatch(notify -> notify.onNoticeArrived(jPushBean));
    }

    public void noticeRequest(JPushBean jPushBean) {
        dispatch(notify -> notify.onNoticeRequest(jPushBean));
    }

    public void noticeSendSos(HelpMeMsg helpMeMsg) {
        dispatch(notify -> notify.onNoticeSendSos(helpMeMsg));
    }

    public void noticeSafe(ISafeMsg iSafeMsg) {
        dispatch(notify -> notify.onNoticeSafe(iSafeMsg));
    }

    /** The top screen is picked when the main thread runs the call; with none bound the notice is dropped. */
    private void dispatch(Call call) {
        handler.post(() -> {
            if (!notifies.isEmpty())
                call.on(notifies.get(notifies.size() - 1));
        });
    }
}
