/*
 * Robolectric tests of the smaller screens and helpers: emergency numbers, the agreement, privacy
 * and about pages, feedback, the street-view and navigation actions on a friend's location, and
 * the missing-persons page parsing with its list adapter and dialogs. The helpers give a
 * RecyclerView a fixed 480×4000 layout so its rows are bound, click every TextView in a view tree
 * whose text matches, and read the class of the next started activity. friendsLocation sets up a
 * friend with one point and waits for the map's first overlay before the panorama and navigation
 * tests press buttons on that screen.
 */
package com.quaneren.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaneren.phonelocation.activity.AboutActivity;
import com.quaneren.phonelocation.activity.AgreementActivity;
import com.quaneren.phonelocation.activity.AgreementAndPrivacyActivity;
import com.quaneren.phonelocation.activity.FeedbackActivity;
import com.quaneren.phonelocation.activity.LocationActivity;
import com.quaneren.phonelocation.activity.PanoramaActivity;
import com.quaneren.phonelocation.activity.ProtocolActivity;
import com.quaneren.phonelocation.activity.SafeHelpActivity;
import com.quaneren.phonelocation.activity.SafeHelpMoreActivity;
import com.quaneren.phonelocation.adapter.XunrenAdapter;
import com.quaneren.phonelocation.bean.XunrenBean;
import com.quaneren.phonelocation.dialog.AcceptDialog;
import com.quaneren.phonelocation.dialog.AddTipsDialog;
import com.quaneren.phonelocation.dialog.ClueDialog;
import com.quaneren.phonelocation.help.JsoupHelp;
import com.quaneren.phonelocation.interacter.CacheInteracter;
import com.quaneren.phonelocation.net.net.common.dto.AddLocationDto;
import com.quaneren.phonelocation.util.SharePreferenceUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {

    private static void layOut(View view) {
        // The 4000 px height lets every row of these short lists be laid out in one pass, so any
        // position has a bound view holder.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    private static View child(RecyclerView recycler, int position) {
        layOut(recycler);
        // Lays out again first, so rows bound after new data are found; a position outside the
        // list gives null and a NullPointerException here.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void clickText(View root, String text) {
        // Depth-first over the whole tree: every TextView whose text matches is clicked, not only
        // the first.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    private static String started(Activity activity) {
        // Consumes the next started intent, so two calls in a row read two different launches;
        // with none started it throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void emergencyNumbersShowSixPerCategoryAndDialOnlyWhenAllowed() {
        SafeHelpActivity activity = Robolectric.buildActivity(SafeHelpActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Three categories; the first shows six numbers and its More link (the more screen lists
        // all eight), while the third has three numbers and its link is INVISIBLE.
        assertEquals(3, recycler.getAdapter().getItemCount());
        View first = child(recycler, 0);
        RecyclerView numbers = first.findViewById(R.id.chileRecycler);
        assertEquals(6, numbers.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvMore).getVisibility());
        assertEquals(View.INVISIBLE, child(recycler, 2).findViewById(R.id.tvMore).getVisibility());
        assertEquals(3, ((RecyclerView) child(recycler, 2).findViewById(R.id.chileRecycler)).getAdapter().getItemCount());

        View call = child(numbers, 0).findViewById(R.id.tvPhone);
        assertEquals("110", ((TextView) call).getText().toString());
        call.performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // The first tap only requests CALL_PHONE, which Robolectric records as a started
        // ACTION_REQUEST_PERMISSIONS intent; after the denial nothing else starts, so no call is
        // placed.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Once granted, the same tap dials directly with ACTION_CALL and a tel: URI built from the
        // shown number.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        call.performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:110", dial.getDataString());

        // Tapping the category title opens the more screen for that category, whose title must
        // match.
        first.findViewById(R.id.tvCategory).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        SafeHelpMoreActivity moreActivity = Robolectric.buildActivity(SafeHelpMoreActivity.class, more).setup().get();
        assertEquals(text(first, R.id.tvCategory), text(moreActivity.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(8, ((RecyclerView) moreActivity.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void agreementAndPrivacyPagesCarryTheAppsDetails() {
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        WebView webView = agreement.findViewById(R.id.webView);
        assertEquals("https://service.example/static/location_protocol.html", shadowOf(webView).getLastLoadedUrl());
        // The agreement page exposes a JavaScript interface named DuanZiObject that supplies app
        // name, company name and QQ; the privacy page passes the same three values as query
        // parameters.
        AgreementActivity.JsInterface js = (AgreementActivity.JsInterface) shadowOf(webView).getJavascriptInterface("DuanZiObject");
        assertEquals("手机定位", js.getAppName());
        assertEquals("示例科技有限公司", js.getCompanyName());
        assertEquals("10000", js.getQQ());
        ProtocolActivity privacy = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        assertTrue(shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl().contains("?n=手机定位&gs=示例科技有限公司&qq=10000"));

        AgreementAndPrivacyActivity consent = Robolectric.buildActivity(AgreementAndPrivacyActivity.class).setup().get();
        View ok = latestDialog().findViewById(R.id.bt_ok);
        android.widget.CheckBox box = latestDialog().findViewById(R.id.cbProtocol);
        // OK stays disabled until the box is ticked, and unticking disables it again; OK then
        // stores is_read_protocol, starts MainActivity and finishes.
        assertFalse(ok.isEnabled());
        box.setChecked(true);
        box.setChecked(false);
        assertFalse(ok.isEnabled());
        box.setChecked(true);
        ok.performClick();
        assertTrue((boolean) SharePreferenceUtils.get("is_read_protocol", false));
        assertEquals(MainActivity.class.getName(), started(consent));
        assertTrue(consent.isFinishing());
    }

    @Test
    public void aboutShowsTheAppAndHidesABlankQQ() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("手机定位", text(about.getWindow().getDecorView(), R.id.tvAppName));
        assertEquals("V 1.0.0", text(about.getWindow().getDecorView(), R.id.tvVersionName));
        assertEquals(R.mipmap.ic_launcher, shadowOf(((android.widget.ImageView) about.findViewById(R.id.ivIcon)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, about.findViewById(R.id.tvQQ).getVisibility());
        about.findViewById(R.id.llUserAgreement).performClick();
        assertEquals(AgreementActivity.class.getName(), started(about));
        about.findViewById(R.id.llPrivacyPolicy).performClick();
        assertEquals(ProtocolActivity.class.getName(), started(about));

        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.quaneren.phonelocation").applicationInfo.metaData;
        // A QQ value that is only a space counts as blank, so a freshly built about screen sets
        // the QQ row to GONE.
        metaData.putString("CUSTOMER_SERVICE_QQ", " ");
        assertEquals(View.GONE, Robolectric.buildActivity(AboutActivity.class).setup().get().findViewById(R.id.tvQQ).getVisibility());
    }

    @Test
    public void feedbackNeedsTextAndClearsIt() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // With no text the confirm button only toasts; with text the success toast and clearing of
        // the field come from delayed main-looper work, so the test advances the clock by 700 ms.
        activity.findViewById(R.id.tvConfirm).performClick();
        assertEquals("请输入你的意见反馈", toast());
        EditText content = activity.findViewById(R.id.etContent);
        content.setText("地图加载慢");
        activity.findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("提交成功", toast());
        assertEquals("", content.getText().toString());
    }

    private LocationActivity friendsLocation() {
        String me = register();
        String friend = register();
        login(friend);
        service().addLocation(new AddLocationDto().setLatitude(39.91).setLongitude(116.40).setAddress("北京"));
        befriend(me, friend);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra(LocationActivity.EXTRA_BEAN, friend);
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        // Waits for at least one overlay, the friend's marker, so the screen's buttons have a
        // point to use.
        waitFor(() -> !((com.baidu.mapapi.map.MapView) activity.findViewById(R.id.bmapView)).getMap().getOverlays().isEmpty());
        return activity;
    }

    @Test
    public void panoramaShowsTheConvertedPosition() {
        LocationActivity location = friendsLocation();
        clickText(location.getWindow().getDecorView(), "街景");
        Intent intent = shadowOf(location).getNextStartedActivity();
        PanoramaView view = Robolectric.buildActivity(PanoramaActivity.class, intent).setup().get().findViewById(R.id.panorama);
        // The map SDK's own coordinates lie about 0.006° north and 0.0065° east of these.
        assertEquals(39.916, view.getLatitude(), 0.001);
        // Both coordinates are checked to within 0.001°.
        assertEquals(116.4065, view.getLongitude(), 0.001);

        // Started without an intent, the panorama screen falls back to the position saved through
        // CacheInteracter; 31.23 plus the same offset gives about 31.236.
        CacheInteracter cache = new CacheInteracter(location);
        cache.setLatitude(31.23);
        cache.setLongitude(121.47);
        view = Robolectric.buildActivity(PanoramaActivity.class).setup().get().findViewById(R.id.panorama);
        assertEquals(31.236, view.getLatitude(), 0.001);

        // With no active network the panorama view is hidden and a toast is shown instead.
        shadowOf((ConnectivityManager) location.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        view = Robolectric.buildActivity(PanoramaActivity.class, intent).setup().get().findViewById(R.id.panorama);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals("网络未连接", toast());
    }

    @Test
    public void navigationHandsThePointToAMapApp() {
        LocationActivity location = friendsLocation();
        // Confirming navigation with no app that can handle a geo: view intent only toasts that no
        // map app is installed.
        clickText(location.getWindow().getDecorView(), "导航");
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未安装地图应用，无法导航", toast());

        ComponentName mapApp = new ComponentName("com.example.maps", "com.example.maps.MapActivity");
        // Registering an activity with an ACTION_VIEW, DEFAULT, geo filter makes the intent
        // resolvable, so the second try starts geo:lat,lng?q=lat,lng; 116.40 prints as 116.4
        // because a double is formatted.
        shadowOf(location.getPackageManager()).addActivityIfNotPresent(mapApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("geo");
        shadowOf(location.getPackageManager()).addIntentFilterForActivity(mapApp, filter);
        clickText(location.getWindow().getDecorView(), "导航");
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("geo:39.91,116.4?q=39.91,116.4", shadowOf(location).getNextStartedActivity().getDataString());
    }

    /**
     * List page between the helper's HEAD and FOOT: each link in layui-row is one person, with
     * name from p.name; the second entry has no summary and still counts.
     */
    private static final String LIST_PAGE = JsoupHelp.HEAD + "<div class=\"layui-row\">"
            + "<a href=\"/xr/1.html\"><img alt=\"张三\" src=\"http://img.example/1.jpg\"><p class=\"name\">张三 (北京)</p><p class=\"summary\">2020年走失</p></a>"
            + "<a href=\"/xr/2.html\"><img alt=\"李四\" src=\"http://img.example/2.jpg\"><p class=\"name\">李四 (上海)</p></a>"
            + "</div>" + JsoupHelp.FOOT;
    /**
     * Detail page: a left block with photo and contact, and a table of label and value cells; the
     * reward sits in a strong tag and the description is split across spans that the parser joins.
     */
    private static final String DETAIL_PAGE = JsoupHelp.HEAD + "<div class=\"layui-row layui-col-space30\">"
            + "<div class=\"left\"><img src=\"http://img.example/1.jpg\"><p class=\"contact\">联系人 王先生</p></div>"
            + "<div class=\"layui-col-xs9 right\"><table><tbody>"
            + "<tr><td>登记日期</td><td>2020-01-02</td><td>编号</td><td>XR001</td></tr>"
            + "<tr><td>姓名</td><td>张三</td><td>检索类型</td><td>寻找家人</td></tr>"
            + "<tr><td>性别</td><td>男</td><td>籍贯</td><td>北京</td></tr>"
            + "<tr><td>出生日期</td><td>1950-03-04</td><td>走失日期</td><td>2020-01-01</td></tr>"
            + "<tr><td>身高</td><td>170cm</td><td>走失地点</td><td>北京站</td></tr>"
            + "<tr><td>走失原因</td><td>迷路</td><td>可能去向</td><td>天津</td></tr>"
            + "<tr><td>悬赏</td><td><strong>5000元</strong></td></tr>"
            + "<tr><td><span>身穿蓝色外套，</span><span>戴帽子</span></td></tr>"
            + "</tbody></table></div></div>" + JsoupHelp.FOOT;

    @Test
    public void missingPersonsPagesAndLibraryDialogs() throws Exception {
        // Local HTTP server on a free port (0): /list returns the list page and every other path
        // the detail page.
        HttpServer pages = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        pages.createContext("/", exchange -> {
            // The length is the UTF-8 byte count, not the character count, since each Chinese
            // character takes 3 bytes.
            byte[] body = (exchange.getRequestURI().getPath().equals("/list") ? LIST_PAGE : DETAIL_PAGE).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        pages.start();
        String base = "http://localhost:" + pages.getAddress().getPort();
        JsonObject list = JsonParser.parseString(JsoupHelp.getPeopleList(base + "/list")).getAsJsonObject();
        JsonObject detail = JsonParser.parseString(JsoupHelp.getPeopleDetail(base + "/xr/1.html")).getAsJsonObject();
        // Both pages are fetched and parsed into JSON strings before the server stops, so Gson
        // reads only the returned text after this.
        pages.stop(0);
        JsonObject first = list.getAsJsonArray("peopleList").get(0).getAsJsonObject();
        assertEquals("/xr/1.html", first.get("detailUrl").getAsString());
        assertEquals("张三 (北京)", first.get("nameAndProvince").getAsString());
        assertEquals(2, list.getAsJsonArray("peopleList").size());
        assertEquals("XR001", detail.get("code").getAsString());
        assertEquals("天津", detail.get("maybeGo").getAsString());
        assertEquals("5000元", detail.get("reward").getAsString());
        assertEquals("身穿蓝色外套，戴帽子", detail.get("detailInfo").getAsString());
        assertEquals("联系人 王先生", detail.get("contactInfo").getAsString());

        // The activity serves only as the context for the adapter and the dialogs below.
        Activity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        XunrenBean.PeopleListBean person = new XunrenBean.PeopleListBean();
        person.setNameAndProvince(first.get("nameAndProvince").getAsString());
        person.setSummary(first.get("summary").getAsString());
        person.setHeadUrl(first.get("headUrl").getAsString());
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
        List<Integer> clicked = new ArrayList<>();
        // The listener receives the row position, so clicking row 0 records 0.
        recycler.setAdapter(new XunrenAdapter(activity).setDatas(Collections.singletonList(person)).setOnItemClickListener(clicked::add));
        View row = child(recycler, 0);
        assertEquals("张三 (北京)", text(row, R.id.tvName));
        assertEquals("2020年走失", text(row, R.id.text));
        row.performClick();
        assertEquals(Collections.singletonList(0), clicked);

        ClueDialog clue = new ClueDialog(activity);
        // The dialog checks the contact field first, then the content field, toasting for
        // whichever is empty, and on success toasts and dismisses itself.
        clue.show();
        clue.findViewById(R.id.bt_ok).performClick();
        assertEquals("请输入联系方式", toast());
        ((EditText) clue.findViewById(R.id.etPhone)).setText("13800138000");
        clue.findViewById(R.id.bt_ok).performClick();
        assertEquals("请输入线索内容", toast());
        ((EditText) clue.findViewById(R.id.llPhoneContainer)).setText("在北京站见过");
        clue.findViewById(R.id.bt_ok).performClick();
        assertEquals("线索提交成功，感谢您的帮助！", toast());
        assertFalse(clue.isShowing());

        // Each dialog's OK or Cancel calls the matching listener method and closes the dialog; the
        // list checks that only those two callbacks fired, in order.
        List<String> calls = new ArrayList<>();
        AcceptDialog accept = new AcceptDialog(activity).setOnClickListener(new AcceptDialog.OnClickListener() {
            public void onOk() { calls.add("accept ok"); }
            public void onCancel() { calls.add("accept cancel"); }
        });
        accept.show();
        accept.findViewById(R.id.bt_ok).performClick();
        AddTipsDialog tips = new AddTipsDialog(activity).setOnClickListener(new AddTipsDialog.OnClickListener() {
            public void onOk() { calls.add("tips ok"); }
            public void onCancel() { calls.add("tips cancel"); }
        });
        tips.show();
        tips.findViewById(R.id.bt_cancel).performClick();
        assertEquals(List.of("accept ok", "tips cancel"), calls);
        assertFalse(accept.isShowing() || tips.isShowing());
        ShadowToast.reset();
    }
}
