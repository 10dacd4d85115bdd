/*
 * Builds the home screen on a host StartHomeActivity. onInitState inflates the layout, paints the
 * title with a gradient and wires six buttons to the host's editor, camera, gallery, rate, policy
 * and more-apps actions. onSetupUi then fills a ViewPager with an optional ad page and three image
 * slides, and it must run after onInitState, because it looks up views in the layout set there.
 * Every lookup and action goes through the activity field, so the no-argument constructor leaves
 * activity null. Slide taps arrive through ImageFragment and are forwarded with the pager's
 * current index.
 */
package app.home;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.photo.beauty.plus.filters.pictures.R;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import filter.pictures.activity.StartHomeActivity;

import app.gallery.FragmentAdapter;
import app.image.ImageFragment;

import adconfig.AdConfig;

import ads.AdsFragment;

import java.util.ArrayList;
import java.util.List;

import policy.PolicyHelper;

public class HomeScreen extends StartHomeActivity implements ImageFragment.ImageClickListener {

    public ViewPager pager;
    public WormDotsIndicator dotsIndicator;
    public float buttonWidth;
    public TextView titleView;
    public StartHomeActivity activity;
    public HomeScreen(StartHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        activity.setContentView(R.layout.activity_home_1);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().
                getDefaultDisplay().getMetrics(displaymetrics);

        float buttonMargin = activity.getResources().getDimension(R.dimen.margin_home4) * 2;
        float buttonBetween = activity.getResources().getDimension(R.dimen.home4_btn_margin) * 2;
        // Three buttons share the width left after two outer margins and two gaps: a 1080 px
        // screen with a 16 px margin and an 8 px gap gives (1080 - 32 - 16) / 3, about 349.3 px
        // each.
        buttonWidth = (displaymetrics.widthPixels - buttonMargin - buttonBetween) / 3f;

        activity.getResources().getDimension(R.dimen.home4_btn);
        View edit = activity.findViewById(R.id.editor);
        View camera = activity.findViewById(R.id.camera);
        View gallery = activity.findViewById(R.id.gallery);
        View rate = activity.findViewById(R.id.rate);
        View policy = activity.findViewById(R.id.policy);
        View more = activity.findViewById(R.id.more);

        titleView = (TextView) activity.findViewById(R.id.tv_icon);
        // The gradient's span comes from a fixed sample string rather than the title's actual
        // text.
        float width = titleView.getPaint().measureText("Edit Photo");

        int[] gradientColors = new int[]{
                Color.parseColor("#2388b4"),
                Color.parseColor("#53bce9"),
                Color.parseColor("#2388b4")
        };

        // The gradient runs diagonally from the top left to (width, text size). Null positions
        // spread the three colours evenly, and CLAMP repeats the edge colour beyond the span.
        Shader textShader=new LinearGradient(
                0,
                0,
                width,
                titleView.getTextSize(),
                gradientColors,
                null,
                Shader.TileMode.CLAMP);

        titleView.getPaint().setShader(textShader);

        edit.setOnClickListener( v -> onEditClick(v));
        camera.setOnClickListener( v -> onCameraClick(v));
        gallery.setOnClickListener( v -> onGalleryClick(v));
        rate.setOnClickListener( v -> onRateClick(v));
        policy.setOnClickListener( v -> onPolicyClick(v));
        more.setOnClickListener( v -> onMoreClick(v));
    }

    private void onEditClick(View view) {
        openEditor(activity);
    }

    private void onCameraClick(View view) {
        openCamera(activity);
    }

    private void onGalleryClick(View view) {
        openGallery(activity);
    }

    private void onRateClick(View view) {
        rateApp(activity);
    }

    private void onPolicyClick(View view) {
        PolicyHelper.openPolicy(activity);
    }

    private void onMoreClick(View view) {
        openMoreApps(activity);
    }

    @Override
    public void initSlider() {
        pager = (ViewPager) activity.findViewById(R.id.vpg_slider);
        dotsIndicator = (WormDotsIndicator) activity.findViewById(R.id.wdi_slider);

        List<Fragment> fragments = new ArrayList<>();

        // When ads are enabled, the ad page comes first, which shifts every image slide's index by
        // one.
        if (AdConfig.isAdEnabled()) {
            fragments.add(AdsFragment.newInstance(R.layout.ads_home_matchparent_fragment, "ads.json", R.layout.layout_admob_home_matchparent, false));
        }

        ImageFragment imageOne = new ImageFragment();
        imageOne.setListener(this);
        imageOne.setImageResId(R.drawable.b1);
        fragments.add(imageOne);

        ImageFragment imageTwo = new ImageFragment();
        imageTwo.setListener(this);
        imageTwo.setImageResId(R.drawable.b2);
        fragments.add(imageTwo);

        ImageFragment imageThree = new ImageFragment();
        imageThree.setListener(this);
        imageThree.setImageResId(R.drawable.b3);
        fragments.add(imageThree);

        FragmentAdapter adapter = new FragmentAdapter(activity.getSupportFragmentManager());
        adapter.setFragments(fragments);


        pager.setAdapter(adapter);
        dotsIndicator.setViewPager(pager);
    }

    @Override
    public void onClick() {
        // The index is the pager page, which counts the ad page when it is present.
        onSlideClick(activity, pager.getCurrentItem());
    }

    public HomeScreen() {}

    // StartHomeActivity drives the hooks below and ImageFragment reports a slide's click; this
    // screen does that work under its own names.
    @Override
    public void onInitState(@Nullable Bundle savedInstanceState) {
        initViews(savedInstanceState);
    }

    @Override
    public void onSetupUi() {
        initSlider();
    }

    @Override
    public void onImageClick() {
        onClick();
    }
}
