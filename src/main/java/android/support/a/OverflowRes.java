/*
 * Exposes one resource identifier, assigned in the static initializer.
 */
package android.support.a;

public final class OverflowRes {
    public static final int status_bar_notification_info_overflow;

    static {
        status_bar_notification_info_overflow = 2131755351;
    }
}
