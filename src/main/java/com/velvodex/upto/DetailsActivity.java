/*
 * Collects a display name for the signed-in user, writes a full userInfo record for them in
 * Firebase, saves their id and name through Controller, and moves on to WelcomeScreen with the
 * name.
 */
package com.velvodex.upto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.velvodex.upto.Utils.Controller;

import java.util.HashMap;

public class DetailsActivity extends AppCompatActivity {
    private Button done;
    private EditText nameText;

    Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        context = DetailsActivity.this;

        // Without a signed-in user, signup starts and finish plus return stop the rest of setup,
        // so the uid lookups below are never reached.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            Intent intent = new Intent(DetailsActivity.this, SignupWithPhoneScreen.class);
            startActivity(intent);
            finish();
            return;
        }

        nameText = findViewById(R.id.nameText);
        done = findViewById(R.id.done_btn);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String namText = nameText.getText().toString();
                // Blank or whitespace-only names are ignored. The name is trimmed wherever it is
                // stored, so "  abc " is saved as "abc".
                if (namText.trim().length() > 0){

                    FirebaseDatabase userDatabase = FirebaseDatabase.getInstance();

                    String UID = FirebaseAuth.getInstance().getCurrentUser().getUid();

                    DatabaseReference myRef = userDatabase.getReference().child("userInfo").child(UID);

                    // setValue replaces the whole userInfo/UID node, so every field is written,
                    // most with empty-string or false defaults. profileImag, name and
                    // numberOfLikes are the keys the dashboard reads for each poster.
                    HashMap<String, Object> userInfo = new HashMap<>();
                    userInfo.put("loginType","");
                    userInfo.put("birthdate","");
                    userInfo.put("OAuthUniqueId","");
                    userInfo.put("isUserBlocked",false);
                    userInfo.put("deviceType","");
                    userInfo.put("email","");
                    userInfo.put("gender","");
                    userInfo.put("firstName","");
                    userInfo.put("deviceToken","");
                    userInfo.put("location","");
                    userInfo.put("profileImag","");
                    // Taken from the phone extra of the launching intent, and null if that extra
                    // is absent.
                    userInfo.put("mobileNumber",getIntent().getStringExtra("phone"));
                    userInfo.put("numberOfLikes", 0);
                    userInfo.put("name",nameText.getText().toString().trim());

                    Controller.SetUserId(context, FirebaseAuth.getInstance().getUid());
                    Controller.SetUserName(context, nameText.getText().toString().trim());

                    userInfo.put("lastName","");
                    userInfo.put("isUserVerified",false );
                    myRef.setValue(userInfo);

                    startActivity(new Intent(getApplicationContext(), WelcomeScreen.class).putExtra("name", nameText.getText().toString().trim()));
                    DetailsActivity.this.finish();
                }
            }
        });
    }
}
