/*
 * Request body with a single flag, fixed in the constructor, that turns location sharing on or
 * off.
 */
package com.quaneren.phonelocation.net.net.common.dto;

import com.quaneren.phonelocation.net.net.BaseDto;

public class SetSharingLocationDto extends BaseDto {
    private boolean share;

    public SetSharingLocationDto(boolean share) {
        this.share = share;
    }

    public boolean isShare() {
        return share;
    }
}
