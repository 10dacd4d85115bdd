/*
 * Drives the photo share screen under Robolectric. Each test starts a fresh activity on a test
 * photo's content URI, clicks one of its buttons or menu actions, and checks what it started,
 * showed or set through Robolectric's shadows. getNextStartedActivity removes each intent it
 * returns, so within a test the checks must follow the order of the clicks. Apps count as
 * installed only once install registers their package with the shadow package manager. The
 * wallpaper test swaps in the nested WallpaperService shadow so the bitmap that is set can be read
 * back.
 */
package filter.pictures.activity.gallery;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.photo.beauty.plus.filters.pictures.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import filter.pictures.activity.StartHomeActivity;
import filter.pictures.activity.TestPhotos;
import filter.pictures.activity.editor.FrameEditorActivity;
import filter.pictures.widgets.TouchImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveAndShareActivityTest {

    /**
     * These four fields are set again by openShareScreen before each test, so no test sees
     * another's activity.
     */
    Application app;
    Uri photo;
    SaveAndShareActivity share;
    ShadowActivity shadow;

    /** The share screen on a saved photo, as my album opens it. */
    @Before
    public void openShareScreen() throws Exception {
        app = RuntimeEnvironment.getApplication();
        photo = TestPhotos.contentUri(app, "saved.png");
        // The photo goes in as a string under "KEY_CHOOSE", and "fromAct" is 1. setup() takes the
        // activity through create, start and resume, so its views exist before any test looks them
        // up.
        Intent open = new Intent(app, SaveAndShareActivity.class)
                .putExtra("KEY_CHOOSE", photo.toString()).putExtra("fromAct", 1);
        share = Robolectric.buildActivity(SaveAndShareActivity.class, open).setup().get();
        // Kept so tests can read the intents the activity started, in order.
        shadow = shadowOf(share);
    }

    /**
     * Each name becomes a PackageInfo known to Robolectric's package manager. Without this, a
     * share button meets an absent app, as aMissingAppGivesAToast shows.
     */
    void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    @Test
    public void showsThePhotoAndZoomsItOnTap() {
        ImageView image = share.findViewById(R.id.img_choose);
        assertNotNull(image.getDrawable());
        image.performClick();
        // Tapping the photo opens a dialog, which is taken as the most recent one shown.
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        TouchImageView zoom = preview.findViewById(R.id.imvPreviewer);
        assertNotNull(zoom.getDrawable());
    }

    @Test
    public void sharesToEachAppWithTheImageAndText() {
        install("com.snapchat.android", "com.facebook.orca", "com.whatsapp", "com.facebook.katana",
                "com.instagram.android");
        int[] buttons = {R.id.btn_share_snapchat, R.id.btn_share_messenger, R.id.btn_share_whatsapp,
                R.id.btn_share_facebook, R.id.btn_share_instagram};
        String[] packages = {"com.snapchat.android", "com.facebook.orca", "com.whatsapp", "com.facebook.katana",
                "com.instagram.android"};
        // Each click must start one intent. Reading it removes it, so the next pass sees the next
        // button's intent. buttons and packages are paired by index.
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            Intent sent = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            assertEquals(photo, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // A second WhatsApp click is needed because the loop already took that button's first
        // intent; this one is checked for the app name in its text.
        share.findViewById(R.id.btn_share_whatsapp).performClick();
        assertTrue(shadow.getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains(app.getString(R.string.app_name)));

        // Twitter is installed only here. Its send intent arrives wrapped in EXTRA_INTENT of the
        // started intent, and its text is the hashtag string followed by one space.
        install("com.twitter.android");
        share.findViewById(R.id.btn_share_twitter).performClick();
        Intent tweet = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(photo, tweet.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(app.getString(R.string.hashtag_twitter) + " ", tweet.getStringExtra(Intent.EXTRA_TEXT));

        // "More" wraps the send intent in a chooser rather than aiming it at one package.
        share.findViewById(R.id.btn_share_more).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(photo, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aMissingAppGivesAToast() {
        share.findViewById(R.id.btn_share_instagram).performClick();
        assertEquals("Instagram is not installed", ShadowToast.getTextOfLatestToast());
        // null means the missing app stopped the activity from starting anything.
        assertEquals(null, shadow.getNextStartedActivity());
    }

    /** The wallpaper service keeps what is set (Robolectric's own shadow needs SDK 36 classes). */
    @Implements(WallpaperManager.class)
    public static class WallpaperService {
        /**
         * Static, so the test reads the last bitmap set without holding the manager instance.
         */
        public static Bitmap wallpaper;

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            // Keeps the bitmap instead of doing any real wallpaper work, so the test can inspect
            // it.
            wallpaper = bitmap;
        }
    }

    @Test
    @Config(shadows = WallpaperService.class)
    public void setsThePhotoAsWallpaper() {
        // AsyncTask work then runs inline on the calling thread and has finished by the time the
        // click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The wallpaper button first asks for confirmation; pressing the dialog's positive button
        // sets it.
        share.findViewById(R.id.btn_set_wallpaper).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idled twice, so work posted back to the main thread during the first pass has also run
        // before the checks.
        shadowOf(share.getMainLooper()).idle();
        shadowOf(share.getMainLooper()).idle();
        assertNotNull(WallpaperService.wallpaper);
        assertEquals(app.getString(R.string.photo_has_been_set_wallpaper), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editMoreGoesHomeThenOpensTheEditorOnThePhoto() {
        share.findViewById(R.id.btn_edit_more).performClick();
        // Edit more ends the share screen and goes home first. The photo reaches the editor only
        // by way of the home activity.
        assertTrue(share.isFinishing());
        Intent backHome = shadow.getNextStartedActivity();
        assertEquals(StartHomeActivity.class.getName(), backHome.getComponent().getClassName());

        // The home activity is started on the very intent the share screen sent, so whatever that
        // intent carries is what reaches the editor.
        StartHomeActivity home = Robolectric.buildActivity(StartHomeActivity.class, backHome).setup().get();
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.toString(), editor.getStringExtra("selectedImagePath"));
    }

    @Test
    public void homeActionGoesBackToTheHomeScreen() {
        // Lets posted work run so the toolbar's menu is in place before it is searched.
        shadowOf(share.getMainLooper()).idle();
        Toolbar toolbar = share.findViewById(R.id.toolbar);
        // The home item uses an action view, so the click is made on that view, not on the menu
        // item.
        toolbar.getMenu().findItem(R.id.save_home).getActionView().performClick();
        Intent home = shadow.getNextStartedActivity();
        assertEquals(StartHomeActivity.class.getName(), home.getComponent().getClassName());
        // Masks the flags, because other flags may be set too.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
