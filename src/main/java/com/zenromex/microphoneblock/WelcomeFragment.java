/*
 * One page of an onboarding pager, chosen by the fragmentNumber argument from 1 to 4. Page 1
 * refreshes the permission counts and fades in a summary of them. Pages 2 and 3 show fixed texts.
 * Page 4 shows the terms agreement, its checkbox and the start button. The checkbox and start
 * handlers call back into toggleAgreeTos and startUse, which share the agreedToTos flag; startUse
 * saves first-run settings and moves on to the main screen.
 */
package com.zenromex.microphoneblock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;

public class WelcomeFragment extends Fragment {

    private int fragmentNumber;
    /**
     * Created only on page 1. It is cancelled by the fade runnable once the text is opaque, or by
     * onDestroy.
     */
    Timer introTimer;
    View rootView;
    /**
     * There is one runnable per fragment, so its alpha counter carries over between timer ticks.
     */
    Runnable introRunnable = new IntroFadeRunnable(this);
    private boolean agreedToTos;
    private SharedPreferences preferences;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // The preferences are loaded and the scan runs before any page text is built, so page 1
        // reads the counts that this scan just committed.
        preferences = getActivity().getApplicationContext().getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);

        // refresh
        AppUtils.collectAppPermissions(getActivity().getApplicationContext());

        // Starting as true means the box begins checked and startUse proceeds unless the user
        // unticks it.
        agreedToTos = true;

        // The arguments must carry fragmentNumber. A value outside 1 to 4 returns the inflated
        // layout unchanged.
        fragmentNumber = getArguments().getInt("fragmentNumber");

        rootView = inflater.inflate(R.layout.activity_welcome_fragment,container,false);

        if (fragmentNumber == 1) {

            ((TextView)rootView.findViewById(R.id.introText)).setVisibility(View.VISIBLE);
            ((TextView)rootView.findViewById(R.id.welcomeTitle)).setVisibility(View.GONE);
            ((TextView)rootView.findViewById(R.id.welcomeText)).setVisibility(View.GONE);

            // Both counts fall back to 1 when absent. Example: with 12 recording apps, 7 of them
            // with internet, the text reads intro1, 12, intro2, 7, intro3.
            String microphoneAppsString = getString(R.string.welcomeIntro1) + " " + ((preferences.getInt("numberOfMicrophoneApps", 1))) + " " + getString(R.string.welcomeIntro2) + " " + ((preferences.getInt("numberOfMicrophoneInternetApps", 1))) + " " + getString(R.string.welcomeIntro3);
            ((TextView)rootView.findViewById(R.id.introText)).setText( microphoneAppsString );

            introTimer = new Timer();
            IntroTimerTask introTimerTask = new IntroTimerTask(this);
            // The timer starts with no delay and a 30 ms period. IntroTimerTask moves each tick to
            // the UI thread, where IntroFadeRunnable raises the alpha of introText.
            introTimer.schedule(introTimerTask, 0, 30);

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            // Displays under 500 pixels tall drop the intro padding.
            if (display.getHeight() < 500) {
                ((TextView)rootView.findViewById(R.id.introText)).setPadding(0,0,0,0);
            }

        } else if (fragmentNumber == 2) {

            ((TextView)rootView.findViewById(R.id.welcomeTitle)).setText( getString(R.string.welcomeCameraTitle) );
            ((TextView)rootView.findViewById(R.id.welcomeText)).setText( getString(R.string.welcomeCameraDescription) );

        } else if (fragmentNumber == 3) {

            ((TextView)rootView.findViewById(R.id.welcomeTitle)).setText( getString(R.string.welcomeBlockAllOrNoneTitle) );
            ((TextView)rootView.findViewById(R.id.welcomeText)).setText( getString(R.string.welcomeBlockAllOrNoneDescription) );

            ((TextView)rootView.findViewById(R.id.welcomeNote)).setText( getString(R.string.welcomeBlockAllOrNoneNote) );
            ((TextView)rootView.findViewById(R.id.welcomeNote)).setVisibility(View.VISIBLE);

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            // On the same short displays, page 3 sets the line spacing multiplier to 1.2.
            if (display.getHeight() < 500) {
                ((TextView)rootView.findViewById(R.id.welcomeText)).setLineSpacing(0, 1.2f);
            }

        } else if (fragmentNumber == 4) {

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            // On short displays the title gets 60 px of bottom padding.
            if (display.getHeight() < 500) {
                ((TextView)rootView.findViewById(R.id.welcomeTitle)).setPadding(0,0,0,60);
            }

            ((TextView)rootView.findViewById(R.id.welcomeStartUse)).setVisibility(View.VISIBLE);
            ((LinearLayout)rootView.findViewById(R.id.welcomeAgreeTosLayout)).setVisibility(View.VISIBLE);

            ((TextView)rootView.findViewById(R.id.welcomeText)).setVisibility(View.GONE);
            ((TextView)rootView.findViewById(R.id.welcomeTitle)).setText( getString(R.string.welcomeNoMoreUnsecuredTitle) );

            ((ImageView)rootView.findViewById(R.id.welcomeAgreeTosImage)).setOnClickListener(new AgreeTosImageClickListener(this));
            ((LinearLayout)rootView.findViewById(R.id.welcomeAgreeTosLayout)).setOnClickListener(new AgreeTosLayoutClickListener(this));
            ((TextView)rootView.findViewById(R.id.welcomeStartUse)).setOnClickListener(new StartUseClickListener(this));

            // The agreement line is built from four pieces: plain text, the green terms link,
            // plain text, then the green privacy link. The two links carry TermsLinkSpan types 1
            // and 2.
            TextView textView = ((TextView)rootView.findViewById(R.id.welcomeAgreeTos));

            SpannableString agreeTosString = new SpannableString(getString(R.string.agreeTos1) + " ");
            textView.setText(agreeTosString);

            SpannableString spanTos = new SpannableString(getString(R.string.agreeTos2));
            spanTos.setSpan(new TermsLinkSpan(this, 1), 0, spanTos.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  // clickable terms link
            spanTos.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(),R.color.greenMy)), 0, spanTos.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  // make it green
            textView.append(spanTos);

            SpannableString agreeTos3String = new SpannableString(" " + getString(R.string.agreeTos3) + " ");
            textView.append(agreeTos3String);

            SpannableString privacyPolicy = new SpannableString(getString(R.string.agreeTosPrivacyPolicy));
            privacyPolicy.setSpan(new TermsLinkSpan(this, 2), 0, privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  // clickable privacy policy link
            privacyPolicy.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(),R.color.greenMy)), 0, privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  // make it green
            textView.append(privacyPolicy);

            // Without LinkMovementMethod, taps on the text would not reach the ClickableSpans.
            textView.setMovementMethod(LinkMovementMethod.getInstance());

        }

        return rootView;

    }

    /**
     * Flips agreedToTos and keeps the checkbox image and the start button label in step with it.
     * Both agreement click handlers call this.
     */
    public void toggleAgreeTos() {
        if (agreedToTos) {
            agreedToTos = false;
            ((ImageView)rootView.findViewById(R.id.welcomeAgreeTosImage)).setImageResource(R.drawable.ic_unchecked_white);
            ((TextView)rootView.findViewById(R.id.welcomeStartUse)).setText( getString(R.string.dontAgree) );
        } else {
            agreedToTos = true;
            ((ImageView)rootView.findViewById(R.id.welcomeAgreeTosImage)).setImageResource(R.drawable.ic_checked_white);
            ((TextView)rootView.findViewById(R.id.welcomeStartUse)).setText( getString(R.string.welcomeStartUseCameraBlock) );
        }
    }

    @Override
    public void onDestroy() {
        // The timer is null on pages 2 to 4. Cancelling here stops ticks from running on after the
        // fragment is destroyed.
        if (introTimer != null) {
            introTimer.purge();
            introTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * With agreement, saves first-run settings, opens MainActivity and finishes the host activity,
     * so Back does not return to the welcome pages. Without agreement, it only shows a toast.
     */
    public void startUse() {

        if (agreedToTos) {

            SharedPreferences.Editor editor = preferences.edit();

            editor.putString("colorTemplate", "white");

            // save install date
            long installedDate = System.currentTimeMillis();
            editor.putLong("installedDate", installedDate);

            editor.commit();

            //special for Samsung
            boolean isSpecialPhone = false;
            // Model strings that contain either prefix get blockingMethod 2, saved with a second
            // commit on the same editor. Other devices get no blockingMethod key here.
            if (android.os.Build.MODEL.contains("SM-G96")) {
                isSpecialPhone = true;
            } else if (android.os.Build.MODEL.contains("SM-J701M")) {
                isSpecialPhone = true;
            }

            if (isSpecialPhone) {
                // default method for Special phones
                editor.putInt("blockingMethod", 2);
                editor.commit();
            }

            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
            getActivity().finish();

        } else {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.haveToAgreeTos), Toast.LENGTH_LONG).show();
        }

    }

}
