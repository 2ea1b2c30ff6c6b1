package ralviza.dts;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class DataSetBeanTest {

	private final DataSetBean bean = new DataSetBean("ds", "SELECT * FROM T WHERE SITE LIKE '@:site' AND DAY IN (@@:days)");

	@Test
	public void declaredParametersThatAreNotPassedTakeTheirDefault() {
		bean.addDefaultParameterValues("site", "%");
		bean.addDefaultParameterValues("days", "1|2");
		assertEquals("SELECT * FROM T WHERE SITE LIKE '%' AND DAY IN ('1','2')", bean.formatQuery(new HashMap<String, String>()));
	}

	@Test
	public void aNullValueTakesTheDefaultWhateverTheCaseOfItsName() {
		bean.addDefaultParameterValues("site", "Lyon");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("site", null);
		parameters.put("days", "1|2");
		assertEquals("SELECT * FROM T WHERE SITE LIKE 'Lyon' AND DAY IN ('1','2')", bean.formatQuery(parameters));
	}

	@Test
	public void aPassedValueWinsOverTheDefault() {
		bean.addDefaultParameterValues("SITE", "%");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("site", "Nantes");
		parameters.put("DAYS", "3|4");
		assertEquals("SELECT * FROM T WHERE SITE LIKE 'Nantes' AND DAY IN ('3','4')", bean.formatQuery(parameters));
	}
}
