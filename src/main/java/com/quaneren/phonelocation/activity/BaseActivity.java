/*
 * Base screen class whose onCreate sets the layout from layoutId(), registers the activity with
 * MyApplication and NoticeManager, looks up the optional toolbar views and then calls the
 * subclass's initView. onDestroy undoes both registrations. It also offers one reusable loading
 * dialog, alert dialogs and keyboard hiding. Friend-request notices show dialogs one at a time:
 * mPosition walks list, containList remembers users already answered, and pageIndex/mTotalPage
 * decide whether the next page is requested through FriendInterface. Subclasses must supply
 * layoutId and initView.
 */
package com.quaneren.phonelocation.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quaneren.phonelocation.MyApplication;
import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.activity.InterfaceManager.FriendInterface;
import com.quaneren.phonelocation.bean.FriendRequestStatusEnum;
import com.quaneren.phonelocation.bean.JPushBean;
import com.quaneren.phonelocation.bean.eventbus.RequestFriendEvent;
import com.quaneren.phonelocation.dialog.DialogTextViewBuilder;
import com.quaneren.phonelocation.net.net.common.dto.FriendListDto;
import com.quaneren.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.quaneren.phonelocation.util.PublicUtil;
import com.quaneren.phonelocation.util.jutil.NoticeManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, NoticeManager.NoticeNotify {

    /**
     * Static, so it is set once when the class loads and shared by every activity.
     */
    public static long time = System.currentTimeMillis();
    /**
     * Each activity has its own dialog, bound to its window, until destroyProgress clears it.
     */
    private ProgressDialog loadingDialog;
    /**
     * Set to this in onCreate before initView, so subclasses and the dialog callbacks can use it
     * from then on.
     */
    protected Activity context;
    /**
     * Index into list of the next friend request to show; only ever incremented here.
     */
    protected int mPosition = 0;
    protected int mTotalPage = 0;
    protected List<JPushBean> list;
    /**
     * User names already accepted or refused in the current round; their later requests get the
     * same decision without a dialog.
     */
    protected List<String> containList = new ArrayList<>();
    protected int pageIndex = 0;
    private TextView toolbarTitle;
    private LinearLayout backlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initToolbar, or the findViewById lookups there would find nothing.
        setContentView(layoutId());
        // Both registrations are paired with the removals in onDestroy.
        MyApplication.addActivity(this);
        NoticeManager.getInstance().bindNotify(this);
        this.context = this;
        // Runs before initView, so a subclass may call setTitle or showBack inside initView and
        // reach the toolbar views.
        initToolbar();
        initView();
    }


    private void initToolbar() {
        // Every lookup here is optional; a layout without these ids leaves the fields null and the
        // later setters do nothing.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            // Clears the toolbar's own title so that only the separate toolbar_title TextView
            // shows text.
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }

        backlayout = findViewById(R.id.backlayout);
        toolbarTitle = findViewById(R.id.toolbar_title);
        if (toolbarTitle != null) {
            // The app name is shown until a subclass calls setTitle.
            toolbarTitle.setText(PublicUtil.getAppName());
        }
        if (backlayout != null) {
            backlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Only makes the back area visible; nothing here hides it again.
     */
    public void showBack() {
        if (backlayout != null) {
            backlayout.setVisibility(View.VISIBLE);
        }

    }


    protected abstract void initView();

    @Override
    public void onClick(View v) {

    }

    protected abstract int layoutId();

    /**
     * 带默认标题和提示内容的loading弹窗
     */
    protected void showProgress() {
        showProgress("", "加载中...", true);
    }

    /**
     * loading弹窗
     *
     * @param title   标题
     * @param message 内容
     */
    protected void showProgress(String title, String message, boolean cancelable) {
        // Created lazily and reused. Repeated calls just update title, message and cancelable on
        // the same dialog.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setTitle(title);
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancelable);
        // Skips show() on a dialog that is already on screen, so nested loading calls don't stack.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 关闭loading弹窗
     */
    protected void hideProgress() {
        if (loadingDialog != null) {
            // Dismisses but keeps the instance, so the next showProgress reuses it.
            loadingDialog.dismiss();
        }
    }

    /**
     * 销毁进度条
     */
    protected void destroyProgress() {
        hideProgress();
        // Dropping the reference makes the next showProgress build a new dialog; onDestroy calls
        // this.
        loadingDialog = null;
    }

    /**
     * 设置标题
     */
    @Override
    public void setTitle(CharSequence title) {
        // Overrides the framework title so text goes to the custom TextView; it does nothing when
        // the layout has no toolbar_title.
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(titleId);
        }
    }

    /**
     * 显示dialog
     */
    protected void showAlertDialog(String title, String message,
                                   DialogInterface.OnClickListener onPositiveClickListener,
                                   DialogInterface.OnClickListener onNegativeClickListener) {
        this.showAlertDialog(title, message, onPositiveClickListener, onNegativeClickListener, true);
    }

    /**
     * 显示dialog
     */
    protected void showAlertDialog(String title, String message,
                                   DialogInterface.OnClickListener onPositiveClickListener,
                                   DialogInterface.OnClickListener onNegativeClickListener,
                                   boolean cancelable) {
        // A button is added only for a non-null listener; with both null the dialog has no buttons
        // and closes only when cancelable.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        if (onPositiveClickListener != null) {
            builder.setPositiveButton("确定", onPositiveClickListener);
        }
        if (onNegativeClickListener != null) {
            builder.setNegativeButton("取消", onNegativeClickListener);
        }
        builder.create().show();
    }

    @Override
    public void onNoticeArrived(final JPushBean jPushBean) {
        // Dialogs are built inside a Runnable on the UI thread, whichever thread delivered the
        // notice.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (jPushBean != null) {
                    // ACCEPT also posts RequestFriendEvent so subscribers can refresh; DENIED only
                    // shows a dialog; any other status shows nothing.
                    if (jPushBean.getRequestStatus() == FriendRequestStatusEnum.ACCEPT) {
                        //收到接受好友请求通知
                        EventBus.getDefault().post(new RequestFriendEvent());
                        new DialogTextViewBuilder.Builder(context, "温馨提示", jPushBean.getOtherUserName() + "\t通过了您的好友请求！", "我知道了").build(false);

                    } else if (jPushBean.getRequestStatus() == FriendRequestStatusEnum.DENIED) {
                        new DialogTextViewBuilder.Builder(context, "温馨提示", jPushBean.getOtherUserName() + "\t拒绝您的好友请求！", "我知道了").build(false);
                    }
                }
            }
        });

    }

    @Override
    public void onNoticeRequest(JPushBean jPushBean) {
        // A null notice is dropped before anything is posted to the UI thread.
        if (jPushBean != null) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showRequestFriendDialog(jPushBean);

                }
            });

        }
    }

    public void showRequestFriendDialog(final JPushBean jPushBean) {
        // Both buttons send the decision for this request id, record the user in containList,
        // advance mPosition and call nextRequestDialog with the same decision. Later entries from
        // the same user are then answered the same way without another dialog.
        new DialogTextViewBuilder.Builder(context, "请求好友提示", jPushBean.getUserName() + "\t请求添加您为好友，同意后对方将获取你的位置", "同意").twoButton("拒绝").listener(new DialogTextViewBuilder.DialogOnClickListener() {
            @Override
            public void oneClick() {
                FriendInterface.processRequest(new ProcessRequestFriendDto().setRequestId(jPushBean.getId()).setAccept(true));
                containList.add(jPushBean.getUserName());
                mPosition++;
                nextRequestDialog(true);

            }

            @Override
            public void twoClick() {
                FriendInterface.processRequest(new ProcessRequestFriendDto().setRequestId(jPushBean.getId()).setAccept(false));
                containList.add(jPushBean.getUserName());
                mPosition++;
                nextRequestDialog(false);
            }
        }).build(false);
    }

    /**
     * Walks list from mPosition. Entries whose user is already in containList get decision accept sent
     * without a dialog and are skipped recursively. The first other entry gets a dialog. Nothing
     * happens when list is null.
     */
    public void nextRequestDialog(boolean accept) {
        if (list != null) {
            if (list.size() > mPosition) {
                JPushBean jPushBean = list.get(mPosition);
                if (containList.contains(jPushBean.getUserName())) {
                    //处理过拒绝或者同意的用户 不再显示提示
                    FriendInterface.processRequest(new ProcessRequestFriendDto().setRequestId(jPushBean.getId()).setAccept(accept));
                    mPosition++;
                    nextRequestDialog(accept);
                } else {
                    showRequestFriendDialog(jPushBean);
                }

            } else {
                //第一页显示完后继续显示下一页的：翻页查询
                if (pageIndex >= mTotalPage - 1) {
                    containList.clear();

                } else {
                    FriendInterface.requestList(new FriendListDto().setPageIndex(pageIndex++));
                    return;
                }

            }

        }
    }

    public void hideKeyboard() {
        try {
            // Hides the keyboard only when the input method is active and a focused view has a
            // window token; any exception is printed and swallowed.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            //判断当前EditText context软键盘是开着的还是关着的
            if (imm.isActive() && this.getCurrentFocus() != null) {
                if (this.getCurrentFocus().getWindowToken() != null) {
                    //  软键盘开启状态
                    imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog and drops it, then removes the registrations made in
        // onCreate.
        destroyProgress();
        MyApplication.removeActivity(this);
        NoticeManager.getInstance().unBindNotify(this);
    }
}
