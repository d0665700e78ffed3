/*
 * Binds an array of NewsFeed posts to RecyclerView rows and writes follow changes to the Realtime
 * Database passed in. setFeedData swaps in a whole array and redraws every row. onBindViewHolder
 * fills each row from that array, and the row's Follow listener reads the same array by adapter
 * position, so binding and clicks share mFeed. A tap toggles the post's status between "Follow"
 * and "Following", writes or removes both sides of the relation under userRelation, and relabels
 * only the tapped view.
 */
package com.velvodex.upto.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.makeramen.roundedimageview.RoundedImageView;
import com.velvodex.upto.Models.NewsFeed;
import com.velvodex.upto.R;
import com.velvodex.upto.Utils.Utilities;

import java.util.Random;

/**
 * The feed: each post with its poster's picture or letter tile, name, like count and a
 * Follow/Following control.
 */
public class NewsFeedAdapter extends RecyclerView.Adapter<NewsFeedAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView follow;
        public TextView postText;
        public TextView postedOn;
        public TextView likes;
        public RoundedImageView imageView;
        public ImageView imageView1;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.userName);
            follow = itemView.findViewById(R.id.follower);
            postText = itemView.findViewById(R.id.postText);
            postedOn = itemView.findViewById(R.id.postedOn);
            likes = itemView.findViewById(R.id.likes);
            imageView = itemView.findViewById(R.id.ivProfile);
            imageView1 = itemView.findViewById(R.id.ivProfile1);

            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The post is looked up at click time because a holder is reused for many rows
                    // and its listener is set once, in the constructor.
                    NewsFeed feed = mFeed[getAdapterPosition()];
                    String userId = feed.getPostedBy();
                    String uid = FirebaseAuth.getInstance().getUid();
                    // Any status other than "Following", null included, counts as not followed,
                    // which matches how onBindViewHolder labels the view.
                    if ("Following".equals(feed.getStatus())) {
                        // Both entries go: the signed-in user's following entry for the poster and
                        // the poster's follower entry for the signed-in user, so the two sides
                        // stay in step.
                        mDatabase.getReference().child("userRelation").child(uid).child("following").child(userId).removeValue();
                        mDatabase.getReference().child("userRelation").child(userId).child("follower").child(uid).removeValue();
                        feed.setStatus("Follow");
                    } else {
                        // Each entry's value is the other user's own id, e.g. following/<posterId>
                        // holds posterId.
                        mDatabase.getReference().child("userRelation").child(uid).child("following").child(userId).setValue(userId);
                        mDatabase.getReference().child("userRelation").child(userId).child("follower").child(uid).setValue(uid);
                        feed.setStatus("Following");
                    }
                    // The post in mFeed was already updated above, so a later rebind shows the
                    // same label.
                    follow.setText(feed.getStatus());
                }
            });
        }
    }

    private final Activity mContext;
    private final FirebaseDatabase mDatabase;
    private NewsFeed[] mFeed = new NewsFeed[0];

    public NewsFeedAdapter(Activity mContext, FirebaseDatabase database) {
        this.mContext = mContext;
        this.mDatabase = database;
    }

    /**
     * The given array replaces mFeed rather than merging into it, and every row is redrawn.
     */
    public void setFeedData(NewsFeed[] feed) {
        mFeed = feed;
        notifyDataSetChanged();
    }

    public void clearFeedData() {
        setFeedData(new NewsFeed[0]);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_news_feed, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NewsFeed feed = mFeed[position];
        holder.title.setText(feed.getname());
        holder.postText.setText(feed.getPostType() + ": " + feed.getPostText());
        holder.postedOn.setText(feed.getPostedOn());
        holder.likes.setText(feed.getNumberOfLikesOfOPerson() + " likes");
        holder.follow.setText("Following".equals(feed.getStatus()) ? "Following" : "Follow");
        // The Follow control is hidden on the signed-in user's own posts.
        holder.follow.setVisibility(feed.getPostedBy().equals(FirebaseAuth.getInstance().getUid()) ? View.GONE : View.VISIBLE);

        // With no picture URL a rounded letter tile is shown, otherwise Glide loads the picture.
        // Each branch shows one image view and hides the other, which a recycled row needs.
        if (Utilities.StringIsNullOrEmpty(feed.getProfileImageUrl())) {
            Random rnd = new Random();
            // The colour is opaque, with each channel drawn from 0 to 255 inclusive, and is picked
            // afresh on every bind.
            int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
            // The tile shows the name's first character, upper-cased by the builder (e.g. "ann"
            // gives "A"), or "?" when the name is null or empty.
            String name = !Utilities.StringIsNullOrEmpty(feed.getname()) ? feed.getname().substring(0, 1) : "?";
            holder.imageView1.setImageDrawable(TextDrawable.builder().beginConfig()
                    .bold()
                    .toUpperCase()
                    .endConfig()
                    .buildRoundRect(name, color, 8));
            holder.imageView1.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView1.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(feed.getProfileImageUrl())
                    .placeholder(R.drawable.ic_placeholder)
                    .into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return mFeed.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
