/*
 * Holds integer resource identifiers for dimension values as public static final fields that
 * callers read by name: compat button insets, padding and corner size, plus notification icon
 * sizes, margins, padding and text sizes. Fields with an initializer in their declaration are
 * compile-time constants that referencing code can inline. The blank finals are set once in the
 * static initializer, so they are read from the class at run time.
 */
package android.support.a;

public final class DimenRes {

    public static final int compat_button_inset_horizontal_material = 2131165264;
    public static final int compat_button_inset_vertical_material = 2131165265;
    public static final int compat_button_padding_horizontal_material = 2131165266;
    public static final int compat_button_padding_vertical_material = 2131165267;
    public static final int compat_control_corner_material = 2131165268;

    /**
     * Blank final: Java requires the static initializer below to assign it exactly once, and it
     * cannot be reassigned afterwards.
     */
    public static final int compat_notification_large_icon_max_height;
    public static final int compat_notification_large_icon_max_width;
    public static final int notification_action_icon_size = 2131165379;
    public static final int notification_action_text_size = 2131165380;
    public static final int notification_big_circle_margin;
    public static final int notification_content_margin_start = 2131165382;
    public static final int notification_large_icon_height = 2131165383;
    public static final int notification_large_icon_width;
    public static final int notification_main_column_padding_top = 2131165385;
    public static final int notification_media_narrow_margin = 2131165386;
    public static final int notification_right_icon_size;
    public static final int notification_right_side_padding_top = 2131165388;
    public static final int notification_small_icon_background_padding;
    public static final int notification_small_icon_size_as_large;
    public static final int notification_subtext_size;
    public static final int notification_top_pad;
    public static final int notification_top_pad_large_text;

    static {
        // Assigns every blank final declared above; leaving any out fails compilation, and these
        // assignments run when the class is first initialized.
        notification_big_circle_margin = 2131165381;
        notification_large_icon_width = 2131165384;
        notification_small_icon_background_padding = 2131165389;
        notification_small_icon_size_as_large = 2131165390;
        notification_subtext_size = 2131165391;
        notification_top_pad = 2131165392;
        notification_top_pad_large_text = 2131165393;
        compat_notification_large_icon_max_height = 2131165269;
        compat_notification_large_icon_max_width = 2131165270;
        notification_right_icon_size = 2131165387;
    }
}
