/*
 * Builds its screen in code, with no layout resource. A LinearLayout holds a text view with id
 * title and a clickable text view with id textview, and taps on the clickable one are counted in
 * the public field clicks.
 */
package com.example.arrange_busi.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliang.auto.R;

/** A screen where the tag commands checknotnull and clickactivityid look their activity up: <package>.Activity.<Name>. */
public class FormActivity extends Activity {
    /**
     * Starts at zero for each new activity, and each click on the textview view adds one; tests
     * read it directly.
     */
    public int clicks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        TextView name = new TextView(this);
        name.setId(R.id.title);
        TextView button = new TextView(this);
        button.setId(R.id.textview);
        button.setOnClickListener(v -> clicks++);
        layout.addView(name);
        layout.addView(button);
        setContentView(layout);
    }
}
