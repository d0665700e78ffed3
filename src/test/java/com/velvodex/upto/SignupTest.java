/*
 * Drives phone sign-up and the details and welcome screens after it, checking what each writes to
 * the database, which screen it starts next and whether it finishes. The signUp helper types a
 * number, presses sign-up and idles so the screen's database lookups answer before the test checks
 * anything.
 */
package com.velvodex.upto;

import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SignupTest extends UptoTest {

    SignupWithPhoneScreen signUp(String number) {
        SignupWithPhoneScreen screen = start(SignupWithPhoneScreen.class, new Intent(app, SignupWithPhoneScreen.class));
        ((EditText) screen.findViewById(R.id.phoneNumber)).setText(number);
        screen.findViewById(R.id.signupBtn).performClick();
        idle();
        return screen;
    }

    @Test
    public void newNumberSignsInAndGoesToDetails() {
        // Dashes and spaces are stripped: the number is stored and passed on as +15550100199,
        // mapped to the uid of the sign-in.
        SignupWithPhoneScreen screen = signUp("+1 555-010-0199");
        String uid = FirebaseAuth.getInstance().getUid();
        assertEquals(uid, read("userMobileNumbers/+15550100199"));
        Intent details = next();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("+15550100199", details.getStringExtra("phone"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void knownUserGoesToFeed() {
        user(signIn("+15550100199"), "Ann", "+15550100199", false);
        // Signing out leaves only the seeded records, so the screen must find this number, written
        // with spaces this time, already registered.
        FirebaseAuth.getInstance().signOut();
        signUp("+1 555 010 0199");
        assertEquals(DashBoardActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void emptyOrShortNumberStays() {
        // An empty number and one too short both show the toast, sign no one in and start nothing;
        // nothing is written, so the loop needs no reset between runs.
        for (String number : new String[]{"", "555-0101"}) {
            SignupWithPhoneScreen screen = signUp(number);
            assertEquals("Please enter a valid mobile number", ShadowToast.getTextOfLatestToast());
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
            assertNull(next());
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void detailsWritesUserAndOpensWelcome() {
        String uid = signIn("+15550100199");
        DetailsActivity details = start(DetailsActivity.class, new Intent(app, DetailsActivity.class).putExtra("phone", "+15550100199"));
        // A click with no name starts nothing.
        details.findViewById(R.id.done_btn).performClick();
        assertNull(next());

        ((EditText) details.findViewById(R.id.nameText)).setText(" Ann ");
        details.findViewById(R.id.done_btn).performClick();
        HashMap<String, Object> user = (HashMap<String, Object>) read("userInfo/" + uid);
        assertEquals("Ann", user.get("name"));
        assertEquals("+15550100199", user.get("mobileNumber"));
        // The name comes back trimmed, and likes start at zero, read as Long because the tree
        // stores integers that way.
        assertEquals(0L, user.get("numberOfLikes"));
        Intent welcome = next();
        assertEquals(WelcomeScreen.class.getName(), welcome.getComponent().getClassName());
        assertEquals("Ann", welcome.getStringExtra("name"));

        WelcomeScreen screen = start(WelcomeScreen.class, welcome);
        assertEquals("Welcome Ann", text(screen.getWindow().getDecorView(), R.id.welcomeText));
        screen.findViewById(R.id.continueBtn).performClick();
        assertEquals(DashBoardActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void detailsSignedOutGoesToSignUpAndCloses() {
        // With no one signed in, the details screen sends the user to sign-up as soon as it opens,
        // and finishes.
        DetailsActivity details = start(DetailsActivity.class, new Intent(app, DetailsActivity.class));
        assertEquals(SignupWithPhoneScreen.class.getName(), next().getComponent().getClassName());
        assertTrue(details.isFinishing());
    }
}
