/*
 * Applies a composed title and cover to a TrackPanel on the display thread. When no cover is given
 * it falls back to the bundled app image; any supplied cover is scaled to the 50×50 size of the
 * cover view.
 */
package lorrevel.musictrans.tempo;

import java.io.IOException;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

import lorrevel.util.swt.SwtUtils;

final class UpdateTrackRunnable implements Runnable {
		private String title;
		private Image cover;
		private TrackPanel panel;

		UpdateTrackRunnable(TrackPanel panel, String title, Image cover) {
			this.panel = panel;
			this.title = title;
			this.cover = cover;
		}
		
		public void run() {
			panel.titleLabel.setText(title);
			if (cover == null)
				try {
					// Display.getCurrent works here because asyncExec runs this code on the
					// display thread. If loading fails, the stack trace is printed and the cover
					// view keeps its previous image.
					cover = SwtUtils.loadImage(Display.getCurrent(), "res/images/musictrans_64.png");
					panel.coverView.setImage(cover);
				} catch (IOException e) {
					e.printStackTrace();
				}
			else {
				cover = SwtUtils.scaleImage(cover, 50, 50);
				panel.coverView.setImage(cover);
			}
		}
	}
