/*
 * Fills four views from the launching Intent alone, without reading the database. The name and
 * status go straight into text views, and the likes text gets " likes" appended. Glide loads the
 * picture URL into the profile image, showing the placeholder until it arrives.
 */
package com.velvodex.upto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * A user's profile from the extras that the adapters send: "name", "picture", "status", "likes".
 */
public class UserProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        Intent intent = getIntent();
        ((TextView) findViewById(R.id.userName)).setText(intent.getStringExtra("name"));
        ((TextView) findViewById(R.id.status)).setText(intent.getStringExtra("status"));
        ((TextView) findViewById(R.id.likes)).setText(intent.getStringExtra("likes") + " likes");
        Glide.with(this)
                .load(intent.getStringExtra("picture"))
                .placeholder(R.drawable.ic_placeholder)
                .into((ImageView) findViewById(R.id.ivProfile));
    }
}
