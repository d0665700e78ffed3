/*
 * Checks the search screen, another user's profile and the signed-in user's own profile against
 * seeded data. Each test starts from four users, with Me signed in, following Ann, and Bob
 * blocked. It then starts a screen, lets posted work run, and reads labels and list rows back,
 * sometimes clicking and following the intent that was started.
 */
package com.velvodex.upto;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;

import com.velvodex.upto.Adapter.ContactListAdapter;
import com.velvodex.upto.Adapter.SearchAdapter;
import com.velvodex.upto.Models.ContactModel;
import com.velvodex.upto.Utils.Controller;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SearchAndProfileTest extends UptoTest {

    String me;
    String ann;
    String bob;

    @Before
    public void seed() {
        // Each signIn replaces the current user, so signing Me in last leaves Me signed in for the
        // screens; Carol's uid is never needed.
        ann = signIn("+15550100004");
        user(ann, "Ann", "+15550100004", false);
        bob = signIn("+15550100002");
        user(bob, "Bob", "+15550100002", true);
        user(signIn("+15550100003"), "Carol", "+15550100003", false);
        me = signIn("+15550100001");
        user(me, "Me", "+15550100001", false);
        follow(me, ann);
    }

    @Test
    public void searchListsOthersWithStatusAndFilters() {
        SearchActivity search = start(SearchActivity.class, new Intent(app, SearchActivity.class));
        // Me is left out: the list holds Ann, Bob and Carol, and each label reflects Me following
        // that user or the user being blocked.
        assertEquals("Following", text(row(search, R.id.recycler_view, "Ann"), R.id.follower));
        assertEquals("Blocked", text(row(search, R.id.recycler_view, "Bob"), R.id.follower));
        assertEquals("Follow", text(row(search, R.id.recycler_view, "Carol"), R.id.follower));

        EditText query = search.findViewById(R.id.searchText);
        // On a device the filtering runs off the main thread: only the results it publishes
        // change the list shown.
        RecyclerView list = search.findViewById(R.id.recycler_view);
        Filter filter = ((SearchAdapter) list.getAdapter()).getFilter();
        // performFiltering is protected in Filter, so it is called by reflection with its
        // CharSequence parameter type; the count staying at 3 shows that computing results alone
        // leaves the list unchanged.
        ReflectionHelpers.callInstanceMethod(filter, "performFiltering", ClassParameter.from(CharSequence.class, "aNn"));
        assertEquals(3, list.getAdapter().getItemCount());

        query.setText("aNn");
        // idle runs the filter's looper before the main one, where results are published; matching
        // ignores case, and 0100003 below matches Carol by part of her number.
        idle();
        assertEquals("Ann", rows(search, R.id.recycler_view, R.id.userName));
        query.setText("0100003");
        idle();
        assertEquals("Carol", rows(search, R.id.recycler_view, R.id.userName));
    }

    @Test
    public void searchFollowsUnfollowsAndOpensProfile() {
        SearchActivity search = start(SearchActivity.class, new Intent(app, SearchActivity.class));
        View follow = row(search, R.id.recycler_view, "Ann").findViewById(R.id.follower);
        // Ann starts as Following, so this click unfollows; userRelation reads as null because
        // that was its only relation and the tree drops emptied nodes.
        follow.performClick();
        assertNull(read("userRelation"));
        assertEquals("Follow", text(row(search, R.id.recycler_view, "Ann"), R.id.follower));
        // The same view clicked again follows Ann, writing both sides of the relation.
        follow.performClick();
        assertEquals(ann, read("userRelation/" + me + "/following/" + ann));
        assertEquals(me, read("userRelation/" + ann + "/follower/" + me));

        row(search, R.id.recycler_view, "Ann").findViewById(R.id.userName).performClick();
        // next gives the intent the name click started; the profile shows the 3 likes seeded by
        // user.
        UserProfileActivity profile = start(UserProfileActivity.class, next());
        View screen = profile.getWindow().getDecorView();
        assertEquals("Ann", text(screen, R.id.userName));
        assertEquals("Following", text(screen, R.id.status));
        assertEquals("3 likes", text(screen, R.id.likes));
    }

    @Test
    public void profileShowsFollowersContactsAndPhoneContacts() {
        // Bob following Me fills the followers list; the permission and provider let the screen
        // read the phone's Bob and Carol.
        follow(bob, me);
        Controller.setContactList(app, Arrays.asList(ann));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        PhoneContacts.register();

        ProfileScreen profile = start(ProfileScreen.class, new Intent(app, ProfileScreen.class));
        assertEquals("Me", text(profile.getWindow().getDecorView(), R.id.userName));
        assertEquals("3 likes", text(profile.getWindow().getDecorView(), R.id.likes));
        assertEquals("Bob", rows(profile, R.id.followers_list, R.id.userName));
        assertEquals("Ann", rows(profile, R.id.contacts_list, R.id.userName));
        assertEquals("Bob, Carol", rows(profile, R.id.phone_contacts_list, R.id.userName));

        row(profile, R.id.contacts_list, "Ann").findViewById(R.id.userName).performClick();
        Intent annProfile = next();
        assertEquals(UserProfileActivity.class.getName(), annProfile.getComponent().getClassName());
        assertEquals(ann, annProfile.getStringExtra("id"));

        row(profile, R.id.phone_contacts_list, "Carol").findViewById(R.id.ivProfile).performClick();
        // Read straight from the shadow because next drops intents with no component, such as this
        // SENDTO; the number is Carol's as stored on the phone.
        Intent invite = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, invite.getAction());
        assertEquals("smsto:555 010 0003", invite.getDataString());

        // Rows bound again show their own contact.
        ContactModel dan = new ContactModel();
        dan.name = "Dan";
        ContactModel eve = new ContactModel();
        eve.name = "Eve";
        RecyclerView phoneContacts = profile.findViewById(R.id.phone_contacts_list);
        ((ContactListAdapter) phoneContacts.getAdapter()).setContactdata(new ContactModel[]{dan, eve});
        // idle lets the rebound rows lay out before they are read.
        idle();
        assertEquals("Dan, Eve", rows(profile, R.id.phone_contacts_list, R.id.userName));
    }
}
