/*
 * Holds integer resource identifiers for notification background and icon drawables as public
 * static final fields. Most are fixed in their declarations, but notification_bg and
 * notification_icon_background are blank finals set in the static initializer.
 */
package android.support.a;

public final class DrawableRes {
    public static final int notification_action_background = 2131231221;
    /**
     * Assigned in the static block, so it is not a constant expression and reads of it are not
     * inlined.
     */
    public static final int notification_bg;
    public static final int notification_bg_low = 2131231223;
    public static final int notification_bg_low_normal = 2131231224;
    public static final int notification_bg_low_pressed = 2131231225;
    public static final int notification_bg_normal = 2131231226;
    public static final int notification_bg_normal_pressed = 2131231227;
    public static final int notification_icon_background;
    public static final int notification_template_icon_bg = 2131231229;
    public static final int notification_template_icon_low_bg = 2131231230;
    public static final int notification_tile_bg = 2131231231;
    public static final int notify_panel_notification_icon_bg = 2131231232;

    static {
        notification_bg = 2131231222;
        notification_icon_background = 2131231228;
    }
}
