/*
 * Builds a pager of class lists for the intent it receives. The "limit" extra decides between one
 * page (Hindi) or two (Hindi, then Urdu). One argument bundle carrying the "type" extra is built
 * up front and handed to every fragment the adapter creates.
 */
package com.bralavel.karnabooks;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralavel.karnabooks.fragment.HindiBooksFrag;
import com.bralavel.karnabooks.fragment.UrduBookFrag;

/**
 * Classes of the book stored in Prefs: HindiBooksFrag, and UrduBookFrag as a second page when the
 * "limit" extra is "3". Each fragment gets the "type" extra as its "type" argument.
 */
public class ListClassActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        setContentView(R.layout.listclass);
        // Only the exact string "3" adds the Urdu page, so a missing limit, "1" or any other value
        // gives one page. Calling equals on the literal also keeps a null extra from throwing.
        final boolean withUrdu = "3".equals(getIntent().getStringExtra("limit"));
        final Bundle args = new Bundle();
        args.putString("type", getIntent().getStringExtra("type"));
        ViewPager pager = findViewById(R.id.pager);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page's fragment; the
        // neighbouring page stays started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gets UrduBookFrag. Since getCount is at most 2, that
                // is only position 1.
                Fragment fragment = position == 0 ? new HindiBooksFrag() : new UrduBookFrag();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return withUrdu ? 2 : 1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Hindi" : "Urdu";
            }
        });
    }
}
