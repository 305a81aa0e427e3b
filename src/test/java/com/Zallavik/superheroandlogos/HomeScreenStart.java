package com.Zallavik.superheroandlogos;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start: with the content server from stubs/ running, launches ActivityStart, the
 * launcher, in Robolectric and prints what the home screen shows. Not part of the test run (its
 * name matches no test pattern); run it with -Dtest=HomeScreenStart.
 */
public class HomeScreenStart extends AppTest {
    @Test
    public void start() {
        ActivityStart activity = Robolectric.buildActivity(ActivityStart.class).setup().get();
        // The progress dialog closes once the ad settings are read. Only then is the home screen
        // printed.
        waitFor(() -> !activity.progressDialog.isShowing());
        System.out.println("Home screen of " + activity.getString(R.string.app_name)
                + " (ad settings read, screens set \"" + ActivityStart.start + "\"):");
        print(activity.findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // Walks the whole view tree depth first. Only visible ImageViews, the screen's buttons,
        // are printed.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        } else if (view instanceof ImageView && view.getVisibility() == View.VISIBLE) {
            // The content description labels each button, and "tappable" marks those with a click
            // listener.
            System.out.println(indent + "[" + view.getContentDescription() + "] button "
                    + view.getResources().getResourceEntryName(view.getId())
                    + (view.hasOnClickListeners() ? ", tappable" : ""));
        }
    }
}
