/*
 * Shows a three-column grid of sub-levels for the current level and operation mode, and generates
 * and saves them to SharedPreferences when none are stored yet. init reads the mode from the
 * launching intent and the level from Constant. It then either binds SubLevelAdapter directly or
 * runs AddLevel, whose background addData writes ten JSON entries before onPostExecute binds the
 * adapter. Each resume reloads the banner and, when connected, a new interstitial, while onPause
 * drops the interstitial and sets interstitialCanceled. A tap stores the chosen id and opens
 * GamePlayActivity, after the interstitial closes if one is loaded.
 */
package com.melsavo.mathpuzzle.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.melsavo.mathpuzzle.R;
import com.melsavo.mathpuzzle.adapter.SubLevelAdapter;
import com.melsavo.mathpuzzle.constant.ConnectionDetector;
import com.melsavo.mathpuzzle.constant.Constant;
import com.melsavo.mathpuzzle.features.gameplay.GamePlayActivity;
import com.melsavo.mathpuzzle.model.SubLevelModel;

public class SubLevelActivity extends AppCompatActivity implements SubLevelAdapter.OnClick {

    RecyclerView recyclerView;
    int level_no = 0;
    int operation_mode;
    ProgressDialog progressDialog;
    /**
     * Holds the id from the latest tap, so passIntent can save it even when it runs later from the
     * ad listener.
     */
    int ID;
    /* Banner */
    AdView mAdView;
    ConnectionDetector cd;
    InterstitialAd mInterstitialAd;
    /**
     * True from onPause until the next onResume; while it is true, onClick does nothing.
     */
    boolean interstitialCanceled;
    String category_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.setDefaultLanguage(this);
        setContentView(R.layout.activity_sub_level);
        init();
    }

    private void showBanner() {
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Discards the current ad; onResume creates and loads a new one.
        mInterstitialAd = null;
        interstitialCanceled = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        showBanner();
        interstitialCanceled = false;
        callNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Relies on mInterstitialAd being non-null, which holds because the only caller assigns it
        // just before.
        mInterstitialAd.loadAd(adRequest);
    }

    private void callNewInterstitial() {
        cd = new ConnectionDetector(this);
        // When offline no ad is created, so mInterstitialAd stays null and a tap goes straight to
        // passIntent.
        if (cd.isConnectingToInternet()) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
            requestNewInterstitial();
        }
    }

    private void init() {
        progressDialog = new ProgressDialog(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackIntent());
        getSupportActionBar().setTitle(null);

        operation_mode = getIntent().getIntExtra("operation_mode", 0);
        level_no = Constant.getLevelNo(getApplicationContext());
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));

        category_name = Constant.getOperationString(getApplicationContext(), operation_mode);
        // An empty list means nothing is stored yet for this category, level and mode, so AddLevel
        // generates the entries off the main thread before binding.
        if (Constant.getSubLevelData(getApplicationContext(), level_no, category_name, operation_mode).size() <= 0) {
            new AddLevel().execute();
        } else {
            SubLevelAdapter adapter = new SubLevelAdapter(getApplicationContext(), Constant.getSubLevelData(getApplicationContext(), level_no, category_name, operation_mode));
            recyclerView.setAdapter(adapter);
            adapter.setOperationListener(SubLevelActivity.this);
        }
    }

    public class AddLevel extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up until onPostExecute dismisses it, after addData has written
            // every entry.
            progressDialog.show();
            progressDialog.setMessage(getString(R.string.please_wait));
        }

        @Override
        protected String doInBackground(Void... voids) {
            addData();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // apply updates the in-memory preferences at once, so this read sees the entries
            // addData just wrote.
            SubLevelAdapter adapter = new SubLevelAdapter(getApplicationContext(), Constant.getSubLevelData(getApplicationContext(), level_no, category_name, operation_mode));
            recyclerView.setAdapter(adapter);
            adapter.setOperationListener(SubLevelActivity.this);
        }
    }

    /**
     * Builds ten entries numbered 1 to 10 whose result depends on the mode: 0 adds, 1 subtracts
     * and any other value multiplies. For example, level 3 in mode 1 gives 3 - 5 = -2 at i = 4.
     */
    public void addData() {
        int no_of_sub_level = 10;
        for (int i = 0; i < no_of_sub_level; i++) {
            SharedPreferences.Editor editor = getSharedPreferences("MyPref", MODE_PRIVATE).edit();
            int result;
            if (operation_mode == 0) {
                result = level_no + (i + 1);
            } else if (operation_mode == 1) {
                result = level_no - (i + 1);
            } else {
                result = level_no * (i + 1);
            }
            // The title joins the level, the mode's sign, the operand, the equal sign and the
            // result, and starts with status 0.
            SubLevelModel subLevelModel = new SubLevelModel(i + 1, level_no + Constant.getOperationSign(getApplicationContext(), operation_mode) + (i + 1) + getString(R.string.equal_sign) + result, 0);
            // The tenth entry replaces the equation with the "all" string.
            if (i == 9) {
                subLevelModel = new SubLevelModel(i + 1, getString(R.string.all), 0);
            }
            Gson gson = new Gson();
            String obj = gson.toJson(subLevelModel);
            Log.e("category_name===", category_name + level_no + Constant.getOperationSign(getApplicationContext(), operation_mode) + i);
            // Each key ends with the index 0 to 9, so the ten entries for one category, level and
            // sign never overwrite each other.
            editor.putString(category_name + level_no + Constant.getOperationSign(getApplicationContext(), operation_mode) + i, obj);
            editor.apply();
        }
    }

    /**
     * Back starts a new LevelActivity with the same mode and finishes this activity.
     */
    public void onBackIntent() {
        Intent intent = new Intent(SubLevelActivity.this, LevelActivity.class);
        intent.putExtra("operation_mode", operation_mode);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // System back follows the same path as the toolbar's up arrow.
        onBackIntent();
    }

    @Override
    public void onClick(View view, int position, final int id, final int level) {
        ID = id;
        // Taps made between onPause and the next onResume are ignored.
        if (!interstitialCanceled) {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                // The listener is attached after show(), and navigation waits until the user
                // closes the ad.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        passIntent();
                    }
                });
            } else {
                passIntent();
            }
        }
    }

    @Override
    public void onToast() {
    }

    private void passIntent() {
        // The tapped id is saved through Constant, because the intent below carries only the
        // operation mode.
        Constant.setSubLevelNo(getApplicationContext(), ID);
        Intent intent = new Intent(SubLevelActivity.this, GamePlayActivity.class);
        intent.putExtra("operation_mode", operation_mode);
        // Unlike onBackIntent, this does not finish the activity, so returning from the game shows
        // this grid again.
        startActivity(intent);
    }
}
