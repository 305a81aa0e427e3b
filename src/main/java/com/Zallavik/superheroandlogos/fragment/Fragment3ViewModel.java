package com.Zallavik.superheroandlogos.fragment;

import androidx.lifecycle.ViewModel;

/**
 * ViewModel with no state; Fragment3 obtains it through ViewModelProviders.
 */
public class Fragment3ViewModel extends ViewModel {


    public Fragment3ViewModel() {
    }

}
