/*
 * Shows the favorite images of one category, chosen by the id and name that Fragment_main_favorite
 * stored in "MyPrefs". init loads the favorite image URLs from the database and, when any exist
 * and the device is online, getAllImageByCategory POSTs the category id and caches the returned
 * images. setAdapter keeps only the images whose upload URL is among the favorites. Tapping an
 * image opens Fragment_fav_drawing when the image is active or unlocked, and tapping its heart
 * removes it from the favorites and refilters the grid. The class also receives rewarded-video,
 * creation-dialog and network-dialog callbacks: a reward or a qualifying dialog dismissal adds
 * selectedImage to the unlocked set, and onCheckNetwork retries the fetch.
 */
package com.Zallavik.superheroandlogos.fragment;

import android.app.Dialog;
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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Zallavik.superheroandlogos.ConnectionDetector;
import com.Zallavik.superheroandlogos.R;
import com.Zallavik.superheroandlogos.adapter.SelectFavImageAdapter;
import com.Zallavik.superheroandlogos.database.DatabaseAccess;
import com.Zallavik.superheroandlogos.model.ModelAdsDetail;
import com.Zallavik.superheroandlogos.model.ModelImages;
import com.Zallavik.superheroandlogos.util.Constant;
import com.Zallavik.superheroandlogos.util.CreationDialogInterface;
import com.Zallavik.superheroandlogos.util.NetworkDialogInterface;
import com.Zallavik.superheroandlogos.utils.ConstantData;
import com.Zallavik.superheroandlogos.utils.Constants;
import com.Zallavik.superheroandlogos.utils.PrefManager;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import hari.bounceview.BounceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_sub_favorite extends Fragment implements RewardedVideoAdListener, CreationDialogInterface, NetworkDialogInterface {

    private FragmentSubFavoriteViewModel mViewModel;
    View view;
    ProgressDialog progressDialog;
    SharedPreferences sharedPreferences;
    String getImageId, getName;
    TextView tv_toolbar_title, text_no_data;
    ConnectionDetector cd;
    List<ModelImages.Image> allFillimages = new ArrayList<>();
    List<ModelImages.Image> fillimages = new ArrayList<>();
    FirebaseAnalytics mFirebaseAnalytics;
    RecyclerView recyclerView;
    Fragment fragment;
    SelectFavImageAdapter recMainAdapter;
    ModelAdsDetail modelAdsDetail;
    ConnectionDetector connectionDetector;
    LinearLayout mAdView;
    /**
     * Grid position of the last tapped image. recItemClick sets it, and onResume reads it to check
     * whether that image lost its favorite status on the drawing screen.
     */
    int notifyPosition;

    public static Fragment_sub_favorite newInstance() {
        return new Fragment_sub_favorite();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sub_favorite_fragment, container, false);
        Constants.currentfavoriteFragment = "Fragment_fav_sub";
        sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Both values default to null when the main list never wrote these keys.
        getImageId = sharedPreferences.getString("sendImgIds", null);
        getName = sharedPreferences.getString("sendImgName", null);
        init();
        // Falls back to the app name as the title if setting the category name throws.
        try {
            tv_toolbar_title.setText(getName);
        } catch (Exception ex) {
            ex.printStackTrace();
            tv_toolbar_title.setText(getResources().getString(R.string.app_name));
        }
        fragment = null;
        return view;
    }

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
        tv_toolbar_title = view.findViewById(R.id.tv_toolbar_title);
        recyclerView = view.findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        getData();

        // Fetches only when the database holds at least one favorite image URL; otherwise the
        // empty text is shown and no request is made.
        if (favModels.size()>0){
            if (connectionDetector.isConnectingToInternet()) {
                getAllImageByCategory(getImageId);
            } else {
                // The host activity, not this fragment, receives the retry here, so the host must
                // implement NetworkDialogInterface.
                Constants.showNetworkDialog(getActivity(), (NetworkDialogInterface) getActivity());
            }
        } else {
            text_no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the container with a new main favorites list, whose init fetches the categories
     * again.
     */
    private void backIntent() {
        fragment = new Fragment_main_favorite();
        if (fragment != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(FragmentSubFavoriteViewModel.class);
    }

    /**
     * POSTs the category id and parses the images with Gson. When success equals 1 and the image
     * list is non-null, the list is cached in allFillimages and the grid is built; any other
     * parsed result shows the no-data dialog. An empty response body is ignored.
     */
    public void getAllImageByCategory(final String catId) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConstantData.IMAGES_URL,
                response -> {
                    Log.e("result==", "--ImageByCat" + response);
                    if (!TextUtils.isEmpty(response) && response != null) {
                        ModelImages modelImages = new Gson().fromJson(response, ModelImages.class);
                        Log.e("getmodeldata==", "--images" + modelImages.toString());
                        progressDialog.dismiss();
                        if (modelImages.data.success == 1) {
                            if (modelImages.data.images != null) {
                                allFillimages = modelImages.data.images;
                                setAdapter();
                            } else {
                                Constant.showNoDataDialog(getActivity());
                            }
                        } else {
                            Constant.showNoDataDialog(getActivity());
                        }
                    }
                }, error -> {
            Log.e("error==", "--ImageByCat" + error);
            // The network dialog offers the retry, through the host's onCheckNetwork.
            Constants.showNetworkDialog(getActivity(), (NetworkDialogInterface) getActivity());
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(ConstantData.PARAM_CAT_ID, catId);
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        requestQueue.add(stringRequest);
    }

    @Override
    public void onResume() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "CurrentScreen: "
                + getClass().getSimpleName(), null);
        cd = new ConnectionDetector(getActivity());

        // Only set after setAdapter has run, so the first resume after creation does nothing here.
        if (recMainAdapter != null) {
            getData();

            // Drop the last opened image if it is no longer a favorite
            if (notifyPosition < fillimages.size()
                    && !favModels.contains(ConstantData.UPLOAD_URL + fillimages.get(notifyPosition).image)) {
                fillimages.remove(notifyPosition);
                recMainAdapter.notifyDataSetChanged();
            }

            if (fillimages.size()>0){
                text_no_data.setVisibility(View.GONE);
            } else {
                text_no_data.setVisibility(View.VISIBLE);
            }
        }

        super.onResume();
    }

    /**
     * Rebuilds fillimages from the cache: an image is kept when UPLOAD_URL plus its image path
     * equals a stored favorite URL, so with the stored entry UPLOAD_URL + "a.png", the images
     * a.png and b.png reduce to a.png. A new adapter is then created with the tap and heart
     * handlers.
     */
    public void setAdapter() {
        fillimages.clear();
        getData();
        for (int i = 0; i < allFillimages.size(); i++) {
            if (favModels.contains(ConstantData.UPLOAD_URL + allFillimages.get(i).image)) {
                fillimages.add(allFillimages.get(i));
            }
        }

        if (fillimages.size()>0){
            text_no_data.setVisibility(View.GONE);
        } else {
            text_no_data.setVisibility(View.VISIBLE);
        }

        recMainAdapter = new SelectFavImageAdapter(getActivity(), fillimages,
                new SelectFavImageAdapter.ClickInterface() {
                    @Override
                    public void recItemClick(View view, int postion, ModelImages.Image model) {
                        notifyPosition = postion;
                        // Active images open directly. Inactive ones open only when their path is
                        // in PrefManager's unlocked list; otherwise the tap does nothing.
                        if (model.isActive.equals(ConstantData.ACTIVE_VAL)) {
                            passIntent(model.image, model.imageId);
                        } else if (PrefManager.getAllLockedData(getActivity()) != null) {
                            if (PrefManager.getAllLockedData(getActivity()).contains(model.image)) {
                                passIntent(model.image, model.imageId);
                            }
                        }
                    }

                    @Override
                    public void onFavClick(View view, int pos, ModelImages.Image model) {
                        // On this screen the heart tap only removes a favorite, because
                        // addFavImage deletes and never inserts.
                        addFavImage(model.image);
                    }
                });

        recyclerView.setAdapter(recMainAdapter);
        recMainAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the image path, reference id, category name and category id with a synchronous commit
     * before Fragment_fav_drawing replaces this fragment, so those values are saved when the
     * drawing screen starts.
     */
    private void passIntent(String sendImage, String referenceId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sendImgNameSub", sendImage);
        editor.putString("ref_id", referenceId);
        editor.putString("category_name", getName);
        editor.putString("category_id", getImageId);
        editor.commit();
        Fragment nextFragment = new Fragment_fav_drawing();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.container, nextFragment);
        transaction.commit();
    }


    /**
     * Builds the URL in the same form the database stores and deletes it only when it is currently
     * a favorite. The favorites are then re-read and the grid refiltered, so the removed image
     * disappears.
     */
    public void addFavImage(String path) {
        String imageUrl = ConstantData.UPLOAD_URL + path;
        getData();
        Log.e("imgList2===", "" + imageUrl);
        if (favModels.size() > 0) {
            if (favModels.contains(imageUrl)) {
                deleteData(imageUrl);
            }
        }
        getData();
        setAdapterData();
    }

    /**
     * Uses the same filter as setAdapter but passes the result to the existing adapter through
     * setArray. It needs recMainAdapter to be non-null, which holds because only the adapter's
     * heart handler reaches it.
     */
    public void setAdapterData() {
        fillimages.clear();
        getData();
        for (int i = 0; i < allFillimages.size(); i++) {
            if (favModels.contains(ConstantData.UPLOAD_URL + allFillimages.get(i).image)) {
                fillimages.add(allFillimages.get(i));
            }
        }
        if (fillimages.size()>0){
            text_no_data.setVisibility(View.GONE);
        } else {
            text_no_data.setVisibility(View.VISIBLE);
        }
        recMainAdapter.setArray(fillimages);
    }

    DatabaseAccess databaseAccess;
    List<String> favModels = new ArrayList<>();

    /**
     * Replaces favModels with a fresh list of favorite image URLs, opening and closing the
     * database around each read.
     */
    public void getData() {
        databaseAccess = DatabaseAccess.getInstance(getActivity());
        databaseAccess.open();
        favModels = databaseAccess.getFavData();
        databaseAccess.close();
    }

    public void deleteData(String path) {
        databaseAccess = DatabaseAccess.getInstance(getActivity());
        databaseAccess.open();
        databaseAccess.deleteFavData(path);
        databaseAccess.close();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Path of an image waiting to be unlocked. After unlocking it is reset to "", so a repeated
     * callback finds it empty and does nothing.
     */
    public String selectedImage;

    /**
     * A finished rewarded video unlocks the pending image and redraws the grid so the image no
     * longer shows as locked.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        if (!TextUtils.isEmpty(selectedImage)) {
            PrefManager.addToUnlocked(getActivity().getApplicationContext(), selectedImage);
            selectedImage = "";
            recMainAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    /**
     * Unlocks the pending image when dismissing the dialog, unless the loaded ad details report
     * the reward status ACTIVE_ADD_AL. In that case the unlock is left to onRewarded. With no ad
     * details loaded, dismissal alone unlocks.
     */
    @Override
    public void onCreationDialogDismiss(Dialog dialog) {
        Log.e("in1==","true");
        if (modelAdsDetail == null || !modelAdsDetail.data.adsdetail.getRewardIdStatus().equals(ConstantData.ACTIVE_ADD_AL)) {
            if (!TextUtils.isEmpty(selectedImage)) {
                Log.e("in3==","true");
                PrefManager.addToUnlocked(getActivity().getApplicationContext(), selectedImage);
                selectedImage = "";
                recMainAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Does the same as the Dialog overload for an AlertDialog.
     */
    @Override
    public void onCreationDialogDismiss(AlertDialog alertDialog) {
        Log.e("in1==","true");
        if (modelAdsDetail == null || !modelAdsDetail.data.adsdetail.getRewardIdStatus().equals(ConstantData.ACTIVE_ADD_AL)) {
            if (!TextUtils.isEmpty(selectedImage)) {
                Log.e("in3==","true");
                PrefManager.addToUnlocked(getActivity().getApplicationContext(), selectedImage);
                selectedImage = "";
                recMainAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Retry from the network dialog: it fetches again when the device is online, and otherwise
     * reopens the dialog with this fragment as listener, so the next retry comes back here.
     */
    @Override
    public void onCheckNetwork() {
        if (connectionDetector.isConnectingToInternet()) {
            getAllImageByCategory(getImageId);
        } else {
            Constants.showNetworkDialog(getActivity(), this);
        }
    }

    /**
     * Backing out of the network dialog returns to the main favorites list.
     */
    @Override
    public void onDialogBackPress() {
        backIntent();
    }
}
