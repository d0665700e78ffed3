/*
 * Phone sign-in runs in three steps. The button checks the stripped number and asks Firebase to
 * verify it. A completed verification signs in with the credential. After sign-in the screen
 * records the number and routes the user, depending on whether userInfo/<uid> exists. A user who
 * never finished DetailsActivity is therefore sent there again.
 */
package com.velvodex.upto;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.concurrent.TimeUnit;

/**
 * Signs in with a phone number. A new user goes on to DetailsActivity, a known one to the feed.
 */
public class SignupWithPhoneScreen extends AppCompatActivity {

    private EditText phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        phoneNumber = findViewById(R.id.phoneNumber);

        findViewById(R.id.signupBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stripped as DashBoardActivity.FetchContacts strips the phone's numbers, so that
                // FilterMatchContacts can match them; it needs every number at least 10 long.
                final String number = phoneNumber.getText().toString().replaceAll("\\s+", "").replaceAll("-", "");
                // E.g. "555 010-0001" becomes "5550100001", which has 10 characters and passes.
                // "010-0001" becomes 7 characters and is refused before any verification request.
                if (number.length() < 10) {
                    Toast.makeText(SignupWithPhoneScreen.this, "Please enter a valid mobile number", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The number, a 60-second timeout and this activity go to Firebase. Sign-in
                // continues only from onVerificationCompleted, and a failure shows Firebase's
                // message.
                PhoneAuthProvider.getInstance().verifyPhoneNumber(number, 60, TimeUnit.SECONDS, SignupWithPhoneScreen.this,
                        new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                            @Override
                            public void onVerificationCompleted(PhoneAuthCredential credential) {
                                signIn(credential, number);
                            }

                            @Override
                            public void onVerificationFailed(FirebaseException e) {
                                Toast.makeText(SignupWithPhoneScreen.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }

    /**
     * number is the stripped string from the button. It is used as the key in userMobileNumbers
     * and passed on to DetailsActivity.
     */
    private void signIn(PhoneAuthCredential credential, final String number) {
        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                // On failure the user stays on this screen and can try again.
                if (!task.isSuccessful()) {
                    Toast.makeText(SignupWithPhoneScreen.this, "Sign in failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                String uid = FirebaseAuth.getInstance().getUid();
                FirebaseDatabase database = FirebaseDatabase.getInstance();
                // The number is mapped to the uid on every sign-in, for new and known users alike,
                // before userInfo is checked.
                database.getReference().child("userMobileNumbers").child(number).setValue(uid);
                database.getReference().child("userInfo").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // A record under userInfo/<uid> means the user has finished their details.
                        // Without one, DetailsActivity gets the number as the "phone" extra.
                        if (snapshot.exists()) {
                            startActivity(new Intent(SignupWithPhoneScreen.this, DashBoardActivity.class));
                        } else {
                            startActivity(new Intent(SignupWithPhoneScreen.this, DetailsActivity.class).putExtra("phone", number));
                        }
                        // This runs after either start, so back does not return to sign-up.
                        finish();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
            }
        });
    }
}
