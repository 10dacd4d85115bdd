package app.util;

import com.google.android.material.tabs.TabLayout;
import com.photo.beauty.plus.filters.pictures.R;

/** Icons of the brush tool's five tabs: image brush, eraser, solid, dashed and glowing line. */
public class TabIconUtil {

    public static int[] selectedIcons = {R.drawable.tab_brush_image_selected, R.drawable.tab_brush_eraser_selected,
            R.drawable.tab_brush_solid_selected, R.drawable.tab_brush_dash_selected, R.drawable.tab_brush_glow_selected};
    public static int[] normalIcons = {R.drawable.tab_brush_image, R.drawable.tab_brush_eraser,
            R.drawable.tab_brush_solid, R.drawable.tab_brush_dash, R.drawable.tab_brush_glow};

    /** Gives each tab its icon: the selected one for the selected tab, the normal one for the rest. */
    public static void applyIcons(int[] normal, int[] selected, TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount() && i < normal.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setIcon(tab.isSelected() ? selected[i] : normal[i]);
        }
    }
}
