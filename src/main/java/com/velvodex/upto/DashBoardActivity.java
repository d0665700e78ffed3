/*
 * Shows a feed of posts from the signed-in user, matched phone contacts and followed accounts, and
 * opens the posting, profile and search screens. Loading is a chain of single Firebase reads:
 * getUsers caches the whole userInfo node, GetFollowing adds followed ids and keeps the following
 * map, and GetFeed keeps posts whose top-level key is in FeedUserIdsList, sorts them newest first,
 * adds poster details and hands them to the adapter. The id list starts from
 * Controller.getContactList plus the user's own uid, both in onCreate and on each pull-to-refresh.
 * Separately, FetchContacts reads device phone numbers and FilterMatchContacts saves, through
 * Controller.setContactList, the values of userMobileNumbers entries whose number keys match.
 */
package com.velvodex.upto;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.velvodex.upto.Adapter.NewsFeedAdapter;
import com.velvodex.upto.Models.ContactModel;
import com.velvodex.upto.Models.NewsFeed;
import com.velvodex.upto.Utils.Controller;
import com.velvodex.upto.Utils.Utilities;
import com.velvodex.upto.Utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * One database handle used by every read here and passed into each adapter that
     * ResetRecyclerView builds.
     */
    final FirebaseDatabase database = FirebaseDatabase.getInstance();
    TabLayout tabLayout;
    RecyclerView recycler_view;
    LinearLayoutManager linearlay;
    NewsFeedAdapter adapter;
    /**
     * Exact-size array rebuilt by GetFeed only to carry newsFeedList into adapter.setFeedData.
     */
    NewsFeed[] feedArray;
    ImageView profile;
    ProgressDialog pd;
    SwipeRefreshLayout mSwipeRefreshLayout;
    Context context;
    /**
     * Keys of the posts node to show: GetFeed keeps an entry only when its key is in this list.
     * Built from the contact list plus the own uid, then extended by GetFollowing.
     */
    ArrayList<String> FeedUserIdsList = new ArrayList<>();
    /**
     * Accumulates parsed posts. GetFeed appends to it and never clears it, so CleanRecylerView
     * must reset it before a reload or posts would repeat.
     */
    ArrayList<NewsFeed> newsFeedList = new ArrayList<>();
    /**
     * Whole userInfo node keyed by uid. getUsers replaces it, and GetFeed reads it for each
     * poster's name, image and like count.
     */
    HashMap<String, HashMap<String,Object>> userInfo = new HashMap<>();
    /**
     * Following map of the current user, whose keys decide between Following and Follow. It is
     * null when the user follows nobody, because getValue on a missing node returns null.
     */
    HashMap<String, String> followingListforStatus = new HashMap<>();
    ArrayList<String> following = new ArrayList<>();
    /**
     * Icons in tab order (Text, Photo, Video, Checkin), indexed 0 to 3 in onCreate.
     */
    final int[] ICONS = new int[]{
            R.drawable.text_icon,
            R.drawable.camera_icon,
            R.drawable.video_player,
            R.drawable.check_in_icon
    };

    /**
     * Request code sent with the contacts permission request.
     */
    public static final int READ_CONTACTS = 12;

    private ImageView search;

    /**
     * Device phone numbers with spaces and hyphens removed. FetchContacts fills it and
     * FilterMatchContacts searches it.
     */
    ArrayList<String> conList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);

        // Any exception during setup ends the rest of setup and is shown as a toast of its
        // message.
        try {
            context = DashBoardActivity.this;

            String token = FirebaseInstanceId.getInstance().getToken();
            Utilities.sendRegistrationToServer(token);


            // Signup is started without finishing this activity, so onCreate keeps running after
            // this.
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                Intent intent = new Intent(DashBoardActivity.this, SignupWithPhoneScreen.class);
                startActivity(intent);
            }

            if (Utilities.IsNetworkAvailable(context)) {

                // Starts the asynchronous contact match. Its result reaches Controller only after
                // a background query and a Firebase read, so the getContactList call below cannot
                // yet include this run's matches. A later refresh reads them.
                CheckPermissionAndFetchContacts();

                FeedUserIdsList = Controller.getContactList(context);

                if (FeedUserIdsList == null){
                    FeedUserIdsList = new ArrayList<String>();
                }

                String authId = FirebaseAuth.getInstance().getCurrentUser().getUid();

                // Adding the own uid puts the user's own posts in the feed. The contains check
                // keeps it from being added twice.
                if (!FeedUserIdsList.contains(authId)){
                    FeedUserIdsList.add(authId);
                }

                // Starts the getUsers, GetFollowing, GetFeed chain. Its callbacks run later on the
                // main thread, so the dialog shown next is already up before GetFeed or an error
                // handler cancels it.
                getUsers();
                Utils.getInstance().showCustomDialog(DashBoardActivity.this, "Fetching Feed..");

                tabLayout = findViewById(R.id.tab_layout);
                recycler_view = findViewById(R.id.recycler_view);
                profile = findViewById(R.id.profile);
                search = findViewById(R.id.search);

                tabLayout.addTab(tabLayout.newTab().setText("Text").setIcon(getResources().getDrawable(ICONS[0])));
                tabLayout.addTab(tabLayout.newTab().setText("Photo").setIcon(getResources().getDrawable(ICONS[1])));
                tabLayout.addTab(tabLayout.newTab().setText("Video").setIcon(getResources().getDrawable(ICONS[2])));
                tabLayout.addTab(tabLayout.newTab().setText("Checkin").setIcon(getResources().getDrawable(ICONS[3])));
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));

                // Must run after recycler_view is found, since it sets that view's layout manager
                // and the fresh adapter that GetFeed later fills.
                ResetRecyclerView();
                mSwipeRefreshLayout = findViewById(R.id.swipe_container);
                mSwipeRefreshLayout.setOnRefreshListener(this);

                profile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(DashBoardActivity.this, ProfileScreen.class);
                        startActivity(i);
                    }
                });

                // Registered after the tabs are added, so the automatic selection of the first tab
                // does not fire it. Picking a tab clears the feed, opens WritePostActivity with
                // the tab text as the Selection extra, and closes the dashboard.
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        CleanRecylerView();
                        Intent i = new Intent(DashBoardActivity.this, WritePostActivity.class);
                        i.putExtra("Selection", tab.getText().toString());
                        startActivity(i);
                        DashBoardActivity.this.finish();
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        // On reselect only the first tab, Text, is handled. It starts out
                        // selected, so tapping it counts as a reselection rather than a selection.
                        if (tab.getPosition() == 0) {
                            CleanRecylerView();
                            Intent i = new Intent(DashBoardActivity.this, WritePostActivity.class);
                            i.putExtra("Selection", tab.getText().toString());
                            startActivity(i);
                            DashBoardActivity.this.finish();
                        }
                    }
                });

                search.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        Intent i = new Intent(getApplicationContext(), SearchActivity.class);
                        startActivity(i);
                    }
                });
            } else {
                // Without a network nothing is loaded and no views or listeners are set up; only
                // this toast appears.
                ShowMessage("Network error !!! ");
            }
        }
        catch (Exception ex){
            ShowMessage(ex.getMessage());
        }
    }
    /**
     * Builds a new layout manager and adapter on each call, so anything the previous adapter held
     * is dropped. onRefresh relies on this to have an empty adapter ready before GetFeed delivers
     * fresh posts.
     */
    public void ResetRecyclerView(){
        linearlay = new LinearLayoutManager(DashBoardActivity.this, LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(linearlay);
        adapter = new NewsFeedAdapter(DashBoardActivity.this, database);
        adapter.setHasStableIds(true);
        recycler_view.setAdapter(adapter);
        recycler_view.hasFixedSize();
        recycler_view.setHasFixedSize(true);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Checked on every resume, so a user who signed out elsewhere is sent to signup on return.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            Intent intent = new Intent(DashBoardActivity.this, SignupWithPhoneScreen.class);
            startActivity(intent);
        }
    }

    public void ShowMessage(String message){
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Resets both lists as well as the adapter, so a following GetFeed starts from empty.
     * FeedUserIdsList is left empty and the caller must rebuild it, as onRefresh does.
     */
    public void CleanRecylerView(){
        newsFeedList = new ArrayList<>();
        FeedUserIdsList = new ArrayList<>();
        adapter.clearFeedData();
        recycler_view.removeAllViews();
        recycler_view.removeAllViewsInLayout();
    }

    private void getUsers(){
        try{
            database.getReference().child("userInfo").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The chain continues only when userInfo exists; otherwise neither
                    // GetFollowing nor GetFeed runs.
                    if (dataSnapshot.exists()) {
                        userInfo = (HashMap<String, HashMap<String,Object>>)dataSnapshot.getValue();
                        GetFollowing();
                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // On a failed read, both the ProgressDialog (if any) and the custom dialog are
                    // closed.
                    if (pd != null) {
                        pd.dismiss();
                    }
                    Utils.getInstance().cancelCustomDialog();
                }
            });
        }
        catch (Exception ex){
            ShowMessage(ex.getMessage());
        }
    }

    public void GetFollowing(){
        try{
            FirebaseUser user =  FirebaseAuth.getInstance().getCurrentUser();
            database.getReference().child("userRelation").child(user.getUid()).child("following").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // The map is kept whole for the Follow/Following check in GetFeed. Below, each
                    // child's value, not its key, is appended to the feed ids.
                    followingListforStatus = (HashMap<String,String>)snapshot.getValue();

                    for (DataSnapshot dss:snapshot.getChildren()){
                        FeedUserIdsList.add(dss.getValue().toString());
                    }
                    // Called only once the ids are complete, because GetFeed filters posts by
                    // FeedUserIdsList.
                    GetFeed();
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    Utils.getInstance().cancelCustomDialog();
                    ShowMessage(error.getMessage());
                }
            });
        }
        catch (Exception ex){
            ShowMessage(ex.getMessage());
        }
    }

    public void GetFeed(){
        try{
            database.getReference("posts").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Reads the whole posts node. A missing node gives null, which is replaced by
                    // an empty map so the loops run zero times and the No Feed Found toast shows.
                    HashMap<String, HashMap<String, Object>> allPosts = (HashMap<String, HashMap<String, Object>>)dataSnapshot.getValue();
                    if (allPosts == null) {
                        allPosts = new HashMap<>();
                    }
                    HashMap<String, HashMap<String, Object>> feedPosts  = new HashMap<>();

                    // Keeps only entries whose top-level key is a feed id. For example, with ids
                    // [a, b] and keys a and c, only a's entry is kept.
                    for (String name: allPosts.keySet()){
                        if (FeedUserIdsList.contains(name)){
                            feedPosts.put(name, allPosts.get(name));
                        }
                    }

                    // Each kept entry becomes JSON and Gson parses it into one NewsFeed. An entry
                    // that is not a JSON object throws JSONException and is skipped after a stack
                    // trace.
                    JSONObject json = new JSONObject(feedPosts);
                    Iterator<String> iterator = json.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        JSONObject value = null;
                        try {
                            value = json.getJSONObject(key);
                            Gson googleJson = new Gson();
                            NewsFeed post = googleJson.fromJson(String.valueOf(value), NewsFeed.class);
                            newsFeedList.add(post);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // Sorting comes before enrichment and display, so index 0 is the newest post,
                    // which the delayed scroll below targets.
                    sortFeedbyLatest();

                    // Copies poster details from userInfo into each post. Likes pass through
                    // String.valueOf, so a stored number 5 becomes "5". Status is Following only
                    // when the poster's uid is a key of the following map; with no map, every
                    // known poster gets Follow.
                    for (int i=0; i<newsFeedList.size(); i++){
                        if (userInfo.containsKey(newsFeedList.get(i).getPostedBy())) {
                            if (userInfo.get(newsFeedList.get(i).getPostedBy()).containsKey("profileImag")) {
                                String imageUrl = (String)userInfo.get(newsFeedList.get(i).getPostedBy()).get("profileImag");
                                newsFeedList.get(i).setProfileImageUrl(imageUrl);
                            }
                            if (userInfo.get(newsFeedList.get(i).getPostedBy()).containsKey("name")) {
                                String name = (String)userInfo.get(newsFeedList.get(i).getPostedBy()).get("name");
                                newsFeedList.get(i).setname(name);
                            }
                            if (userInfo.get(newsFeedList.get(i).getPostedBy()).containsKey("numberOfLikes")) {
                                String likes = String.valueOf(userInfo.get(newsFeedList.get(i).getPostedBy()).get("numberOfLikes"));
                                newsFeedList.get(i).setNumberOfLikesOfOPerson(likes);
                            }

                            if (followingListforStatus == null){
                                newsFeedList.get(i).setStatus("Follow");
                            }else {
                                if (followingListforStatus.containsKey(newsFeedList.get(i).getPostedBy())){
                                    newsFeedList.get(i).setStatus("Following");
                                }else{
                                    newsFeedList.get(i).setStatus("Follow");
                                }
                            }
                        }
                        else{
                            // A poster missing from userInfo gets an empty image, name and like
                            // count, and its status is left as parsed.
                            newsFeedList.get(i).setProfileImageUrl("");
                            newsFeedList.get(i).setname("");
                            newsFeedList.get(i).setNumberOfLikesOfOPerson("");
                        }
                    }

                    // The dialog is cancelled before the empty check, so it closes whether or not
                    // posts were found.
                    Utils.getInstance().cancelCustomDialog();
                    if (newsFeedList.size() > 0) {
                        // Sized exactly, so toArray fills this array instead of allocating a new
                        // one.
                        feedArray = new NewsFeed[newsFeedList.size()];
                        adapter.setFeedData(newsFeedList.toArray(feedArray));

                        // Firebase delivers this callback on the main thread, so the Handler binds
                        // to the main looper. 700 ms later the list scrolls to position 0.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                recycler_view.getLayoutManager().smoothScrollToPosition(recycler_view, null, 0);
                            }
                        }, 700);
                    }
                    else {
                        ShowMessage("No Feed Found");
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    System.out.println("The read failed: " + databaseError.getCode());
                    Utils.getInstance().cancelCustomDialog();
                    ShowMessage(databaseError.getMessage());
                }
            });
        }
        catch (Exception ex){
            ShowMessage(ex.getMessage());
        }
    }
    
    /**
     * Orders posts by posted date, newest first, and posts with a null date last. If sorting
     * throws, a toast is shown and the list is used as it is.
     */
    private void sortFeedbyLatest(){
        synchronized(this){
            try {
                Collections.sort(newsFeedList, new Comparator<NewsFeed>() {
                    public int compare(NewsFeed m1, NewsFeed m2) {
                        // When either date is null, each null scores 1. If m1 is null and m2 is
                        // set, 1 - 0 = 1 places m1 after m2; if both are null, the result is 0.
                        // Otherwise m2 is compared to m1, reversing the order so later
                        // GetDateinSortingFormat values come first.
                        if ((m1.getPostedOn() == null) || (m2.getPostedOn() == null))
                            return (m1.getPostedOn() == null ? 1 : 0) - (m2.getPostedOn() == null ? 1 : 0);
                        else
                            return Utilities.GetDateinSortingFormat(m2.getPostedOn()).compareTo(Utilities.GetDateinSortingFormat(m1.getPostedOn()));
                    }
                });
            }
            catch (Exception ex){
                ShowMessage(ex.getMessage());
            }
        }
    }

    @Override
    public void onRefresh() {
        // Repeats onCreate's loading on pull-to-refresh. The old feed is cleared, the id list
        // rebuilt and the spinner stopped at once so only the custom dialog shows progress. A new
        // adapter is installed before GetFeed's callback can arrive, since that callback runs on
        // the main thread after this method returns.
        try{
            if (Utilities.IsNetworkAvailable(context)) {
                CleanRecylerView();
                FeedUserIdsList = Controller.getContactList(context);

                if (FeedUserIdsList == null){
                    FeedUserIdsList = new ArrayList<String>();
                }

                String authId = FirebaseAuth.getInstance().getCurrentUser().getUid();

                if (!FeedUserIdsList.contains(authId)){
                    FeedUserIdsList.add(authId);
                }

                mSwipeRefreshLayout.setRefreshing(false);
                getUsers();
                Utils.getInstance().showCustomDialog(DashBoardActivity.this, "Fetching Feed..");
                ResetRecyclerView();
            }
            else{
                ShowMessage("Network Error !!!");
            }
        }
        catch (Exception ex){
            ShowMessage(ex.getMessage());
        }
    }
    @SuppressLint("NewApi")
    private void CheckPermissionAndFetchContacts(){
        // Without the contacts permission, only the request is made (with code READ_CONTACTS) and
        // no fetch starts here. With it, numbers are read off the main thread.
        if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS);
        }
        else {
            new FetchContacts().execute();
        }
    }

    /**
     * Reads device phone numbers into conList in the background, then hands off to
     * FilterMatchContacts on the main thread.
     */
    public class FetchContacts extends AsyncTask<Void, Void, String> {

        private PowerManager.WakeLock mWakeLock;

        protected void onProgressUpdate(Integer progress) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(Void... arg0) {
            Cursor contactCursor;
            ContentResolver cr = getContentResolver();
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            // Returns null when there are no contacts and an empty string otherwise. onPostExecute
            // ignores the value and always runs the match.
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    // Phone rows are queried only for contacts flagged as having a number, with
                    // one query per contact id.
                    if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                        contactCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{id}, null);
                        while (contactCursor.moveToNext()) {
                            ContactModel contactData = new ContactModel();
                            contactData.id = id;
                            contactData.name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            contactData.mobileNumber = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // Whitespace and hyphens are stripped so numbers compare as plain
                            // digits; for example, "98 765-43210" becomes "9876543210".
                            contactData.mobileNumber = contactData.mobileNumber.replaceAll("\\s+", "");
                            contactData.mobileNumber = contactData.mobileNumber.replaceAll("-", "");

                            conList.add(contactData.mobileNumber);

                        }
                        contactCursor.close();
                    }
                }
                cur.close();
            } else {
                cur.close();
                return null;
            }
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            FilterMatchContacts();
        }
    }

    /**
     * Loads the userMobileNumbers map. Its keys are compared with device numbers, and the values
     * of matching entries are saved through Controller.setContactList as the base of the feed ids.
     */
    public void FilterMatchContacts(){

        final String id = FirebaseAuth.getInstance().getCurrentUser().getUid();
        database.getReference().child("userMobileNumbers").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {

                    HashMap<String, String> unFilteredContacts = (HashMap<String, String>)snapshot.getValue();
                    // Drops any entry keyed by the current uid before matching.
                    unFilteredContacts.remove(id);

                    ArrayList<String> contacts = new ArrayList<>();

                    for (String name: unFilteredContacts.keySet()){
                        // match on the last 10 digits or on the full stored number
                        String number = name.substring(name.length() - 10, name.length());
                        // For example, the key "+919876543210" gives "9876543210", which matches a
                        // contact saved without the country code. A contact saved as the full key
                        // also matches.
                        if (conList.contains(number) || conList.contains(name)){
                            contacts.add(unFilteredContacts.get(name));
                        }
                    }

                    // Saved even when no number matches, and read back by the next onCreate or
                    // onRefresh.
                    Controller.setContactList(context, contacts);

                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
