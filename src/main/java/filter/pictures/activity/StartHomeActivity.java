/*
 * Home activity that hands its lifecycle to a HomeScreen delegate and routes activity results to
 * the editors. onCreateDelegate records the screen size, creates the delegate and runs its init,
 * UI setup and intent handling; resume, new intents and menu selections are forwarded to it. The
 * no-op methods at the end are the hooks the delegate overrides. onActivityResult first forwards
 * every result to the delegate, then opens an editor based on the request code, but only for
 * successful results.
 */
package filter.pictures.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import app.base.PhotoBaseActivity;

import app.home.HomeScreen;

import app.media.LayoutSizes;

import app.imageutil.FileUtils;

import app.picker.ImagePickerUtils;

import java.io.File;
import java.io.IOException;

public class StartHomeActivity extends PhotoBaseActivity{

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    public StartHomeActivity delegate;

    @Override
    public void onCreateDelegate(@Nullable Bundle savedInstanceState) {
        LayoutSizes.updateScreenSize(this);
        delegate = new HomeScreen(this);
        delegate.onInitState(savedInstanceState);
        delegate.onSetupUi();
        delegate.handleEditMoreResult(getIntent(), this);
    }

    @Override
    public void onResumeDelegate() {
        delegate.onSetupUi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        delegate.onActivityResultReceived(requestCode, resultCode, data);

        // The delegate has already seen the result, so cancelled or failed results stop here
        // without opening an editor.
        if (resultCode != RESULT_OK) return;

        // Request codes 500-599 read the photo saved to the temporary capture file
        if (requestCode >= 500 && requestCode < 600) {
            // From Android N the capture file is looked up through FileUtils, and earlier versions
            // use the external storage root; both use the same fixed name.
            File outputFile = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    FileUtils.getFileInDirectory("tmppic141218.jpg", this, "", "") :
                    new File(Environment.getExternalStorageDirectory(), "tmppic141218.jpg");
            // If reading the orientation throws, degree stays 0 and is passed on as is.
            int degree = 0;
            try {
                degree = FileUtils.readExifOrientation(outputFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Only 509, 510 and 511 open an editor; any other code in the range returns without
            // action.
            if(requestCode == 509){
                openFrameEditor(this, outputFile.getAbsolutePath(), degree, false, false,true);
            }
            else if (requestCode == 510) {
                openCutEditor(this, outputFile.getAbsolutePath(), degree, -3);
            } else if (requestCode == 511) {
                openCutEditor(this, outputFile.getAbsolutePath(), degree, -6);
            }
            return;
        }

        // Request codes 100-199 carry a picked image in the result intent
        if (requestCode < 100 || requestCode >= 200) return;

        if (data == null || data.getData() == null) return;

        // The third editor argument is the picked image's EXIF orientation; both fields keep
        // their values between results.
        pickedImageOrientation = ImagePickerUtils.getOrientation(this, data.getData());
        lastRequestCode = requestCode;
        String imagePath = ImagePickerUtils.getPathFromIntent(data);
        if (lastRequestCode == 103) {
            openCutEditor(this, imagePath, pickedImageOrientation, -3);
        } else if (lastRequestCode == 106) {
            openCutEditor(this, imagePath, pickedImageOrientation, -6);
        } else if (lastRequestCode == 101) {
            openFrameEditor(this, imagePath, pickedImageOrientation, true, false,false);
        } else if (lastRequestCode == 104) {
            onImageSaved(this, imagePath, pickedImageOrientation);
        } else if (lastRequestCode == 105) {
            openFrameEditor(this, imagePath, pickedImageOrientation, false, true,false);
        } else {
            openFrameEditor(this, imagePath, pickedImageOrientation, false, false,false);
        }
    }

    public int pickedImageOrientation = 0;
    public int lastRequestCode = -1;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        delegate.onNewIntentReceived(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return delegate.onOptionsSelected(item);
    }

    public void onSetupUi() {}

    public void onNewIntentReceived(Intent intent) {}

    public boolean onOptionsSelected(MenuItem item) {
        return false;
    }

    public void onActivityResultReceived(int requestCode, int resultCode, @Nullable Intent data) {}

    public void onInitState(@Nullable Bundle savedInstanceState) {}

    // The delegate's own names for the layout, the slider and a slide's click.
    public void initViews(@Nullable Bundle savedInstanceState) {}

    public void initSlider() {}

    public void onClick() {}

}
