/*
 * Onboarding screen that shows four welcome slides in a ViewPager. onCreate builds four
 * WelcomeFragment instances that differ only in fragmentNumber (1 to 4) and share one random
 * layoutType. It hands them to a FragmentListPagerAdapter and attaches a WelcomePageChangeListener
 * that receives this activity. On tablets it first shows only the first of four background images.
 * nextSlide and showTOS are view click handlers that move one page forward and open
 * TermsOfServiceActivity.
 */
package com.zenromex.microphoneblock;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.List;
import java.util.Random;
import java.util.Vector;

public class WelcomeActivity extends FragmentActivity {
    private ViewPager viewPager;
    /**
     * Read from the isTablet boolean resource in onCreate; package-visible so classes handed this
     * activity can read it.
     */
    boolean isTablet;

    /**
     * Moves one page forward; ViewPager clamps an index past the last page, so on slide 4 the page
     * stays where it is.
     */
    public void nextSlide(View view) {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        // On tablets all four background images get full alpha, but only the first stays visible
        // and the other three are set to GONE.
        if (isTablet) {
            ((ImageView) findViewById(R.id.backgroundImage1)).setAlpha(1.0f);
            ((ImageView) findViewById(R.id.backgroundImage2)).setAlpha(1.0f);
            ((ImageView) findViewById(R.id.backgroundImage3)).setAlpha(1.0f);
            ((ImageView) findViewById(R.id.backgroundImage4)).setAlpha(1.0f);
            ((ImageView) findViewById(R.id.backgroundImage1)).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.backgroundImage2)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.backgroundImage3)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.backgroundImage4)).setVisibility(View.GONE);
        }
        if (findViewById(R.id.viewPagerWelcome) != null) {
            List<Fragment> fragments = new Vector<Fragment>();
            // All four slides share one randomly chosen layout type
            int layoutType = new Random().nextInt(40);
            Bundle arguments1 = new Bundle();
            arguments1.putInt("fragmentNumber", 1);
            arguments1.putInt("layoutType", layoutType);
            // Arguments are set right after instantiation, before the fragment is attached, so
            // WelcomeFragment can read fragmentNumber and layoutType when it is created.
            Fragment welcomeFragment = Fragment.instantiate(this, WelcomeFragment.class.getName());
            welcomeFragment.setArguments(arguments1);
            fragments.add(welcomeFragment);
            Bundle arguments2 = new Bundle();
            arguments2.putInt("fragmentNumber", 2);
            arguments2.putInt("layoutType", layoutType);
            Fragment welcomeFragment2 = Fragment.instantiate(this, WelcomeFragment.class.getName());
            welcomeFragment2.setArguments(arguments2);
            fragments.add(welcomeFragment2);
            Bundle arguments3 = new Bundle();
            arguments3.putInt("fragmentNumber", 3);
            arguments3.putInt("layoutType", layoutType);
            Fragment welcomeFragment3 = Fragment.instantiate(this, WelcomeFragment.class.getName());
            welcomeFragment3.setArguments(arguments3);
            fragments.add(welcomeFragment3);
            Bundle arguments4 = new Bundle();
            arguments4.putInt("fragmentNumber", 4);
            arguments4.putInt("layoutType", layoutType);
            Fragment welcomeFragment4 = Fragment.instantiate(this, WelcomeFragment.class.getName());
            welcomeFragment4.setArguments(arguments4);
            fragments.add(welcomeFragment4);
            FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(super.getSupportFragmentManager(), fragments);
            this.viewPager = (ViewPager) super.findViewById(R.id.viewPagerWelcome);
            this.viewPager.setAdapter(pagerAdapter);
            // A limit of 3 with four pages keeps every slide alive, so no slide is torn down and
            // rebuilt while swiping.
            this.viewPager.setOffscreenPageLimit(3);
        }
        this.viewPager.setOnPageChangeListener(new WelcomePageChangeListener(this));
    }

    public void showTOS(View view) {
        startActivity(new Intent(getApplicationContext(), TermsOfServiceActivity.class));
    }
}
