/*
 * Shows the contact-us layout under the shared BackToolBar, blanking the action bar's own title so
 * that only the layout's txtAppBarTitle shows the heading.
 */
package com.meldarex.ptpro;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows how to reach us; opened from the links screen.
 */
public class contactus extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);

        Toolbar toolbar = findViewById(R.id.BackToolBar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so these lines
        // must keep this order.
        getSupportActionBar().setTitle("");

        TextView txtAppBarTitle = findViewById(R.id.txtAppBarTitle);
        txtAppBarTitle.setText("CONTACT US");
    }
}
