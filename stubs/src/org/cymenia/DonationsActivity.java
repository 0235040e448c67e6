// Stand-in for the donations library's activity: billing is unavailable here, so every donation answers unpaid.
package org.cymenia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class DonationsActivity extends Activity {

	private static final String UNPAID = "Donation not taken: billing is unavailable.";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Donate");

		final TextView text = new TextView(this);
		text.setText("Donations support the development of this app.");
		Button button = new Button(this);
		button.setText("Donate");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				text.setText(UNPAID);
				Toast.makeText(DonationsActivity.this, UNPAID, Toast.LENGTH_LONG).show();
			}
		});

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(text);
		layout.addView(button);
		setContentView(layout);
	}
}
