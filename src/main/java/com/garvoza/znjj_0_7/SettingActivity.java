/*
 * Settings screen for the web server port, kept in preferences file "0" under key web_port with
 * default "8081", the same value MainActivity.startServer reads. It also shows two styled link
 * lines, one pointing to localhost on the saved port. When a valid port differs from the saved
 * one, it is committed and the whole process is restarted through MainActivity.mainActivity, so
 * the HTTP server is created again on the new port. An invalid entry shows a toast and opens
 * another SettingActivity.
 */
package com.garvoza.znjj_0_7;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class SettingActivity extends Activity {
	Button button;
	TextView zhuji;
	TextView site;
	EditText web_port;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		web_port = this.findViewById(R.id.web_port);
		try {
			String port = getSharedPreferences("0", MODE_PRIVATE).getString("web_port",
					"8081");
			web_port.setText(port);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		site = this.findViewById(R.id.site);
		try {
			// The link span covers characters 7 to 21: the seven-character label, colon included,
			// is followed by a 14-character address. The bold span 0 to 6 covers the label without
			// the colon.
			SpannableString sp = new SpannableString("示例公司网址：www.xy.example");
			sp.setSpan(new URLSpan("http://www.xy.example"), 7, 21,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			sp.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, 6,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			site.setText(sp);
			site.setMovementMethod(LinkMovementMethod.getInstance());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		zhuji = this.findViewById(R.id.zhuji);
		try {

			// The text is 10 characters, so both spans cover it all. The link uses the port saved
			// when the screen opened, not the one being edited.
			String url = "访问示例系统控制中心";
			SpannableString sp = new SpannableString(url);
			sp.setSpan(new URLSpan("http://localhost:"
					+ getSharedPreferences("0", MODE_PRIVATE).getString("web_port",
							"8081")), 0, 10,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, 10,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			zhuji.setText(sp);
			zhuji.setMovementMethod(LinkMovementMethod.getInstance());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		button = findViewById(R.id.back);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String oldPort = getSharedPreferences("0", MODE_PRIVATE).getString(
						"web_port", "8081");

				if (web_port.getText() == null
						|| !isValidPort(web_port.getText().toString())) {
					Toast.makeText(getApplicationContext(), "端口号格式不正确",
							Toast.LENGTH_SHORT).show();

					Intent intent = new Intent(getApplicationContext(),
							SettingActivity.class);
					startActivity(intent);

				} else {

					// Ports are compared as strings, so "08081" against a saved "8081" counts as a
					// change and restarts, even though both parse to 8081. An unchanged port just
					// closes the screen.
					if (!oldPort.equals(web_port.getText().toString())) {
						Toast.makeText(getApplicationContext(), "网页端口号有修改，自动重启主机",
								Toast.LENGTH_SHORT).show();

						getSharedPreferences("0", MODE_PRIVATE).edit()
								.putString("web_port",
										web_port.getText().toString()).commit();
						// Requires that a MainActivity has been created in this process, since
						// restart is reached through its static instance.
						MainActivity.mainActivity.restart();
					}
					finish();

				}

			}
		});

	}

	/**
	 * Accepts integers from 0 through 65535, so "0" passes and "65536" fails. Empty, non-numeric
	 * or null input makes parseInt throw, which returns false.
	 */
	public static boolean isValidPort(String port) {
		try {
			Integer portNumber = Integer.parseInt(port);

			return portNumber >= 0 && portNumber <= 65535;

		} catch (Exception ex) {
			return false;
		}

	}

}
