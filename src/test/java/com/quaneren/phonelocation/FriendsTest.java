/*
 * Exercises the friends tab, the add-friend screen and the pending-request dialogs against the
 * in-process server from the base class. Each test registers fresh numbers and builds server state
 * through direct API calls, switching the cached account with login, then opens screens with
 * Robolectric and polls with waitFor until network answers reach the main looper. The helpers read
 * the friend list's RecyclerView and tap its first row, which needs an explicit measure and layout
 * before any row view exists.
 */
package com.quaneren.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quaneren.phonelocation.activity.AddFriendActivity;
import com.quaneren.phonelocation.activity.PayActivity;
import com.quaneren.phonelocation.fragment.FriendFragment;
import com.quaneren.phonelocation.net.net.PagedList;
import com.quaneren.phonelocation.net.net.common.dto.FriendListDto;
import com.quaneren.phonelocation.net.net.common.dto.SetSharingLocationDto;
import com.quaneren.phonelocation.net.net.common.vo.UserVO;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends AppTest {

    private static RecyclerView recycler(FriendFragment fragment) {
        return fragment.getView().findViewById(R.id.recycler);
    }

    /**
     * -1 means no adapter is set yet, so a wait for 0 passes only once an empty list has really
     * been shown.
     */
    private static int shown(FriendFragment fragment) {
        RecyclerView.Adapter<?> adapter = recycler(fragment).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /**
     * With 11 friends the first load shows 10 and load-more adds the 11th; after a 12th friend,
     * refresh drops back to the first 10 and one load-more reaches 12.
     */
    @Test
    public void friendsTabPagesRefreshesAndLoadsMore() {
        String me = register();
        List<String> friends = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            String friend = register();
            befriend(me, friend);
            friends.add(friend);
        }
        FriendFragment fragment = openFriendsTab(openMain());
        waitFor(() -> shown(fragment) == 10);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.tvNoFriendTip).getVisibility());

        SmartRefreshLayout layout = fragment.getView().findViewById(R.id.swipeToLoadLayout);
        fragment.onLoadMore(layout);
        waitFor(() -> shown(fragment) == 11);

        befriend(me, register());
        fragment.onRefresh(layout);
        waitFor(() -> shown(fragment) == 10);
        fragment.onLoadMore(layout);
        waitFor(() -> shown(fragment) == 12);
        // Rows get view holders only during layout; without this measure and layout
        // findViewHolderForAdapterPosition returns null.
        recycler(fragment).measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler(fragment).layout(0, 0, 480, 800);
        View first = recycler(fragment).findViewHolderForAdapterPosition(0).itemView;
        // Row 0 is the earliest friend added, and its name is the placeholder text rather than the
        // remark the friend sent with the request.
        assertEquals(friends.get(0), ((android.widget.TextView) first.findViewById(R.id.tvPhone)).getText().toString());
        assertEquals("还未命名", ((android.widget.TextView) first.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void noFriendsShowsTheTip() {
        registerAndLogin();
        FriendFragment fragment = openFriendsTab(openMain());
        waitFor(() -> shown(fragment) == 0 && fragment.getView().findViewById(R.id.tvNoFriendTip).getVisibility() == View.VISIBLE);
    }

    /**
     * Waits for exactly one row, since only row 0 is ever tapped.
     */
    private static void tapFirstFriend(FriendFragment fragment) {
        waitFor(() -> shown(fragment) == 1);
        RecyclerView recycler = recycler(fragment);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvLocation).performClick();
    }

    @Test
    public void tappingAFriendAsksToSeeHisLocationOnlyWhenHeShares() throws Exception {
        String me = register();
        String friend = register();
        befriend(me, friend);
        FriendFragment fragment = openFriendsTab(openMain());
        tapFirstFriend(fragment);
        waitFor(() -> latestDialog() instanceof AlertDialog && messageOf(latestDialog()).startsWith("查看好友位置需征求对方同意"));
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已发送请求".equals(toast()));
        // The server must hold a push for the friend that contains ASK_LOCATION.
        assertTrue(SERVER.pollPushes(friend).stream().anyMatch(push -> push.contains("ASK_LOCATION")));

        // The friend turns sharing off under his own login; logging back in as me makes the app's
        // next requests go out as me again.
        login(friend);
        service().setShareMyLocation(new SetSharingLocationDto(false));
        login(me);
        tapFirstFriend(fragment);
        waitFor(() -> latestDialog() instanceof AlertDialog && "对方已关闭定位和运动轨迹分享".equals(messageOf(latestDialog())));

        // Leaving while the share check is on its way drops its answer.
        ActivityController<MainActivity> leaving = Robolectric.buildActivity(MainActivity.class).setup();
        FriendFragment left = openFriendsTab(leaving.get());
        waitFor(() -> shown(left) == 1);
        Thread worker;
        // The tap, the search for the worker thread and the teardown of the screen all happen
        // while this thread holds SERVER's monitor; join then waits up to 10 s for the worker, so
        // anything it throws after the screen is gone lands in the base class's crash list and
        // fails the @After check.
        synchronized (SERVER) {
            tapFirstFriend(left);
            worker = threadIn(FriendFragment.class);
            leaving.pause().stop().destroy();
        }
        worker.join(10000);
    }

    /**
     * Builds a fresh screen for every number; the returned activity lets callers check whether it
     * finished or what it started.
     */
    private AddFriendActivity openAddFriend(String phone) {
        AddFriendActivity activity = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etPhone)).setText(phone);
        activity.findViewById(R.id.tvAddFriend).performClick();
        return activity;
    }

    @Test
    public void addFriendChecksTheNumberAndNeedsVip() throws Exception {
        String me = registerAndLogin();
        String other = register();
        login(me);
        openAddFriend("");
        // Asserted without waitFor: the empty, short and own-number toasts appear synchronously on
        // the tap, with no server answer needed.
        assertEquals("请输入关注对象的手机号码", toast());
        openAddFriend("1391234");
        assertEquals("用户名只能输入手机号码", toast());
        openAddFriend(me);
        assertEquals("不能添加自己为好友", toast());
        AddFriendActivity notVip = openAddFriend(other);
        // A non-VIP user's tap starts PayActivity.
        assertEquals(PayActivity.class.getName(), shadowOf(notVip).getNextStartedActivity().getComponent().getClassName());

        becomeVip();
        AddFriendActivity vip = openAddFriend(other);
        // For a VIP the screen closes once the request succeeds, and the other user then sees me
        // first in his request list.
        waitFor(vip::isFinishing);
        assertEquals("发送请求成功", toast());
        login(other);
        assertEquals(me, service().request_list(new FriendListDto().setPageIndex(0)).getData().getContent().get(0).getUserName());

        login(me);
        // A number nobody registered gets a dialog and the screen stays open.
        AddFriendActivity unknown = openAddFriend(newPhone());
        waitFor(() -> latestDialog() != null && messageOf(latestDialog()).startsWith("添加关注后才能定位"));
        assertFalse(unknown.isFinishing());

        // The friends tab's add dialog shows why a request failed and stays open.
        befriend(me, other);
        openFriendsTab(openMain()).showAddDialog(other);
        latestDialog().findViewById(R.id.bt_ok).performClick();
        Dialog add = latestDialog();
        add.findViewById(R.id.btAdd).performClick();
        waitFor(() -> "对方已经是您的好友".equals(toast()));
        assertTrue(add.isShowing());
    }

    /**
     * 11 askers are answered by the parity of their index: 0, 2, 4, 6, 8 and 10 are accepted, so 6
     * friends result, and every asker must have been shown at least once.
     */
    @Test
    public void pendingRequestsAtStartAreAnsweredPageByPage() {
        String me = registerAndLogin();
        List<String> askers = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            String asker = register();
            login(asker);
            service().requestFriend(new com.quaneren.phonelocation.net.net.common.dto.RequestFriendDto().setOtherUserName(me));
            askers.add(asker);
        }
        login(me);
        openMain();
        // Advances the paused looper 2 s so work posted with a delay at startup runs before
        // polling begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The answer and the next page's request race; a repeat of the asker answered last gets the same answer.
        Set<String> shown = new HashSet<>();
        BooleanSupplier requestShowing = () -> latestDialog() instanceof AlertDialog && latestDialog().isShowing()
                && messageOf(latestDialog()).contains("请求添加您为好友");
        // Asks the server for page 0 of pending requests; empty means every request has been
        // answered.
        BooleanSupplier noneLeft = () -> service().request_list(new FriendListDto().setPageIndex(0)).getData().getContent().isEmpty();
        while (true) {
            // Returns on a shown request dialog or when none is left; the loop ends only in the
            // latter case with no request dialog showing.
            waitFor(() -> requestShowing.getAsBoolean() || noneLeft.getAsBoolean());
            if (!requestShowing.getAsBoolean()) {
                break;
            }
            // The asker's number is the message text before the first tab character.
            String asker = messageOf(latestDialog()).split("\t")[0];
            shown.add(asker);
            ((AlertDialog) latestDialog()).getButton(askers.indexOf(asker) % 2 == 0 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            // Runs what the click posted before waiting for the next dialog.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(new HashSet<>(askers), shown);
        PagedList<UserVO> friends = service().friendList(new FriendListDto().setPageIndex(0)).getData();
        assertEquals(6, friends.getContent().size());
        for (UserVO friend : friends.getContent()) {
            assertEquals(0, askers.indexOf(friend.getUserName()) % 2);
        }
    }
}
