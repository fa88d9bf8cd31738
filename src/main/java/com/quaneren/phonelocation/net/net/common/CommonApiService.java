/*
 * Declares every server call as a method whose name is the request path and whose single argument
 * is the JSON body; HttpUtils.getService implements it, so renaming a method changes the URL it
 * posts to. Plain ApiResponse answers carry only a code and a message, DataResponse answers add a
 * typed data field, and PagedList answers arrive a page at a time, chosen by FriendListDto's
 * pageIndex.
 */
package com.quaneren.phonelocation.net.net.common;

import com.quaneren.phonelocation.bean.JPushBean;
import com.quaneren.phonelocation.net.net.ApiResponse;
import com.quaneren.phonelocation.net.net.BaseDto;
import com.quaneren.phonelocation.net.net.DataResponse;
import com.quaneren.phonelocation.net.net.PagedList;
import com.quaneren.phonelocation.net.net.common.dto.AddLocationDto;
import com.quaneren.phonelocation.net.net.common.dto.AskForFriendLocationDto;
import com.quaneren.phonelocation.net.net.common.dto.CreateOrderDto;
import com.quaneren.phonelocation.net.net.common.dto.DeleteUserBySelfDto;
import com.quaneren.phonelocation.net.net.common.dto.FriendListDto;
import com.quaneren.phonelocation.net.net.common.dto.IsUserLocationSharedDto;
import com.quaneren.phonelocation.net.net.common.dto.LastLocationDto;
import com.quaneren.phonelocation.net.net.common.dto.LoginDto;
import com.quaneren.phonelocation.net.net.common.dto.OrderStatusDto;
import com.quaneren.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.quaneren.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.quaneren.phonelocation.net.net.common.dto.RegisterDto;
import com.quaneren.phonelocation.net.net.common.dto.ReplyAskForFriendLocationDto;
import com.quaneren.phonelocation.net.net.common.dto.RequestFriendDto;
import com.quaneren.phonelocation.net.net.common.dto.SendSmsCodeDto;
import com.quaneren.phonelocation.net.net.common.dto.SetSharingLocationDto;
import com.quaneren.phonelocation.net.net.common.vo.LocationHistory;
import com.quaneren.phonelocation.net.net.common.vo.LoginVO;
import com.quaneren.phonelocation.net.net.common.vo.OrderVO;
import com.quaneren.phonelocation.net.net.common.vo.ProductVO;
import com.quaneren.phonelocation.net.net.common.vo.UserFeatureVO;
import com.quaneren.phonelocation.net.net.common.vo.UserVO;

import java.util.List;

/**
 * The server's API. HttpUtils posts each call to SERVER_BASE_URL + the method name; every call
 * but registerConfig, sendSmsCode, register and login needs the token of a login.
 */
public interface CommonApiService {

    /**
     * data: whether registering needs an SMS code.
     */
    DataResponse<Boolean> registerConfig(BaseDto dto);

    ApiResponse sendSmsCode(SendSmsCodeDto dto);

    ApiResponse register(RegisterDto dto);

    DataResponse<LoginVO> login(LoginDto dto);

    ApiResponse addLocation(AddLocationDto dto);

    /**
     * Takes the same LastLocationDto as lastLocation; when otherUserName is unset, Gson drops the
     * null field and the body is {}.
     */
    ApiResponse updateLocationTime(LastLocationDto dto);

    /**
     * otherUserName picks whose last location comes back as a single LocationHistory.
     */
    DataResponse<LocationHistory> lastLocation(LastLocationDto dto);

    /**
     * Returns the whole history as one list, unlike the paged friend and request lists.
     */
    DataResponse<List<LocationHistory>> history(QueryLocationHistoryDto dto);

    ApiResponse askForFriendLocation(AskForFriendLocationDto dto);

    ApiResponse replyAskForFriendLocation(ReplyAskForFriendLocationDto dto);

    DataResponse<PagedList<UserVO>> friendList(FriendListDto dto);

    ApiResponse requestFriend(RequestFriendDto dto);

    /**
     * Paged like friendList with the same FriendListDto; the underscore stays in the name because
     * the name is the path.
     */
    DataResponse<PagedList<JPushBean>> request_list(FriendListDto dto);

    ApiResponse processRequest(ProcessRequestFriendDto dto);

    ApiResponse isNotFriend(RequestFriendDto dto);

    /**
     * data is true or false for the user named in the body.
     */
    DataResponse<Boolean> isUserLocationShared(IsUserLocationSharedDto dto);

    ApiResponse setShareMyLocation(SetSharingLocationDto dto);

    ApiResponse deleteUserBySelf(DeleteUserBySelfDto dto);

    /**
     * Takes no fields of its own and sends an empty BaseDto.
     */
    DataResponse<List<ProductVO>> productList(BaseDto dto);

    /**
     * The OrderVO returned here carries the order number and pay info that PayDao.pay reads.
     */
    DataResponse<OrderVO> createOrder(CreateOrderDto dto);

    DataResponse<OrderVO> orderStatus(OrderStatusDto dto);

    DataResponse<List<UserFeatureVO>> userFeatures(BaseDto dto);
}
