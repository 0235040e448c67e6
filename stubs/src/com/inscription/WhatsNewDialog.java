// Stand-in for the inscription library's What's New dialog: the current version's changes, once per version.
package com.inscription;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class WhatsNewDialog extends ChangeLogDialog {

	private static final String KEY_VERSION_CODE = "last_version_code";

	public WhatsNewDialog(Context context) {
		super(context);
	}

	@Override
	public void show() {
		int versionCode;
		try {
			versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
		SharedPreferences prefs = mContext.getSharedPreferences("whatsnew", Context.MODE_PRIVATE);
		if (prefs.getInt(KEY_VERSION_CODE, -1) == versionCode) {
			return;
		}
		prefs.edit().putInt(KEY_VERSION_CODE, versionCode).commit();
		String html = getHtml(versionCode);
		if (html != null) {
			show("What's new", html);
		}
	}
}
