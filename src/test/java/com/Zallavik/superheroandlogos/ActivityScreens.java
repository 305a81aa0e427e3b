package com.Zallavik.superheroandlogos;

import android.content.Context;
import android.content.SharedPreferences;

/** Shared steps of the tests of the activity screens (home_interstitial "0"). */
public abstract class ActivityScreens extends AppTest {

    /** The preferences "MyPrefs", through which the screens hand on the chosen category and image. */
    static SharedPreferences myPrefs() {
        return context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

}
