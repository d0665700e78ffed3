/*
 * Robolectric tests of DashBoardActivity built on the test base's database and auth helpers. seed
 * signs in Ann and then Me, so Me is the signed-in user unless a test signs in someone else, and
 * it gives Me one post. The tests cover which posts the feed shows and in what order, refresh,
 * contact matching, network errors, navigation, and the Follow toggle written to userRelation.
 */
package com.velvodex.upto;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.velvodex.upto.Utils.Controller;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashBoardActivityTest extends UptoTest {

    String me;
    String ann;

    @Before
    public void seed() {
        ann = signIn("+15550100004");
        user(ann, "Ann", "+15550100004", false);
        me = signIn("+15550100001");
        user(me, "Me", "+15550100001", false);
        post(me, "2026-01-01 10:00:00", "mine");
    }

    DashBoardActivity startFeed() {
        return start(DashBoardActivity.class, new Intent(app, DashBoardActivity.class));
    }

    @Test
    public void signedOutStartOpensSignupAndSavesNoToken() {
        // With nobody signed in, the dashboard goes straight to sign-up, and the path that
        // sendRegistrationToServer writes the token to stays empty.
        FirebaseAuth.getInstance().signOut();
        startFeed();
        assertEquals(SignupWithPhoneScreen.class.getName(), next().getComponent().getClassName());
        assertNull(read("userInfo/" + me + "/deviceToken"));
    }

    @Test
    public void feedShowsOwnAndFollowedPostsNewestFirst() {
        String stranger = signIn("+15550100009");
        user(stranger, "Stranger", "+15550100009", false);
        post(stranger, "2026-03-01 10:00:00", "not mine to see");
        post(ann, "2026-02-01 10:00:00", "hello");
        // Ann is followed and the stranger is not. Signing Me in again makes Me the current user
        // after the stranger's sign-in.
        follow(me, ann);
        signIn("+15550100001");

        DashBoardActivity feed = startFeed();

        // Ann's post is newer than Me's, so it comes first. The stranger's even newer post is left
        // out because Me does not follow them.
        assertEquals("Ann, Me", rows(feed, R.id.recycler_view, R.id.userName));
        // Each row joins postType and postText with ": ", as NewsFeedAdapter binds it.
        assertEquals("Text: hello, Text: mine", rows(feed, R.id.recycler_view, R.id.postText));
        assertEquals("3 likes", text(row(feed, R.id.recycler_view, "Ann"), R.id.likes));
        assertEquals("Following", text(row(feed, R.id.recycler_view, "Ann"), R.id.follower));
        // The loading dialog is closed once the feed is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), read("userInfo/" + me + "/deviceToken"));
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, shadowOf(feed).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void noPostsAtAllShowsNoFeed() {
        // Removing the whole posts node leaves nothing to show, whatever the follows.
        database.getReference("posts").removeValue();
        startFeed();
        assertEquals("No Feed Found", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refreshShowsPostAddedMeanwhile() {
        DashBoardActivity feed = startFeed();
        // Writing to posts/<uid> replaces Me's earlier post, so after refresh the single row shows
        // only the new text.
        post(me, "2026-01-05 10:00:00", "newer");
        feed.onRefresh();
        idle();
        assertEquals("Text: newer", rows(feed, R.id.recycler_view, R.id.postText));
    }

    @Test
    public void matchedContactsAreSavedAndTheirPostsShowOnRefresh() {
        String bob = signIn("+15550100002");
        user(bob, "Bob", "+15550100002", false);
        post(bob, "2026-02-01 10:00:00", "from bob");
        String carol = signIn("+15550100003");
        user(carol, "Carol", "+15550100003", false);
        signIn("+15550100001");
        // The permission is granted, PhoneContacts is registered, and AsyncTask work runs inline
        // on the calling thread, so contact matching finishes while the dashboard starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        PhoneContacts.register();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });

        DashBoardActivity feed = startFeed();
        // Both signed-up contacts are matched and saved by uid.
        assertEquals(new HashSet<>(Arrays.asList(bob, carol)), new HashSet<>(Controller.getContactList(app)));
        // The first load shows only Me. Carol has no post, so after refresh only Bob's row is
        // added.
        assertEquals("Me", rows(feed, R.id.recycler_view, R.id.userName));

        feed.onRefresh();
        idle();
        assertEquals("Bob, Me", rows(feed, R.id.recycler_view, R.id.userName));
    }

    @Test
    public void noNetworkShowsMessages() {
        DashBoardActivity feed = startFeed();
        // With no active network, a refresh and a fresh start each show their own message text.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        feed.onRefresh();
        assertEquals("Network Error !!!", ShadowToast.getTextOfLatestToast());

        startFeed();
        assertEquals("Network error !!! ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsAndIconsOpenTheirScreens() {
        DashBoardActivity feed = startFeed();
        feed.findViewById(R.id.profile).performClick();
        assertEquals(ProfileScreen.class.getName(), next().getComponent().getClassName());
        feed.findViewById(R.id.search).performClick();
        assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());

        TabLayout tabs = feed.findViewById(R.id.tab_layout);
        // Each of the four tabs starts WritePostActivity with the tab's text as "Selection".
        for (int i = 0; i < 4; i++) {
            tabs.getTabAt(i).select();
            Intent write = next();
            assertEquals(WritePostActivity.class.getName(), write.getComponent().getClassName());
            assertEquals(tabs.getTabAt(i).getText(), write.getStringExtra("Selection"));
        }
        assertTrue(feed.isFinishing());
    }

    @Test
    public void followFromFeedWritesAndRemovesBothSides() {
        post(ann, "2026-02-01 10:00:00", "hello");
        // Ann is saved as a matched contact, so her post shows in the feed without a follow.
        Controller.setContactList(app, Arrays.asList(ann));
        DashBoardActivity feed = startFeed();
        View follow = row(feed, R.id.recycler_view, "Ann").findViewById(R.id.follower);
        // Me's own row hides the Follow control.
        assertEquals(View.GONE, row(feed, R.id.recycler_view, "Me").findViewById(R.id.follower).getVisibility());

        follow.performClick();
        // The first tap writes both sides, each keyed and valued by the other user's id.
        assertEquals(ann, read("userRelation/" + me + "/following/" + ann));
        assertEquals(me, read("userRelation/" + ann + "/follower/" + me));
        assertEquals("Following", text(row(feed, R.id.recycler_view, "Ann"), R.id.follower));

        follow.performClick();
        // The second tap removes both entries. With no children left, the Realtime Database drops
        // the userRelation node entirely, so it reads as null.
        assertNull(read("userRelation"));
        assertEquals("Follow", text(row(feed, R.id.recycler_view, "Ann"), R.id.follower));
    }
}
