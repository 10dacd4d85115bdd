/*
 * Holds five int constants for indicator defaults. They are set in a static block, not inline, so
 * they are not compile-time constants and callers read them at run time.
 */
package app.indicator;

public final class IndicatorColors {

    public final static int default_title_indicator_selected_bold;

    public final static int default_circle_indicator_centered;
    public final static int default_circle_indicator_snap;

    public final static int default_line_indicator_centered;

    public final static int default_underline_indicator_fades;

    static {
        default_circle_indicator_centered = 2131034115;
        default_circle_indicator_snap = 2131034116;
        default_line_indicator_centered = 2131034117;
        default_title_indicator_selected_bold = 2131034118;
        default_underline_indicator_fades = 2131034119;
    }
}
