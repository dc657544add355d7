/*
 * Exposes one integer resource identifier, assigned in the static initializer.
 */
package android.support.a;

public final class IntegerRes {
    public static final int status_bar_notification_info_maxnum;

    static {
        status_bar_notification_info_maxnum = 2131427343;
    }
}
