package com.Zallavik.superheroandlogos;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Zallavik.superheroandlogos.fragment.Fragment_fav_drawing;
import com.Zallavik.superheroandlogos.fragment.Fragment_main_favorite;
import com.Zallavik.superheroandlogos.fragment.Fragment_sub_favorite;
import com.Zallavik.superheroandlogos.util.NetworkDialogInterface;
import com.Zallavik.superheroandlogos.utils.Constants;

/**
 * Activity that hosts the favourites fragments in R.id.container: the categories holding
 * favourites, their favourite images, and the drawing screen. The fragments show the network
 * dialog with this activity as its callback.
 */
public class newfav_activity extends AppCompatActivity implements NetworkDialogInterface {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);

        // Only on a fresh start; after recreation the fragment manager restores the current
        // fragment.
        if (savedInstanceState == null) {
            // commitNow rather than commit, so the fragment is already in the container when
            // onCreate returns and findFragmentById can find it.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, Fragment_main_favorite.newInstance())
                    .commitNow();
        }
    }

    /**
     * Retry from the network dialog: the fragment now in the container runs its request again.
     * The drawing screen retries its current step, the sub list its images, and the main list its
     * categories (or shows the dialog again while still offline).
     */
    @Override
    public void onCheckNetwork() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Order matters: the drawing fragment is tested first, so it gets setSteps() even if it
        // also implements NetworkDialogInterface. The main list is reached only when it does not
        // implement the interface.
        if (fragment instanceof Fragment_fav_drawing) {
            ((Fragment_fav_drawing) fragment).setSteps();
        } else if (fragment instanceof NetworkDialogInterface) {
            ((NetworkDialogInterface) fragment).onCheckNetwork();
        } else if (fragment instanceof Fragment_main_favorite) {
            if (new ConnectionDetector(this).isConnectingToInternet()) {
                ((Fragment_main_favorite) fragment).getAllCategory();
            } else {
                // Still offline: the dialog shows again with this activity as its callback, so the
                // next Retry comes back here.
                Constants.showNetworkDialog(this, this);
            }
        }
    }

    /**
     * Back from the network dialog acts as the Back key.
     */
    @Override
    public void onDialogBackPress() {
        // The dialog's Back goes through the same name-based handling as the Back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back handling follows the name the fragments store in
        // Constants.currentfavoriteFragment instead of the back stack.
        String fragment_name = Constants.currentfavoriteFragment;
        displayPreviousFragment(fragment_name);
    }

    /**
     * Fragment_fav_sub returns to Fragment_main_favorite, Fragment_fav_main leaves for
     * ActivityStart, Fragment_fav_drawing asks before moving to Fragment_sub_favorite; any other
     * name makes back do nothing.
     */
    public void displayPreviousFragment(String fragment_name) {
        if (fragment_name.equals("Fragment_fav_sub")) {
            // A new instance replaces the current one without addToBackStack, so the back stack
            // never holds the favourites screens.
            Fragment fragment = new Fragment_main_favorite();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, fragment);
            transaction.commit();
        } else if (fragment_name.equals("Fragment_fav_main")) {
            Intent i = new Intent(this, ActivityStart.class);
            startActivity(i);
            // finish() keeps this activity from staying under ActivityStart.
            finish();
        } else if (fragment_name.equals("Fragment_fav_drawing")) {
            NewActivity.showExitPaintDialog(this, new Fragment_sub_favorite());
        }
    }
}
