package filter.pictures.activity;

import android.content.res.AssetManager;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * Robolectric's AssetManager.list gives every file under a folder as a relative path
 * ("sticker1/1.png"); Android gives the folder's own entries ("sticker1"). The app lists folders
 * (sticker packs, frames, brushes), so every run lists them the Android way (robolectric.properties).
 */
@Implements(value = AssetManager.class, minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
public class DirectChildrenAssetManager extends ShadowArscAssetManager14 {

    @RealObject
    AssetManager assets;

    @Implementation
    protected String[] list(String path) throws IOException {
        long ptr = ReflectionHelpers.getField(assets, "mObject");
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (String entry : nativeList(ptr, path)) {
            int slash = entry.indexOf('/');
            names.add(slash < 0 ? entry : entry.substring(0, slash));
        }
        return names.toArray(new String[0]);
    }
}
