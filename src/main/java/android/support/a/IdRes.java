/*
 * Holds integer view identifiers for notification actions and template parts. Three are blank
 * finals assigned in the static initializer, so only the other three are compile-time constants.
 */
package android.support.a;

public final class IdRes {
    public static final int notification_action;
    public static final int notification_action_tombstone;
    public static final int notification_template_custom_big;
    public static final int notification_template_icon_group = 2131558474;
    public static final int notification_template_part_chronometer = 2131558478;
    public static final int notification_template_part_time = 2131558479;

    static {
        notification_action = 2131558465;
        notification_action_tombstone = 2131558466;
        notification_template_custom_big = 2131558473;
    }
}
