/*
 * Runs one key-code request through the JsonLoader and reports its outcome. execute returns the
 * loader's result, and onResult maps that status string to a message shown over the button's shell
 * and re-enables the button. onError reports the outcome as a failed request.
 */
package lorrevel.musictrans.ui;

import org.eclipse.swt.widgets.Button;

import lorrevel.musictrans.DemoStrings;
import lorrevel.util.JsonLoader;
import lorrevel.util.swt.SwtUtils;
import lorrevel.util.swt.UiTask;

final class ActivationTask extends UiTask {
		private JsonLoader service;
		private String request;
		private String email;
		private Button button;

		ActivationTask(LicenseDialog dialog, JsonLoader service, String request, String email, Button button) {
			this.service = service;
			this.request = request;
			this.email = email;
			this.button = button;
		}

		@Override
		public void onResult(Object result) {
			String status = (String)result;
			// Any status other than "success" or "unknown" keeps the generic request-error
			// message; the email is substituted into the other two messages.
			String message = DemoStrings.keyCodeRequestError;
			if (status.equals("success")) message = DemoStrings.keyCodeSentMessage.replace("{email}", email);
			else if (status.equals("unknown")) message = DemoStrings.emailNotFoundMessage.replace("{email}", email);
			SwtUtils.showMessage(SwtUtils.getShell(button), DemoStrings.resendKeyCodeTitle, message);
			button.setEnabled(true);
		}

		@Override
		public void onError(Exception e) {
			// A failed request shows the request-error message and re-enables the button.
			onResult("error");
		}

		@Override
		public Object execute() {
			return service.loadJson(request);
		}
	}
