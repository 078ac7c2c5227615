package lorrevel.musictrans.ui;

import org.eclipse.swt.widgets.Button;

import lorrevel.core.Service;
import lorrevel.core.swt.BackgroundTask;
import lorrevel.core.swt.SwtUtils;
import lorrevel.musictrans.Strings;

/**
 * Sends a key-code request on a background thread, then reports the outcome in a message box and
 * re-enables the button.
 */
final class ActivationTask extends BackgroundTask {
		private Service service;
		private String request;
		private String email;
		private Button button;

		ActivationTask(LicenseDialog dialog, Service service, String request, String email, Button button) {
			this.service = service;
			this.request = request;
			this.email = email;
			this.button = button;
		}

		@Override
		public void onResult(Object result) {
			// The result is the status string returned by the service call. Anything other than
			// "success" or "unknown" falls through to the generic request-error message.
			String status = (String)result;
			String message = Strings.keyCodeRequestError;
			if (status.equals("success")) message = Strings.keyCodeSentMessage.replace("{email}", email);
			else if (status.equals("unknown")) message = Strings.emailNotFoundMessage.replace("{email}", email);
			SwtUtils.showMessage(SwtUtils.getShell(button), Strings.resendKeyCodeTitle, message);
			// Re-enabled only here, after the message box, so the button stays disabled while the
			// request is running.
			button.setEnabled(true);
		}

		@Override
		public Object doInBackground() {
			return (String)service.call(request);
		}
	}
