package ralviza.security;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import ralviza.util.Constants;

/**
 * Access rights of the application: the standard list is read from the security file
 * &lt;conf&gt;/&lt;security.file&gt;.sxy (one entry a line), the specific list names the security
 * files found in the project folder. Nothing in the application consults them yet.
 */
public class SecurityManager {

	private static final SecurityManager DEFAULT_MANAGER = new SecurityManager(null);

	private final String confDir;

	private final List<String> standardList = new ArrayList<String>();

	private final List<String> specifiquesList = new ArrayList<String>();

	private SecurityManager(String confDir) {
		this.confDir = confDir;
	}

	/** The manager used when no configuration could be read: empty lists. */
	public static SecurityManager getManager() {
		return DEFAULT_MANAGER;
	}

	public static SecurityManager createManager(String confDir) {
		return new SecurityManager(confDir);
	}

	public void initStandardList(String securityFile) throws IOException {
		File file = new File(confDir, securityFile + Constants.SECURITY_FILE_EXT);
		if (file.isFile()) {
			standardList.addAll(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
		}
	}

	public void initSpecifiquesList(String projectPath) {
		File[] files = new File(projectPath).listFiles(f -> f.getName().endsWith(Constants.SECURITY_FILE_EXT));
		if (files != null) {
			for (File file : files) {
				specifiquesList.add(file.getName());
			}
		}
	}

	/** Drops the blank and repeated entries of both lists. */
	public void cleanSecurityFiles() {
		for (List<String> list : new List[] { standardList, specifiquesList }) {
			LinkedHashSet<String> entries = new LinkedHashSet<String>();
			for (String entry : list) {
				if (!entry.trim().isEmpty()) entries.add(entry.trim());
			}
			list.clear();
			list.addAll(entries);
		}
	}
}
