/*
 * Shows a modal dialog where the user enters an email and a key code, and stores them in the
 * musictrans JSON config once both are filled in. The constructor builds the widgets, fills the
 * fields from the stored userid and keycode, and then blocks in an event loop until the shell
 * closes. The button listeners call back into this class: purchase opens the website, resend
 * submits an ActivationTask with a URL carrying the email, and activate saves the values, sets
 * activated and closes the shell. Callers read activated after the constructor returns.
 */
package lorrevel.musictrans.ui;

import java.net.URLEncoder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.json.JSONException;
import org.json.JSONObject;

import lorrevel.musictrans.DemoStrings;
import lorrevel.util.JsonConfig;
import lorrevel.util.JsonLoader;
import lorrevel.util.swt.SwtUtils;

public final class LicenseDialog {

	private static String resendPath = "/services/resend.php?email={email}";
	private Shell shell;

	public LicenseDialog(Shell parent) {
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.BORDER);
		shell.setText("MusicTrans License Key");
		shell.setImages(parent.getImages());
		shell.setLayout(new GridLayout(1, true));

		Label label = new Label(shell, SWT.WRAP);
		label.setText(DemoStrings.licenseHelpText);		
		SwtUtils.grabHorizontal(label);
		SwtUtils.setWidthHint(label, 300);
		SwtUtils.setHorizontalAlignment(label, SWT.CENTER);

		Composite grid = new Composite(shell, SWT.NONE);
		grid.setLayout(new GridLayout(2, false));
		SwtUtils.setHorizontalAlignment(grid, SWT.CENTER);
		
		Text user = SwtUtils.addTextField(grid, DemoStrings.emailLabel);
		SwtUtils.setWidthHint(user, 200);
		Text key = SwtUtils.addTextField(grid, DemoStrings.keyCodeLabel);
		SwtUtils.setWidthHint(key, 200);

		Composite row = new Composite(shell, SWT.NONE);
		row.setLayout(new GridLayout(3, true));
		SwtUtils.fillHorizontal(row);
		
		Button purchase = new Button(row, SWT.PUSH);
		purchase.setText(DemoStrings.purchaseLabel);
		SwtUtils.setHorizontalAlignment(purchase, SWT.CENTER);

		Button resend = new Button(row, SWT.PUSH);
		resend.setText(DemoStrings.resendKeyCodeLabel);
		SwtUtils.setHorizontalAlignment(resend, SWT.CENTER);
		
		Button activate = new Button(row, SWT.PUSH);
		activate.setText(DemoStrings.validateLabel);
		SwtUtils.setHorizontalAlignment(activate, SWT.CENTER);
		
		purchase.addSelectionListener(new WebsiteClickListener(this));
		resend.addSelectionListener(new ResendClickListener(this, resend, user));
		
		activate.addSelectionListener(new ActivateClickListener(this, activate, user, key));
		
		JsonConfig storage = new JsonConfig("musictrans");
		JSONObject data = storage.getJson();
		user.setText(data.optString("userid"));
		key.setText(data.optString("keycode"));
		
		shell.pack();
		SwtUtils.centerShell(shell);
		shell.open();
		// Blocks here until the shell is closed, so the constructor returns only after the dialog
		// is dismissed.
		SwtUtils.runEventLoop(shell);
	}

	/**
	 * Set only by a successful activate. The initializer runs before the constructor body, so a
	 * value set during the event loop is not reset.
	 */
	public boolean activated = false;

	protected final void resendLicense(Button button, String email) {
		// A blank or whitespace-only address shows a message and sends nothing.
		if (email.trim().length() == 0) {
			SwtUtils.showMessage(SwtUtils.getShell(button), DemoStrings.resendKeyCodeTitle, DemoStrings.emailRequiredMessage);
			return;
		}

		// The button is disabled before the request is submitted, and it is handed to the task
		// together with the parser and the URL.
		button.setEnabled(false);

		JsonLoader resend = new ResendResponseParser(this);
		// URLEncoder turns a space into + and @ into %40, so the address fits in the query string.
		final String url = "http://api.songtool.example/" + resendPath.replace("{email}", URLEncoder.encode(email));
		(new ActivationTask(this, resend, url, email, button)).submit();
	}

	// listeners
	
	protected static void openWebsite() {
		Program.launch("http://songtool.example");
	}

	// activation dialog

	protected final void activate(Button button, String user, String key) {
		if (user.trim().length() == 0) {
			SwtUtils.showMessage(SwtUtils.getShell(button), DemoStrings.keyCodeValidationTitle, DemoStrings.emailRequiredText);
			return;
		}
		if (key.trim().length() == 0) {
			SwtUtils.showMessage(SwtUtils.getShell(button), DemoStrings.keyCodeValidationTitle, DemoStrings.keyCodeRequiredMessage);
			return;
		}

		// The stored values are read fresh, updated and saved, and deviceCode is removed whenever
		// a new user and key are stored here.
		JsonConfig storage = new JsonConfig("musictrans");
		JSONObject data = storage.getJson();
		try {
			data.put("userid", user);
			data.put("keycode", key);
			data.remove("deviceCode");
		} catch (JSONException e) {
			// A JSON failure is only printed; the config is still saved and the dialog still
			// closes as activated.
			e.printStackTrace();
		}
		storage.save();

		activated = true;
		shell.close();
	}	
}
