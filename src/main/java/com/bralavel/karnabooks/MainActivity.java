/*
 * Puts MainFragment straight into the window's content area, below the action bar.
 */
package com.bralavel.karnabooks;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bralavel.karnabooks.fragment.MainFragment;

/**
 * Launcher screen: hosts MainFragment under the action bar.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the one it already had.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MainFragment()).commit();
        }
    }
}
