/*
 * Shows the terms of service in the white layout when "colorTemplate" is white or missing, and in
 * the black layout otherwise. returnBack closes the screen and showPrivacyPolicy opens the privacy
 * policy address in a browser with ACTION_VIEW; both take a View, in the form used for click
 * handlers.
 */
package com.zenromex.microphoneblock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class TermsOfServiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences("blockMicrophone", MODE_PRIVATE);
        if (preferences.getString("colorTemplate", "white").equals("white")) {
            setContentView(R.layout.activity_terms_of_service_white);
        } else {
            setContentView(R.layout.activity_terms_of_service_black);
        }
    }

    public void returnBack(View view) {
        finish();
    }

    public void showPrivacyPolicy(View view){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacyPolicyUrl)));
        startActivity(browserIntent);
    }
}
