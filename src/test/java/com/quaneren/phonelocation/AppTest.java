package com.quaneren.phonelocation;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quaneren.phonelocation.fragment.FriendFragment;
import com.alipay.sdk.app.PayTask;
import com.quaneren.phonelocation.bean.JPushBean;
import com.quaneren.phonelocation.net.net.BaseDto;
import com.quaneren.phonelocation.net.net.CacheUtils;
import com.quaneren.phonelocation.net.net.DataResponse;
import com.quaneren.phonelocation.net.net.HttpUtils;
import com.quaneren.phonelocation.net.net.common.CommonApiService;
import com.quaneren.phonelocation.net.net.common.dto.CreateOrderDto;
import com.quaneren.phonelocation.net.net.common.dto.FriendListDto;
import com.quaneren.phonelocation.net.net.common.dto.LoginDto;
import com.quaneren.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.quaneren.phonelocation.net.net.common.dto.RegisterDto;
import com.quaneren.phonelocation.net.net.common.dto.RequestFriendDto;
import com.quaneren.phonelocation.net.net.common.dto.SendSmsCodeDto;
import com.quaneren.phonelocation.net.net.common.vo.LoginVO;
import com.quaneren.phonelocation.net.net.common.vo.OrderVO;
import com.quaneren.phonelocation.net.net.constants.PayTypeEnum;
import com.quaneren.phonelocation.server.PhoneLocationServer;
import com.quaneren.phonelocation.util.jutil.NoticeManager;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's Robolectric tests: the server replacement runs in-process on the port the
 * manifest names, and the geocoder is reached through it as the JVM's HTTP proxy.
 */
public abstract class AppTest {
    protected static final PhoneLocationServer SERVER = startServer();
    private static final AtomicInteger NEXT_PHONE = new AtomicInteger((int) (System.nanoTime() % 1000000));
    /** What the app's worker threads threw: on a phone, each of these ends the app. */
    private static final List<Throwable> CRASHES = new CopyOnWriteArrayList<>();

    private static PhoneLocationServer startServer() {
        try {
            return PhoneLocationServer.start(8866);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void resetStatics() throws Exception {
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "8866");
        // One sandbox serves many tests: drop what earlier tests' screens left in static fields.
        setStatic(EventBus.class, "defaultInstance", null);
        ((List<?>) getField(NoticeManager.getInstance(), "notifies")).clear();
        MyApplication.getActivityList().clear();
        Constants.agreeMsgList.clear();
        SERVER.setNeedSmsCode(true);
        CRASHES.clear();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> CRASHES.add(e));
    }

    @After
    public void noWorkerCrashed() {
        assertTrue(String.valueOf(CRASHES), CRASHES.isEmpty());
    }

    /**
     * The thread that is running code of the given class, found while it waits for the server.
     */
    protected static Thread threadIn(Class<?> type) {
        Thread[] found = new Thread[1];
        waitFor(() -> Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> Arrays.stream(e.getValue()).anyMatch(frame -> frame.getClassName().equals(type.getName())))
                .peek(e -> found[0] = e.getKey()).findFirst().isPresent());
        return found[0];
    }

    /**
     * A phone number no other test uses.
     */
    protected static String newPhone() {
        return String.format("139%08d", NEXT_PHONE.incrementAndGet() % 100000000);
    }

    protected static CommonApiService service() {
        return HttpUtils.getInstance().getService(CommonApiService.class);
    }

    /**
     * Registers a new user on the server, as the register screen would.
     */
    protected static String register() {
        String phone = newPhone();
        service().sendSmsCode(new SendSmsCodeDto(phone));
        service().register(new RegisterDto(phone, "abc123", SERVER.lastSmsCode(phone)));
        return phone;
    }

    /**
     * Logs in and caches the account, as a successful login does.
     */
    protected static void login(String phone) {
        DataResponse<LoginVO> response = service().login(new LoginDto(phone, "abc123"));
        CacheUtils.setUserNamePassword(phone, "abc123");
        CacheUtils.setLoginData(response.getData());
    }

    /**
     * other asks user to be friends and user accepts; user is logged in afterwards.
     */
    protected static void befriend(String user, String other) {
        login(other);
        service().requestFriend(new RequestFriendDto().setOtherUserName(user).setFriendRemark("好友" + other.substring(7)));
        login(user);
        for (JPushBean request : service().request_list(new FriendListDto().setPageIndex(0)).getData().getContent()) {
            service().processRequest(new ProcessRequestFriendDto().setRequestId(request.getId()).setAccept(true));
        }
    }

    /**
     * Pays for a product through the Alipay stand-in, set to paid by this test code alone, and
     * fetches the user's features as PayActivity does.
     */
    protected static void becomeVip() throws Exception {
        setStatic(PayTask.class, "paid", true);
        try {
            OrderVO order = service().createOrder(new CreateOrderDto(1, PayTypeEnum.ALIPAY_APP, "")).getData();
            new PayTask(null).payV2(order.getPayInfo(), true);
        } finally {
            setStatic(PayTask.class, "paid", false);
        }
        LoginVO loginVO = CacheUtils.getLoginData();
        loginVO.setUserFeatures(service().userFeatures(new BaseDto()).getData());
        CacheUtils.setLoginData(loginVO);
    }

    protected static String registerAndLogin() {
        String phone = register();
        login(phone);
        return phone;
    }

    /**
     * Runs the main looper until the condition holds: answers come from network threads.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    protected static MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Taps the friends tab with the location permissions granted.
     */
    protected static FriendFragment openFriendsTab(MainActivity activity) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ((ViewGroup) activity.findViewById(R.id.bottom_layout)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FriendFragment) {
                return (FriendFragment) fragment;
            }
        }
        throw new AssertionError("the friends tab did not open");
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String messageOf(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static Object getField(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
