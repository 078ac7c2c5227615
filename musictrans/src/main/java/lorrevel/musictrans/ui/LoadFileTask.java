/*
 * Opens an audio file with progress reporting, then brings the recent-files list and the saved
 * projects into line with each other before the track is shown.
 */
package lorrevel.musictrans.ui;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lorrevel.util.JsonConfig;
import lorrevel.util.swt.UiTask;
import lorrevel.musictrans.MusicTransDesktop;
import lorrevel.musictrans.ProjectManager;
import lorrevel.musictrans.RangeCheck;
import lorrevel.musictrans.audio.AudioFile;

final class LoadFileTask extends UiTask {
	private MainWindow window;
	private String path;
	private RangeCheck callback;

	LoadFileTask(MainWindow window, String path, RangeCheck callback) {
		this.window = window;
		this.path = path;
		this.callback = callback;
	}

	@Override
	public final void onResult(Object result) {
		AudioFile track = (AudioFile) result;
		try {
			List<String> files = new ArrayList<String>();
			JsonConfig settings = new JsonConfig("musictrans");
			JSONObject data = settings.getJson();
		
			JSONArray recent = data.optJSONArray("recent");
			for (int i=0; recent != null && i<recent.length(); i++) {
				files.add(recent.getString(i));
			}
			// The opened name moves to the front and the list is cut to five entries. With recent
			// [a,b,c,d,e], opening c gives [c,a,b,d,e], and opening f gives [f,a,b,c,d].
			files.remove(track.getBaseName());
			files.add(0, track.getBaseName());
			while (files.size() > 5) files.remove(files.size() - 1);

			data.put("recent", new JSONArray(files));
			settings.save();
		
			ProjectManager pm = ProjectManager.getInstance();
			List<AudioFile> projects = pm.getProjects();
			// Projects not in the recent list are deleted. After a deletion the index restarts
			// at the deleted slot, which now holds the next project.
			for (int i=0; i<projects.size(); i++) {
				if (! files.contains(projects.get(i).getBaseName())) {
					pm.deleteProject(i);
					i--;
				}
			}
		} catch (Exception e) {
			// If loading returned null, getBaseName throws here, the error is printed, and
			// openTrack below returns early on the null track.
			e.printStackTrace();
		}
		
		window.openTrack(track);
	}

	@Override
	public final Object execute() {
		// The progress callback is handed on so that openAudioFile can report load progress
		// through it.
		return MusicTransDesktop.openAudioFile(path, callback);
	}
}
