/*
 * Holds int constants for circle, line and title indicator defaults, grouped by name prefix. Every
 * field is a blank static final, so each is assigned once in the static block when the class is
 * first used. The values are read at run time, not copied into callers at compile time.
 */
package app.indicator;

public final class IndicatorDimens {

    public final static int default_circle_indicator_radius;
    public final static int default_circle_indicator_stroke_width;

    public final static int default_line_indicator_gap_width;
    public final static int default_line_indicator_line_width;
    public final static int default_line_indicator_stroke_width;

    public final static int default_title_indicator_clip_padding;
    public final static int default_title_indicator_footer_indicator_height;
    public final static int default_title_indicator_footer_indicator_underline_padding;
    public final static int default_title_indicator_footer_line_height;
    public final static int default_title_indicator_footer_padding;

    public final static int default_title_indicator_text_size;
    public final static int default_title_indicator_title_padding;
    public final static int default_title_indicator_top_padding;

    static {
        default_circle_indicator_radius = 2131165335;
        default_circle_indicator_stroke_width = 2131165336;

        default_line_indicator_gap_width = 2131165337;
        default_line_indicator_line_width = 2131165338;
        default_line_indicator_stroke_width = 2131165339;

        // Fields with the same name prefix are kept together, matching the order of the
        // declarations above.
        default_title_indicator_clip_padding = 2131165349;
        default_title_indicator_footer_indicator_height = 2131165350;
        default_title_indicator_footer_indicator_underline_padding = 2131165351;
        default_title_indicator_footer_line_height = 2131165352;
        default_title_indicator_footer_padding = 2131165353;

        default_title_indicator_text_size = 2131165354;
        default_title_indicator_title_padding = 2131165355;
        default_title_indicator_top_padding = 2131165356;
    }

}
