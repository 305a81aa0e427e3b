/*
 * Empty ViewModel that holds no state and defines no behavior.
 */
package com.Zallavik.superheroandlogos.fragment;

import androidx.lifecycle.ViewModel;

public class FragmentMainFavoriteViewModel extends ViewModel {


    public FragmentMainFavoriteViewModel() {
    }

}
