/*
 * Lists drawing categories fetched from a remote JSON endpoint in a two-column grid. Choosing a
 * category stores its id and name in the "MyPrefs" shared preferences and replaces the container
 * with Fragment4. onCreateView inflates the layout, records the fragment name in
 * Constants.currentFragment and calls init. init loads only when ConnectionDetector reports a
 * connection; otherwise a network dialog offers a retry. getAllCategory queues a Volley GET,
 * parses the reply with Gson into ModelCategory, and builds the adapter only when data.success is
 * 1.
 */
package com.Zallavik.superheroandlogos.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Zallavik.superheroandlogos.ActivityStart;
import com.Zallavik.superheroandlogos.ConnectionDetector;
import com.Zallavik.superheroandlogos.R;
import com.Zallavik.superheroandlogos.adapter.SelectDrawImageCatAdapter;
import com.Zallavik.superheroandlogos.model.ModelCategory;
import com.Zallavik.superheroandlogos.util.NetworkDialogInterface;
import com.Zallavik.superheroandlogos.utils.ConstantData;
import com.Zallavik.superheroandlogos.utils.Constants;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

public class Fragment3 extends Fragment implements NetworkDialogInterface {

    /**
     * Obtained in onActivityCreated, scoped to this fragment.
     */
    private Fragment3ViewModel mViewModel;
    View view;
    RecyclerView recyclerView;
    SelectDrawImageCatAdapter recMainAdapter;
    ProgressDialog progressDialog;
    ConnectionDetector connectionDetector;
    SharedPreferences sharedPreferences;
    TextView tv_toolbar_title;
    LinearLayout mAdView;
    FirebaseAnalytics mFirebaseAnalytics;
    InterstitialAd mInterstitialAd;

    public static Fragment3 newInstance() {
        return new Fragment3();
    }

    @Override
    public void onResume() {
        // Reports the screen to Firebase Analytics on every resume, named for example
        // "CurrentScreen: Fragment3".
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "CurrentScreen: " + this.getClass().getSimpleName(), null);
        super.onResume();
    }

    @Override
    public void onPause() {
        // The interstitial reference is dropped whenever the fragment pauses.
        mInterstitialAd = null;
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment3_fragment, container, false);
        // Stored in a static field on Constants, which is shared across the app.
        Constants.currentFragment = "Fragment_3";
        // The category click handler writes to these preferences, so they must be assigned before
        // init builds anything that can be clicked.
        sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        init();
        return view;
    }

    private void init() {


        connectionDetector = new ConnectionDetector(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        // Not cancelable, so only the response and error callbacks in getAllCategory close it.
        progressDialog.setCancelable(false);
        tv_toolbar_title = view.findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText(getResources().getString(R.string.how_to_draw));
        ImageView imgBack = view.findViewById(R.id.btn_back);
        // Starts ActivityStart without intent flags, unlike the CLEAR_TOP start in
        // CreationActivity.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ActivityStart.class);
                startActivity(intent);
            }
        });


        recyclerView = view.findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // When offline, the dialog's retry loads only if a connection now exists. A second failed
        // retry from this listener does nothing more.
        if (connectionDetector.isConnectingToInternet()) {
            getAllCategory();
        } else {
            Constants.showNetworkDialog(getActivity(), new NetworkDialogInterface() {
                @Override
                public void onCheckNetwork() {
                    if (connectionDetector.isConnectingToInternet()) {
                        getAllCategory();
                    }
                }

                @Override
                public void onDialogBackPress() {
                }
            });
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(Fragment3ViewModel.class);

    }

    /**
     * The fragment's own retry handler: it loads if online, or else opens a fresh network dialog
     * whose retry tries once more.
     */
    @Override
    public void onCheckNetwork() {
        if (connectionDetector.isConnectingToInternet()) {
            getAllCategory();
        } else {
            Constants.showNetworkDialog(getActivity(), new NetworkDialogInterface() {
                @Override
                public void onCheckNetwork() {
                    if (connectionDetector.isConnectingToInternet()) {
                        getAllCategory();
                    }
                }

                @Override
                public void onDialogBackPress() {
                }
            });


        }
    }


    /**
     * Backing out of the network dialog leaves the grid empty and does nothing else.
     */
    @Override
    public void onDialogBackPress() {

    }

    /**
     * Shows a blocking progress dialog, then GETs the category JSON with Volley; both callbacks
     * dismiss it, an empty response too.
     */
    public void getAllCategory() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ConstantData.CATEGORY_URL,
                response -> {

                    Log.e("result==", "--All Cat" + response);
                    // An empty body never reaches Gson; the progress dialog closes either way.
                    progressDialog.dismiss();
                    // TextUtils.isEmpty already treats null as empty, so a null body is skipped as
                    // well.
                    if (!TextUtils.isEmpty(response) && response != null) {
                        ModelCategory modelCategory = new Gson().fromJson(response, ModelCategory.class);
                        Log.e("getmodeldata==", "--category" + modelCategory.toString());
                        // Any other success value leaves the grid unchanged and shows no message.
                        if (modelCategory.data.success == 1) {
                            recMainAdapter = new SelectDrawImageCatAdapter(getActivity(), modelCategory.data.category, (v, category) -> {


                                // commit() writes synchronously, so both values are saved before
                                // the fragment swap below.
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("sendImgIds", category.categoryId);  // Storing string
                                editor.putString("sendImgName", category.name);  // Storing string
                                editor.commit();     // commit changes

                                Fragment fragment = new Fragment4();
                                final FragmentTransaction ft = getFragmentManager().beginTransaction();
                                // The transaction is not added to the back stack.
                                ft.replace(R.id.container, fragment);
                                ft.commit();

                            });
                            recyclerView.setAdapter(recMainAdapter);
                            // The adapter is new and already holds the list; this call only
                            // refreshes the grid.
                            recMainAdapter.notifyDataSetChanged();
                        }


                    }
                },
                volleyError -> {
                    Log.e("error==", "--All Cat" + volleyError);
                    progressDialog.dismiss();
                });


        // Each call to getAllCategory creates its own RequestQueue on the application context.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        requestQueue.add(stringRequest);
    }

}
