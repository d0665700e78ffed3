/*
 * Loads every userInfo record, then the signed-in user's following node. Each user other than the
 * signed-in one becomes a LoginModel whose status reflects that node. The adapter is created only
 * after both one-shot reads finish, and the search field passes each edit to the adapter's filter
 * once the adapter exists.
 */
package com.velvodex.upto;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velvodex.upto.Adapter.SearchAdapter;
import com.velvodex.upto.Models.LoginModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the other users to follow; typing filters them by name or mobile number.
 */
public class SearchActivity extends AppCompatActivity {

    final FirebaseDatabase database = FirebaseDatabase.getInstance();
    RecyclerView recycler_view;
    /**
     * This stays null until both reads finish, so text typed earlier is not filtered.
     */
    SearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));

        final String uid = FirebaseAuth.getInstance().getUid();
        database.getReference().child("userInfo").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot users) {
                final HashMap<String, HashMap<String, Object>> userInfo = (HashMap<String, HashMap<String, Object>>) users.getValue();
                // Only the following child is read, since that is the only relation map LoginModel
                // needs.
                database.getReference().child("userRelation").child(uid).child("following").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot following) {
                        // The list follows the HashMap's key iteration order, not name order.
                        ArrayList<LoginModel> list = new ArrayList<>();
                        for (String id : userInfo.keySet()) {
                            // The signed-in user is left out of the list.
                            if (!id.equals(uid)) {
                                // following.getValue() is null when the user follows nobody, and
                                // LoginModel then gives "Follow" to every user who is not blocked.
                                list.add(new LoginModel(id, userInfo.get(id), (HashMap<String, Object>) following.getValue()));
                            }
                        }
                        adapter = new SearchAdapter(SearchActivity.this, list);
                        recycler_view.setAdapter(adapter);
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

        ((EditText) findViewById(R.id.searchText)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole current text is passed on each change, not just the latest keystroke.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }
        });
    }
}
