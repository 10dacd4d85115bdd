/*
 * Lists the gallery's saved photos in a three-column vertical grid and routes a tap by the
 * KEY_CHOOSE mode read from the launching intent. The adapter gets this activity as its
 * OnColorSelectListener, so a tap arrives in onColorSelected with the grid position. Mode 3 opens
 * SaveAndShareActivity for that photo and closes this screen. Any other mode starts
 * FrameEditorActivity with the IMAGE_PATH extra and the position, and keeps this grid on the back
 * stack.
 */
package filter.pictures.activity.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.photo.beauty.plus.filters.pictures.R;

import app.adapters.ChoosePhotoAdapter;
import app.base.BaseLayoutActivity;
import app.imageutil.BitmapUtil;
import app.imageutil.FileUtils;
import app.imageutil.MessageHelper;

import filter.pictures.activity.AbstractActivity;
import filter.pictures.activity.editor.FrameEditorActivity;

import app.photo.Photo;

import app.listener.OnColorSelectListener;

import ads.AdManager;

import java.io.File;
import java.util.ArrayList;

public class ListPhotoActivity extends BaseLayoutActivity
    implements OnColorSelectListener, View.OnClickListener {

  public ChoosePhotoAdapter adapter;
  public RecyclerView recyclerView;
  public int maxCount;
  /**
   * 3 means the gallery/share path; every other value, including 0 when the extra is missing,
   * means the frame-editor path. It also picks the title in setupListeners.
   */
  public int chooseMode;
  public ArrayList<Photo> items;
  public TextView countText;
  public TextView titleText;
  public View backButton;

  public String imagePath;

  @Override
  public void setupViews() {
    MessageHelper.setupScreen(this);
    FrameLayout adContainer = findViewById(R.id.fml_list_photo_sponsored);
    AdManager.loadBanner(this, adContainer, 1);
    // The activity must be started with extras, since getExtras() returns null otherwise and this
    // line throws. Missing int keys read as 0 and a missing IMAGE_PATH as null.
    maxCount = getIntent().getExtras().getInt("KEY_MAX_COUNT");
    chooseMode = getIntent().getExtras().getInt("KEY_CHOOSE");
    imagePath = getIntent().getExtras().getString("IMAGE_PATH");
    // Assigns titleText, which setupListeners reads, so setupViews has to run before
    // setupListeners.
    initListViews();
    // Every mode lists the saved photos of the gallery; only what a tap opens differs.
    items = BitmapUtil.loadPhotos(this);

    adapter = new ChoosePhotoAdapter(items, activity, maxCount, this);
    recyclerView = (RecyclerView) findViewById(R.id.rcv_data);
    LinearLayoutManager layoutManager = new GridLayoutManager(activity, 3);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(layoutManager);
  }

  private void initListViews() {
    countText = (TextView) findViewById(R.id.tv_count);
    titleText = (TextView) findViewById(R.id.tv_title);
    backButton = findViewById(R.id.btn_back);
    backButton.setOnClickListener(this);
    countText.setOnClickListener(this);
  }

  @Override
  public void initData() {

  }

  @Override
  public void setupListeners() {
    if (chooseMode == 3) {
      titleText.setText(this.getString(R.string.gallery));
    } else {
      titleText.setText(this.getString(R.string.choose_photo));
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.layout_list;
  }

  @Override
  public AbstractActivity.ToolbarType getToolbarType() {
    return AbstractActivity.ToolbarType.NONE;
  }

  @Override
  public void onColorSelected(int position) {

    if (chooseMode == 3) {
      Bundle bundle = new Bundle();
      // The share screen hands this Uri to other apps, so it is the FileProvider's content Uri,
      // which they can read, not the file path.
      bundle.putString("KEY_CHOOSE",
          FileUtils.getShareUri(this, new File(items.get(position).getPath()), false).toString());
      MessageHelper.openActivity(activity, SaveAndShareActivity.class, bundle);
      // Finishing here means back from the share screen does not return to this grid.
      this.finish();
    } else {
      int maxSize = FileUtils.calculateInSampleSize(this, 1, 1500.0F);
      Intent intent = new Intent(getApplicationContext(), FrameEditorActivity.class);
      intent.putExtra("selectedImagePath", imagePath);
      intent.putExtra("MAX_SIZE", maxSize);
      // The tapped grid position goes to the editor as selectedFrameRes, with frame type 0.
      intent.putExtra("selectedFrameRes", position);
      intent.putExtra("selectedFrameType", 0);
      FileUtils.prepare(this);
      startActivity(intent);
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onClick(View view) {
    // Only the back button is acted on; a tap on the count text also lands here and is ignored.
    if (view == backButton) {
      onBackPressed();
    }
  }
}
