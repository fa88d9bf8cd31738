/*
 * Shows the user's friends as a two-column grid with pull-to-refresh and load-more, adds friends
 * and opens a friend's location screen. onCreateView registers with EventBus before the first page
 * is requested through FriendInterface.friendList, and each page comes back as a PagedList<UserVO>
 * event. The fields pageIndex and LOAD_TYPE are set before each request and read when the answer
 * arrives, to decide whether to replace or append. Tapping a friend first asks the server whether
 * that friend shares location, then either consumes a stored agreement from Constants.agreeMsgList
 * or offers to send a request.
 */
package com.quaneren.phonelocation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quaneren.phonelocation.Constants;
import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.activity.AddFriendActivity;
import com.quaneren.phonelocation.activity.InterfaceManager.FriendInterface;
import com.quaneren.phonelocation.activity.InterfaceManager.LocationInterface;
import com.quaneren.phonelocation.activity.LocationActivity;
import com.quaneren.phonelocation.activity.PayActivity;
import com.quaneren.phonelocation.adapter.FriendAdapter;
import com.quaneren.phonelocation.bean.eventbus.ReplyAskForFriendLocationMsg;
import com.quaneren.phonelocation.bean.eventbus.RequestFriendEvent;
import com.quaneren.phonelocation.bean.eventbus.RequestLocationEvent;
import com.quaneren.phonelocation.dialog.AddFriendDialog;
import com.quaneren.phonelocation.dialog.AddTipsDialog;
import com.quaneren.phonelocation.dialog.DialogTextViewBuilder;
import com.quaneren.phonelocation.help.FreeExpireHelp;
import com.quaneren.phonelocation.net.net.AppExecutors;
import com.quaneren.phonelocation.net.net.DataResponse;
import com.quaneren.phonelocation.net.net.HttpUtils;
import com.quaneren.phonelocation.net.net.PagedList;
import com.quaneren.phonelocation.net.net.common.CommonApiService;
import com.quaneren.phonelocation.net.net.common.dto.AskForFriendLocationDto;
import com.quaneren.phonelocation.net.net.common.dto.FriendListDto;
import com.quaneren.phonelocation.net.net.common.dto.IsUserLocationSharedDto;
import com.quaneren.phonelocation.net.net.common.vo.UserVO;
import com.quaneren.phonelocation.util.AppValidationMgr;
import com.quaneren.phonelocation.util.DensityUtil;
import com.quaneren.phonelocation.util.PublicUtil;
import com.quaneren.phonelocation.util.T;
import com.quaneren.phonelocation.wiget.SpaceItemDecoration;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Random;

/**
 * 好友
 */
public class FriendFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Receives both pull gestures; whether load-more stays enabled is decided in friendEventBus
     * from the page count.
     */
    private SmartRefreshLayout swipeToLoadLayout;
    private RecyclerView recycler;
    private FriendAdapter adapter;
    /**
     * Made visible only when the adapter holds no items after a page has been applied.
     */
    private View tvNoFriendTip; //无朋友的提示
    private LinearLayout addContainer;

    /**
     * A non-empty phone number passed here opens the add-friend flow as soon as initView runs,
     * prefilled with that number.
     */
    public static FriendFragment newInstance(String phoneNumber) {
        FriendFragment fragment = new FriendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_friend, container, false);
        // Registration comes before getData so that this fragment is already subscribed when the
        // first page is posted.
        EventBus.getDefault().register(this);
        initView(inflate);
        getData();
        return inflate;
    }

    public void initView(View view) {
        ((TextView) view.findViewById(R.id.toolbar_title)).setText("朋友");
        tvNoFriendTip = view.findViewById(R.id.tvNoFriendTip);
        recycler = view.findViewById(R.id.recycler);
        addContainer = view.findViewById(R.id.addContainer);
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        adapter = new FriendAdapter(getContext());
        // A tap first checks on the server that the friend shares location; locationFriend runs
        // only when that check answers true.
        adapter.setFriendItem(vo -> requestGetShareApi(vo.getUserName(), () -> locationFriend(vo.getUserName())));
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new GridLayoutManager(context, 2));
        int space = DensityUtil.dp2px(5f);
        // The span count of 2 matches the two columns of the GridLayoutManager above, with 5dp
        // converted to pixels for both gaps.
        recycler.addItemDecoration(new SpaceItemDecoration(2, space, space));
        addContainer.setOnClickListener(this);
        view.findViewById(R.id.addFriend).setOnClickListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        if(getArguments()!=null){
            String phone = getArguments().getString("phoneNumber");
            if(!TextUtils.isEmpty(phone)){
                showAddDialog(phone);
            }
        }
    }

    /**
     * 请求好友位置回调
     * 异步请求位置的回调
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestLocationEvent(RequestLocationEvent eventBean) {
        // Shows a fixed confirmation on success, otherwise the message carried by the event.
        if (eventBean.success()) {
            T.showShort(getActivity(), "已发送请求");
        } else {
            T.showShort(getActivity(), eventBean.getMessage());
        }
    }

    /**
     * 查看好友位置回调
     */
    public void locationFriend(String phone) {
        // The first agreement for this phone is removed before the location screen opens, so one
        // agreement opens the screen once. Returning right after the removal keeps the index loop
        // from running over the shortened list. When no agreement is found, the user is asked
        // whether to send a request.
        if (Constants.agreeMsgList.size() != 0) {
            for (int i = 0; i < Constants.agreeMsgList.size(); i++) {
                ReplyAskForFriendLocationMsg agreeMessage = Constants.agreeMsgList.get(i);
                if (agreeMessage.getFriendUserName().equals(phone)) { //好友已同意
                    Constants.agreeMsgList.remove(agreeMessage);
                    LocationActivity.startIntent(context, phone);
                    return;
                }
            }
        }

        new DialogTextViewBuilder.Builder(context, "温馨提示", "查看好友位置需征求对方同意才能查看，是否发送请求信息", "发送").twoButton("取消").isCancelable().listener(new DialogTextViewBuilder.ListenerRealize() {
            @Override
            public void oneClick() {
                LocationInterface.requestGetLocation(phone, 0);
            }

        }).build(false);
    }





    /**
     * The server call blocks, so it runs on a new plain thread, and the outcome is handed back to
     * the UI thread. A null response is treated as a network failure, an unsuccessful one shows
     * the server message, true runs the callback and false shows a dialog saying sharing is off.
     * The progress indicator is hidden in each of these branches, but not when the activity is
     * already gone.
     */
    private void requestGetShareApi(String userName, AllowGetLocation allowGetLocation) {
        showProgress();
        new Thread(() -> {
            DataResponse<Boolean> response = HttpUtils.getInstance().getService(CommonApiService.class).isUserLocationShared(new IsUserLocationSharedDto(userName));
            // A fragment that has left its activity drops the answer.
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                hideProgress();
                //网络异常，请求失败，请重试
                if (response == null) {
                    T.showShort(getActivity(), "请求失败，请重试");
                    return;
                }
                //其它异常
                if (!response.success()) {
                    T.showShort(getActivity(), response.getMessage());
                    return;
                }
                if (response.getData()) {
                    allowGetLocation.allow();
                } else {
                    new DialogTextViewBuilder.Builder(context, "无法查询数据", "对方已关闭定位和运动轨迹分享", "知道了").build(false);
                }
            });
        }).start();
    }

    /**
     * Only builds whose APP_MARKET metadata contains "vivo" need the friend's agreement. For
     * example, a value of "huawei" opens the location screen at once. Otherwise the stored
     * agreements are checked, just as in locationFriend.
     */
    public void requestFriendLocation(String phone) {
        //根据渠道 判断是否为vivo
        String appMarket = PublicUtil.metadata("APP_MARKET");
        if (!appMarket.contains("vivo")) {
            LocationActivity.startIntent(context, phone);
            return;
        }
        if (Constants.agreeMsgList.size() != 0) {
            for (int i = 0; i < Constants.agreeMsgList.size(); i++) {
                ReplyAskForFriendLocationMsg agreeMessage = Constants.agreeMsgList.get(i);
                if (agreeMessage.getFriendUserName().equals(phone)) { //好友已同意
                    Constants.agreeMsgList.remove(agreeMessage);
                    LocationActivity.startIntent(context, phone);
                    return;
                }
            }
        }
        showAskFriendLocationDailog(phone);
    }

    private void showAskFriendLocationDailog(String phone) {
        new DialogTextViewBuilder.Builder(context, "温馨提示", "查看位置需征求好友同意，是否立即征求请求同意？", "请求").twoButton("取消").listener(new DialogTextViewBuilder.ListenerRealize() {
            @Override
            public void oneClick() {
                Random random = new Random();
                // The request id falls between 0 and Integer.MAX_VALUE - 2. The call is sent on
                // the network executor, and its return value is not used here.
                int requestId = random.nextInt(Integer.MAX_VALUE - 1);
                AskForFriendLocationDto dto = new AskForFriendLocationDto(phone, requestId);
                AppExecutors.runNetworkIO(() -> HttpUtils.getInstance().getService(CommonApiService.class).askForFriendLocation(dto));
            }

        }).build(false);
    }


    /**
     * Runs on the UI thread, and only after the server has confirmed that the friend shares
     * location.
     */
    interface AllowGetLocation {
        void allow();
    }

    /**
     * Pages are counted from zero. LOAD_TYPE records which gesture started the pending request, so
     * friendEventBus knows whether to replace the list or append to it.
     */
    private int pageIndex = 0;
    private int REFRESH = 0;//刷新
    private int LOADMORE = 1;//加载更多
    private int LOAD_TYPE = REFRESH;//当前加载类型 刷新 or 加载更多

    private void getData() {
        showProgress();
        // The page is not returned here; it arrives later through friendEventBus, which also hides
        // the progress indicator.
        FriendInterface.friendList(new FriendListDto().setPageIndex(pageIndex));
    }


    /**
     * Goes back to page 0 in REFRESH mode, so the next answer replaces the whole list.
     */
    public void refresh() {
        LOAD_TYPE = REFRESH;
        pageIndex = 0;
        getData();
    }

    /**
     * 添加好友
     *
     * @param phone : 预填的好友号码
     */
    public void showAddDialog(String phone) {
        // While FreeExpireHelp asks for it, a usage notice comes first. "去添加" continues to the add
        // dialog, and cancelling stops the flow.
        if (FreeExpireHelp.isShowAddFriendDialog()) {
            AddTipsDialog addTipsDialog = new AddTipsDialog(context).setOkButtonText("去添加").setCancelButtonText("取消").setDesMessage("1、本软件适用于分享位置和守护家人朋友安全\n 2、本软件获取好友位置需先添加为好友，对方同意后您才能获取对方的位置、轨迹信息，若一方关闭软件后将无法获取位置 \n3、用户不得使用该软件非法获取他人隐私").setOnClickListener(new AddTipsDialog.OnClickListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onOk() {
                    addDialog(phone);
                }
            });
            addTipsDialog.show();
        } else {
            addDialog(phone);
        }
    }

    private void addDialog(String phone) {
        AddFriendDialog addFriendDialog = new AddFriendDialog(getActivity(), phone).setOnClickListener(new AddFriendDialog.OnClickListener() {
            @Override
            public void notInstall() {
                // The button labelled "分享本软件" is wired as the cancel action and opens the app
                // market, while "知道了" only closes the dialog.
                new AddTipsDialog(context).setOkButtonText("知道了").setCancelButtonText("分享本软件").setDesMessage("您的好友尚未安装注册本软件，无法添加好友！").setOnClickListener(new AddTipsDialog.OnClickListener() {
                    @Override
                    public void onCancel() {
                        PublicUtil.goMarket(getActivity());
                    }

                    @Override
                    public void onOk() {
                    }
                }).show();
            }

            @Override
            public void onOk() {

            }
        });
        addFriendDialog.show();
    }


    interface DialogConfirmListener {
        void onConfirm();
    }

    @Override
    public void onClick(View v) {
        // Both addContainer and addFriend land here. After the optional notice, a user who is not
        // VIP is sent to PayActivity, and a VIP user opens AddFriendActivity with an empty phone.
        addFriendDialogTipListener(new DialogConfirmListener() {
            @Override
            public void onConfirm() {
                if (!AppValidationMgr.isVIP()) {
                    startActivity(new Intent(getActivity(), PayActivity.class));
                }else{
                    AddFriendActivity.startIntent(context,"");
                }

            }
        });
    }

    private void addFriendDialogTipListener(DialogConfirmListener listener) {
        // The listener runs only after the notice is confirmed when the notice is shown; otherwise
        // it runs at once.
        if (FreeExpireHelp.isShowAddFriendDialog()) { //试用期提示
            new DialogTextViewBuilder.Builder(context, "温馨提示", "1、本软件适用于分享位置和守护家人朋友安全\n 2、本软件获取好友位置需先添加为好友，对方同意后您才能获取对方的位置、轨迹信息，若一方关闭软件后将无法获取位置\n 3、用户不得使用该软件非法获取他人隐私", "确定").twoButton("取消").listener(new DialogTextViewBuilder.ListenerRealize() {
                @Override
                public void oneClick() {
                    super.oneClick();
                    listener.onConfirm();
                }

            }).build(false);
        } else {
            listener.onConfirm();
        }

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageIndex is advanced before the request, so the answer is taken as the next page and
        // appended.
        LOAD_TYPE = LOADMORE;
        pageIndex++;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refresh();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 外部删除某个好友,或者自身删除回调
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshFriend(RequestFriendEvent response) {
        // Any friend change reloads the list from page 0 instead of patching single items.
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void friendEventBus(PagedList<UserVO> response) {
        hideProgress();
        if (response == null) {
            return;
        }
        // Load-more stays enabled while pages remain. With 3 total pages, pageIndex 1 gives 1 < 2
        // (enabled) and pageIndex 2 gives 2 < 2 (disabled). With 0 pages the test is 0 < -1, so it
        // is disabled.
        swipeToLoadLayout.setEnableLoadMore(pageIndex < response.getTotalPages() - 1);
        if (LOAD_TYPE == REFRESH) {
            adapter.setDatas(response.getContent());
            swipeToLoadLayout.finishRefresh();
        } else {//加载更多
            // New items are appended to the adapter's own list, and only the added range is
            // announced. For example, 10 old items plus a page of 10 gives
            // notifyItemRangeInserted(10, 10).
            int old = adapter.getDatas().size();
            adapter.getDatas().addAll(response.getContent());
            int now = adapter.getDatas().size();
            adapter.notifyItemRangeInserted(old, now - old);
            swipeToLoadLayout.finishLoadMore();
        }
        // Checked after either branch, so an empty first page or a cleared list shows the tip.
        tvNoFriendTip.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so that events stop reaching this fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);

    }
}
