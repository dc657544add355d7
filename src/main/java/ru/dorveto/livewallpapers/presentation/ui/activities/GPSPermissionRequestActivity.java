/*
 * Asks for fine location permission behind an explaining dialog and tells a static
 * GpsLocationTracker when it is granted. onCreate shows a dialog that cannot be cancelled, and its
 * OK button fires the system permission request. onRequestPermissionsResult then either notifies
 * the registered tracker or calls SessionState.AppUtils.openLocation, and always finishes. The
 * tracker must be set through setLocationCallback beforehand; if it is null, a grant passes
 * silently.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.ContextThemeWrapper;

import ru.dorveto.livewallpapers.parislwp.R;
import ru.dorveto.livewallpapers.statecore.android.location.GpsLocationTracker;
import ru.dorveto.livewallpapers.util.SessionState;

public class GPSPermissionRequestActivity extends Activity {

    /**
     * Matches the permission result to this request; a result with any other code skips both
     * branches and only finishes.
     */
    private final int requestCode = 2;
    /**
     * Static so a caller can register it without a reference to the activity; it stays set until
     * it is replaced.
     */
    private static GpsLocationTracker locationCallback;
    private Activity hostActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gpspermission_request);

        hostActivity = this;

        // Because the dialog cannot be cancelled, OK is the only way out, so the permission
        // request always follows.
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.dialog_theme))
                .setMessage(getString(R.string.gps_permission_message))
                .setPositiveButton(getString(R.string.ok_button), (dialog, which) -> requestLocationPermission(dialog, which))
                .setCancelable(false)
                .create().show();
    }


    private void requestLocationPermission(DialogInterface dialog, int which) {

        ActivityCompat.requestPermissions(hostActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        if (requestCode == this.requestCode) {

            // A grant needs exactly one result, matching the single permission requested; an empty
            // array, as from an interrupted request, counts as a denial.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (locationCallback != null) {

                    locationCallback.onPermissionObtained();
                }
            }
            else {

                // A denial or an empty result calls openLocation instead of notifying the tracker.
                SessionState.AppUtils.openLocation(this);
            }
        }
        // Finishes on every path, granted or not.
        finish();
    }


    public static void setLocationCallback(GpsLocationTracker callback) {
        locationCallback = callback;
    }
}
