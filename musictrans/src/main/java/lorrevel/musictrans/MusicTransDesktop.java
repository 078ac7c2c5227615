/*
 * Desktop entry point. main creates the SWT Display, adjusts UiSizes for the operating system,
 * copies the chosen font and sizes into Style, starts the UI task thread, builds the project list
 * and shows the main window, then stops the thread and disposes the display. openAudioFile turns a
 * path into an AudioFile by loading the stored project whose safe name matches, or else by
 * importing the file into the projects folder and saving it. These methods share static fields, so
 * openAudioFile depends on main having set projectManager.
 */
package lorrevel.musictrans;

import java.io.File;
import java.io.FileInputStream;

import org.eclipse.swt.widgets.Display;

import lorrevel.musictrans.audio.AudioFile;
import lorrevel.musictrans.audio.AudioFileLoader;
import lorrevel.musictrans.ui.MainWindow;
import lorrevel.util.swt.Style;
import lorrevel.util.swt.SwtUtils;
import lorrevel.util.swt.UiTask;
import lorrevel.util.swt.UiTaskThread;

public class MusicTransDesktop {
	private static final String LOG_TAG = MusicTransDesktop.class.getSimpleName();
	private static Display display;
	private static ProjectManager projectManager;
	/**
	 * Set from the first command-line argument and read only through getProjectPathFile.
	 */
	private static String projectPath = null;
	
	public static void main(String[] args) {
		if (args.length > 0) {
			projectPath = args[0];
		}

		SwtUtils.display = display = new Display();
		
		// os.name is lowercased so the prefix tests below ignore case, and an OS that matches no
		// branch keeps the UiSizes defaults.
		String os = System.getProperty("os.name").toLowerCase();
		if (os.startsWith("windows")) {
			UiSizes.fontFile    = "Trebuchet MS";
			
			UiSizes.bodySize    = 10;
			UiSizes.captionSize = 10;
			UiSizes.spacing = 6;
			
			UiSizes.iconSize = 13;
			UiSizes.tinySize = 13;

			UiSizes.mediumSize = 14;

			UiSizes.largeSize = 48;
			UiSizes.headerSize = 32;
			
			UiSizes.widthLimit = 480;
		} else
		if (os.startsWith("linux")) {
			UiSizes.fontFile    = "Ubuntu";

			UiSizes.bodySize    = 12;
			UiSizes.captionSize = 10;
			UiSizes.tinySize = 13;
			UiSizes.iconSize = 13;
			UiSizes.widthLimit = 480;			
		} else 
		if (os.startsWith("mac")) {
			UiSizes.fontFile = "Ubuntu";
		}
		
		// Runs after the per-OS overrides, so Style takes the final chosen font and sizes.
		Style.fontName = UiSizes.fontFile;
		Style.defaultFontSize = UiSizes.bodySize;
		Style.smallFontSize = UiSizes.captionSize;
		
		UiTask.queue = new UiTaskThread(display);
		UiTask.queue.start();
		
		projectManager = ProjectManager.getInstance();
		new MainWindow(display).show();
		
		// Runs after show returns; the task thread is stopped before the display it was built with
		// is disposed.
		UiTask.queue.stopThread();
		display.dispose();
	}

	public static File getAppDir() {
		String userHome = System.getProperty("user.home");
		File appDir = new File(userHome, ".musictrans");
		if (!appDir.exists()) appDir.mkdirs();
		return appDir;
	}

	
	public static AudioFile openAudioFile(String path, RangeCheck rangeCheck) {
		try {
			String projectName = ProjectManager.toSafeName(path);
			AudioFile audioFile = null;
			// A project found under this safe name is reloaded from its json before it is
			// returned.
			if (projectManager.findProject(projectName) != null) {
				audioFile = projectManager.findProject(projectName);
				audioFile.load();
			} else {
				// import project
				File destDir = ProjectManager.getProjectsDir();
				String safeName = ProjectManager.toSafeName(path);
				FileInputStream is = new FileInputStream(path);
				AudioFileLoader importer = new AudioFileLoader(destDir, safeName);
				// When importer.load returns null, nothing is saved and null is returned to the
				// caller.
				audioFile = importer.load(new File(path).getName(), is, rangeCheck);
				
				if (audioFile != null) {
					Log.log(LOG_TAG, "Audio file: " + audioFile);
					audioFile.save();
					
					// reload projects so that the next lookup finds the imported project
					projectManager.reload();
				} 
			}
			return audioFile;
		} catch (Throwable e) {
			// Any failure, checked or not, reaches the caller unchanged through sneakyThrow.
			throw sneakyThrow(e);
		}
	}


	/**
	 * Returns null unless the command-line path names an existing regular file.
	 */
	public static File getProjectPathFile() {
		if (projectPath == null) return null;
		File file = new File(projectPath);
		if (!file.exists()) return null;
		if (!file.isFile()) return null;
		return file;
	}

	// rethrows any exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
