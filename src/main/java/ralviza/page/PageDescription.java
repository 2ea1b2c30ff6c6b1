package ralviza.page;

import java.io.File;
import java.util.Properties;

import lombok.Getter;
import lombok.Setter;

/**
 * Description of a page folder: its path under the source path, its name, label, description and
 * extension read from the page XML, its files and its i18n properties (filled by
 * PageDescriptionFactory).
 */
@Getter
@Setter
public class PageDescription {

	private final String path;
	private String name;
	private String label;
	private String description;
	private String extend;
	private File xmlFile;
	private File xslFile;
	private File pdfFile;
	private final Properties i18nProperties = new Properties();

	public PageDescription(String path) {
		this.path = path;
	}
}
