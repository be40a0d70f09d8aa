/*
 * Shows the about screen and fills its version line from the about_version string format, with the
 * build's version name as its argument.
 */
package com.dralanex.dynamiclabpro.aymenkallel.Activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dralanex.dynamiclabpro.aymenkallel.BuildConfig;
import com.dralanex.dynamiclabpro.aymenkallel.R;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the lookup finds no view.
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, BuildConfig.VERSION_NAME));
    }
}
