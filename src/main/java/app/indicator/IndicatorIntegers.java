/*
 * Holds five int constants for circle, title and underline indicator defaults, assigned once in
 * the static block. They are not compile-time constants, so callers read these values at run time.
 */
package app.indicator;

public final class IndicatorIntegers {

    public final static int default_circle_indicator_orientation;

    public final static int default_title_indicator_footer_indicator_style;

    public final static int default_title_indicator_line_position;

    public final static int default_underline_indicator_fade_delay;
    public final static int default_underline_indicator_fade_length;

    static {
        default_circle_indicator_orientation = 2131427336;

        default_title_indicator_footer_indicator_style = 2131427337;

        default_title_indicator_line_position = 2131427338;

        default_underline_indicator_fade_delay = 2131427339;
        default_underline_indicator_fade_length = 2131427340;
    }
}
