package com.quaneren.phonelocation;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.quaneren.phonelocation.activity.BaseActivity;
import com.quaneren.phonelocation.net.net.CacheUtils;
import com.quaneren.phonelocation.net.net.DataResponse;
import com.quaneren.phonelocation.net.net.HttpUtils;
import com.quaneren.phonelocation.net.net.common.CommonApiService;
import com.quaneren.phonelocation.net.net.common.dto.LoginDto;
import com.quaneren.phonelocation.net.net.common.dto.RegisterDto;
import com.quaneren.phonelocation.net.net.common.dto.SendSmsCodeDto;
import com.quaneren.phonelocation.net.net.common.vo.LoginVO;
import com.quaneren.phonelocation.server.PhoneLocationServer;
import com.quaneren.phonelocation.util.jutil.NoticeManager;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's Robolectric tests: the server replacement runs in-process on the port the
 * manifest names, and the geocoder is reached through it as the JVM's HTTP proxy.
 */
public abstract class AppTest {
    protected static final PhoneLocationServer SERVER = startServer();
    private static final AtomicInteger NEXT_PHONE = new AtomicInteger((int) (System.nanoTime() % 1000000));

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
        setStatic(BaseActivity.class, "loadingDialog", null);
        ((List<?>) getField(NoticeManager.getInstance(), "notifies")).clear();
        MyApplication.getActivityList().clear();
        Constants.agreeMsgList.clear();
        SERVER.setNeedSmsCode(true);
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
