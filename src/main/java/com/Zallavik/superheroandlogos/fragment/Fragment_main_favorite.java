/*
 * Shows the user's favorite categories in a two-column grid, keeping only the server's categories
 * whose names appear in the local favorite-category table. init reads those names through getData.
 * When at least one name exists and the device is online, getAllCategory fetches the full category
 * list with Volley, and its response callback caches the list and calls setRecMainAdapter to
 * filter and display it. Tapping a category writes its id and name into the "MyPrefs" shared
 * preferences, which Fragment_sub_favorite reads when it builds its view. Once the adapter exists,
 * onResume re-reads the favorites and refilters the cached list without a new request.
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Zallavik.superheroandlogos.ActivityStart;
import com.Zallavik.superheroandlogos.ConnectionDetector;
import com.Zallavik.superheroandlogos.R;
import com.Zallavik.superheroandlogos.adapter.SelectDrawImageCatAdapter;
import com.Zallavik.superheroandlogos.database.DatabaseAccess;
import com.Zallavik.superheroandlogos.model.ModelCategory;
import com.Zallavik.superheroandlogos.util.NetworkDialogInterface;
import com.Zallavik.superheroandlogos.utils.ConstantData;
import com.Zallavik.superheroandlogos.utils.Constants;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import hari.bounceview.BounceView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Fragment_main_favorite extends Fragment {

    private FragmentMainFavoriteViewModel mViewModel;
    View view;

    SharedPreferences sharedPreferences;

    public List<ModelCategory.Category> paintcategory = new ArrayList<>();
    public List<ModelCategory.Category> Allpaintcategory=new ArrayList<>();
    ConnectionDetector connectionDetector;
    ProgressDialog progressDialog;
    TextView tv_toolbar_title, text_no_data;

    FirebaseAnalytics mFirebaseAnalytics;
    RecyclerView recyclerView;
    SelectDrawImageCatAdapter recMainAdapter;
    LinearLayout mAdView;

    public static Fragment_main_favorite newInstance() {
        return new Fragment_main_favorite();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_fav_image, container, false);
        sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Marks the main favorites list as the current favorites screen in a static field;
        // Fragment_sub_favorite writes its own value into the same field.
        Constants.currentfavoriteFragment="Fragment_fav_main";
        init();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(FragmentMainFavoriteViewModel.class);
    }

    /**
     * Shows the non-cancelable wait dialog, then issues a GET for every category; both the
     * response and the error callbacks dismiss it. The cache is replaced and the grid rebuilt only
     * when the parsed success flag equals 1; any other flag or an error leaves the screen
     * unchanged. Each call creates a new request queue.
     */
    public void getAllCategory() {
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                ConstantData.CATEGORY_URL, response -> {
            Log.e("result==", "--All Cat" + response);
            progressDialog.dismiss();
            if (!TextUtils.isEmpty(response) && response != null) {
                // Gson maps the JSON body onto ModelCategory; data.category becomes the cache that
                // onResume later filters again.
                ModelCategory getCategory = new Gson().fromJson(response, ModelCategory.class);
                Log.e("getmodeldata==", "--category" + getCategory.toString());
                if (getCategory.data.success == 1) {
                    Allpaintcategory = getCategory.data.category;
                    setRecMainAdapter();
                }
            }
        }, error -> {
            Log.e("error==", "--All Cat" + error);
            progressDialog.dismiss();
        });

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Keeps each cached category whose name exactly equals a favorite name, in server order,
     * appending matches to paintcategory as it stands. Example: the server returns A, B, C and the
     * favorites are C, A, so paintcategory holds A, C.
     */
    public void setRecMainAdapter() {
        Log.e("stringList", "===" + stringList.size());

        for (int i=0;i<Allpaintcategory.size();i++){
            if (stringList.contains(Allpaintcategory.get(i).name)){
                paintcategory.add(Allpaintcategory.get(i));
            }
        }

        if (paintcategory.size()>0){
            text_no_data.setVisibility(View.GONE);
        } else {
            text_no_data.setVisibility(View.VISIBLE);
        }

        recMainAdapter = new SelectDrawImageCatAdapter(getActivity(), paintcategory,
                (view, model) -> {

                    // commit() writes synchronously, so both keys are stored before the replacing
                    // fragment reads them in its onCreateView.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("sendImgIds", model.categoryId);
                    editor.putString("sendImgName", model.name);
                    editor.commit();
                    Fragment nextFragment = new Fragment_sub_favorite();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.container, nextFragment);
                    transaction.commit();
                });

        recyclerView.setAdapter(recMainAdapter);
        recMainAdapter.notifyDataSetChanged();
    }

    /**
     * The dialog, grid and empty-text view are set up before any fetch, because getAllCategory
     * shows the dialog and setRecMainAdapter uses recyclerView and text_no_data. No request is
     * made when the favorite table holds no category names.
     */
    private void init() {
        connectionDetector = new ConnectionDetector(getActivity());

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ImageView btn_back = view.findViewById(R.id.btn_back);

        btn_back.setOnClickListener(v -> backIntent());
        BounceView.addAnimTo(btn_back);

        text_no_data = view.findViewById(R.id.text_no_data);
        recyclerView = view.findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        getData();

        if (stringList.size()>0){
            text_no_data.setVisibility(View.VISIBLE);
            if (connectionDetector.isConnectingToInternet()) {
                getAllCategory();
            } else {
                // The host activity is cast to NetworkDialogInterface, so it must implement that
                // interface or this line throws ClassCastException.
                Constants.showNetworkDialog(getActivity(), (NetworkDialogInterface) getActivity());
            }
        } else {
            text_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "CurrentScreen: "
                + getClass().getSimpleName(), null);

        // recMainAdapter is null until a successful fetch has built the grid, so the first resume
        // after creation skips this block and the network callback does the filtering. On later
        // resumes, for example after returning from another screen, the favorites may have
        // changed, and the list is rebuilt from the cached categories.
        if (recMainAdapter!=null){
            getData();

            if (stringList.size()>0 ){
                paintcategory.clear();
                text_no_data.setVisibility(View.GONE);

                for (int i=0;i<Allpaintcategory.size();i++){
                    if (stringList.contains(Allpaintcategory.get(i).name)){
                        paintcategory.add(Allpaintcategory.get(i));
                    }
                }

                if (paintcategory.size()>0){
                    text_no_data.setVisibility(View.GONE);
                } else {
                    text_no_data.setVisibility(View.VISIBLE);
                }
            } else {
                paintcategory.clear();
                text_no_data.setVisibility(View.VISIBLE);
            }

            // Hands the refreshed list to the existing adapter instead of creating a new one.
            recMainAdapter.setArray(paintcategory);
            recMainAdapter.notifyDataSetChanged();
        }
        super.onResume();

    }

    /**
     * Leaves by starting ActivityStart as a new activity, not by popping a fragment.
     */
    private void backIntent() {
        startActivity(new Intent(getActivity(), ActivityStart.class));

    }

    DatabaseAccess databaseAccess;
    List<String> stringList = new ArrayList<>();

    /**
     * Opens the database, reads the favorite category names and closes it again. Duplicates are
     * then dropped in first-seen order, for example [A, B, A] becomes [A, B]. Because the list is
     * cleared and refilled in place, the list returned by getFavCategory must be mutable.
     */
    public void getData() {
        databaseAccess = DatabaseAccess.getInstance(getActivity());
        databaseAccess.open();
        stringList = databaseAccess.getFavCategory();
        databaseAccess.close();

        // Drop duplicate category names while keeping their order
        Set<String> set = new LinkedHashSet<>(stringList);
        ArrayList<String> arrayList = new ArrayList<>(set);
        stringList.clear();
        stringList.addAll(arrayList);
    }


}
