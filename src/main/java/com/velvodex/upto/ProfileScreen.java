/*
 * Builds the profile from two chained one-shot Realtime Database reads: every userInfo record,
 * then the signed-in user's userRelation node. Only when both arrive does ShowUsers fill the name,
 * the likes, the followers list and the matched-contacts list. The phone-contacts list is attached
 * at once and is filled from the contacts provider only if READ_CONTACTS is already granted. Both
 * database lists turn ids into LoginModel objects through GetUsers.
 */
package com.velvodex.upto;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velvodex.upto.Adapter.ContactAdapter;
import com.velvodex.upto.Adapter.ContactListAdapter;
import com.velvodex.upto.Adapter.FollowerBlockedAdapter;
import com.velvodex.upto.Models.ContactModel;
import com.velvodex.upto.Models.LoginModel;
import com.velvodex.upto.Utils.Controller;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * The user's own profile: name and likes, followers, contacts who use the app, and the phone's
 * contacts to invite.
 */
public class ProfileScreen extends AppCompatActivity implements ContactListAdapter.ContactListAdapterOnClickHandlerContact {

    final FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * This is read once in onCreate, and the nested listeners and ShowUsers rely on it.
     */
    String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_screen);

        uid = FirebaseAuth.getInstance().getUid();
        // The relation read starts inside the userInfo callback so that ShowUsers gets both maps
        // together. onCancelled does nothing in either read, so if one is cancelled ShowUsers
        // never runs.
        database.getReference().child("userInfo").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot users) {
                final HashMap<String, HashMap<String, Object>> userInfo = (HashMap<String, HashMap<String, Object>>) users.getValue();
                database.getReference().child("userRelation").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot relation) {
                        // A user with no relation node gets an empty map, so the lookups in
                        // ShowUsers return null instead of failing on a null map.
                        ShowUsers(userInfo, relation.exists() ? (HashMap<String, HashMap<String, Object>>) relation.getValue() : new HashMap<String, HashMap<String, Object>>());
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });

        ContactListAdapter contactListAdapter = new ContactListAdapter(this, this);
        SetList(R.id.phone_contacts_list, contactListAdapter);
        // Without the permission the list stays empty, and this screen does not request it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            contactListAdapter.setContactdata(GetPhoneContacts());
        }
    }

    private void ShowUsers(HashMap<String, HashMap<String, Object>> userInfo, HashMap<String, HashMap<String, Object>> relation) {
        // Passing null for following yields "Blocked" or "Follow", but only the name and
        // numberOfLikes are shown here.
        LoginModel user = new LoginModel(uid, userInfo.get(uid), null);
        ((TextView) findViewById(R.id.userName)).setText(user.name);
        ((TextView) findViewById(R.id.likes)).setText(user.numberOfLikes + " likes");

        // Either may be null, for a user who follows nobody or has no followers. The follower list
        // then uses an empty list.
        HashMap<String, Object> following = relation.get("following");
        HashMap<String, Object> followers = relation.get("follower");
        // These are the uids Controller saved for matched phone contacts. The value is null before
        // any save, which leaves this list empty.
        ArrayList<String> contacts = Controller.getContactList(this);
        SetList(R.id.followers_list, new FollowerBlockedAdapter(this,
                GetUsers(userInfo, followers == null ? new ArrayList<String>() : followers.keySet(), following)));
        SetList(R.id.contacts_list, new ContactAdapter(this,
                GetUsers(userInfo, contacts == null ? new ArrayList<String>() : contacts, following)));
    }

    /**
     * Keeps the order of ids and drops any id without a userInfo record. Each status is computed
     * against following: e.g. an id present there gives "Following" unless that user is blocked.
     */
    private ArrayList<LoginModel> GetUsers(HashMap<String, HashMap<String, Object>> userInfo, Collection<String> ids, HashMap<String, Object> following) {
        ArrayList<LoginModel> users = new ArrayList<>();
        for (String id : ids) {
            if (userInfo.containsKey(id)) {
                users.add(new LoginModel(id, userInfo.get(id), following));
            }
        }
        return users;
    }

    private ContactModel[] GetPhoneContacts() {
        ArrayList<ContactModel> contacts = new ArrayList<>();
        // The query returns one row per phone number, so a contact with two numbers appears twice
        // with the same id.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        while (cursor.moveToNext()) {
            ContactModel contact = new ContactModel();
            contact.id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            contact.name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            contact.mobileNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            contacts.add(contact);
        }
        cursor.close();
        return contacts.toArray(new ContactModel[0]);
    }

    private void SetList(int id, RecyclerView.Adapter adapter) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    /** Opens the messaging app addressed to the contact, to invite them. */
    @Override
    public void onClickContact(ContactModel contact, ContactModel[] contactData, int clickedPosition) {
        // smsto: addresses the number, and sms_body pre-fills the invite text with the app's name.
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contact.mobileNumber))
                .putExtra("sms_body", "Join me on " + getString(R.string.app_name)));
    }
}
