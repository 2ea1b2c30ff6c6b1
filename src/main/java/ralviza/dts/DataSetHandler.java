/*
 * Turns a JDBC result set into a DataSetResult with one map per row, keyed by each mapping's field
 * name. Only rows whose number falls between a start and an end bound are kept, and a negative end
 * bound keeps every row from the start on.
 */
package ralviza.dts;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbutils.ResultSetHandler;

public class DataSetHandler implements Serializable, ResultSetHandler {
	private List<DataSetMapping> dataSetMappings;
	private int startRow=0;
	private int endRow=1;
	
	public DataSetHandler(List<DataSetMapping> dataSetMappings) {
		// A start of 0 and an end of -1 keep every row, since JDBC row numbers begin at 1.
		this(dataSetMappings, 0, -1);
	}
	public DataSetHandler(List<DataSetMapping> dataSetMappings, int startRow, int endRow) {
		this.dataSetMappings = dataSetMappings;
		this.startRow = startRow;
		this.endRow = endRow;
	}
	public Object handle(ResultSet resultSet) throws SQLException {
		List<Map<String, String>> result=new ArrayList<Map<String,String>>();
		// Every row is read, even past the end bound; for start 2 and end 3, only rows 2 and 3 are
		// kept.
		while (resultSet.next()) {
			int row=resultSet.getRow();
			// a negative endRow means no upper bound
			if (row>=startRow && (endRow<0 || (row<=endRow && endRow>=0))) {
				Map<String, String> map=new HashMap<String, String>();
				for (DataSetMapping mapping:dataSetMappings) {
					String columnName=mapping.getMappedWith();
					mapping.getEncoding();
					// The mapping's mappedWith value is the column name looked up in the current
					// row.
					Object columnValue=resultSet.getObject(columnName);
					// A null column yields the mapping's default, or an empty string when that
					// default is also null.
					if (columnValue==null)
						map.put(mapping.getFieldName(), mapping.getDefaultValue()!=null?mapping.getDefaultValue():"");
					else
						map.put(mapping.getFieldName(), String.valueOf(columnValue));
				}
				result.add(map);
			}
		}	
		return new DataSetResult(dataSetMappings,result);
	}
	
	public int getEndRow() {
		return endRow;
	}
	public void setEndRow(int endRow) {
		this.endRow = endRow;
	}
	public int getStartRow() {
		return startRow;
	}
	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}
	public List<DataSetMapping> getDataSetMappings() {
		return dataSetMappings;
	}
	public void setDataSetMappings(List<DataSetMapping> dataSetMappings) {
		this.dataSetMappings = dataSetMappings;
	}
}
