/*
 * Lists the phone numbers of one contact, each row showing a number and its type, bound by
 * position straight from contact.getPhone(). Only the first row shows the phone icon, and every
 * row except the last gets a placeholder-colour background. The SMS button and the phone icon are
 * tinted with the colour passed to the constructor. Tapping the SMS button opens an sms: view of
 * that row's number, and tapping the row's call area places a call to it.
 */
package com.dralanex.dynamiclabpro.aymenkallel.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralanex.dynamiclabpro.aymenkallel.Entity.Contact;
import com.dralanex.dynamiclabpro.aymenkallel.Entity.Phone;
import com.dralanex.dynamiclabpro.aymenkallel.R;

public class PhonesAdaper extends RecyclerView.Adapter<PhonesAdaper.PhonesHolder> {

    Contact contact;
    Context context;
    /**
     * A colour value applied directly as a colour filter, not a resource id.
     */
    int color;

    public PhonesAdaper(Contact contact, Context context, int color) {
        this.contact = contact;
        this.context = context;
        this.color = color;
    }

    @Override
    public int getItemCount() {
        return contact.getPhone().size();
    }

    @Override
    public PhonesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.phone_item, null, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new PhonesHolder(view);
    }

    @Override
    public void onBindViewHolder(final PhonesHolder holder, final int position) {
        holder.textview_contact_phone.setText(contact.getPhone().get(position).getNumber());
        holder.textview_contact_phone_type.setText(contact.getPhone().get(position).getType());

        // With three numbers, rows 0 and 1 get the placeholder background and row 2 gets none.
        if (getItemCount() - 1 == position) {
            holder.linearLayout.setBackground(null);
        } else {
            holder.linearLayout.setBackgroundResource(R.color.placeholder);
        }
        // Only row 0 shows the icon, so one icon heads the whole group of numbers.
        if (position != 0) {
            holder.imageView_contact_phone.setVisibility(View.INVISIBLE);
        } else {
            holder.imageView_contact_phone.setVisibility(View.VISIBLE);
        }
        // The listeners capture the position from this bind and look the number up again when
        // tapped.
        holder.imageButtom_contact_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uri.fromParts puts the number in as the URI's scheme-specific part, with no
                // address text to parse.
                Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms",contact.getPhone().get(position).getNumber(), null));
                holder.imageButtom_contact_sms.getContext().startActivity(smsIntent);
            }
        });
        holder.imageButtom_contact_sms.setColorFilter(this.color);
        holder.imageView_contact_phone.setColorFilter(this.color);
        holder.linearLayout_main_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // ACTION_CALL starts the call directly and needs the CALL_PHONE permission;
                    // without it startActivity throws SecurityException, which is caught here, so
                    // the tap does nothing.
                    Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+contact.getPhone().get(position).getNumber()));
                    holder.linearLayout_main_call.getContext().startActivity(intent);
                }catch (SecurityException e){
                }
            }
        });


    }

    public static class PhonesHolder extends RecyclerView.ViewHolder {

        public TextView textview_contact_phone;
        public TextView textview_contact_phone_type;
        public LinearLayout linearLayout;
        public ImageButton imageButtom_contact_sms, imageView_contact_phone;
        public LinearLayout linearLayout_main_call;

        public PhonesHolder(View itemView) {
            super(itemView);
            textview_contact_phone = itemView.findViewById(R.id.textview_contact_phone);
            textview_contact_phone_type = itemView.findViewById(R.id.textview_contact_phone_type);
            linearLayout = itemView.findViewById(R.id.linearLayout);
            linearLayout_main_call = itemView.findViewById(R.id.linear_layout_phone_call);
            imageView_contact_phone = itemView.findViewById(R.id.imageView_contact_phone);
            imageButtom_contact_sms = itemView.findViewById(R.id.imageButtom_contact_sms);
        }
    }
}
