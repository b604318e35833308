/*
 * Binds the rows of the app dropdown. The title view gets the text as given. The image view treats
 * the text as a package name and shows that app's icon, looked up through the activity's package
 * manager.
 */
package com.zenromex.microphoneblock;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

final class AppListViewBinder implements SimpleAdapter.ViewBinder {
    private WidgetConfigureActivity activity;

    AppListViewBinder(WidgetConfigureActivity activityObject) {
        activity = activityObject;
    }

    @Override
    public final boolean setViewValue(View view, Object data, String textRepresentation) {

        if (view.getId() == R.id.dropdown_title) {

            String title = textRepresentation;
            TextView textView = (TextView) view;
            textView.setText(title);

        } else if (view.getId() == R.id.dropdown_image) {

            String packageName = textRepresentation;
            Drawable drawable = null;

            try {
                // On success the image is set back to visible, because a recycled row may have
                // been hidden by an earlier failed lookup. An unknown package hides the image
                // instead.
                drawable = activity.getPackageManager().getApplicationIcon( packageName );
                ((ImageView)view).setImageDrawable(drawable);
                ((ImageView)view).setVisibility(View.VISIBLE);
            }catch (PackageManager.NameNotFoundException e) {
                ((ImageView)view).setVisibility(View.GONE);
                e.printStackTrace();
            }

        }

        // Returning true for every view, including views with other IDs, stops SimpleAdapter from
        // doing its own default binding.
        return true;
    }
}
