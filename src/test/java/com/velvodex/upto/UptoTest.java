/*
 * Runs each test under Robolectric against an in-memory database and sign-in, emptied before every
 * test. Tests seed users, posts and follows straight into the tree, sign in by phone number, start
 * screens and read results back. Database answers and list filtering arrive later on loopers, so
 * idle must follow anything that posts work; start and read call it themselves.
 */
package com.velvodex.upto;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the data they seed through the stand-ins, and a look at the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class UptoTest {

    final FirebaseDatabase database = FirebaseDatabase.getInstance();
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearData() {
        database.getReference().removeValue();
        FirebaseAuth.getInstance().signOut();
    }

    /** Runs what the database, the filters and the layouts have posted. */
    static void idle() {
        // Other loopers go first so that what they post to the main looper, such as filter
        // results, runs in the main pass; idleFor also advances the clock a second, running posts
        // delayed up to then.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Signs in with the phone sign-in, as SignupWithPhoneScreen does, and returns the uid. */
    static String signIn(String number) {
        // Verification calls back inside this call and sign-in sets the user at once, so getUid
        // already holds the new uid, the same for the same number each time; a failed verification
        // fails the test.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(number, 60, TimeUnit.SECONDS, null,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        FirebaseAuth.getInstance().signInWithCredential(credential);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        throw new AssertionError(e);
                    }
                });
        return FirebaseAuth.getInstance().getUid();
    }

    /** A user as DetailsActivity and SignupWithPhoneScreen write them, with 3 likes. */
    void user(String uid, String name, String number, boolean blocked) {
        // numberOfLikes 3 reads back as 3L. The second write maps the number to the uid, as
        // sign-up itself does.
        HashMap<String, Object> info = new HashMap<>();
        info.put("name", name);
        info.put("mobileNumber", number);
        info.put("profileImag", "");
        info.put("numberOfLikes", 3);
        info.put("isUserBlocked", blocked);
        database.getReference("userInfo").child(uid).setValue(info);
        database.getReference("userMobileNumbers").child(number).setValue(uid);
    }

    /**
     * Writes posts/uid as a single post map, so a second post by the same uid replaces the first.
     */
    void post(String uid, String postedOn, String text) {
        HashMap<String, Object> post = new HashMap<>();
        post.put("postedBy", uid);
        post.put("postedOn", postedOn);
        post.put("postType", "Text");
        post.put("postText", text);
        database.getReference("posts").child(uid).setValue(post);
    }

    /**
     * Writes both sides: uid A following B stores B under userRelation/A/following/B and A under
     * userRelation/B/follower/A.
     */
    void follow(String uid, String other) {
        database.getReference("userRelation").child(uid).child("following").child(other).setValue(other);
        database.getReference("userRelation").child(other).child("follower").child(uid).setValue(uid);
    }

    Object read(String path) {
        // Reads answer later on the main looper, never inside the call, so the array carries the
        // value out of the listener and idle must run before returning; a missing path gives null.
        final Object[] value = new Object[1];
        database.getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start and resume; idle then lets its database
        // reads and layout finish so lists hold rows.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The next of the app's screens started, passing over system screens such as permission requests. */
    Intent next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Implicit intents are dropped for good, so a test that needs one must read the shadow
        // itself; null means nothing more was started.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts of a list's rows, read from the view with the given id in each row. */
    static String rows(Activity activity, int listId, int id) {
        RecyclerView list = activity.findViewById(listId);
        StringBuilder rows = new StringBuilder();
        // Only laid-out rows are children, so a list longer than its view yields just the visible
        // rows; an empty list gives an empty string.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(i == 0 ? "" : ", ").append(text(list.getChildAt(i), id));
        }
        return rows.toString();
    }

    static View row(Activity activity, int listId, String name) {
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first row whose userName matches exactly is returned; no match fails the test,
            // naming the row.
            if (text(list.getChildAt(i), R.id.userName).equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The phone's contacts (the device's part): Bob, and Carol whose number has no country code. */
    public static class PhoneContacts extends ContentProvider {

        static final String[][] CONTACTS = {{"1", "Bob", "+1 555-010-0002"}, {"2", "Carol", "555 010 0003"}};

        static void register() {
            Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A path under /data/phones asks for numbers and gets contact_id, display_name and
            // data1, the number column; any other query lists the contacts, each marked as having
            // a number.
            boolean phones = uri.getPath().startsWith("/data/phones");
            MatrixCursor cursor = new MatrixCursor(phones ? new String[]{"contact_id", "display_name", "data1"}
                    : new String[]{"_id", "display_name", "has_phone_number"});
            for (String[] contact : CONTACTS) {
                if (!phones) {
                    cursor.addRow(new Object[]{contact[0], contact[1], 1});
                } else if (args == null || args[0].equals(contact[0])) {
                    cursor.addRow(contact);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
