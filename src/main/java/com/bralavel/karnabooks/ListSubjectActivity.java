/*
 * Only sets the screen title from the intent's "title" extra. No content view is set, so the
 * window shows nothing else.
 */
package com.bralavel.karnabooks;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Subjects of a class; shows the "title" extra it is given.
 */
public class ListSubjectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
    }
}
