package com.veldatia.mylockscreen.util.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions: check, ask (explaining first if the user said no before), and send the user to the app's
 * settings page once a permission is denied for good.
 */
public class EasyPermissionsEx {

    /**
     * An empty perms list gives true. The loop stops at the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The answer comes to the activity's onRequestPermissionsResult with requestCode. */
    public static void requestPermissions(final Activity activity, String rationale, final int requestCode, final String... perms) {
        // The explanation is shown if any one of the permissions needs it.
        boolean explain = false;
        for (String perm : perms) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (!explain) {
            // No rationale is wanted at first asking and after "don't ask again". In both cases
            // the system request goes out directly.
            ActivityCompat.requestPermissions(activity, perms, requestCode);
            return;
        }
        // The dialog can't be cancelled, so the request always follows the OK button.
        new AlertDialog.Builder(activity).setMessage(rationale).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, perms, requestCode);
                    }
                }).show();
    }

    /** Whether one of perms is refused with "don't ask again" (call it after a refusal). */
    public static boolean somePermissionPermanentlyDenied(Activity activity, String... perms) {
        for (String perm : perms) {
            // A permission that is refused with no rationale to show won't be asked for again by
            // the system. Only the settings page can grant it. Before any request it looks the
            // same, which is why this must be called after a refusal.
            if (ContextCompat.checkSelfPermission(activity, perm) != android.content.pm.PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }

    /** Explains, then opens the app's settings page; the return comes to onActivityResult with requestCode. */
    public static void goSettings2Permissions(final Activity activity, String rationale, String positiveButton, final int requestCode) {
        new AlertDialog.Builder(activity).setMessage(rationale)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This opens this app's own details page in the system settings.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
