/*
 * Keeps a single in-memory list of projects, each an AudioFile loaded from a .json file in the
 * projects folder under the app directory. reload rebuilds the list from disk, findProject matches
 * entries by base name, and deleteProject removes a project's files along with its list entry.
 * getProjects hands out the list itself, so callers see changes made by reload and deleteProject.
 */
package lorrevel.musictrans;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lorrevel.musictrans.audio.AudioFile;
import lorrevel.util.IoUtil;

public class ProjectManager {
	private static final String LOG_TAG = ProjectManager.class.getSimpleName();

	private List projects = new ArrayList();
	
	private static ProjectManager instance;
	
	private ProjectManager() {
		getProjectsDir().mkdirs();
	}
	
	public static ProjectManager getInstance() {
		// The first call creates the instance and scans the projects folder; later calls return
		// the same instance without rescanning.
		if (instance == null) {
			instance = new ProjectManager();
			instance.reload();
		}
		return instance;
	}

	public final void reload() {
		projects.clear();
		
		File baseDir = getProjectsDir();
		if (!baseDir.exists()) return;
		
		File[] files = baseDir.listFiles();
		if (files == null) return;
		
		for(File file: files) {
			Log.log(LOG_TAG, "found:" + file);
			if (file.isFile() && file.getName().endsWith(".json")) {
				Log.log(LOG_TAG, "found project file:" + file);
				AudioFile project = new AudioFile(file);
				// A project whose json cannot be read or parsed is printed and left out, and the
				// scan goes on with the next file.
				try {
					project.load();
					projects.add(project);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static File getProjectsDir() {
		File projectsDir = new File(MusicTransDesktop.getAppDir(), "projects");
		if (!projectsDir.exists()) projectsDir.mkdirs();
		return projectsDir;
	}

	public final List getProjects() {
		return projects;
	}

	public static String toSafeName(String text) {
		return IoUtil.toSafeName(text);
	}

	/**
	 * Removes every file in the projects folder named the project's base name plus one extension,
	 * covering its json, cover and wave data.
	 */
	public final void deleteProject(int index) {
		AudioFile project = (AudioFile) projects.get(index);
		Log.log(LOG_TAG, "Delete project " + project.getBaseName());
		String baseName = project.getBaseName();

		// delete AudioFile files
		File[] files = getProjectsDir().listFiles();
		if (files != null) {
			for(File file: files) {
				String name = file.getName();
				// For base name song, song.json and song.cover match because their last dot is at
				// index 4. song.v2.json does not match (its last dot is at 7), and neither does
				// songs.json (dot at 5).
				if (file.isFile() && name.startsWith(baseName) && name.lastIndexOf('.') == baseName.length()) {
					file.delete();
				}
			}
	
			projects.remove(project);
		}
	}

	public final AudioFile findProject(String projectName) {
		Iterator it = projects.iterator();
		while (it.hasNext()) {
			AudioFile project = (AudioFile) it.next();
			if (project.getBaseName().equals(projectName)) {
				return project;
			}
		}
		return null;
	}
}
