package app.color;

/**
 * One swatch of a colour list: its "#RRGGBB" code (or a marker such as "colorPicker") and whether
 * it is the selected one.
 */
public class ColorItem {
    public String colorCode;
    public boolean selected;

    public ColorItem(String colorCode, boolean selected) {
        this.colorCode = colorCode;
        this.selected = selected;
    }

    public String getColorCode() {
        return colorCode;
    }
}
