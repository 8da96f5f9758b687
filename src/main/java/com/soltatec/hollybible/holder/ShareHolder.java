/*
 * Shows one app that can receive a share as its label with its icon drawn above it, both looked up
 * from the PackageManager.
 */
package com.soltatec.hollybible.holder;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.soltatec.hollybible.R;

public class ShareHolder extends RecyclerView.ViewHolder {
    private TextView shareView;

    public ShareHolder(View itemView) {
        super(itemView);
        shareView = (TextView) itemView.findViewById(R.id.share_view_title);
    }

    public void bind(ResolveInfo resolveInfo) {
        try {
            PackageManager packageManager = shareView.getContext().getPackageManager();
            CharSequence appName = packageManager.getApplicationLabel(resolveInfo.activityInfo.applicationInfo);
            // The icon is looked up by package name, which throws if that package is no longer
            // installed.
            Drawable appIcon = packageManager.getApplicationIcon(resolveInfo.activityInfo.packageName);
            shareView.setText(appName);
            shareView.setCompoundDrawablesWithIntrinsicBounds(null, appIcon, null, null);
        } catch (Exception e) {
            Log.e(getClass().getName(), "Error", e);
        }
    }
}
