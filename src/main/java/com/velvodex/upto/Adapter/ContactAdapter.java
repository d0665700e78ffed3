/*
 * Shows a list of users, each row with the user's name and either a loaded profile picture or a
 * generated initial badge when the picture string is empty. Rows come from a shared list that
 * setContacts can swap out, and onBindViewHolder picks which of the two image views is visible.
 * Tapping a name opens UserProfileActivity, passing the row's user fields as intent extras read
 * from the list at tap time.
 */
package com.velvodex.upto.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.velvodex.upto.Models.LoginModel;
import com.velvodex.upto.R;
import com.velvodex.upto.UserProfileActivity;
import com.velvodex.upto.Utils.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {

    /**
     * Caches one row's views and wires the name click once per holder rather than once per bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView follow;
        public RoundedImageView imageView;
        public ImageView imageView1;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.userName);
            imageView = itemView.findViewById(R.id.ivProfile);
            imageView1 = itemView.findViewById(R.id.ivProfile1);

            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the extras come from whatever
                    // item the recycled holder now shows; likes becomes a String by concatenation
                    // with an empty string.
                    mContext.startActivity(new Intent(mContext, UserProfileActivity.class)
                                               .putExtra("id", mList.get(getAdapterPosition()).userId)
                                               .putExtra("name", mList.get(getAdapterPosition()).name)
                                               .putExtra("picture", mList.get(getAdapterPosition()).profileImag)
                                               .putExtra("status", mList.get(getAdapterPosition()).status)
                                               .putExtra("likes", mList.get(getAdapterPosition()).numberOfLikes+""));

                }
            });
        }
    }


    public List<LoginModel> mList;
    public Activity mContext;

    public ContactAdapter(Activity mContext, ArrayList<LoginModel> data) {
        this.mContext = mContext;
        this.mList = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.single_contact, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(mList.get(position).name);

        // An empty picture string selects the generated badge; any other value is handed to Glide
        // as the image source.
        if(mList.get(position).profileImag.length()==0)
        {
            // A new random opaque color is drawn on every bind, so the same user can get a
            // different badge color when the row is rebound.
            Random rnd = new Random();
            int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));

            // Takes the first character of the name, or "?" when the name is null or empty; for
            // "bob" the badge shows "B" after the builder's toUpperCase.
            String name = !Utilities.StringIsNullOrEmpty(mList.get(position).name)?mList.get(position).name.substring(0, 1):"?";

            TextDrawable drawable = TextDrawable.builder().beginConfig()
                    .bold()
                    .toUpperCase()
                    .endConfig()
                    .buildRoundRect(name, color, 8);
            holder.imageView1.setImageDrawable(drawable);

            // Each branch sets both image views' visibility because holders are recycled between
            // rows with and without pictures.
            holder.imageView1.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
        }
        else
        {
            holder.imageView1.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(mList.get(position).profileImag)
                    .placeholder(R.drawable.ic_placeholder)
                    .into(holder.imageView);
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Replaces the list reference only and does not notify observers, so the caller triggers the
     * refresh.
     */
    public void setContacts(ArrayList<LoginModel> contactList)
    {
        mList=contactList;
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
