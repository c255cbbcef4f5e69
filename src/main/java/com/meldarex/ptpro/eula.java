/*
 * Shows the EULA layout under the shared BackToolBar, blanking the action bar's own title so that
 * only the layout's txtAppBarTitle shows the heading.
 */
package com.meldarex.ptpro;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows the end user licence agreement; opened from the opening and links screens.
 */
public class eula extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula);

        Toolbar toolbar = findViewById(R.id.BackToolBar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so these lines
        // must keep this order.
        getSupportActionBar().setTitle("");

        TextView txtAppBarTitle = findViewById(R.id.txtAppBarTitle);
        txtAppBarTitle.setText("EULA");
    }
}
