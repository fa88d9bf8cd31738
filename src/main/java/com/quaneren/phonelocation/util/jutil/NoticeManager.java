package com.quaneren.phonelocation.util.jutil;

import com.quaneren.phonelocation.bean.JPushBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands friend request pushes to the screens: every BaseActivity binds itself while it lives, and
 * the one bound last, the screen in front, gets each notice.
 */
public class NoticeManager {
    private static final NoticeManager INSTANCE = new NoticeManager();
    private final List<NoticeNotify> notifies = new ArrayList<>();

    public static NoticeManager getInstance() {
        return INSTANCE;
    }

    public void bindNotify(NoticeNotify notify) {
        notifies.add(notify);
    }

    public void unBindNotify(NoticeNotify notify) {
        notifies.remove(notify);
    }

    /**
     * A request of yours was accepted or denied.
     */
    public void noticeArrived(JPushBean jPushBean) {
        if (!notifies.isEmpty()) {
            notifies.get(notifies.size() - 1).onNoticeArrived(jPushBean);
        }
    }

    /**
     * Somebody asks to become your friend.
     */
    public void noticeRequest(JPushBean jPushBean) {
        if (!notifies.isEmpty()) {
            notifies.get(notifies.size() - 1).onNoticeRequest(jPushBean);
        }
    }

    public interface NoticeNotify {
        void onNoticeArrived(JPushBean jPushBean);

        void onNoticeRequest(JPushBean jPushBean);
    }
}
