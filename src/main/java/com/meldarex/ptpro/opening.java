/*
 * Entry screen that branches on a first-launch flag read from USER_PREFERENCES. On later launches
 * it waits SPLASH_TIME_OUT milliseconds and then starts the main ptpro screen by itself. On the
 * first launch it clears the flag at once and instead shows two buttons, one to the settings
 * screen and one straight to ptpro, plus a link to the EULA. onDestroy cancels the pending delayed
 * start so it cannot fire after this screen is gone.
 */
package com.meldarex.ptpro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class opening extends AppCompatActivity {
    /**
     * Delay in milliseconds before the automatic move to ptpro; 3000 is three seconds.
     */
    public static int SPLASH_TIME_OUT = 3000;
    private Button btnPreferences;
    private Button btnDefaults;
    SharedPreferences myPreferences;
    SharedPreferences.Editor myPrefEditor;
    private final Handler splashHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opening);

        btnPreferences = findViewById(R.id.btnSetPreferences);
        btnDefaults = findViewById(R.id.btnUseDefault);

        myPreferences = getSharedPreferences(constants.USER_PREFERENCES, Context.MODE_PRIVATE);
        // A missing key reads as true, so a fresh install takes the first-launch branch.
        Boolean isFirstLaunch = myPreferences.getBoolean(constants.SHARED_PREFERENCES_IS_FIRST_LAUNCH, true);
        RelativeLayout eulaLayout = findViewById(R.id.divEULA);

        if(!isFirstLaunch) {
            TextView txtOpeningDisclaimer = findViewById(R.id.txtOpeningDisclaimer);
            RelativeLayout relativeLayout = findViewById(R.id.divOpeningContainer);
            // Padding and top are given in raw pixels.
            relativeLayout.setPadding(0,60,0,0);
            relativeLayout.setTop(60);

            // Handler() binds to the current thread's looper, here the main thread. The runnable
            // starts ptpro once the delay ends, unless this screen is destroyed first.
            splashHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(opening.this, ptpro.class);
                    startActivityForResult(intent, 1);
                }
            }, SPLASH_TIME_OUT);
        } else {
            // The flag is cleared before the user picks an option, so leaving this screen without
            // tapping either button still counts as the first launch.
            myPrefEditor = myPreferences.edit();
            myPrefEditor.putBoolean(constants.SHARED_PREFERENCES_IS_FIRST_LAUNCH, false);
            myPrefEditor.apply();

            RelativeLayout relativeLayout = findViewById(R.id.divOpeningContainer);
            relativeLayout.setPadding(0,60,0,0);
            btnDefaults.setVisibility(View.VISIBLE);
            btnPreferences.setVisibility(View.VISIBLE);

            eulaLayout.setVisibility(View.VISIBLE);

            eulaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(opening.this, eula.class);
                    startActivity(intent);
                }
            });
            initBtnEvents();
        }
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every callback and message posted to this handler, including the
        // pending splash runnable.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Called only on the first launch; on later launches the two buttons get no click listeners.
     */
    private void initBtnEvents() {
        btnPreferences.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(opening.this, settings.class);
                startActivityForResult(intent, 1);
            }
        });

        btnDefaults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(opening.this, ptpro.class);
                startActivityForResult(intent, 1);
            }
        });



    }
}
