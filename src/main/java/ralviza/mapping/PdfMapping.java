package ralviza.mapping;

import lombok.Getter;
import lombok.Setter;

/**
 * One page-to-pdf entry of a page's mapping-pdf.xsl, as offered to the screens.
 */
@Getter
@Setter
public class PdfMapping {
	private final String id;
	private String format;
	private String label;
	private String description;

	public PdfMapping(String id) {
		this.id = id;
	}
}
