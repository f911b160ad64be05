/*
 * Stand-in for the AVL antivirus SDK, which no registry serves: a small working replacement
 * written from this project's calls. A scan runs on its own thread and hashes each sample with
 * MD5, looking the hash up in the virus library (virus.lib beside this file: a version line, then
 * "md5 name" lines). Updates come from the folder that the system property avl.update.dir names
 * (engine.ver and virus.lib, each starting with its version line); with none set there is none.
 * Installed updates go to the app's files/avl folder.
 */
package com.avl.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVLEngine {
	public static final String UPDATE_DIR = "avl.update.dir";
	private static final String ENGINE = "engine.ver";
	private static final String VIRUS = "virus.lib";

	private static Context sContext;
	/** The running scan's thread; another value tells it to stop. */
	private static volatile Thread sScan;

	public static int Init(Context context) {
		sContext = context.getApplicationContext();
		return 0;
	}

	/** Scans the installed apps' APK files. */
	public static int fastScan(AVLScanListener listener) {
		return scan(listener, true, false, null);
	}

	/** Scans the installed apps' APK files and the files on external storage. */
	public static int deepScan(AVLScanListener listener) {
		return scan(listener, true, true, null);
	}

	/** Scans the files under the given paths. */
	public static int sdScan(List<String> paths, AVLScanListener listener) {
		return scan(listener, false, false, paths);
	}

	public static int stopScan() {
		sScan = null;
		return 0;
	}

	private static int scan(final AVLScanListener listener, final boolean apps, final boolean storage,
			final List<String> paths) {
		Thread scan = new Thread("AVLEngine") {
			@Override
			public void run() {
				try {
					// Each sample is {app name, package name, path}.
					List<String[]> samples = new ArrayList<String[]>();
					if (apps) {
						PackageManager pm = sContext.getPackageManager();
						for (ApplicationInfo ai : pm.getInstalledApplications(0)) {
							samples.add(new String[] {ai.loadLabel(pm).toString(), ai.packageName, ai.sourceDir});
						}
					}
					if (storage) {
						addFiles(Environment.getExternalStorageDirectory(), samples);
					}
					if (paths != null) {
						for (String path : paths) {
							addFiles(new File(path), samples);
						}
					}
					Map<String, String> viruses = virusLibrary();
					listener.ScanStart();
					listener.ScanCount(samples.size());
					for (String[] sample : samples) {
						if (sScan != this) {
							break;
						}
						listener.ScanSingleIng(sample[0], sample[1], sample[2]);
						String virus = viruses.get(md5(sample[2]));
						listener.ScanSingleEnd(virus == null ? 0 : 1, virus, sample[1], sample[2]);
					}
					if (sScan != this) {
						listener.ScanStop();
					} else {
						listener.ScanFinished();
					}
				} catch (Exception e) {
					listener.onCrash();
				}
			}
		};
		sScan = scan;
		scan.start();
		return 0;
	}

	private static void addFiles(File file, List<String[]> samples) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				addFiles(child, samples);
			}
		} else if (file.isFile()) {
			samples.add(new String[] {file.getName(), "", file.getPath()});
		}
	}

	/** The file's MD5 in hex, or null when it can't be read. */
	private static String md5(String path) {
		try (InputStream in = new FileInputStream(path)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				digest.update(buffer, 0, n);
			}
			return String.format("%032x", new BigInteger(1, digest.digest()));
		} catch (Exception e) {
			return null;
		}
	}

	private static Map<String, String> virusLibrary() throws IOException {
		Map<String, String> viruses = new HashMap<String, String>();
		try (BufferedReader in = open(VIRUS)) {
			in.readLine();
			for (String line; (line = in.readLine()) != null; ) {
				String[] entry = line.trim().split("\\s+", 2);
				if (entry.length == 2) {
					viruses.put(entry[0].toLowerCase(), entry[1]);
				}
			}
		}
		return viruses;
	}

	private static File installed(String name) {
		return new File(sContext.getFilesDir(), "avl/" + name);
	}

	private static File source(String name) {
		return new File(System.getProperty(UPDATE_DIR), name);
	}

	/** The installed part if an update put one there, else the one shipped. */
	private static BufferedReader open(String name) throws IOException {
		File file = installed(name);
		InputStream in = file.isFile() ? new FileInputStream(file) : AVLEngine.class.getResourceAsStream(name);
		return new BufferedReader(new InputStreamReader(in, "UTF-8"));
	}

	private static String version(BufferedReader in) throws IOException {
		try {
			return in.readLine().trim();
		} finally {
			in.close();
		}
	}

	/** The version the update source offers for that part when it differs from ours, else null. */
	private static String offered(String name) {
		try {
			if (System.getProperty(UPDATE_DIR) == null || !source(name).isFile()) {
				return null;
			}
			String version = version(new BufferedReader(new InputStreamReader(new FileInputStream(source(name)), "UTF-8")));
			return version.equals(version(open(name))) ? null : version;
		} catch (IOException e) {
			return null;
		}
	}

	public static int checkUpdate(AVLUpdateCheckCallBack callBack) {
		AVLCheckUpdate check = new AVLCheckUpdate();
		check.engine_version = offered(ENGINE);
		if (check.engine_version != null) {
			check.engine_update = 1;
			check.engine_size = source(ENGINE).length();
		}
		check.virusLib_version = offered(VIRUS);
		if (check.virusLib_version != null) {
			check.virusLib_update = 1;
			check.virusLib_size = source(VIRUS).length();
		}
		callBack.UpdateCheckEnd(check);
		return 0;
	}

	/** Installs each part the update source offers. */
	public static int update(AVLUpdateCallback callback) {
		int result = 0;
		try {
			for (String name : new String[] {ENGINE, VIRUS}) {
				if (offered(name) != null) {
					installed(name).getParentFile().mkdirs();
					Files.copy(source(name).toPath(), installed(name).toPath(), StandardCopyOption.REPLACE_EXISTING);
					result++;
				}
			}
		} catch (IOException e) {
			result = -1;
		}
		callback.UpdateEnd(result);
		return result;
	}
}
