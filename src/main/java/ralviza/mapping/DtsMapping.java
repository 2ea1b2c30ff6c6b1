package ralviza.mapping;

import lombok.Getter;
import lombok.Setter;

/**
 * One data set of a page that can be exported to CSV, as offered to the screens.
 */
@Getter
@Setter
public class DtsMapping {
	private final String id;
	private String label;

	public DtsMapping(String id) {
		this.id = id;
	}
}
