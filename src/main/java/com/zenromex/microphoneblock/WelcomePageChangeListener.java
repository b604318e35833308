/*
 * Keeps the welcome screen's page dots and background images in step with a four-page view pager.
 * When a page is selected, all four dots are reset to unchecked and visible and the new page's dot
 * is checked. On the last page the dots and the continue button are hidden. On tablets, selection
 * also shows only that page's background; on other devices, scrolling fades in the next page's
 * background by the scroll offset.
 */
package com.zenromex.microphoneblock;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Updates welcome activity for each page swipe
 */
final class WelcomePageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * The activity whose views are looked up by id on every callback, and whose isTablet flag
     * picks the background behaviour.
     */
    private WelcomeActivity activity;

    /**
     * Create change listener associated with given activity
     *
     * @param activity Welcome activity
     */
    WelcomePageChangeListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // The pager reports 0-based positions, and adding 1 maps them to the 1-based dot
        // numbering, so position 0 checks radio1 and position 3 is the last page.
        position += 1;
        // Show radio buttons and continue button
        ((ImageView) activity.findViewById(R.id.radio1)).setVisibility(View.VISIBLE);
        ((ImageView) activity.findViewById(R.id.radio2)).setVisibility(View.VISIBLE);
        ((ImageView) activity.findViewById(R.id.radio3)).setVisibility(View.VISIBLE);
        ((ImageView) activity.findViewById(R.id.radio4)).setVisibility(View.VISIBLE);
        ((TextView) activity.findViewById(R.id.continueButton)).setVisibility(View.VISIBLE);
        ((ImageView) activity.findViewById(R.id.radio1))
                .setImageResource(R.drawable.unchecked);
        ((ImageView) activity.findViewById(R.id.radio2))
                .setImageResource(R.drawable.unchecked);
        ((ImageView) activity.findViewById(R.id.radio3))
                .setImageResource(R.drawable.unchecked);
        ((ImageView) activity.findViewById(R.id.radio4))
                .setImageResource(R.drawable.unchecked);

        // Set radio buttons according to selected fragment
        if (position == 1) {
            ((ImageView) activity.findViewById(R.id.radio1)).setImageResource(R.drawable.checked);
        } else if (position == 2) {
            ((ImageView) activity.findViewById(R.id.radio2)).setImageResource(R.drawable.checked);
        } else if (position == 3) {
            ((ImageView) activity.findViewById(R.id.radio3)).setImageResource(R.drawable.checked);
        } else if (position == 4) {
            ((ImageView) activity.findViewById(R.id.radio4)).setImageResource(R.drawable.checked);
            ((ImageView) activity.findViewById(R.id.radio1)).setVisibility(View.GONE);
            ((ImageView) activity.findViewById(R.id.radio2)).setVisibility(View.GONE);
            ((ImageView) activity.findViewById(R.id.radio3)).setVisibility(View.GONE);
            ((ImageView) activity.findViewById(R.id.radio4)).setVisibility(View.GONE);
            ((TextView) activity.findViewById(R.id.continueButton)).setVisibility(View.GONE);
        }
        // Tablets swap whole background images instead of fading them; all four are hidden first,
        // so exactly one stays visible for pages 1 to 4.
        if (activity.isTablet) {
            // Clear background images
            ((ImageView) activity
                    .findViewById(R.id.backgroundImage1)).setVisibility(View.GONE);
            ((ImageView) activity
                    .findViewById(R.id.backgroundImage2)).setVisibility(View.GONE);
            ((ImageView) activity
                    .findViewById(R.id.backgroundImage3)).setVisibility(View.GONE);
            ((ImageView) activity
                    .findViewById(R.id.backgroundImage4)).setVisibility(View.GONE);
            // Set according to page
            if (position == 1) {
                ((ImageView) activity
                        .findViewById(R.id.backgroundImage1)).setVisibility(View.VISIBLE);
            } else if (position == 2) {
                ((ImageView) activity
                        .findViewById(R.id.backgroundImage2)).setVisibility(View.VISIBLE);
            } else if (position == 3) {
                ((ImageView) activity
                        .findViewById(R.id.backgroundImage3)).setVisibility(View.VISIBLE);
            } else if (position == 4) {
                ((ImageView) activity
                        .findViewById(R.id.backgroundImage4)).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // Applies the same shift as onPageSelected; position is the page on the left of the
        // scroll, so the following page's image fades.
        position += 1;
        // fade in / out background images
        if (!activity.isTablet) {
            // For example, dragging halfway from the first page gives position 0 and offset 0.5,
            // so backgroundImage2 gets alpha 0.5. The last page matches no branch because no page
            // follows it.
            if (position == 1) {
                // fade in 2nd background
                ((ImageView) activity
                        .findViewById(R.id.backgroundImage2))
                        .setAlpha(positionOffset);
            } else if (position == 2) {
                // fade in 3rd background
                ((ImageView) activity
                        .findViewById(R.id.backgroundImage3))
                        .setAlpha(positionOffset);
            } else if (position == 3) {
                // fade in 4th background
                ((ImageView) activity
                        .findViewById(R.id.backgroundImage4))
                        .setAlpha(positionOffset);
            }
        }
    }

    /**
     * Scroll state changes need no handling; the method exists only because the interface requires
     * it.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
