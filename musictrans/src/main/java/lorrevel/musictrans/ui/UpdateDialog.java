/*
 * Modal dialog telling the user an update exists, with one button that opens the website and one
 * that closes the dialog. The constructor only builds the widgets. open shows the shell and blocks
 * in its event loop until Ignore or the close button in the window trim shuts it.
 */
package lorrevel.musictrans.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import lorrevel.util.swt.SwtUtils;
import lorrevel.musictrans.DemoStrings;

public final class UpdateDialog {
	/**
	 * Package-visible so that IgnoreClickListener can close it.
	 */
	Shell shell;

	public UpdateDialog(Shell parent, String message) {
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.BORDER);
		shell.setText(DemoStrings.updateAvailableTitle);
		shell.setImages(parent.getImages());
		shell.setLayout(new GridLayout(1, true));

		Label label = new Label(shell, SWT.WRAP);
		label.setText(message);
		SwtUtils.grabHorizontal(label);
		SwtUtils.setWidthHint(label, 300);
		SwtUtils.setHorizontalAlignment(label, SWT.CENTER);

		Composite row = new Composite(shell, SWT.NONE);
		// Two unequal columns hold the buttons side by side, each filling its cell.
		row.setLayout(new GridLayout(2, false));
		SwtUtils.fillHorizontal(row);

		Button update = new Button(row, SWT.PUSH);
		update.setText("Download Update");
		SwtUtils.fillHorizontal(update);

		Button ignore = new Button(row, SWT.PUSH);
		ignore.setText("Ignore");
		SwtUtils.fillHorizontal(ignore);

		update.addSelectionListener(new DownloadClickListener(this));
		ignore.addSelectionListener(new IgnoreClickListener(this));
	}

	public final void open() {
		shell.pack();
		SwtUtils.centerShell(shell);
		shell.open();
		SwtUtils.runEventLoop(shell);
	}
}
