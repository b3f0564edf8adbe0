/*
 * Inflates activity_privacy_policy and does nothing else, so the policy wording and layout live
 * wholly in that resource, and changes to the text go there.
 */
package com.sellaza.happiemorningnav.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sellaza.happiemorningnav.R;

/**
 * Shows the privacy policy text, opened from Settings.
 */
public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
