/*
 * Shows a list of lab requests in a RecyclerView. The list inside the given DemandesList is sorted
 * with Demande.COMPARE_BY_CODE when the adapter is built and again whenever swap replaces its
 * contents. Each row is then bound from the request at its position. A row shows a round letter
 * badge, patient, age, analyses, service and date, or an empty-name row when the date is "#".
 * Tapping a row opens DemandeActivity, and tapping the file icon opens pdfviewscreen, both with
 * the request as the "demande" extra. Section titles feed the fast-scroll bubble.
 */
package com.dralanex.dynamiclabpro.aymenkallel.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;
import com.dralanex.dynamiclabpro.aymenkallel.Activity.DemandeActivity;
import com.dralanex.dynamiclabpro.aymenkallel.Activity.pdfviewscreen;
import com.dralanex.dynamiclabpro.aymenkallel.Entity.Demande;
import com.dralanex.dynamiclabpro.aymenkallel.Entity.DemandesList;
import com.dralanex.dynamiclabpro.aymenkallel.R;

import java.util.Collections;

public class DemandesAdapter extends RecyclerView.Adapter<DemandesAdapter.DemandesHolder>
        implements SectionTitleProvider {

    /**
     * The adapter keeps this instance, and swap edits its list in place, so the caller's
     * DemandesList changes along with the adapter's data.
     */
    DemandesList demandesList;
    /**
     * Used to resolve colours and strings and to build the intents started on taps.
     */
    Context context;

    public DemandesAdapter(DemandesList demandesList, Context context) {
        this.demandesList = demandesList;
        this.context = context;
        // getDemandes() is sorted in place, so the caller's own list is reordered; every position
        // used by binding and section titles refers to this sorted order.
        Collections.sort(demandesList.getDemandes(), Demande.COMPARE_BY_CODE);
    }

    @Override
    public DemandesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the XML root's layout params are not applied; the next line
        // gives the row full width and wrap-content height instead.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_demande, null, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new DemandesHolder(view);
    }

    @Override
    public void onBindViewHolder(final DemandesHolder holder, int position) {

        final Demande demande = demandesList.getDemandes().get(position);
        // A date of "#" marks a placeholder row: it still gets a badge but shows the empty-name
        // string and blank fields.
        if (!demande.getDateDemande().equals("#")) {
            // Picks one of nine colour resources, contact_0 to contact_8, from the patient name's
            // hash, so the same name always gets the same colour; for example a hash of 23 gives
            // 23 % 9 = 5, so contact_5 is used.
            int color = Math.abs(demande.getPatient().hashCode()) % 9;
            // The badge letter is the first character of the sex field, upper-cased.
            TextDrawable textDrawable = TextDrawable.builder().buildRound(
                    demande.getSexe().substring(0, 1).toUpperCase(),
                    context.getResources().getColor(context.getResources().getIdentifier("contact_" + color, "color", context.getPackageName()))
            );
            // Each view is null-checked, so a layout lacking one of these ids still binds the
            // rest.
            if (holder.image_view_picture != null)
                holder.image_view_picture.setImageDrawable(textDrawable);
            if (holder.demande_display_name != null)
                holder.demande_display_name.setText(demande.getPatient().toUpperCase());
            if (holder.demande_age != null)
                holder.demande_age.setText(demande.getAge().toUpperCase());
            if (holder.demande_analyses != null)
                holder.demande_analyses.setText(demande.getAnalyses().toUpperCase());
            if (holder.demande_service != null)
                holder.demande_service.setText(demande.getService().toUpperCase());
            if (holder.demande_date != null)
                holder.demande_date.setText(demande.getDateDemande());
        } else {
            int color = Math.abs(demande.getPatient().hashCode()) % 9;
            TextDrawable textDrawable = TextDrawable.builder().buildRound(
                    demande.getSexe().substring(0, 1).toUpperCase(),
                    context.getResources().getColor(context.getResources().getIdentifier("contact_" + color, "color", context.getPackageName()))
            );
            holder.image_view_picture.setImageDrawable(textDrawable);
            // Every field is reset because a recycled holder may still show text from an earlier
            // request.
            holder.demande_display_name.setText(context.getString(R.string.contact_name_empty));
            holder.demande_age.setText("");
            holder.demande_analyses.setText("");
            holder.demande_service.setText("");
            holder.demande_date.setText("");
        }
        if (holder.lyt_parent != null) {
            holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The intent is built with the adapter's context but started from the row's
                    // own context.
                    Intent intent = new Intent(context, DemandeActivity.class);
                    intent.putExtra("demande", demande);
                    holder.lyt_parent.getContext().startActivity(intent);
                }
            });
        }
        // INVISIBLE rather than GONE keeps the icon's space, so rows with and without a PDF stay
        // aligned.
        if(demande.getPdf() == null || demande.getPdf().isEmpty())
            holder.image_file.setVisibility(View.INVISIBLE);
        else
            holder.image_file.setVisibility(View.VISIBLE);
        if (holder.image_file != null) {
            holder.image_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pdfviewscreen receives the whole request, not only its PDF field.
                    Intent intent = new Intent(context, pdfviewscreen.class);
                    intent.putExtra("demande", demande);
                    holder.image_file.getContext().startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return demandesList.getDemandes().size();
    }

    @Override
    public String getSectionTitle(int position) {
        // Text for the fast-scroll bubble at a position: the upper-cased request date, with "#"
        // returned on the other branch.
        if (demandesList.getDemandes().get(position).getDateDemande() != "#")
            return demandesList.getDemandes().get(position).getDateDemande().toUpperCase();
        else
            return "#";
    }

    /**
     * Replaces the held list's items with those of the given list, re-sorts them and redraws every
     * row. The held list object stays the same, so whoever passed it to the constructor also sees
     * the new items.
     */
    public void swap(DemandesList demandesList) {
        this.demandesList.getDemandes().clear();
        this.demandesList.getDemandes().addAll(demandesList.getDemandes());
        Collections.sort(this.demandesList.getDemandes(), Demande.COMPARE_BY_CODE);
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views once per holder so binding does not search the view tree again;
     * findViewById returns null for an id the layout lacks, which is what the null checks in
     * binding guard.
     */
    public static class DemandesHolder extends RecyclerView.ViewHolder {
        private ImageView image_view_picture;
        private TextView demande_display_name;
        private TextView demande_age;
        private TextView demande_service;
        private TextView demande_date;
        private TextView demande_analyses;
        private LinearLayout lyt_parent;
        private ImageView image_file;
        public DemandesHolder(View itemView) {
            super(itemView);
            image_view_picture = itemView.findViewById(R.id.image_view_picture);
            demande_display_name = itemView.findViewById(R.id.demande_display_name);
            demande_age = itemView.findViewById(R.id.demande_age);
            demande_service = itemView.findViewById(R.id.demande_service);
            demande_date = itemView.findViewById(R.id.demande_date);
            demande_analyses = itemView.findViewById(R.id.demande_analyses);
            lyt_parent = itemView.findViewById(R.id.lyt_parent);
            image_file=itemView.findViewById(R.id.image_file);
        }
    }
}
