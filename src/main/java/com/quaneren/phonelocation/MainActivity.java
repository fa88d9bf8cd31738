/*
 * Hosts the app's main screen: a three-tab bottom bar that swaps fragments in one container, plus
 * an options menu and dialogs driven by EventBus events. onCreate registers for events, builds the
 * tabs and schedules a friend-request list fetch two seconds later, and onResume then selects the
 * first tab on first entry. Incoming friend requests arrive as a RequestListEvent and are shown
 * one at a time through showRequestFriendDialog, which advances mPosition. Location ask and reply
 * events are re-posted on the main thread and turned into dialogs. Account deletion goes from a
 * confirm dialog to a password prompt to a network call whose success wipes cached login and
 * location data.
 */
package com.quaneren.phonelocation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.mapapi.map.MapView;
import com.quaneren.phonelocation.activity.AddFriendActivity;
import com.quaneren.phonelocation.activity.BaseActivity;
import com.quaneren.phonelocation.activity.InterfaceManager.FriendInterface;
import com.quaneren.phonelocation.activity.LocationActivity;
import com.quaneren.phonelocation.activity.LoginActivity;
import com.quaneren.phonelocation.activity.PayActivity;
import com.quaneren.phonelocation.activity.SafeHelpActivity;
import com.quaneren.phonelocation.bean.JPushBean;
import com.quaneren.phonelocation.bean.eventbus.AskFriendLocationEvent;
import com.quaneren.phonelocation.bean.eventbus.ReplyAskForFriendLocationMsg;
import com.quaneren.phonelocation.bean.eventbus.RequestListEvent;
import com.quaneren.phonelocation.bean.eventbus.TokenEvent;
import com.quaneren.phonelocation.bean.eventbus.UpdataAskFriendLocationEvent;
import com.quaneren.phonelocation.dialog.DialogFragmentHelper;
import com.quaneren.phonelocation.dialog.DialogTextViewBuilder;
import com.quaneren.phonelocation.fragment.FriendFragment;
import com.quaneren.phonelocation.fragment.HomeFragment;
import com.quaneren.phonelocation.fragment.SettingFragment;
import com.quaneren.phonelocation.interacter.CacheInteracter;
import com.quaneren.phonelocation.net.net.AppExecutors;
import com.quaneren.phonelocation.net.net.CacheUtils;
import com.quaneren.phonelocation.net.net.HttpUtils;
import com.quaneren.phonelocation.net.net.common.CommonApiService;
import com.quaneren.phonelocation.net.net.common.dto.DeleteUserBySelfDto;
import com.quaneren.phonelocation.net.net.common.dto.FriendListDto;
import com.quaneren.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.quaneren.phonelocation.net.net.common.dto.ReplyAskForFriendLocationDto;
import com.quaneren.phonelocation.util.AppValidationMgr;
import com.quaneren.phonelocation.util.SharePreferenceUtils;
import com.quaneren.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MainActivity extends BaseActivity {

    private HomeFragment homeFragment;
    private FriendFragment friendFragment;
    private SettingFragment settingFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Tab labels, also used as the screen title. The index is the tab's view tag, its child index
     * in bottomLayout and the index into both drawable arrays, so these three arrays must keep the
     * same length and order.
     */
    private String itemText[] = new String[]{"位置", "朋友", "我的"};
    /**
     * Public static flag set true in onResume and false in onPause, so it reads true only while
     * this activity is in the foreground.
     */
    public static boolean isForeground = false;
    private LinearLayout bottomLayout;
    private int selectDrawable[] = new int[]{R.drawable.ic_menu1_selected, R.drawable.ic_menu2_selected, R.drawable.ic_menu3_selected};
    private int normalDrawable[] = new int[]{R.drawable.ic_menu1_default, R.drawable.ic_menu2_default, R.drawable.ic_menu3_default};
    /**
     * These stay null until onCreateOptionsMenu runs, which is why every visibility change below
     * checks for null first.
     */
    private MenuItem menu_number, addItem, publishXunren;
    /**
     * Index of the selected tab, or -1 before any tab is chosen; onResume relies on -1 to pick tab
     * 0 on first entry.
     */
    private int currentClick = -1;

    @Override
    protected int layoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without this the subscriber methods below never
        // receive events.
        EventBus.getDefault().register(this);
        initView();
        initBottom();

        // Reflectively checks that a WXPayEntryActivity class exists under this package. If it
        // does not, an alert that can't be dismissed by touching outside is shown, and the
        // activity keeps running either way.
        try {
            Class.forName(getPackageName() + ".wxapi.WXPayEntryActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage("还未添加微信支付WXPayEntryActivity").create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        LocationJpushManager.registerJpushManager(this);
        // After a 2000 ms delay on the main thread, requests the friend-request list for the
        // current pageIndex.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FriendInterface.requestList(new FriendListDto().setPageIndex(pageIndex));
            }
        },2000);

    }

    @Override
    protected void initView() {
        bottomLayout = findViewById(R.id.bottom_layout);
    }

    /**
     * Does nothing until the friends tab has been opened once, because friendFragment is only
     * created lazily in setTabSelection.
     */
    public void requestFriendLocation(String userName) {
        if (friendFragment != null) {
            friendFragment.locationFriend(userName);
        }
    }

    /**
     * Runs on the main thread and re-posts the wrapped AskFriendLocationEvent from there. Because
     * onAskFriendEvent uses PostThread delivery, it then also runs on the main thread, where its
     * dialogs are built.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUpdataThreadAskFriendEvent(UpdataAskFriendLocationEvent replyEvent) {
        if (replyEvent != null) {
            AskFriendLocationEvent askEvent = replyEvent.getEvent();
            EventBus.getDefault().post(askEvent);
        }
    }

    /**
     * Priority 1 delivers this before default-priority subscribers of the same event type.
     * PostThread delivers on the posting thread, so callers are expected to post from the main
     * thread, as onUpdataThreadAskFriendEvent does.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.PostThread)
    public void onAskFriendEvent(AskFriendLocationEvent event) {
        if (event != null) {
            ReplyAskForFriendLocationMsg locationMsg = event.getLocationMsg();
            if (event.isReply()) {
                //朋友答复了你查看他位置的请求
                showFriendReplyMeDialog(locationMsg);
            } else {
                //朋友请求查看你的位置,需要你做出处理决定
                showFriendAskMeLocationDailog(locationMsg);
            }
        }
    }


    @Override
    public void showRequestFriendDialog(final JPushBean jPushBean) {
        new DialogTextViewBuilder.Builder(context, "请求好友提示", jPushBean.getUserName() +
                "\t请求添加您为好友，同意后对方将获取你的位置"
                , "同意").twoButton("拒绝").listener(new DialogTextViewBuilder.DialogOnClickListener() {
            @Override
            public void oneClick() {
                FriendInterface.processRequest(new ProcessRequestFriendDto().setRequestId(jPushBean.getId())
                        .setAccept(true));
                containList.add(jPushBean.getUserName());
                mPosition++;
                nextRequestDialog(true);

            }

            @Override
            public void twoClick() {
                FriendInterface.processRequest(new ProcessRequestFriendDto().setRequestId(jPushBean.getId())
                        .setAccept(false));
                containList.add(jPushBean.getUserName());
                mPosition++;
                nextRequestDialog(false);
            }

        }).build(false);
    }

    /**
     * locationMsg must be non-null, since getAgreement is called on it directly.
     */
    private void showFriendReplyMeDialog(ReplyAskForFriendLocationMsg locationMsg) {
        if (locationMsg.getAgreement()) {
            // 同意查看信息
            new DialogTextViewBuilder.Builder(context, "温馨提示", locationMsg.getFriendUserName() +
                    " 同意您的查看他的位置，您可查看他的位置信息一次", "立即查看")
                    .twoButton("稍后查看").isCancelable().listener(new DialogTextViewBuilder.ListenerRealize() {
                @Override
                public void oneClick() {
                    // This handler covers only the view-now button, so the message leaves
                    // Constants.agreeMsgList only when the user opens the location right away.
                    Constants.agreeMsgList.remove(locationMsg);
                    LocationActivity.startIntent(context, locationMsg.getFriendUserName());

                }

            }).build(false);
        } else {
            // 拒绝查看信息
            new DialogTextViewBuilder.Builder(context, "温馨提示", locationMsg.getFriendUserName() +
                    " 拒绝您的查看他的位置，您可再次征求查看他的位置信息"
                    , "知道了").isCancelable().build(false);
        }
    }

    /**
     * Allow and deny build the same reply DTO from the friend name and the request code, differing
     * only in the boolean. The DTO is sent on the network IO executor, and the response is not
     * examined.
     */
    private void showFriendAskMeLocationDailog(final ReplyAskForFriendLocationMsg locationMsg) {
        new DialogTextViewBuilder.Builder(context, "位置查看提示", locationMsg.getFriendUserName
                () + " 好友征求获取一次您的位置，是否允许", "允许").twoButton("拒绝").listener(new DialogTextViewBuilder
                .DialogOnClickListener() {
            @Override
            public void oneClick() {
                final ReplyAskForFriendLocationDto dto = new ReplyAskForFriendLocationDto(locationMsg.getFriendUserName(),
                        locationMsg.getRequestCode(), true);
                AppExecutors.runNetworkIO(() -> HttpUtils.getInstance().getService(CommonApiService.class)
                        .replyAskForFriendLocation(dto));

            }

            @Override
            public void twoClick() {
                final ReplyAskForFriendLocationDto dto = new ReplyAskForFriendLocationDto(locationMsg.getFriendUserName(),
                        locationMsg.getRequestCode(), false);
                AppExecutors.runNetworkIO(() -> HttpUtils.getInstance().getService(CommonApiService.class)
                        .replyAskForFriendLocation(dto));

            }

        }).build(false);
    }


    /**
     * First step of account deletion: confirming opens the password prompt, while cancelling just
     * closes the dialog.
     */
    private void logoutAccoutDialog() {
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        dialog.setTitle("温馨提示");
        dialog.setMessage("注销帐号将抹去该账号下所有信息，请您认真考虑是否注销，确定注销请点击确定按钮并输入密码");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showEditPasswordDialog();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.create().show();
    }

    /**
     * An empty password shows a short toast and stops, so logoutAccount is only reached with a
     * non-empty string.
     */
    private void showEditPasswordDialog() {
        DialogFragmentHelper.showEditTextDialog(this, "输入密码", "", "输入帐号的密码",
                password -> {
                    if (TextUtils.isEmpty(password)) {
                        T.showShort(this, "密码不能为空");
                        return;
                    }
                    logoutAccount(password);
                });
    }

    /**
     * Runs the delete request on the network IO executor and waits there for its result. Only on
     * success does it clear stored credentials, zero the cached latitude and longitude, blank the
     * address, reset the save markers and open the login screen. On failure nothing further
     * happens.
     */
    private void logoutAccount(final String password) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                DeleteUserBySelfDto deleteUserBySelfDto = new DeleteUserBySelfDto(password);
                if (HttpUtils.getInstance().getService(CommonApiService.class).deleteUserBySelf(deleteUserBySelfDto).success()) {
                    MyApplication.exitApp();
                    CacheUtils.setUserNamePassword("", "");
                    CacheInteracter interacter = new CacheInteracter(context);
                    interacter.setLatitude(0D);
                    interacter.setLongitude(0D);
                    interacter.setAddress("");
                    SharePreferenceUtils.remove("save_time");
                    SharePreferenceUtils.put("IS_FIRST_SAVE", true);
                    startActivity(new Intent(context,LoginActivity.class));
                }
            }
        });
    }

    /**
     * Builds one tab view per label with width 0 and weight 1, so the tabs share the bar evenly;
     * each is tagged with its index for the click handler.
     */
    private void initBottom() {
        fragmentManager = getSupportFragmentManager();
        for (int i = 0; i < itemText.length; i++) {
            View bottomView = View.inflate(this, R.layout.tab_item, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            ImageView img = bottomView.findViewById(R.id.itemImage);
            img.setImageResource(normalDrawable[i]);
            TextView text = bottomView.findViewById(R.id.itemText);
            text.setText(itemText[i]);
            bottomLayout.addView(bottomView, params);
            bottomView.setTag(i);
            bottomView.setOnClickListener(v -> {
                        int tag = (int) v.getTag();
                        // The friends tab is switched to only after homeFragment's
                        // location-permission check calls back. This assumes homeFragment exists,
                        // which holds once onResume has selected tab 0.
                        if (tag == 1) {
                            homeFragment.needLocationPermissions(() -> setCurrentClick(tag));
                        } else {
                            setCurrentClick(tag);
                        }
                    }
            );

        }
    }

    /**
     * Clicking the current tab does nothing. Otherwise it highlights the new tab, resets the
     * previous one when there is one, switches the fragment and then records the index. For
     * example, moving from 2 to 0 gives tab 0 selectDrawable[0] and the primary colour, and tab 2
     * normalDrawable[2] and grey text. The range check skips the reset while currentClick is -1.
     */
    private void setCurrentClick(int position) {
        if (currentClick == position) return;
        //将点击的item设置成选中颜色
        ImageView img = bottomLayout.getChildAt(position).findViewById(R.id.itemImage);
        img.setImageResource(selectDrawable[position]);
        TextView text = bottomLayout.getChildAt(position).findViewById(R.id.itemText);
        text.setTextColor(getResources().getColor(R.color.colorPrimary));
        // 将上次点击的设成灰色
        if (position != currentClick) {
            if (currentClick >= 0 && currentClick < itemText.length) {
                img = bottomLayout.getChildAt(currentClick).findViewById(R.id.itemImage);
                img.setImageResource(normalDrawable[currentClick]);
                text = bottomLayout.getChildAt(currentClick).findViewById(R.id.itemText);
                text.setTextColor(getResources().getColor(R.color.color_a5a5a5));
            }
        }
        setTabSelection(position);
        currentClick = position;
    }

    /**
     * Hides every existing fragment and menu item and sets the title from itemText. It then adds
     * the target fragment on first use, or shows it afterwards, so each fragment is created once
     * and kept in the container.
     */
    private void setTabSelection(int index) {
        fragmentTransaction = fragmentManager.beginTransaction();
        // 先隐藏所有Fragment
        hideFragment(fragmentTransaction);
        setTitle(itemText[index]);
        switch (index) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    fragmentTransaction.add(R.id.fragment_container, homeFragment);
                } else {
                    fragmentTransaction.show(homeFragment);

                }
                // Tab 0 re-shows the help item and tab 1 the add item; tab 2 leaves every menu
                // item hidden.
                if (menu_number != null) {
                    menu_number.setVisible(true);
                }
                break;
            case 1:
                if (friendFragment == null) {
                    friendFragment = new FriendFragment();
                    fragmentTransaction.add(R.id.fragment_container, friendFragment);
                } else {
                    fragmentTransaction.show(friendFragment);
                }
                if (addItem != null)
                    addItem.setVisible(true);
                break;
            case 2:
                if (settingFragment == null) {
                    settingFragment = new SettingFragment();
                    fragmentTransaction.add(R.id.fragment_container, settingFragment);
                } else {
                    fragmentTransaction.show(settingFragment);
                }
                break;

        }
        // Unlike a plain commit, this does not throw once the activity state has been saved; the
        // change may then be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (addItem != null)
            addItem.setVisible(false);
        if (publishXunren != null)
            publishXunren.setVisible(false);
        if (menu_number != null)
            menu_number.setVisible(false);
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (friendFragment != null) {
            transaction.hide(friendFragment);
        }
        if (settingFragment != null) {
            transaction.hide(settingFragment);
        }
    }


    /**
     * Keeps references to the three menu items so that tab switches can toggle their visibility.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        addItem = menu.findItem(R.id.menu_add);
        menu_number = menu.findItem(R.id.menu_number);
        publishXunren = menu.findItem(R.id.menu_publish);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add:
                // Adding a friend requires VIP status from AppValidationMgr; any other user is
                // sent to the payment screen instead.
                if (AppValidationMgr.isVIP()) {
                    AddFriendActivity.startIntent(this, "");
                } else {
                    startActivity(new Intent(this, PayActivity.class));
                }
                break;
            case R.id.menu_number:
                startActivity(new Intent(this, SafeHelpActivity.class));
                break;
            case R.id.menu_publish:
                Toast.makeText(this, "该功能暂未开放，敬请期待", Toast.LENGTH_SHORT).show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Toast.makeText(this, "后台运行中", Toast.LENGTH_SHORT).show();
        moveTaskToBack(true);
    }


    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
        // On first resume currentClick is -1, so tab 0 is selected and the home fragment is
        // created. The following call then returns early because the index already matches.
        if (currentClick == -1)
            setCurrentClick(0);
        setCurrentClick(currentClick);
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void tokenEvent(TokenEvent event) {
        Toast.makeText(this, "登录失效，请退出重新登录！", Toast.LENGTH_SHORT).show();
    }

    /**
     * A non-empty list replaces the current request list and restarts at its first entry. It also
     * resets pageIndex to 0, stores the total page count and shows the first request. Null events
     * and null or empty lists are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestListEvent(RequestListEvent event) {

        if (event!=null){
            List<JPushBean> jPushBeanList = event.getjPushBeanList();
            if (jPushBeanList!=null&&jPushBeanList.size()>0){
                list = jPushBeanList;
                mPosition = 0;
                pageIndex = 0;
                mTotalPage = event.getTotalPage();
                showRequestFriendDialog(list.get(mPosition));
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the bus from holding and calling this destroyed activity; the
        // fragment references are then dropped.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (homeFragment != null) {
            homeFragment = null;
        }
        if (friendFragment != null) {
            friendFragment = null;
        }
        if (settingFragment != null) {
            settingFragment = null;
        }
    }

    /**
     * Copies the asset customConfigDir/PATH into the app's files directory, replacing any existing
     * file, then points MapView's custom style path at that copy. Both streams are closed in the
     * finally block whether or not the copy succeeded.
     */
    private void setMapCustomFile(Context context, String PATH) {

        FileOutputStream out = null;
        InputStream inputStream = null;
        String moudleName = null;
        try {
            inputStream = context.getAssets()
                    .open("customConfigDir/" + PATH);
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            moudleName = context.getFilesDir().getAbsolutePath();
            File f = new File(moudleName + "/" + PATH);
            // Deleting and recreating leaves an empty file for the asset bytes to be written into.
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            out = new FileOutputStream(f);
            out.write(b);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        MapView.setCustomMapStylePath(moudleName + "/" + PATH);
    }
}
