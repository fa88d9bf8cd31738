/*
 * Runs the friend-related server calls off the calling thread and reports each outcome on the
 * default EventBus instead of returning it. Every public method hands one blocking
 * CommonApiService call to AppExecutors.runNetworkIO, so it returns at once, and callers must
 * subscribe to the posted event type to see the result. A failed call whose code is 900 posts a
 * TokenEvent in place of the method's normal event. Other failures post a fallback, post the
 * failed response itself or post nothing, depending on the method.
 */
package com.quaneren.phonelocation.activity.InterfaceManager;

import com.quaneren.phonelocation.bean.JPushBean;
import com.quaneren.phonelocation.bean.eventbus.DialogRequestFriendEvent;
import com.quaneren.phonelocation.bean.eventbus.RequestListEvent;
import com.quaneren.phonelocation.bean.eventbus.TokenEvent;
import com.quaneren.phonelocation.net.net.ApiHomeQueryIsFriendResponse;
import com.quaneren.phonelocation.net.net.ApiResponse;
import com.quaneren.phonelocation.net.net.AppExecutors;
import com.quaneren.phonelocation.net.net.DataResponse;
import com.quaneren.phonelocation.net.net.HttpUtils;
import com.quaneren.phonelocation.net.net.PagedList;
import com.quaneren.phonelocation.net.net.common.CommonApiService;
import com.quaneren.phonelocation.net.net.common.dto.FriendListDto;
import com.quaneren.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.quaneren.phonelocation.net.net.common.dto.RequestFriendDto;
import com.quaneren.phonelocation.net.net.common.vo.UserVO;

import de.greenrobot.event.EventBus;

public class FriendInterface {

    /**
     * Fire-and-forget: a success, or any failure other than code 900, posts nothing, so the caller
     * gets no event confirming that the request was processed.
     */
    public static void processRequest(ProcessRequestFriendDto processRequestFriendDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class).processRequest(processRequestFriendDto);
                if (!apiResponse.success() && 900 == apiResponse.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                }
            }
        });
    }


    /**
     * On success the bare PagedList<UserVO> from getData() is posted, so subscribers listen for
     * the PagedList class itself. A non-900 failure posts a freshly constructed PagedList, so
     * subscribers of that type still receive an event.
     */
    public static void friendList(FriendListDto dto) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<PagedList<UserVO>> response = HttpUtils.getInstance()
                    .getService(CommonApiService.class).friendList(dto);
            if (response.success()) {
                EventBus.getDefault().post(response.getData());
                // This return keeps a successful result from falling through to the failure
                // branches below and posting a second event.
                return;
            }
            if (900 == response.getCode()) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                EventBus.getDefault().post(new PagedList<UserVO>());
            }
        });
    }

    /**
     * The raw ApiResponse is posted both on success and on a non-900 failure, so the subscriber
     * must check success() and the message itself. isNotFriend posts the same type, so an
     * ApiResponse subscriber receives results from both methods.
     */
    public static void requestFriend(RequestFriendDto requestFriendDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse requestFriend = HttpUtils.getInstance().getService(CommonApiService.class).requestFriend(requestFriendDto);
                if (requestFriend.success()) {
                    EventBus.getDefault().post(requestFriend);
                } else if (900 == requestFriend.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    EventBus.getDefault().post(requestFriend);
                }
            }

        });

    }

    /**
     * Makes the same server call as requestFriend but wraps the outcome in a
     * DialogRequestFriendEvent, so it reaches subscribers of that event instead of subscribers of
     * plain ApiResponse.
     */
    public static void dialogRequestFriend(RequestFriendDto requestFriendDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse requestFriend = HttpUtils.getInstance().getService(CommonApiService.class).requestFriend(requestFriendDto);

                // The success flag, message and code are copied before branching, so the success
                // branch and the non-900 failure branch post the identical object.
                DialogRequestFriendEvent dialogRequestFriendEvent = new DialogRequestFriendEvent().setSucces(requestFriend.success()).setMsg(requestFriend.getMessage()).setCode(requestFriend.getCode());

                if (requestFriend.success()) {

                    EventBus.getDefault().post(dialogRequestFriendEvent);

                } else if (900 == requestFriend.getCode()) {

                    EventBus.getDefault().post(new TokenEvent());

                } else {

                    EventBus.getDefault().post(dialogRequestFriendEvent);

                }
            }
        });
    }

    /**
     * A successful page is turned into a RequestListEvent that carries only the page content and
     * the total page count.
     */
    public static void requestList(FriendListDto dto) {

        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                DataResponse<PagedList<JPushBean>> dataResponse = HttpUtils.getInstance().getService(CommonApiService.class).request_list(dto);
                if (dataResponse.success()) {
                    PagedList<JPushBean> data = dataResponse.getData();
                    // Null data, or a failure other than code 900, posts nothing.
                    if (data != null) {
                        RequestListEvent requestListEvent = new RequestListEvent();
                        requestListEvent.setjPushBeanList(data.getContent());
                        requestListEvent.setTotalPage(data.getTotalPages());
                        EventBus.getDefault().post(requestListEvent);
                    }

                } else if (900 == dataResponse.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                }
            }
        });
    }


    /**
     * Posts the raw ApiResponse for success and for non-900 failures alike, so the caller reads
     * the outcome from its code and message.
     */
    public static void isNotFriend(RequestFriendDto requestFriendDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse requestFriend = HttpUtils.getInstance().getService(CommonApiService.class).isNotFriend(requestFriendDto);
                if (requestFriend.success()) {
                    EventBus.getDefault().post(requestFriend);
                } else if (900 == requestFriend.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    EventBus.getDefault().post(requestFriend);
                }
            }

        });

    }

    /**
     * Calls the same isNotFriend endpoint as the method above but copies the code and message into
     * an ApiHomeQueryIsFriendResponse, giving its subscribers an event type separate from plain
     * ApiResponse.
     */
    public static void isHomeNotFriend(RequestFriendDto requestFriendDto) {

        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse requestFriend = HttpUtils.getInstance().getService(CommonApiService.class).isNotFriend(requestFriendDto);

                ApiHomeQueryIsFriendResponse apiHomeQueryIsFriendResponse = new ApiHomeQueryIsFriendResponse();
                apiHomeQueryIsFriendResponse.setCode(requestFriend.getCode());
                apiHomeQueryIsFriendResponse.setMessage(requestFriend.getMessage());

                // success() is evaluated on the new wrapper, which holds only the copied code and
                // message, not on the original response.
                if (apiHomeQueryIsFriendResponse.success()) {

                    EventBus.getDefault().post(apiHomeQueryIsFriendResponse);

                } else if (900 == apiHomeQueryIsFriendResponse.getCode()) {

                    EventBus.getDefault().post(new TokenEvent());

                } else {

                    EventBus.getDefault().post(apiHomeQueryIsFriendResponse);
                }
            }
        });

    }

}
