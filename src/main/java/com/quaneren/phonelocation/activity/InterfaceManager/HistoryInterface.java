/*
 * Fetches the location history for a query on the network executor and answers through the default
 * EventBus, so callers subscribe to the result instead of waiting for a return value.
 */
package com.quaneren.phonelocation.activity.InterfaceManager;

import com.quaneren.phonelocation.bean.eventbus.TokenEvent;
import com.quaneren.phonelocation.net.net.AppExecutors;
import com.quaneren.phonelocation.net.net.DataResponse;
import com.quaneren.phonelocation.net.net.HttpUtils;
import com.quaneren.phonelocation.net.net.common.CommonApiService;
import com.quaneren.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.quaneren.phonelocation.net.net.common.vo.LocationHistory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HistoryInterface {

    /**
     * Posts the day's points; a failure other than 900 posts an empty list.
     */
    public static void history(QueryLocationHistoryDto dto) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<List<LocationHistory>> response = HttpUtils.getInstance().getService(CommonApiService.class).history(dto);
            if (response.success()) {
                EventBus.getDefault().post(response.getData());
            } else if (900 == response.getCode()) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                // An empty list lets the list subscriber carry on after other failures.
                EventBus.getDefault().post(new ArrayList<LocationHistory>());
            }
        });
    }
}
