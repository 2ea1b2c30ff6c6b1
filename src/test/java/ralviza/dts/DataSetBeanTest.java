/*
 * Tests of DataSetBean.formatQuery, which replaces each @:name or @@:name marker of the query with
 * JDBC ? placeholders and appends the values to the argument list in query order. A parameter that
 * is absent or null takes its declared default.
 */
package ralviza.dts;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DataSetBeanTest {

	private final DataSetBean bean = new DataSetBean("ds", "SELECT * FROM T WHERE SITE LIKE '@:site' AND DAY IN (@@:days)");

	/**
	 * JUnit builds a new instance for each test, so every test starts with an empty list for
	 * formatQuery to fill.
	 */
	private final List<String> arguments = new ArrayList<String>();

	@Test
	public void declaredParametersThatAreNotPassedTakeTheirDefault() {
		bean.addDefaultParameterValues("site", "%");
		// "1|2" splits on the bar, so (@@:days) becomes (?,?) bound to 1 and 2.
		bean.addDefaultParameterValues("days", "1|2");
		assertEquals("SELECT * FROM T WHERE SITE LIKE ? AND DAY IN (?,?)", bean.formatQuery(new HashMap<String, String>(), arguments));
		assertEquals(Arrays.asList("%", "1", "2"), arguments);
	}

	@Test
	public void aNullValueTakesTheDefaultWhateverTheCaseOfItsName() {
		bean.addDefaultParameterValues("site", "Lyon");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("site", null);
		parameters.put("days", "1|2");
		assertEquals("SELECT * FROM T WHERE SITE LIKE ? AND DAY IN (?,?)", bean.formatQuery(parameters, arguments));
		assertEquals(Arrays.asList("Lyon", "1", "2"), arguments);
	}

	@Test
	public void aPassedValueWinsOverTheDefault() {
		bean.addDefaultParameterValues("SITE", "%");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("site", "Nantes");
		// DAYS still fills @@:days, so names match whatever their case.
		parameters.put("DAYS", "3|4");
		bean.formatQuery(parameters, arguments);
		assertEquals(Arrays.asList("Nantes", "3", "4"), arguments);
	}

	@Test
	public void valuesAreBoundAsParametersInTheOrderOfTheQuery() {
		DataSetBean bean = new DataSetBean("ds", "SELECT * FROM T WHERE A = @:B AND NAME = '@:name' AND DAY IN (@:days) AND X = '@:days' AND Y IN (@@:B) AND Z = @:B_ID");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("name", "O'Brien $1 \\");
		parameters.put("days", "1|2");
		parameters.put("B", "b");
		parameters.put("B_ID", "7");
		assertEquals("SELECT * FROM T WHERE A = ? AND NAME = ? AND DAY IN (?,?) AND X = ? AND Y IN (?) AND Z = ?", bean.formatQuery(parameters, arguments));
		// B_ID matches whole, not as B. '@:days' binds "1,2" as one value, while (@:days) gives
		// two. The quote, $ and backslash pass unchanged.
		assertEquals(Arrays.asList("b", "O'Brien $1 \\", "1", "2", "1,2", "b", "7"), arguments);
	}
}
