/*
 * Shows a fixed menu of five outside links and routes each tap by its row position. The first and
 * third rows start another installed app through the package manager and fall back to that app's
 * store page when no launch intent exists. The second and fourth rows open web pages in a browser,
 * and the last opens the in-app contact screen. onCreate sets up two toolbars, the list and a tap
 * target for the EULA screen, and the branches in onItemClick depend on the order of menuArray.
 */
package com.meldarex.ptpro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

public class associatedlinks extends AppCompatActivity {
    ListView listView;
    RelativeLayout divEULA;

    /**
     * Row order is shared with onItemClick: positions 0 to 4 map to these titles, so reordering or
     * inserting a title means changing the position checks too.
     */
    String[] menuArray = {"Vendor Mobile App  >",
                          "AC/Ref Product Selector  >",
                          "HVAC Check & Charge  >",
                          "Contractor Rewards Loyalty Program  >",
                          "Contact Us  >"};
    int[] menuImgSource = {R.drawable.ic_launcher_foreground,
                           R.drawable.ic_launcher_foreground,
                           R.drawable.ic_magnifier,
                           R.drawable.ic_loyalty,
                           R.drawable.ic_contactus};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_associatedlinks);
        // initAppBar and initListView both look up views in the layout, so they must run after
        // setContentView.
        initAppBar();
        initListView();

        divEULA = findViewById(R.id.divEULA);
        divEULA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(associatedlinks.this, eula.class);
                startActivity(intent);
            }
        });
    }

    private void initListView(){
        MyAdapter myAdapter = new MyAdapter(this, menuArray, menuImgSource);
        listView = findViewById(R.id.listAssocLinks);
        listView.setAdapter(myAdapter);
        // Dispatch is by position only; across the three separate if chains, each position from 0
        // to 4 reaches exactly one branch and any other position does nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are inflated fresh on every getView, so this highlight lasts only until the
                // row is bound again.
                view.setBackground(ContextCompat.getDrawable(associatedlinks.this, R.drawable.btn_primary_noborder_clicked));

                //COMPANION APP: launch if installed, otherwise open its store page
                if (position == 0) {
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher activity, and that null selects the store-page fallback
                    // below.
                    Intent i = getPackageManager().getLaunchIntentForPackage("com.emergeinteractive.whiterodgers");
                    if (i != null){
                        startActivity(i);
                    } else{
                        Intent in = new Intent(Intent.ACTION_VIEW);
                        in.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.emergeinteractive.whiterodgers"));
                        startActivity(in);
                    }
                } else if (position == 1) {
                    Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://webapps.vendor.example/productselector"));
                    startActivity(browseIntent);
                }

                //HVAC CHECK & CHARGE
                if (position == 2) {
                    Intent i = getPackageManager().getLaunchIntentForPackage("com.emerson.checkncharge");
                    if (i != null){
                        startActivity(i);
                    } else{
                        Intent in = new Intent(Intent.ACTION_VIEW);
                        in.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.emerson.checkncharge"));
                        startActivity(in);
                    }
                }

                //REWARDS
                if (position == 3) {
                    Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/en-us/contractor/contractor-rewards"));
                    startActivity(browseIntent);
                } else if (position == 4) {
                    // Only this row stays inside the app; the others hand off through ACTION_VIEW
                    // or another app's launch intent.
                    Intent intent = new Intent(associatedlinks.this, contactus.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void initAppBar(){
        Toolbar logoToolbar = findViewById(R.id.toolbarLogo);
        // Two toolbars are installed as the action bar in turn: the custom home view is attached
        // while logoToolbar is current, and after the second setSupportActionBar every
        // getSupportActionBar call acts on backToolbar.
        setSupportActionBar(logoToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        View v = getLayoutInflater().inflate( R.layout.nav_goto_home, null);
        getSupportActionBar().setCustomView(v);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // This lookup must follow setCustomView, because the button lives in the inflated
        // nav_goto_home layout and can only be found once that view is attached to the toolbar.
        TextView btnGotoHome = findViewById(R.id.btnGotoHome);
        btnGotoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(associatedlinks.this, ptpro.class);
                startActivityForResult(intent, 1);
            }
        });

        Toolbar backToolbar = findViewById(R.id.BackToolBar);
        setSupportActionBar(backToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        TextView txtAppBarTitle = this.findViewById(R.id.txtAppBarTitle);
        txtAppBarTitle.setText("ASSOCIATED LINKS");
    }

    /**
     * Inner, non-static adapter that uses the outer activity's application context for its
     * inflater; the base class gets the row layout, its text view id and the title array, so the
     * row count is the number of titles.
     */
    class MyAdapter extends ArrayAdapter<String> {

        Context context;
        String[] mTitle;
        int[] imageResource;

        MyAdapter (Context c, String[] title, int[] imgs) {
            super(c, R.layout.row_plain_list, R.id.planListText, title);
            this.context = c;
            this.mTitle = title;
            this.imageResource = imgs;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row without reusing convertView, so no state, such as the
            // tap highlight, carries over from one bind to the next.
            LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = layoutInflater.inflate(R.layout.row_plain_list, parent, false);
            TextView myText = row.findViewById(R.id.planListText);

            myText.setText(mTitle[position]);

            return row;
        }
    }
}
