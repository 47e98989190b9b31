/*
 * Shows the instructions layout full-screen with two buttons: play closes the screen, and the
 * other closes it and then opens a web page. If the starting intent carries a "text" extra, that
 * text replaces the message view's text; FoxAndHounds starts this screen with no extras, so the
 * layout's own text stays.
 */
package net.draterio.library;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

/* A tidy instructions activity that gets it's text from the activity's intent.
 *
 */
public class Instructions extends WahActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.instructions);

		findViewById(R.id.play).setOnClickListener(v -> finish());

		findViewById(R.id.gamesbywah).setOnClickListener(v -> {
			finish();
			startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.games-author.example")));
		});

		// Padding for rounded screen corners is applied once mainview is attached to the window,
		// not at this call.
		handleRoundedCorners(findViewById(R.id.mainview));

		final Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("text")) {
				((TextView) findViewById(R.id.message)).setText(bundle.getString("text"));
			}
		}
	}

	// Nothing to do here
	@Override
	public void populateMenu(Menu menu) {
	}

	// Nothing to do here
	@Override
	public boolean applyMenuChoice(MenuItem item) {
		return (false);
	}
}
