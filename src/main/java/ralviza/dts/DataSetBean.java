package ralviza.dts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataSetBean implements Serializable {
	private String jndiCnx;
	private String request;
	private Map<String, String> defaultParameterValues;
	private List<DataSetMapping> dataSetMappings;
	private int minRow=1;
	private int maxRow=1;

	public DataSetBean(String jndiCnx, String request) {
		this.jndiCnx = jndiCnx;
		this.request = request;
		this.dataSetMappings = new ArrayList<DataSetMapping>();
		this.defaultParameterValues = new HashMap<String, String>();
	}

	public void addDefaultParameterValues(String parameter,String value) {
		this.defaultParameterValues.put(parameter.toUpperCase(),value);
	}

	
	public String formatQuery2(Map<String, String> parameters) {
		String result=request.trim();
		Iterator<String> iterator=parameters.keySet().iterator();
		while (iterator.hasNext())
		{
			String name=iterator.next();
			String value=parameters.get(name);

			Pattern pattern = Pattern.compile("@:"+name);
			Matcher matcher = pattern.matcher(result);
			result  = matcher.replaceAll(value!=null?value:defaultParameterValues.get(name.toUpperCase()));
		}		
		return result; 
	}

	/**
	 * Replaces each placeholder of the request with ? parameters and adds their values to
	 * arguments, in the order of the query. '@:NAME' (between quotes), @:NAME and @@:NAME stand for
	 * a whole value; a value "a|b" is a list: @@:NAME and @:NAME give ?,? with a and b, '@:NAME'
	 * one ? with "a,b".
	 */
	public String formatQuery(Map<String, String> parameters, List<String> arguments) {
		String result=request.trim();
		// The declared parameters that the caller does not pass take their default.
		Map<String, String> allParameters = new HashMap<String, String>(defaultParameterValues);
		allParameters.values().removeAll(Collections.singleton(null));
		for (String name : parameters.keySet()) allParameters.remove(name.toUpperCase());
		allParameters.putAll(parameters);
		// Each placeholder is first marked with the index of its values in bound.
		List<String[]> bound = new ArrayList<String[]>();
		Iterator<String> iterator=allParameters.keySet().iterator();
		while (iterator.hasNext())
		{
			String name=iterator.next();
			String value=allParameters.get(name);
			value=value!=null?value:defaultParameterValues.get(name.toUpperCase());

			String[] values=value.split("\\|");
			if (values.length>1)
			{
				StringBuffer rawValues=new StringBuffer();
				for (String item:values)
				{
					rawValues.append(",").append(item);
				}

				Pattern pattern = Pattern.compile("@@:"+name+"\\b",Pattern.CASE_INSENSITIVE);
				Matcher matcher = pattern.matcher(result);
				result  = mark(matcher, bound, values);

				pattern = Pattern.compile("'@:"+name+"'",Pattern.CASE_INSENSITIVE);
				matcher = pattern.matcher(result);
				result  = mark(matcher, bound, rawValues.substring(1));

				pattern = Pattern.compile("@:"+name+"\\b",Pattern.CASE_INSENSITIVE);
				matcher = pattern.matcher(result);
				result  = mark(matcher, bound, values);
			}
			else
			{
				Pattern pattern = Pattern.compile("'@@?:"+name+"'|@@?:"+name+"\\b",Pattern.CASE_INSENSITIVE);
				Matcher matcher = pattern.matcher(result);
				result  = mark(matcher, bound, value);
			}
		}
		// The marks become the ? parameters, their values in the same order.
		Matcher marks = Pattern.compile("\u0000(\\d+)\u0000").matcher(result);
		StringBuffer query = new StringBuffer();
		while (marks.find())
		{
			String[] values = bound.get(Integer.parseInt(marks.group(1)));
			arguments.addAll(Arrays.asList(values));
			marks.appendReplacement(query, String.join(",", Collections.nCopies(values.length, "?")));
		}
		marks.appendTail(query);
		return query.toString();
	}

	/** Replaces each match with a mark of the index of values in bound. */
	private static String mark(Matcher matcher, List<String[]> bound, String... values) {
		bound.add(values);
		return matcher.replaceAll("\u0000" + (bound.size() - 1) + "\u0000");
	}

	public String getJndiCnx() {
		return jndiCnx;
	}

	public void setJndiCnx(String jndiCnx) {
		this.jndiCnx = jndiCnx;
	}

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	public List<DataSetMapping> getDataSetMappings() {
		return dataSetMappings;
	}

	public void setDataSetMappings(List<DataSetMapping> dataSetMappings) {
		this.dataSetMappings = dataSetMappings;
	}

	public int getMaxRow() {
		return maxRow;
	}

	public void setMaxRow(int maxRow) {
		this.maxRow = maxRow;
	}

	public int getMinRow() {
		return minRow;
	}

	public void setMinRow(int minRow) {
		this.minRow = minRow;
	}
}
