/*
 * Takes the post type from the "Selection" extra, refuses blank text, writes a post map to the
 * Realtime Database and returns to the dashboard. The map's keys match NewsFeed's post fields.
 */
package com.velvodex.upto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.velvodex.upto.Utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Writes the user's post of the type chosen on the dashboard ("Selection"). A user has one post:
 * a new one replaces posts/<uid>.
 */
public class WritePostActivity extends AppCompatActivity {

    private EditText postText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_post);

        final String selection = getIntent().getStringExtra("Selection");
        ((TextView) findViewById(R.id.selection)).setText(selection);
        postText = findViewById(R.id.postText);

        findViewById(R.id.postBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so text of only spaces counts as empty and is
                // refused.
                String text = postText.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(WritePostActivity.this, "Please write something to post", Toast.LENGTH_SHORT).show();
                    return;
                }
                String uid = FirebaseAuth.getInstance().getUid();
                HashMap<String, Object> post = new HashMap<>();
                post.put("postedBy", uid);
                // This uses Utilities.DATE_FORMAT and Locale.US, the same as
                // GetDateinSortingFormat parses with, so the stored string can be turned back into
                // a Date for sorting.
                post.put("postedOn", new SimpleDateFormat(Utilities.DATE_FORMAT, Locale.US).format(new Date()));
                post.put("postType", selection);
                post.put("postText", text);
                // setValue replaces every child, so any field of an earlier post that this map
                // lacks is removed as well.
                FirebaseDatabase.getInstance().getReference("posts").child(uid).setValue(post);

                // The write is not awaited: the dashboard starts at once and this screen finishes.
                startActivity(new Intent(WritePostActivity.this, DashBoardActivity.class));
                WritePostActivity.this.finish();
            }
        });
    }
}
