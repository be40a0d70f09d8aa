/*
 * Lists the settings through SettingsAdapter, built from one label, the edit-profile string, and
 * one icon. A tap on any row opens EditActivity.
 */
package com.dralanex.dynamiclabpro.aymenkallel.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dralanex.dynamiclabpro.aymenkallel.Adapter.SettingsAdapter;
import com.dralanex.dynamiclabpro.aymenkallel.R;

import java.util.Collections;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ListView settings_list = findViewById(R.id.settings_list);
        settings_list.setAdapter(new SettingsAdapter(Collections.singletonList(getString(R.string.edit_profile)),
                new int[]{R.drawable.ic_edit}, this));
        // The only setting is the profile.
        settings_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The position is not read, so every row added to the adapter would also open
            // EditActivity until this listener checks it.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(SettingsActivity.this, EditActivity.class));
            }
        });
    }
}
