/*
 * Builds the module list XML from folders on disk. build takes, in name order, each folder of the
 * source path that holds a module.xml and reads its id and label from that file. For each level it
 * then scans the folder named by the module.levelN.dir property for subfolders that hold an XML
 * file named after themselves. createPage turns each such folder into a page element from its
 * PageDescription, its project image URL and its icon size. A module.xml that cannot be parsed
 * ends the build with an ApplicationException.
 */
package ralviza.module;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ralviza.app.ApplicationDelegate;
import ralviza.app.ApplicationException;
import ralviza.app.ApplicationProperties;
import ralviza.page.PageDescription;
import ralviza.page.PageDescriptionFactory;
import ralviza.page.PageUtil;
import ralviza.servlet.Session;

/**
 * Builds the session's module list: one &lt;module name id label&gt; per folder of the source path
 * holding a module.xml, with &lt;level1&gt;, &lt;level2&gt;, &lt;level3&gt; elements listing the
 * &lt;page path icon label description iconW iconH module fullwebLinkId&gt; folders found under
 * the module.levelN.dir properties.
 */
public class ModuleListDelegate {

	/**
	 * Tried in this order; the first existing file named after the folder with one of these
	 * extensions gives the icon size.
	 */
	private static final String[] IMAGE_EXTENSIONS = { "png", "PNG", "jpg", "JPG", "jpeg", "JPEG" };

	private Session session;

	public ModuleListDelegate(Session session) {
		this.session = session;
	}

	/**
	 * Appends the modules to the root of moduleList, with their pages for levels 1 to levels.
	 * Labels that are i18n[@key='...'] patterns are translated with the page's own i18n, then with
	 * the user's language.
	 */
	public void build(Document moduleList, int levels, Properties userLanguage) throws ApplicationException {
		ApplicationProperties properties = session.getProperties();
		File[] moduleDirs = new File(properties.getSrcPath()).listFiles(f -> new File(f, "module.xml").isFile());
		// listFiles returns null when the source path is not a readable folder, so in that case no
		// module is added.
		if (moduleDirs == null) return;
		Arrays.sort(moduleDirs);
		for (File moduleDir : moduleDirs) {
			Element moduleFile = readModuleFile(new File(moduleDir, "module.xml"));
			// Falls back to the folder name when module.xml has no id attribute; this id is also
			// set as the module attribute of each of its pages.
			String id = moduleFile.hasAttribute("id") ? moduleFile.getAttribute("id") : moduleDir.getName();
			Element module = moduleList.createElement("module");
			module.setAttribute("name", moduleDir.getName());
			module.setAttribute("id", id);
			module.setAttribute("label", PageUtil.evaluateI18N(userLanguage,
					moduleFile.hasAttribute("label") ? moduleFile.getAttribute("label") : moduleDir.getName()));
			moduleList.getDocumentElement().appendChild(module);
			// A level element is appended before its folder is checked, so each module gets levels
			// 1 to levels even when a folder is missing or empty.
			for (int level = 1; level <= levels; level++) {
				Element levelElement = moduleList.createElement("level" + level);
				module.appendChild(levelElement);
				// The property value is appended as is: for folder sales and module.level1.dir set
				// to /pages, levelPath is /sales/pages, and a page folder home becomes
				// /sales/pages/home.
				String levelPath = "/" + moduleDir.getName() + properties.get("module.level" + level + ".dir");
				File[] pageDirs = new File(properties.getSrcPath() + levelPath).listFiles(
						f -> new File(f, f.getName() + ".xml").isFile());
				if (pageDirs == null) continue;
				Arrays.sort(pageDirs);
				for (File pageDir : pageDirs) {
					levelElement.appendChild(createPage(moduleList, levelPath + "/" + pageDir.getName(), id, userLanguage));
				}
			}
		}
	}

	private Element createPage(Document moduleList, String path, String moduleId, Properties userLanguage) {
		PageDescription description = new PageDescriptionFactory(session).createPageDescription(path);
		File dir = new File(session.getProperties().getSrcPath() + path);
		Element page = moduleList.createElement("page");
		page.setAttribute("path", path);
		page.setAttribute("module", moduleId);
		page.setAttribute("fullwebLinkId", dir.getName());
		page.setAttribute("label", PageUtil.evaluateI18N(userLanguage, description.getLabel()));
		page.setAttribute("description", PageUtil.evaluateI18N(userLanguage, description.getDescription()));
		page.setAttribute("icon", new ApplicationDelegate(session.getProperties()).getProjectImageUrl(path, true));
		for (String extension : IMAGE_EXTENSIONS) {
			File image = new File(dir, dir.getName() + "." + extension);
			if (image.isFile()) {
				try {
					// ImageIO.read returns null when no reader handles the file; getWidth then
					// throws a NullPointerException, which the RuntimeException branch logs.
					BufferedImage icon = ImageIO.read(image);
					page.setAttribute("iconW", String.valueOf(icon.getWidth()));
					page.setAttribute("iconH", String.valueOf(icon.getHeight()));
				} catch (IOException | RuntimeException ex) {
					LogManager.getLogger().log(Level.ERROR, "", ex);
				}
				// Only the first existing image is read. The break also runs after a failed read,
				// so no later extension is tried and iconW and iconH stay unset.
				break;
			}
		}
		return page;
	}

	private Element readModuleFile(File file) throws ApplicationException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		} catch (Exception ex) {
			throw new ApplicationException("Fichier module " + file.getAbsolutePath() + " : format XML invalide.", ex);
		}
	}
}
