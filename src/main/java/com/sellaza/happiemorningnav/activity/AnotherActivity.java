package com.sellaza.happiemorningnav.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.sellaza.happiemorningnav.R;

/**
 * Shows an image entry offline, from the caption and counts that the list passes in the extras
 * "text", "like" and "share".
 */
public class AnotherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_another);
        Bundle bundle = getIntent().getExtras();
        ((TextView) findViewById(R.id.another_caption)).setText(bundle.getString("text"));
        ((TextView) findViewById(R.id.another_numLike)).setText(bundle.getString("like"));
        ((TextView) findViewById(R.id.another_numShare)).setText(bundle.getString("share"));
    }
}
