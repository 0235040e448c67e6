// Stand-in for the inscription changelog library: shows res/xml/changelog.xml as styled HTML in a dialog.
package com.inscription;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.webkit.WebView;

import org.xmlpull.v1.XmlPullParser;

public class ChangeLogDialog {

	protected final Context mContext;
	private String mStyle = "";

	public ChangeLogDialog(Context context) {
		mContext = context;
	}

	public void setStyle(String style) {
		mStyle = style;
	}

	public void show() {
		show("Changelog", getHtml(-1));
	}

	// Releases with the given version code (all when negative); null when there are none.
	protected String getHtml(int versionCode) {
		Resources res = mContext.getResources();
		XmlResourceParser p = res.getXml(res.getIdentifier("changelog", "xml", mContext.getPackageName()));
		StringBuilder body = new StringBuilder();
		boolean keep = false;
		try {
			for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
				if (e == XmlPullParser.START_TAG && p.getName().equals("release")) {
					keep = versionCode < 0 || Integer.parseInt(p.getAttributeValue(null, "versioncode")) == versionCode;
					if (keep) {
						body.append("<h1>").append(p.getAttributeValue(null, "version")).append("</h1><ul>");
					}
				} else if (e == XmlPullParser.START_TAG && keep) {
					body.append("<li>").append(p.nextText()).append("</li>");
				} else if (e == XmlPullParser.END_TAG && keep && p.getName().equals("release")) {
					body.append("</ul>");
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			p.close();
		}
		if (body.length() == 0) {
			return null;
		}
		return "<html><head><style>" + mStyle + "</style></head><body>" + body + "</body></html>";
	}

	protected void show(String title, String html) {
		WebView view = new WebView(mContext);
		view.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		new AlertDialog.Builder(mContext).setTitle(title).setView(view)
				.setPositiveButton("Close", null).show();
	}
}
