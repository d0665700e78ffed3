/*
 * Shows a searchable list of users in item_follower rows, each with a name, a picture or initial
 * badge, and a Follow, Following or Blocked label taken from the row's status. Two lists are kept:
 * mList holds every user and contactListFiltered holds what is displayed; both start as the same
 * list, and the filter replaces only the displayed one. Tapping Follow or Following writes or
 * removes a pair of relation entries in Firebase Realtime Database and flips the row's status in
 * place. Tapping a name calls Controller.SetMovingStatusTrue and then opens UserProfileActivity
 * with the row's fields.
 */
package com.velvodex.upto.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.makeramen.roundedimageview.RoundedImageView;
import com.velvodex.upto.Models.LoginModel;
import com.velvodex.upto.R;
import com.velvodex.upto.UserProfileActivity;
import com.velvodex.upto.Utils.Controller;
import com.velvodex.upto.Utils.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder>  implements Filterable {

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView follow;
        public RoundedImageView imageView;
        public ImageView imageView1;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.userName);
            follow = itemView.findViewById(R.id.follower);
            imageView = itemView.findViewById(R.id.ivProfile);
            imageView1 = itemView.findViewById(R.id.ivProfile1);

            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Called before the activity is started; the extras come from the filtered
                    // list, which is what the row shows.
                    Controller.SetMovingStatusTrue(mContext);
                    mContext.startActivity(new Intent(mContext, UserProfileActivity.class)
                            .putExtra("id", contactListFiltered.get(getAdapterPosition()).userId)
                            .putExtra("name", contactListFiltered.get(getAdapterPosition()).name)
                            .putExtra("picture", contactListFiltered.get(getAdapterPosition()).profileImag)
                            .putExtra("status", contactListFiltered.get(getAdapterPosition()).status)
                            .putExtra("likes", contactListFiltered.get(getAdapterPosition()).numberOfLikes+""));
                }
            });
        }
    }


    /**
     * Full source for searches; an empty query restores it as the displayed list.
     */
    public List<LoginModel> mList;
    /**
     * The list actually bound and counted; getFilter swaps it, so every position indexes into this
     * list.
     */
    private List<LoginModel> contactListFiltered;
    public Activity mContext;

    public SearchAdapter(Activity mContext, List<LoginModel> data) {
        this.mContext = mContext;
        this.mList = data;
        this.contactListFiltered = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_follower, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(contactListFiltered.get(position).name);

        // An empty picture string selects the generated badge; any other string goes to Glide.
        if(contactListFiltered.get(position).profileImag.length()==0)
        {
            // A new random color is drawn each bind, so a badge may change color when its row is
            // rebound.
            Random rnd = new Random();
            int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));

            // First character of the name, upper-cased by the builder, or "?" for a null or empty
            // name; "maria" becomes "M".
            String name = !Utilities.StringIsNullOrEmpty(contactListFiltered.get(position).name)?contactListFiltered.get(position).name.substring(0, 1):"?";

            TextDrawable drawable = TextDrawable.builder().beginConfig()
                    .bold()
                    .toUpperCase()
                    .endConfig()
                    .buildRoundRect(name, color, 8);
            holder.imageView1.setImageDrawable(drawable);

            holder.imageView1.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
        }
        else
        {
            holder.imageView1.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(contactListFiltered.get(position).profileImag)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_placeholder)
                    .into(holder.imageView);
        }

        // Any status other than Blocked or Following, including null, is labelled Follow; equals
        // is called on the literal, so a null status does not throw here.
        if ("Blocked".equals(contactListFiltered.get(position).status))
        {
            holder.follow.setText("Blocked");
        }
        else if ("Following".equals(contactListFiltered.get(position).status)){
            holder.follow.setText("Following");
        }
        else {
            holder.follow.setText("Follow");
        }

        // The listener is replaced on every bind and reads the position when tapped, so it acts on
        // the item currently in this holder.
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int currentPosition = holder.getAdapterPosition();
                String userId=contactListFiltered.get(currentPosition).userId;

                // Only the exact statuses Follow and Following trigger a change; Blocked and any
                // other value leave the row as it is.
                if(contactListFiltered.get(currentPosition).status.equals("Follow"))
                {
                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    // A follow is stored on both sides: under the current user's following node
                    // and the other user's follower node, each keyed by the other's uid with that
                    // uid as value.
                    database.getReference().child("userRelation").child(user.getUid()).child("following").child(userId).setValue(userId);
                    database.getReference().child("userRelation").child(userId).child("follower").child(user.getUid()).setValue(user.getUid());

                    // Label and model are updated at once without waiting for the writes, so the
                    // next bind of this row also shows Following.
                    holder.follow.setText("Following");
                    contactListFiltered.get(currentPosition).status = "Following";
                }
                else if (contactListFiltered.get(currentPosition).status.equals("Following"))
                {
                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    // Removes the same two entries that following created.
                    database.getReference().child("userRelation").child(user.getUid()).child("following").child(userId).removeValue();
                    database.getReference().child("userRelation").child(userId).child("follower").child(user.getUid()).removeValue();

                    holder.follow.setText("Follow");
                    contactListFiltered.get(currentPosition).status = "Follow";
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return contactListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching is case-insensitive on the name and a plain substring test on the
                // mobile number; query "jo" keeps "John", and "55" keeps any row whose number
                // contains 55.
                String charString = charSequence.toString();
                List<LoginModel> filtered;
                // An empty query shows the full list again.
                if (charString.isEmpty()) {
                    filtered = mList;
                } else {
                    List<LoginModel> filteredList = new ArrayList<>();
                    for (LoginModel row : mList) {
                        if (row.getname().toLowerCase().contains(charString.toLowerCase()) || row.getmobileNumber().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }

                    filtered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps the displayed list and redraws all rows; mList itself is never changed by
                // filtering.
                contactListFiltered = (ArrayList<LoginModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Both observer overrides only delegate to the base class.
     */
    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
    }

}
