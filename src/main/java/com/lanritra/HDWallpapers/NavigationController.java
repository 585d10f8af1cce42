/*
 * Routes a drawer selection by its visible title. Home starts CategoriesActivity, Share opens a
 * chooser with the app's store link as plain text, Privacy Policy opens a web page, and Exit
 * finishes every activity in the task that shares this affinity. Titles are matched exactly, so a
 * renamed or translated menu item matches nothing and does nothing.
 */
package com.lanritra.HDWallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class NavigationController {


@SuppressWarnings("ALL")
    public static void NavigationItemSelected(Context context, String title, Activity activity) {


        if (title.equals("Home")) {
            context.startActivity(new Intent(context, CategoriesActivity.class));

        } else if (title.equals("Share")) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id=com.lanritra.HDWallpapers");
            sendIntent.setType("text/plain");
            context.startActivity(Intent.createChooser(sendIntent, "Share app using"));

        } else if (title.equals("Privacy Policy")) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://sample-studio.example/p/privacy-policy-hd-wallpapers-4k.html")));
        } else if (title.equals("Exit")) {
            activity.finishAffinity();
        }
    }

}
