/*
 * Builds the header strip: a 50×50 cover image, the title label, a hidden key button and an
 * open-file button on one four-column grid row, with a thin divider across the row beneath. The
 * two buttons' listeners read the package-visible container and controller fields. updateTitle
 * composes the title from the controller's current file or a decoding status, then hands it with
 * the cover to UpdateTrackRunnable on the display thread. refresh derives the button states from
 * the controller again.
 */
package lorrevel.musictrans.tempo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import lorrevel.util.swt.Drawable;
import lorrevel.util.swt.SwtUtils;
import lorrevel.widgets.ImageButton;
import lorrevel.widgets.ImagePanel;
import lorrevel.musictrans.PlayerControls;
import lorrevel.musictrans.UiSizes;
import lorrevel.musictrans.audio.AudioFile;
import lorrevel.musictrans.ui.LicenseDialog;

public final class TrackPanel {
	Composite container;
	PlayerControls controller;
	ImagePanel coverView;
	Label titleLabel;

	private ImageButton openButton;
	private ImageButton activateButton;

	public TrackPanel(Composite parent, PlayerControls controller) {
		this.controller = controller;

		container = new Composite(parent, SWT.NONE);
		container.setBackgroundMode(SWT.INHERIT_DEFAULT);
		// The four columns match the four controls of the first row, and the divider's
		// horizontalSpan of 4 puts it on its own row under all of them.
		container.setLayout(new GridLayout(4, false));
		coverView = new ImagePanel(container, SWT.NONE);
		coverView.setBackgroundMode(SWT.INHERIT_DEFAULT);
		SwtUtils.setSize(coverView, 50, 50);

		titleLabel = new Label(container, SWT.NONE);
		SwtUtils.fillHorizontal(titleLabel);
		titleLabel.setForeground(SwtUtils.parseColor("#F0F0F0"));
		titleLabel.setFont(SwtUtils.loadFont(UiSizes.fontFile, UiSizes.mediumSize, SWT.NONE));

		activateButton = new ImageButton(container);
		activateButton.setIcon("ic_vpn_key_white_36dp.png");
		activateButton.setBackground(Drawable.create("button"));
		SwtUtils.setSize(activateButton, UiSizes.headerSize, UiSizes.headerSize);
		activateButton.setPadding(UiSizes.spacing);
		// The button stays hidden until refresh sees the controller playing; under GridLayout a
		// hidden control still takes its cell unless it is excluded.
		activateButton.setVisible(false);
		activateButton.addHandler(new ActivateListener(this));

		openButton = new ImageButton(container);
		openButton.setIcon("ic_folder_white_36dp.png");
		openButton.setBackground(Drawable.create("button"));
		SwtUtils.setSize(openButton, UiSizes.headerSize, UiSizes.headerSize);
		openButton.setPadding(UiSizes.spacing);
		openButton.addHandler(new OpenFolderListener(this));

		Composite divider = new Composite(container, SWT.NONE);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.heightHint = 2;
		data.horizontalSpan = 4;
		divider.setLayoutData(data);
		divider.setBackground(SwtUtils.parseColor("#F0A86A84"));

		// This call sets the initial title and the default cover, so the controller must already
		// answer isPlaying and getCurrentFile when the panel is built.
		updateTitle(null);
	}

	protected void checkDemo() {
		LicenseDialog dialog = new LicenseDialog(SwtUtils.getShell(container));
		// Repeat is turned on only when the dialog's activated flag is set once its constructor
		// returns.
		if (dialog.activated)
			controller.setRepeat(true);
	}

	public void updateTitle(String status) {
		String appName = controller.isPlaying() ? "MusicTrans DEMO" : "MusicTrans";
		AudioFile file = controller.getCurrentFile();
		String title = appName;
		Image image = null;
		// With no file, status names what is being decoded: status "song.mp3" gives the app name
		// followed by " - Decoding song.mp3". A null status leaves the title as just the app name.
		if (file == null) {
			if (status != null) {
				title = "{appname} - Decoding {filename}".replace("{appname}", appName).replace("{filename}", status);
			}
		} else {
			image = file.getCoverImage();
			// An artist that is empty or only whitespace counts as missing. For example, title
			// "Intro" with artist "Band" gives "... - Intro by Band", while with artist "  " it
			// gives "... - Intro".
			boolean withArtist = file.getArtist() != null && file.getArtist().trim().length() > 0;
			title = (withArtist ? "{appname} - {title} by {artist}" : "{appname} - {title}")
				.replace("{appname}", appName)
				.replace("{title}", file.getTitle())
				.replace("{artist}", withArtist ? file.getArtist() : "");

		}
		// The label and cover changes are posted with asyncExec so they run on the display thread,
		// which lets updateTitle be called from other threads.
		titleLabel.getDisplay().asyncExec(new UpdateTrackRunnable(this, title, image));
	}

	public Control getContainer() {
		return container;
	}

	public void refresh() {
		// This check happens before the enabled state changes, so the title is rebuilt whenever
		// the previous refresh had left the open button disabled.
		if (!openButton.isEnabled()) updateTitle(null);
		openButton.setEnabled(controller.isLooping());
		activateButton.setVisible(controller.isPlaying());
	}
}
