/*
 * Clickable span on the welcome agreement line. Link type 1 opens the in-app terms screen; any
 * other value opens the privacy policy URL from the string resources.
 */
package com.zenromex.microphoneblock;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

public final class TermsLinkSpan extends ClickableSpan {
    private WelcomeFragment fragment;
    private int linkType;

    public TermsLinkSpan(WelcomeFragment fragmentObject, int linkType) {
        fragment = fragmentObject;
        this.linkType = linkType;
    }

    @Override
    public final void onClick(View textView) {
        // WelcomeFragment passes 1 for the terms link and 2 for the privacy link.
        if (linkType == 1) {
            Intent intent = new Intent(fragment.getActivity().getApplicationContext(), TermsOfServiceActivity.class);
            fragment.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getString(R.string.privacyPolicyUrl)));
            fragment.startActivity(intent);
        }
    }
}
