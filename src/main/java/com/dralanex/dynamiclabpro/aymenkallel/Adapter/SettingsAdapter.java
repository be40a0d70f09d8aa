/*
 * Feeds a list widget with settings rows, each pairing the text at a position in settings with the
 * drawable id at the same index of settings_list_icon.
 */
package com.dralanex.dynamiclabpro.aymenkallel.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralanex.dynamiclabpro.aymenkallel.R;

import java.util.List;

public class SettingsAdapter extends BaseAdapter {

    List<String> settings;
    Context context;
    /**
     * Parallel to settings: it must hold at least as many ids as there are settings, or getView
     * throws for the extra positions.
     */
    int[] settings_list_icon;

    public SettingsAdapter(List<String> settings, int[] settings_list_icon, Context context) {
        super();
        this.settings = settings;
        this.context = context;
        this.settings_list_icon = settings_list_icon;
    }

    @Override
    public int getCount() {
        return settings.size();
    }

    @Override
    public String getItem(int i) {
        return settings.get(i);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, since the list has no other key.
        return position;
    }



    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A new setting_item view is inflated on every call and convertView is not reused, which
        // is why the ViewHolder lint warning is suppressed.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.setting_item, null);
        // Locate the ImageView in setting_item.xml
        ImageView imageView = view.findViewById(R.id.setting_item_image);
        // Locate the TextView in setting_item.xml
        TextView textView = view.findViewById(R.id.setting_item_text);

        textView.setText(settings.get(position));
        imageView.setImageResource(settings_list_icon[position]);


        return view;
    }
}
