/*
 * Shows a saved image and offers what to do with it: share it through the system chooser or
 * straight to one installed app, view it in a preview dialog, set it as wallpaper, go home or go
 * back to editing. setupViews parses the KEY_CHOOSE extra into imageUri, which each of these
 * actions reads. It also decodes a preview from it, builds the share texts and loads a banner ad.
 * onActivityResult for request 104 switches the action button between its action and retry states.
 */
package filter.pictures.activity.gallery;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.photo.beauty.plus.filters.pictures.R;

import ads.AdManager;
import app.base.BaseLayoutActivity;
import app.picker.ImagePickerUtils;
import app.imageutil.FileUtils;
import app.imageutil.MessageHelper;
import app.media.LayoutSizes;
import app.media.ProgressHelper;
import app.ui.helpers.DialogHelper;

import filter.pictures.activity.AbstractActivity;
import filter.pictures.activity.StartHomeActivity;
import filter.pictures.widgets.TouchImageView;

import sticker.whatsapp.StickerFileCleaner;

import java.io.File;
import java.io.IOException;

public class SaveAndShareActivity extends BaseLayoutActivity {
  /**
   * Parsed from KEY_CHOOSE; ListPhotoActivity passes a FileProvider content Uri string here, and
   * that Uri is what receiving apps are granted read access to.
   */
  public Uri imageUri;
  public ImageView imageView;
  public Button actionButton;
  public ProgressBar progressBar2;
  public View resultView;
  public View loadingView;
  public ProgressHelper loader;
  /**
   * Package names of the direct share targets; sendToPackage pins the send intent to one of them,
   * and shareToApp checks that it is installed first.
   */
  public String messengerPackage = "com.facebook.orca";
  public String instagramPackage = "com.instagram.android";
  public String whatsappPackage = "com.whatsapp";
  public String twitterPackage = "com.twitter.android";
  public String facebookPackage = "com.facebook.katana";
  public String snapchatPackage = "com.snapchat.android";
  /**
   * Built in setupViews from the app's label and a link made from getPackageName(); sent as
   * EXTRA_TEXT by the targets that take a message.
   */
  public String shareText;
  public String hashtagText;
  public boolean isShow;
  public String title;
  /**
   * From the fromAct extra, -1 when absent; only 1 makes onEditMore reopen the home screen with
   * this image.
   */
  public int fromActivity;

  @Override
  public int getLayoutId() {
    return R.layout.activity_share;
  }

  @Override
  public AbstractActivity.ToolbarType getToolbarType() {
    return AbstractActivity.ToolbarType.NAVI;
  }

  @Override
  public void initData() {

  }

  @Override
  public void setupViews() {
    if (getIntent() == null) {
      finish();
      return;
    }
    // KEY_CHOOSE must be present, because Uri.parse throws on a null string.
    String imgPath = getIntent().getStringExtra("KEY_CHOOSE");
    title = getIntent().getStringExtra("param_title");
    isShow = getIntent().getBooleanExtra("IsShow", false);
    fromActivity = getIntent().getIntExtra("fromAct", -1);
    imageUri = Uri.parse(imgPath);
    Bitmap bitmap =
        ImagePickerUtils.decodeBitmap(this, imageUri, 0.0F,
            1400);
    File file = new File(imageUri.getPath());

    imageView = (ImageView) findViewById(R.id.img_choose);
    LinearLayout.LayoutParams params =
        (LinearLayout.LayoutParams) imageView.getLayoutParams();
    params.height = LayoutSizes.getInnerHeight();
    params.weight = LayoutSizes.getInnerHeight();
    params.setMargins(LayoutSizes.getPadding(), LayoutSizes.getPadding(), LayoutSizes.getPadding(),
        LayoutSizes.getPadding());
    imageView.setLayoutParams(params);

    loader = new ProgressHelper(this);

    shareText = "\n\n"
        + getString(R.string.save_image_created)
        + " "
        + getAppName(SaveAndShareActivity.this)
        + ".\n\n"
        + " https://play.google.com/store/apps/details?id="
        + getPackageName();
    hashtagText = getString(R.string.hashtag_twitter) + " ";

    // A failed decode (null bitmap) leaves a placeholder colour instead of an image; the actions
    // below still use imageUri.
    if (bitmap != null) {
      imageView.setImageBitmap(bitmap);
    } else {
      imageView.setBackgroundColor(
          ContextCompat.getColor(this, R.color.place_holder_even));
    }

    imageView.setOnClickListener(this::onPreviewClick);
    ViewGroup adContainer = findViewById(R.id.fml_save_sponsored);
    AdManager.loadBanner(this, adContainer, 2);
  }

  @Override
  public void setupListeners() {
    // An empty or missing param_title falls back to the default save title.
    if (!TextUtils.isEmpty(title)) {
      setTitleText(title);
    } else {
      setTitleText(getString(R.string.home_title_save));
    }
  }

  /**
   * Reads the label through labelRes, so the manifest label must be a string resource; a literal
   * label leaves labelRes at 0 and getString throws.
   */
  public static String getAppName(Context context) {
    return context.getString(context.getApplicationInfo().labelRes);
  }

  private void onPreviewClick(View view) {
    showImagePreview(imageView.getContext());
  }

  /**
   * Decodes imageUri again on every open and shows it in a dialog styled with ImagePreviewerTheme;
   * if the decode fails, the dialog still opens, empty. The local imageView shadows the field.
   */
  public void showImagePreview(Context context) {
    View previewView =
        LayoutInflater.from(context).inflate(R.layout.dialog_view_image_previewer, null);
    AppCompatImageView imageView = (TouchImageView) previewView.findViewById(R.id.imvPreviewer);
    ImageView closeButton = (ImageView) previewView.findViewById(R.id.imvClose);

    Bitmap bitmap = ImagePickerUtils.decodeBitmap(this, imageUri, 0.0F, 1400);

    if (bitmap != null) {
      imageView.setImageBitmap(bitmap);
    }

    Dialog previewDialog = new Dialog(context, R.style.ImagePreviewerTheme);
    previewDialog.setContentView(previewView);
    previewDialog.show();

    closeButton.setOnClickListener(view -> previewDialog.cancel());
    // Keeps the close button drawn above the previewer image.
    closeButton.bringToFront();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.save, menu);
    // The save_home item has an action view, and a tap on an action view does not reach
    // onOptionsItemSelected by itself; this listener forwards it through performIdentifierAction
    // so it lands there.
    final MenuItem menuItem = menu.findItem(R.id.save_home);
    menuItem.getActionView()
        .setOnClickListener(v -> performMenuAction(menu, menuItem, v));
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int i = item.getItemId();
    if (i == R.id.save_home) {
      // Home is opened only from the AdManager callback, not right after the tap.
      AdManager.showInterstitial(this, () -> openHome());
    } else {

      return super.onOptionsItemSelected(item);
    }
    return true;
  }

  public static void performMenuAction(Menu menu, MenuItem menuItem, View v) {
    menu.performIdentifierAction(menuItem.getItemId(), 0);
  }

  public final void openHome() {
    Intent intent = new Intent(getApplicationContext(), StartHomeActivity.class);
    intent.putExtra("startManual", true);
    // With CLEAR_TOP, if StartHomeActivity is already in the task, the activities above it, this
    // one included, are closed.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // For request 104, a cancelled result clears the sticker data and shows the action button
    // again, and also shows the sticker_pack_not_added install dialog when no data came back. Any
    // other result code shows the retry state.
    if (requestCode == 104) {
      if (resultCode == Activity.RESULT_CANCELED) {
        StickerFileCleaner.clearStickerData(this);
        showActionState();
        if (data == null) {
          new StickerFileCleaner.WhatsAppInstallDialog().show(getSupportFragmentManager(),
              "sticker_pack_not_added");
        }
      } else {
        showRetryState();
      }
    }
  }

  public final void showActionState() {
    actionButton.setVisibility(View.VISIBLE);
    loadingView.setVisibility(View.GONE);
  }

  public final void showRetryState() {
    actionButton.setVisibility(View.GONE);
    loadingView.setVisibility(View.VISIBLE);
    progressBar2.setVisibility(View.GONE);
    resultView.setVisibility(View.VISIBLE);
  }

  /**
   * With fromActivity 1, closes and reopens StartHomeActivity with editMore and the image Uri;
   * otherwise it just closes, returning to whatever started this screen.
   */
  public void onEditMore(View view) {
    if (fromActivity == 1) {
      finish();
      Intent intent = new Intent(getApplicationContext(), StartHomeActivity.class);
      intent.putExtra("editMore", true);
      intent.putExtra("imagePath", imageUri.toString());
      intent.putExtra("startManual", true);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
    } else {
      finish();
    }
  }

  /**
   * Opens the system chooser for an image/jpeg ACTION_SEND carrying imageUri; on API 24 and above,
   * the read grant lets the chosen app open the content Uri. Any exception, such as no activity
   * able to handle the intent, shows a toast instead.
   */
  public final void shareImage() {
    try {
      Intent i = new Intent(android.content.Intent.ACTION_SEND);
      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      i.setType("image/jpeg");
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      }
      i.putExtra(Intent.EXTRA_STREAM, imageUri);
      startActivity(Intent.createChooser(i, "Share"));
    } catch (Exception e) {
      Toast toast = Toast.makeText(SaveAndShareActivity.this, getString(R.string.no_email_intent),
          Toast.LENGTH_LONG);
      toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
      toast.show();
    }
  }

  /**
   * Like shareImage, but pinned to one package with setPackage, so no chooser appears. The message
   * is attached as EXTRA_TEXT only when non-empty, so null sends the image alone. A missing target
   * app surfaces as an exception and a toast.
   */
  public final void sendToPackage(String packageName, String message) {
    try {
      Intent sendIntent = new Intent(Intent.ACTION_SEND);
      sendIntent.setType("image/*");
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      }
      sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
      if (!TextUtils.isEmpty(message)) {
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
      }
      sendIntent.setPackage(packageName);
      startActivity(sendIntent);
    } catch (Exception e) {
      Toast toast = Toast.makeText(SaveAndShareActivity.this, getString(R.string.no_app_install),
          Toast.LENGTH_LONG);
      toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
      toast.show();
    }
  }

  public void onSnapchat(View v) {
    shareToApp(snapchatPackage, shareText, "Snapchat");
  }

  public void onMessenger(View v) {
    shareToApp(messengerPackage, null, "Messenger");
  }

  public void onWhatsapp(View v) {
    shareToApp(whatsappPackage, shareText, "Whatsapp");
  }

  public void onFacebook(View v) {
    shareToApp(facebookPackage, null, "Facebook");
  }

  public void onInstagram(View v) {
    shareToApp(instagramPackage, hashtagText, "Instagram");
  }

  /**
   * Checks installation first so the user gets a toast naming the app rather than the generic
   * failure in sendToPackage. The callers above choose per app whether the link text, the hashtag
   * or no text goes along.
   */
  public final void shareToApp(String appPackageName, String text, String appName) {
    if (MessageHelper.isAppInstalled(appPackageName, getPackageManager())) {
      sendToPackage(appPackageName, text);
    } else {
      Toast.makeText(SaveAndShareActivity.this, String.format(getString(R.string.no_messager_app),
          appName), Toast.LENGTH_SHORT).show();
    }
  }

  public void onTwitter(View v) {
    if (MessageHelper.isAppInstalled(twitterPackage, getPackageManager())) {
      FileUtils.shareToTwitter(this, hashtagText, imageUri);
    } else {
      Toast.makeText(SaveAndShareActivity.this, String.format(getString(R.string.no_messager_app),
          "Twitter"), Toast.LENGTH_SHORT).show();
    }
  }

  public void onShare(View v) {
    shareImage();
  }

  public void onSetWallpaper(View v) {
    DialogHelper.show(this, null, "Do you want to set wallpaper?",
        "Ok", true, true, this::onWallpaperConfirmed);
  }

  private void onWallpaperConfirmed(DialogInterface dialog, int which) {
    new SetWallpaperTask().execute();
  }

  /**
   * Shows the loader on the UI thread, then decodes imageUri with 4000 in place of the 1400 used
   * for the preview and sets it as wallpaper on a background thread. Afterwards it dismisses the
   * loader and toasts the outcome. As an inner class it reads the activity's imageUri, loader and
   * activity fields.
   */
  public class SetWallpaperTask extends AsyncTask<Void, Void, Boolean> {

    @Override
    public Boolean doInBackground(Void... params) {
      Bitmap bitmap = ImagePickerUtils.decodeBitmap(SaveAndShareActivity.this, imageUri, 0.0F, 4000);
      if (bitmap != null) {
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(activity);
        try {
          myWallpaperManager.setBitmap(bitmap);
          return true;
        } catch (IOException e) {

        }
      }
      // Reached when the decode returns null or setBitmap throws IOException; both cases report
      // the error toast.
      return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
      loader.dismiss();
      if (result) {
        MessageHelper.showToast(activity, R.string.photo_has_been_set_wallpaper);
      } else {
        MessageHelper.showToast(activity, R.string.error_set_wallpaper);
      }
    }

    @Override
    public void onPreExecute() {
      loader.show();
    }
  }
}
