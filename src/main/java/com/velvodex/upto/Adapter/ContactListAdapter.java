/*
 * Binds an array of contacts to single_contact rows, showing each name, and reports taps on a
 * row's image to a handler supplied at construction. setContactdata stores the array and refreshes
 * the list; until it is called the count is zero. The handler receives the tapped contact, the
 * whole array and its position.
 */
package com.velvodex.upto.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvodex.upto.Models.ContactModel;
import com.velvodex.upto.R;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ContactListAdapterViewHolder> {

    Context context;
    private ContactModel[] mContactdata;
    private ContactListAdapterOnClickHandlerContact mClickHandlerContact;


    public ContactListAdapter(ContactListAdapterOnClickHandlerContact clickHandlerContact,Context context) {
        mClickHandlerContact = clickHandlerContact;
        this.context=context;
    }

    @Override
    public ContactListAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        int layoutIdForListItem = R.layout.single_contact;
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(layoutIdForListItem, viewGroup, false);

        return new ContactListAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactListAdapterViewHolder holder, int position) {

        ContactModel currentContact = mContactdata[position];

        // The name view sits in a one-element array, so index 0 is its only slot.
        holder.mContactNameTextView[0].setText(currentContact.name);


        // A new listener is set on each bind; the position is read when tapped, so it reflects
        // where the holder sits at that moment.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClickHandlerContact.onClickContact(mContactdata[holder.getAdapterPosition()], mContactdata,  holder.getAdapterPosition());

            }

        });
    }

    @Override
    public int getItemCount() {
        // A null array, before setContactdata is first called, yields an empty list instead of a
        // NullPointerException.
        if (null == mContactdata) return 0;
        return mContactdata.length;
    }

    public void setContactdata(ContactModel[] contactdata) {
        mContactdata = contactdata;
        notifyDataSetChanged();
    }


    @Override
    public long getItemId(int i) {
        return i;
    }


    public static class ContactListAdapterViewHolder extends RecyclerView.ViewHolder  {
        public TextView[] mContactNameTextView = new TextView[1];
        public ImageView imageView;
        public ContactListAdapterViewHolder(View view) {
            super(view);
            mContactNameTextView[0] = view.findViewById(R.id.userName);
            imageView = view.findViewById(R.id.ivProfile);
        }

    }

    public interface ContactListAdapterOnClickHandlerContact {
        void onClickContact(ContactModel contact, ContactModel[] contactData, int clickedPosition);
    }


    /**
     * Returning the position gives every row its own view type, so the recycler pool does not hand
     * a holder from one position to another.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }

}
