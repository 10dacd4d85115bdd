/*
 * Fixes the creation order for layout-based screens: after the superclass onCreate, the optional
 * onPreCreate hook runs, then the subclass layout is inflated into contentFrame, then views and
 * listeners are set up.
 */
package app.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import filter.pictures.activity.AbstractActivity;

public abstract class BaseLayoutActivity extends AbstractActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        onPreCreate();
        inflateLayout();
        setupViews();
        setupListeners();
    }

    public void onPreCreate(){}

    public abstract int getLayoutId();

    public final void inflateLayout(){
        getLayoutInflater().inflate(getLayoutId(), contentFrame);
    }

    public abstract void setupViews();
    public abstract void setupListeners();
}
