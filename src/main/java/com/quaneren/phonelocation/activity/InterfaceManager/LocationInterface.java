/*
 * Runs location-related server calls on AppExecutors.runNetworkIO and reports back through the
 * default EventBus rather than through return values. Results with code 900 post a TokenEvent.
 * Other outcomes vary by method: some only log, some post a result object or a newly built
 * fallback, and one posts nothing at all.
 */
package com.quaneren.phonelocation.activity.InterfaceManager;

import android.util.Log;

import com.quaneren.phonelocation.bean.eventbus.RequestLocationEvent;
import com.quaneren.phonelocation.bean.eventbus.TokenEvent;
import com.quaneren.phonelocation.net.net.ApiResponse;
import com.quaneren.phonelocation.net.net.AppExecutors;
import com.quaneren.phonelocation.net.net.DataResponse;
import com.quaneren.phonelocation.net.net.HttpUtils;
import com.quaneren.phonelocation.net.net.common.CommonApiService;
import com.quaneren.phonelocation.net.net.common.dto.AddLocationDto;
import com.quaneren.phonelocation.net.net.common.dto.AskForFriendLocationDto;
import com.quaneren.phonelocation.net.net.common.dto.LastLocationDto;
import com.quaneren.phonelocation.net.net.common.vo.LocationHistory;

import de.greenrobot.event.EventBus;

public class LocationInterface {

    /**
     * Both branches log the same success flag, so callers hear nothing through EventBus unless the
     * call fails with code 900.
     */
    public static void addLocation(AddLocationDto dto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class).addLocation(dto);
                if (apiResponse.success()) {

                    Log.d("addLocation", "addLocation = " + apiResponse.success());
                } else {
                    if (apiResponse.getCode() == 900) {
                        EventBus.getDefault().post(new TokenEvent());
                    } else {

                        Log.d("addLocation", "addLocation = " + apiResponse.success());

                    }
                }
            }
        });
    }

    /**
     * Builds the request DTO from the two arguments. Code 900 is checked here without calling
     * success(), and every other code, success or failure, posts a RequestLocationEvent, so the
     * subscriber decides the outcome from its code and message.
     */
    public static void requestGetLocation(String friendUserName, int friendId) {
        AppExecutors.runNetworkIO(() -> {
            ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class).
                    askForFriendLocation(new AskForFriendLocationDto(friendUserName, friendId));
            RequestLocationEvent requestLocationEvent = new RequestLocationEvent();
            requestLocationEvent.setCode(apiResponse.getCode());
            requestLocationEvent.setMessage(apiResponse.getMessage());
            if (apiResponse.getCode() == 900) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                EventBus.getDefault().post(requestLocationEvent);
            }
        });
    }

    /**
     * On success the LocationHistory from getData() is posted. A non-900 failure posts a newly
     * constructed LocationHistory, so subscribers of that type still receive an event.
     */
    public static void lastLocation(LastLocationDto lastLocationDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                DataResponse<LocationHistory> dataResponse = HttpUtils.getInstance().getService(CommonApiService.class).lastLocation(lastLocationDto);
                if (dataResponse.success()) {
                    EventBus.getDefault().post(dataResponse.getData());
                } else {
                    if (dataResponse.getCode() == 900) {
                        EventBus.getDefault().post(new TokenEvent());
                    } else {

                        EventBus.getDefault().post(new LocationHistory());
                    }
                }
            }
        });

    }

    public static void updaeLocationTime(LastLocationDto lastLocationDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class).updateLocationTime(lastLocationDto);
                // Only code 900 posts anything here: a TokenEvent.
                if (!apiResponse.success() && 900 == apiResponse.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                }
            }
        });
    }
}
