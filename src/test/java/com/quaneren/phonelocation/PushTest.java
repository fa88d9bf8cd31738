/*
 * Robolectric tests of the flows that pushes drive: friend requests and the answers to them, and
 * asking for, granting and refusing a friend's location. deliverPushes takes a user's queued
 * messages from SERVER and sends each as the push library's message broadcast, then idles the main
 * looper so the receiver and its dialog have run. Tests call login before each service call to
 * choose which user makes it, then answer the resulting dialogs with press and check the result on
 * the service or on the screen.
 */
package com.quaneren.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quaneren.phonelocation.activity.LocationActivity;
import com.quaneren.phonelocation.fragment.FriendFragment;
import com.quaneren.phonelocation.net.net.common.dto.AskForFriendLocationDto;
import com.quaneren.phonelocation.net.net.common.dto.FriendListDto;
import com.quaneren.phonelocation.net.net.common.dto.ReplyAskForFriendLocationDto;
import com.quaneren.phonelocation.net.net.common.dto.RequestFriendDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * The tests play the push service: they hand the messages the server replacement keeps for a user
 * to the app as the push service's broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

    private static void deliverPushes(String user) {
        List<String> messages = SERVER.pollPushes(user);
        // Asserting non-empty makes a missing push fail here instead of at the later dialog
        // lookup.
        assertFalse(messages.isEmpty());
        for (String message : messages) {
            // setPackage makes the broadcast explicit to this app's package.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                    .setPackage("com.quaneren.phonelocation").putExtra(JPushInterface.EXTRA_MESSAGE, message));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialogSaying(String start) {
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertTrue(dialog.isShowing());
        // The dialog message is the failure text, so a mismatch shows what the dialog actually
        // said.
        assertTrue(messageOf(dialog), messageOf(dialog).startsWith(start));
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idle after the click so the button's main-thread work, including any call it starts, has
        // been queued or run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean friends(String user, String other) {
        // Checks only the first page (index 0) of user's friend list, and leaves user as the
        // logged-in account.
        login(user);
        boolean friends = service().friendList(new FriendListDto().setPageIndex(0)).getData().getContent().stream()
                .anyMatch(friend -> friend.getUserName().equals(other));
        return friends;
    }

    @Test
    public void friendRequestPushIsAnsweredOnTheServer() {
        String me = registerAndLogin();
        openMain();
        // Accept, then decline, each with a fresh asker; the request list emptying shows the
        // answer reached the server.
        for (boolean accept : new boolean[]{true, false}) {
            String asker = register();
            login(asker);
            service().requestFriend(new RequestFriendDto().setOtherUserName(me));
            login(me);
            deliverPushes(me);
            press(dialogSaying(asker + "\t请求添加您为好友"), accept ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
            waitFor(() -> service().request_list(new FriendListDto().setPageIndex(0)).getData().getContent().isEmpty());
            assertEquals(accept, friends(me, asker));
        }
    }

    @Test
    public void answersToMyRequestsShowAndReloadTheFriends() {
        String me = registerAndLogin();
        FriendFragment fragment = openFriendsTab(openMain());
        RecyclerView recycler = fragment.getView().findViewById(R.id.recycler);
        // Starting at zero friends means the final count of one can only come from the accepted
        // answer.
        waitFor(() -> recycler.getAdapter().getItemCount() == 0);
        for (boolean accept : new boolean[]{true, false}) {
            String other = register();
            login(me);
            service().requestFriend(new RequestFriendDto().setOtherUserName(other));
            login(other);
            // The other user answers through the service; the pending request is the first entry
            // of its request list.
            service().processRequest(new com.quaneren.phonelocation.net.net.common.dto.ProcessRequestFriendDto()
                    .setRequestId(service().request_list(new FriendListDto().setPageIndex(0)).getData().getContent().get(0).getId())
                    .setAccept(accept));
            login(me);
            deliverPushes(me);
            dialogSaying(other + (accept ? "\t通过了您的好友请求！" : "\t拒绝您的好友请求！"));
        }
        // Only the accepted request adds a friend, so after the answer pushes the list reloads to
        // exactly one.
        waitFor(() -> recycler.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aFriendAskingForMyLocationGetsMyAnswer() {
        String me = register();
        String friend = register();
        befriend(me, friend);
        openMain();
        // Drains anything already queued for the friend, so the first push polled after the answer
        // is the reply.
        SERVER.pollPushes(friend);
        for (boolean allow : new boolean[]{true, false}) {
            login(friend);
            // Request codes 77 and 78 differ per pass so each reply can be matched to its own
            // request.
            service().askForFriendLocation(new AskForFriendLocationDto(me, allow ? 77 : 78));
            login(me);
            deliverPushes(me);
            press(dialogSaying(friend + " 好友征求获取一次您的位置"), allow ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
            List<String> replies = new ArrayList<>();
            // addAll returns true only when at least one push arrived, so waitFor keeps polling
            // until the reply is there.
            waitFor(() -> replies.addAll(SERVER.pollPushes(friend)));
            assertTrue(replies.get(0), replies.get(0).contains("REPLY_LOCATION") && replies.get(0).contains("\"requestCode\":" + (allow ? 77 : 78))
                    && replies.get(0).contains("\"agreement\":" + allow));
        }
    }

    @Test
    public void aFriendsConsentOpensHisLocationOnce() {
        String me = register();
        String friend = register();
        befriend(me, friend);
        MainActivity activity = openMain();
        login(friend);
        // A consent push is kept in Constants.agreeMsgList; pressing OK opens LocationActivity for
        // the friend and removes it.
        service().replyAskForFriendLocation(new ReplyAskForFriendLocationDto(me, 5, true));
        login(me);
        deliverPushes(me);
        assertEquals(1, Constants.agreeMsgList.size());
        press(dialogSaying(friend + " 同意您的查看他的位置"), DialogInterface.BUTTON_POSITIVE);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(friend, opened.getStringExtra(LocationActivity.EXTRA_BEAN));
        assertTrue(Constants.agreeMsgList.isEmpty());

        // Later: the friends tab uses the consent once, then asks again.
        login(friend);
        service().replyAskForFriendLocation(new ReplyAskForFriendLocationDto(me, 6, true));
        login(me);
        deliverPushes(me);
        // Declining the dialog leaves the consent in the list, so the friends tab can use it once:
        // the first locationFriend opens the map, the second finds none and asks for consent.
        press(dialogSaying(friend + " 同意"), DialogInterface.BUTTON_NEGATIVE);
        FriendFragment fragment = openFriendsTab(activity);
        RecyclerView recycler = fragment.getView().findViewById(R.id.recycler);
        waitFor(() -> recycler.getAdapter().getItemCount() == 1);
        fragment.locationFriend(friend);
        assertEquals(friend, shadowOf(activity).getNextStartedActivity().getStringExtra(LocationActivity.EXTRA_BEAN));
        fragment.locationFriend(friend);
        dialogSaying("查看好友位置需征求对方同意");

        login(friend);
        service().replyAskForFriendLocation(new ReplyAskForFriendLocationDto(me, 7, false));
        login(me);
        deliverPushes(me);
        // A refusal push shows its dialog without adding a consent, and the main screen's bottom
        // layout stays visible.
        dialogSaying(friend + " 拒绝您的查看他的位置");
        assertTrue(Constants.agreeMsgList.isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_layout).getVisibility());
    }
}
