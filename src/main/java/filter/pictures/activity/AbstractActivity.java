/*
 * Base activity that builds its screen from one of two shared layouts and listens for connectivity
 * changes. onCreate registers the network receiver, runs the subclass's initData, inflates the
 * layout chosen by getToolbarType and then looks up the content frame and progress bar; onDestroy
 * unregisters the receiver. Subclasses supply initData and getToolbarType and may override
 * onNetworkStateChanged to react to the string id the receiver passes.
 */
package filter.pictures.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.photo.beauty.plus.filters.pictures.R;

import filter.pictures.app.name.TextViewNunitoBoldFont;

import app.imageutil.NetworkUtils;

public abstract class AbstractActivity extends AppCompatActivity {

    public static enum ToolbarType{
        NAVI, NONE;
    }

    public Toolbar toolbar;
    public FrameLayout contentFrame;
    public ProgressBar progressBar;
    public Context activity;
    /**
     * On every connectivity broadcast the receiver passes msg_network_connected when NetworkUtils
     * reports a network, otherwise msg_network_notify; the base handler ignores it.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.isNetworkAvailable())
                onNetworkStateChanged(R.string.msg_network_connected);
            else
                onNetworkStateChanged(R.string.msg_network_notify);
        }
    };
    public abstract ToolbarType getToolbarType();

    public void onNetworkStateChanged(int stringResId) {

    }


    /**
     * Set only by initToolbar, so with ToolbarType.NONE it stays null and setTitleText cannot be
     * used.
     */
    public TextViewNunitoBoldFont titleView;

    /**
     * Needs toolbar from initToolbar, so it must run after it; tapping the navigation icon
     * finishes the activity.
     */
    public void setupBackNavigation() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextViewNunitoBoldFont) toolbar.findViewById(R.id.tb_tv_title);
        toolbar.setNavigationIcon(R.drawable.nav_arrow_left_tint_default);

        toolbar.setSubtitleTextColor(getResources().getColor(R.color.main_default_tint_icon));
        toolbar.setBackgroundResource(R.drawable.main_title_background);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
    }


    public final void initViews() {
        contentFrame = (FrameLayout) findViewById(R.id.content_main);
        progressBar = (ProgressBar) findViewById(R.id.progress);
    }

    abstract public void initData();

    public void registerNetworkReceiver(){
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public final void setupLayout() {
        if (getToolbarType() == ToolbarType.NAVI) {
            setContentView(R.layout._base_nav);
            initToolbar();
            setupBackNavigation();
        }
        else if (getToolbarType() == ToolbarType.NONE) {
            setContentView(R.layout._base_content);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        registerNetworkReceiver();
        // initData runs before setContentView, so the views are not yet available there; initViews
        // must follow setupLayout because findViewById only finds views once a layout is set.
        initData();
        setupLayout();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
    }
}
