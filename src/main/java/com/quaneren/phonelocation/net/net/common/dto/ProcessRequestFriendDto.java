/*
 * Request body naming a friend request by its id and saying whether it is accepted. Both setters
 * return this so they can be chained, and fields never set stay 0 and false.
 */
package com.quaneren.phonelocation.net.net.common.dto;

import com.quaneren.phonelocation.net.net.BaseDto;

public class ProcessRequestFriendDto extends BaseDto {
    private long requestId;
    private boolean accept;

    public ProcessRequestFriendDto setRequestId(long requestId) {
        this.requestId = requestId;
        return this;
    }

    public ProcessRequestFriendDto setAccept(boolean accept) {
        this.accept = accept;
        return this;
    }

    public long getRequestId() {
        return requestId;
    }

    public boolean isAccept() {
        return accept;
    }
}
