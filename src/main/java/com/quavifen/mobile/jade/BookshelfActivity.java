/*
 * Hosts the bookshelf fragment as the launcher screen's whole content.
 */
package com.quavifen.mobile.jade;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The launcher activity: its content is the bookshelf.
 */
public class BookshelfActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored activity already has its fragment back, so adding another would stack a
        // second shelf.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new BookshelfFragment()).commit();
        }
    }
}
