/*
 * Wraps the Android O notification constructors so NotificationChannel and the channel-aware
 * Notification.Builder are only reached behind a version check, and forwards permission checks and
 * requests to an UploadDocument instance.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.O)
public final class NotificationApiHelper {

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void noOp() {
        // Intentionally empty
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createChannel(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    /**
     * Returns whatever document.checkSelfPermission returns for the given permission name.
     */
    public static int checkSelfPermission(UploadDocument document, String permission) {
        return document.checkSelfPermission(permission);
    }

    public static void requestPermissions(UploadDocument document, String[] permissions, int requestCode){
        document.requestPermissions(permissions,requestCode);
    }
}
