/*
 * Builds the about screen: it inflates the info layout, shows the app version and a linked list of
 * open source projects, and wires a button that lets the user pick an app to email the developer.
 * The version string is substituted into both the displayed text and the email subject.
 */
package com.drararex.heatdroid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.drararex.heatdroid.view.R;

public class FragmentInfoMenu extends SherlockFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_info_menu, container, false);
		TextView version = (TextView) view.findViewById(R.id.fragment_info_menu_version);
		TextView projectsView = (TextView) view.findViewById(R.id.fragment_info_menu_projects);
		Button emailDeveloperButton = (Button) view.findViewById(R.id.fragment_info_menu_email_dev_button);
		String[] projectsArray = getResources().getStringArray(R.array.open_source_projects);
		// Each project entry gets a trailing line break tag, so Html.fromHtml shows one project
		// per line before Linkify turns plain web URLs into tappable links.
		String projects = "";
		for (String s : projectsArray) {
			projects += s;
			projects += "<br/>";
		}
		projectsView.setText(Html.fromHtml(projects));
		Linkify.addLinks(projectsView, Linkify.WEB_URLS);

		String versionFormatter = getString(R.string.about_version);
		// Only the first "-version-" placeholder in the resource text is replaced.
		versionFormatter = versionFormatter.replaceFirst("-version-", getString(R.string.version));

		version.setText(versionFormatter);

		emailDeveloperButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@heatdroid.example" });

				String subject = getString(R.string.email_developer_title_formatter);
				subject = subject.replaceFirst("-version-", getString(R.string.version));

				intent.putExtra(Intent.EXTRA_SUBJECT, subject);

				intent.setType("plain/text");

				// The chooser lets the user pick which installed app sends the message.
				startActivity(Intent.createChooser(intent, getString(R.string.send_via)));
			}
		});

		return view;
	}
}
