/*
 * Drives the home activity under Robolectric through its buttons, slides, permission requests and
 * result routes, and checks which activity each path opens and with which extras. Before every
 * test a new activity is set up. The helpers then play the system's part in order:
 * permissionRequest removes the permission screen from the started-activity queues,
 * answerPermissions grants and sends back the answer, and pickerAnswers returns a photo Uri to the
 * chooser and hands back what the home opens next. A test must follow the order the activity
 * issues them: click, answer the permission, then answer the picker. Tests that change
 * Build.VERSION.SDK_INT put the real value back in a finally block.
 */
package filter.pictures.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.photo.beauty.plus.filters.pictures.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import app.image.ImageFragment;
import filter.pictures.activity.editor.CutActivity;
import filter.pictures.activity.editor.FrameEditorActivity;
import filter.pictures.activity.gallery.GalleryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every assertion reads the shadow's queues of started activities, so a test sees only what the
 * activity opened after setup and after the helpers drained the permission screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHomeActivityTest {

    /**
     * The Robolectric application, used to grant permissions, resolve strings and build content
     * Uris.
     */
    Application app;
    /**
     * A fresh instance for each test, created, started and resumed by setup() in startApp.
     */
    StartHomeActivity home;
    /**
     * The shadow holds the queues of intents the activity started, plus its last permission
     * request.
     */
    ShadowActivity shadow;

    @Before
    public void startApp() {
        // Robolectric resets application state between tests, so each test starts with no
        // permissions granted unless it grants them itself.
        app = RuntimeEnvironment.getApplication();
        home = Robolectric.buildActivity(StartHomeActivity.class).setup().get();
        shadow = shadowOf(home);
    }

    /** The last permission request; the system's permission screen it opened is taken away. */
    ShadowActivity.PermissionsRequest permissionRequest() {
        // The permission screen is queued both as a for-result start and as a plain start. Both
        // are popped so that later null checks and next-activity reads see only what the activity
        // opens afterwards. The intent is kept for the reply.
        permissionScreen = shadow.getNextStartedActivityForResult().intent;
        shadow.getNextStartedActivity();
        // Read after draining, this still returns the request the activity made; draining does not
        // clear it.
        return shadow.getLastRequestedPermission();
    }

    /**
     * receiveResult needs the same intent the activity started, so answerPermissions can reply
     * only after permissionRequest has stored it here.
     */
    Intent permissionScreen;

    /** The permission screen's answer to the last request, one result per permission. */
    void answerPermissions(int... results) {
        // Drains the queued permission screen first. The request's permissions line up by index
        // with results, so a results array longer than the request would overrun
        // requestedPermissions.
        ShadowActivity.PermissionsRequest request = permissionRequest();
        for (int i = 0; i < results.length; i++) {
            // Granting in the shadow application before replying means a later permission check by
            // the activity agrees with the answer it was handed.
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                shadowOf(app).grantPermissions(request.requestedPermissions[i]);
            }
        }
        // The answer uses the extras the platform uses for a permission reply, so the activity
        // treats it as the reply to its own request. RESULT_OK with a DENIED entry still counts as
        // a denial.
        shadow.receiveResult(permissionScreen, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    void answerPermissions(boolean grant) {
        // The length comes from the request that is still pending, without draining it. For
        // example, two requested permissions and grant=false give {DENIED, DENIED}.
        int[] results = new int[shadow.getLastRequestedPermission().requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        answerPermissions(results);
    }

    /** The picker's answer: a result intent with the content Uri of a picked photo. */
    Intent pickerAnswers(int requestCode) throws Exception {
        // The picker must be the next for-result start, and its request code tells which of the
        // home's routes it belongs to.
        IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(requestCode, picker.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // A new red 40x30 JPEG, served as a content Uri the way a picker returns one.
        Uri photo = TestPhotos.contentUri(app, "picked.jpg");
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // The activity the home opens in response to the picked photo, or null if it opened
        // nothing.
        return shadow.getNextStartedActivity();
    }

    @Test
    public void startsOnHomeWithTitleSlidesDotsAndSixButtons() {
        // The title and layout are checked straight after setup, with no clicks.
        assertEquals("Edit Photo", ((TextView) home.findViewById(R.id.tv_icon)).getText().toString());
        ViewPager slider = home.findViewById(R.id.vpg_slider);
        // Three slides, each page an ImageFragment.
        assertEquals(3, slider.getAdapter().getCount());
        // The indicator's dots sit in its first child, one dot per slide.
        ViewGroup dots = (ViewGroup) ((ViewGroup) home.findViewById(R.id.wdi_slider)).getChildAt(0);
        assertEquals(3, dots.getChildCount());
        // Only checks that each button has a listener. What each button does is covered by the
        // tests below.
        for (int id : new int[]{R.id.editor, R.id.camera, R.id.gallery, R.id.rate, R.id.policy, R.id.more}) {
            assertTrue(home.findViewById(id).hasOnClickListeners());
        }
    }

    @Test
    public void editorButtonOpensTheFrameEditorOnThePickedPhoto() throws Exception {
        // A click with no permission granted yet asks for one, so the answer must come before the
        // picker.
        home.findViewById(R.id.editor).performClick();
        answerPermissions(true);
        // 100 is the request code the home expects back for the editor route.
        Intent editor = pickerAnswers(100);
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The picked photo, as a file the editor reads.
        assertEquals(40, BitmapFactory.decodeFile(editor.getStringExtra("selectedImagePath")).getWidth());
        // The default true makes the check fail if the extra is missing.
        assertFalse(editor.getBooleanExtra("fromFile", true));
    }

    @Test
    public void editorButtonOpensNothingWhenThePermissionIsDenied() {
        // The same route as above, but the permission answer is a denial.
        home.findViewById(R.id.editor).performClick();
        answerPermissions(false);
        // Both queues are empty because answerPermissions already drained the permission screen,
        // so a null here means the denial started nothing.
        assertNull(shadow.getNextStartedActivityForResult());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void cameraButtonOpensTheEditorOnTheCapturedPhotoWithItsOrientation() throws Exception {
        // The camera route also asks for permissions before it starts a capture.
        home.findViewById(R.id.camera).performClick();
        answerPermissions(true);
        // After a full grant the capture request is the next for-result start.
        IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera writes a portrait shot, stored sideways with its EXIF rotation, where asked.
        File shot = TestPhotos.file(app, "shot.jpg", 0xff00ff00);
        ExifInterface exif = new ExifInterface(shot.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The activity supplies its own output Uri. The test writes the shot's bytes there, as the
        // camera app would.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(shot.toPath()));
        }
        // Null data: with an output Uri, the home is expected to read the photo from that Uri, not
        // from the result intent.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);

        Intent editor = shadow.getNextStartedActivity();
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        // ORIENTATION_ROTATE_90 has to come from the EXIF tag of the written file, because nothing
        // else in the test carries it.
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, editor.getIntExtra("orientationImage", 0));
        assertTrue(editor.getBooleanExtra("fromFile", false));
        assertTrue(new File(editor.getStringExtra("selectedImagePath")).length() > 0);
    }

    @Test
    public void eachSlideOpensWhatItLeadsTo() throws Exception {
        // Granting the media permission up front lets each slide click go straight to the chooser,
        // which pickerAnswers requires.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ViewPager slider = home.findViewById(R.id.vpg_slider);
        int[] slides = {R.drawable.b1, R.drawable.b2, R.drawable.b3};
        Intent[] opened = new Intent[3];
        for (int i = 0; i < 3; i++) {
            // No smooth scroll. The looper is idled so the new page's fragment is created and
            // attached before it is searched.
            slider.setCurrentItem(i, false);
            shadowOf(home.getMainLooper()).idle();
            // The pager keeps neighbouring pages alive, so several ImageFragments can exist.
            // Matching imageResId picks the one showing slide i.
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof ImageFragment && ((ImageFragment) f).imageResId == slides[i]) {
                    f.getView().findViewById(R.id.imv).performClick();
                }
            }
            // Slide 0 expects request code 103, slide 1 expects 106 and slide 2 expects 105, each
            // answered with a picked photo.
            opened[i] = pickerAnswers(new int[]{103, 106, 105}[i]);
        }
        assertEquals(CutActivity.class.getName(), opened[0].getComponent().getClassName());
        // The `from` extra tells the cut editor where to go after saving. Slides 0 and 1 differ
        // only in this value.
        assertEquals(-3, opened[0].getIntExtra("from", 0));
        assertEquals(CutActivity.class.getName(), opened[1].getComponent().getClassName());
        assertEquals(-6, opened[1].getIntExtra("from", 0));
        assertEquals(FrameEditorActivity.class.getName(), opened[2].getComponent().getClassName());
        assertTrue(opened[2].getBooleanExtra("openOverlay", false));
    }

    @Test
    public void galleryButtonOpensMyAlbum() {
        home.findViewById(R.id.gallery).performClick();
        // The gallery opens at once, with no permission or picker step.
        assertEquals(GalleryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateAndMoreAppsAskThenOpenTheStore() {
        // Rate first shows a confirmation dialog. The looper is idled after the positive button
        // because the store intent is started from posted work.
        home.findViewById(R.id.rate).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(home.getMainLooper()).idle();
        // A details link built from this app's package name.
        assertEquals("market://details?id=" + app.getPackageName(), shadow.getNextStartedActivity().getDataString());

        // More apps uses the same dialog flow, but opens a search by publisher.
        home.findViewById(R.id.more).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(home.getMainLooper()).idle();
        Intent store = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("market://search?q=pub:"));
    }

    @Test
    public void privacyPolicyShowsThePageOrTheOfflineToast() {
        // Online, the policy opens a dialog whose web view loads a page ending in /Privacy.html.
        home.findViewById(R.id.policy).performClick();
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/Privacy.html"));

        ShadowDialog.getLatestDialog().dismiss();
        // With no active network the activity treats the device as offline, and a second click
        // shows a toast instead of the page.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        home.findViewById(R.id.policy).performClick();
        assertEquals(app.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceExits() {
        // The first back press only warns and leaves the activity open. The second back press
        // finishes it.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(app.getString(R.string.please_click_back_to_exit), ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    // Rules the jobs rest on.

    @Test
    public void resultsAreRoutedByRequestCode() throws Exception {
        // Each row gives the request code, the activity expected, the extra to read, and that
        // extra's expected value. onActivityResult is called directly, without the permission and
        // picker steps.
        Uri photo = TestPhotos.contentUri(app, "routed.jpg");
        Intent picked = new Intent().setData(photo);
        Object[][] pickerRoutes = {
                {100, FrameEditorActivity.class, "shop", false},
                {101, FrameEditorActivity.class, "shop", true},
                {105, FrameEditorActivity.class, "openOverlay", true},
                {103, CutActivity.class, "from", -3},
                {106, CutActivity.class, "from", -6},
        };
        for (Object[] route : pickerRoutes) {
            home.onActivityResult((Integer) route[0], Activity.RESULT_OK, picked);
            Intent opened = shadow.getNextStartedActivity();
            assertEquals(((Class<?>) route[1]).getName(), opened.getComponent().getClassName());
            // getExtras().get returns boxed values, so a Boolean false and an Integer -3 compare
            // with the row's autoboxed entries.
            assertEquals(route[3], opened.getExtras().get((String) route[2]));
        }
        // 104 only reports the saved image, and a cancelled pick opens nothing.
        home.onActivityResult(104, Activity.RESULT_OK, picked);
        // A single null check covers both calls: neither code 104 nor a cancelled pick starts an
        // activity.
        home.onActivityResult(100, Activity.RESULT_CANCELED, picked);
        assertNull(shadow.getNextStartedActivity());

        // Camera codes 510 and 511 come back with null data and route to the cut editor with
        // `from` set to -3 and -6.
        int[][] cameraRoutes = {{510, -3}, {511, -6}};
        for (int[] route : cameraRoutes) {
            home.onActivityResult(route[0], Activity.RESULT_OK, null);
            Intent cut = shadow.getNextStartedActivity();
            assertEquals(CutActivity.class.getName(), cut.getComponent().getClassName());
            assertEquals(route[1], cut.getIntExtra("from", 0));
        }
    }

    @Test
    public void storagePermissionsAreAskedBySdkLevel() {
        // Each row gives the SDK level, the request code expected for the editor's storage
        // request, and the exact permission list in order.
        Object[][] levels = {
                {28, 9, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}},
                {30, 10, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}},
                {33, 11, new String[]{Manifest.permission.READ_MEDIA_IMAGES}},
        };
        // The real level is saved so the finally block can restore it, since SDK_INT is a static
        // field.
        int sdk = Build.VERSION.SDK_INT;
        try {
            for (Object[] level : levels) {
                // The new SDK_INT is read the next time the activity checks the level. No new
                // activity is needed.
                ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level[0]);
                home.findViewById(R.id.editor).performClick();
                ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
                assertEquals(level[1], request.requestCode);
                assertEquals(java.util.Arrays.asList((String[]) level[2]), java.util.Arrays.asList(request.requestedPermissions));
                // Denying drains the permission screen, so the next round's request is read
                // cleanly.
                answerPermissions(false);
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void cameraPermissionsAreAskedBySdkLevelAndOnlyAFullGrantGoesOn() {
        int sdk = Build.VERSION.SDK_INT;
        try {
            // Each pair gives an SDK level and the camera request code expected at that level: 28
            // uses 13, 30 uses 15, 33 uses 14.
            int[][] levels = {{28, 13}, {30, 15}, {33, 14}};
            for (int[] level : levels) {
                ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level[0]);
                home.findViewById(R.id.camera).performClick();
                assertEquals(level[1], shadow.getLastRequestedPermission().requestCode);
                answerPermissions(false);
            }
            // Below 29 both storage permissions are needed: granting one of them is a denial.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
            home.findViewById(R.id.camera).performClick();
            // Two answers for the two permissions requested at level 28, granting only the first.
            // No capture starts.
            answerPermissions(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
            assertNull(shadow.getNextStartedActivityForResult());
            home.findViewById(R.id.camera).performClick();
            answerPermissions(true);
            // With both permissions granted, the capture starts for result with request code 509.
            assertEquals(509, shadow.getNextStartedActivityForResult().requestCode);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
