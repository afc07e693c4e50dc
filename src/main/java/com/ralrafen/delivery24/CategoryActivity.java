/*
 * Shows a vertical list of place entries taken from NearbyData.getData(). The coordinates that
 * came with the launching intent are passed on to PlacesAdapter. getValues runs before
 * setRecyclerView so that latitude and longitude are set when the adapter is built. initClasses
 * runs before initToolbar and setRecyclerView because both read app.tv_tf. The toolbar's up arrow
 * and the system back button both go through back().
 */
package com.ralrafen.delivery24;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ralrafen.delivery24.adapter.PlacesAdapter;
import com.ralrafen.delivery24.googleData.NearbyData;
import com.ralrafen.delivery24.pojo.MainSub;
import com.ralrafen.delivery24.supports.Application;

import java.util.List;

public class CategoryActivity extends AppCompatActivity {

    String TAG = CategoryActivity.class.getSimpleName();

    ActionBar actionBar = null;
    Toolbar toolbar;

    Application app;

    /**
     * These stay 0.0 when the intent carries no extras, so the adapter then gets the point 0,0.
     */
    double latitude,longitude;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category);
        getValues();
        initClasses();
        initToolbar();
        setRecyclerView();
    }

    private void getValues() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            // getDouble returns 0.0 when the key is absent.
            latitude        = bundle.getDouble("Latitude");
            longitude      = bundle.getDouble("Longitude");

            // Prints the whole extras bundle to standard output.
            System.out.println(TAG+" getValues " + bundle);

        }
    }

    private void setRecyclerView() {
        List<MainSub> mData = NearbyData.getData();

        PlacesAdapter adapter = new PlacesAdapter(CategoryActivity.this,mData,app.tv_tf,latitude,longitude);
        // Vertical orientation, not reversed, so items run from top to bottom.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(CategoryActivity.this, LinearLayoutManager.VERTICAL, false);
        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);

    }


    private void initClasses() {
        app = (Application)getApplication();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        ((TextView)toolbar.getChildAt(0)).setTypeface(app.tv_tf);

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if(actionBar != null) {
            // Turns on the up arrow, which gives the toolbar a navigation icon for the tint below
            // to act on.
            actionBar.setDefaultDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // add back arrow to toolbar
        }
        // SRC_ATOP keeps the icon's shape but paints it entirely white.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

    }

    private void back() {
        // Opens MainActivity explicitly and finishes this screen, rather than relying on whatever
        // sits in the back stack.
        startActivity(new Intent(CategoryActivity.this,MainActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_enter,R.anim.slide_exit);
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
