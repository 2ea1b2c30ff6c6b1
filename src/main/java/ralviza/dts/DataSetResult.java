/*
 * Holds rows as a synchronized list of maps and walks them with a cursor, position, which next,
 * remove, get, getDatas and reset read or move. next returns the row at the cursor and advances,
 * while get reads a key from that row without moving. The mappings list is kept as given and
 * exposed read-only.
 */
package ralviza.dts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataSetResult implements Iterator, Serializable {
	private List<DataSetMapping> dataSetMappings;
	private List<Map<String, String>> datas;
	private int position;

	public DataSetResult() {
		this.dataSetMappings = new ArrayList<DataSetMapping>();
		this.position = 0;
		this.datas = Collections.synchronizedList(new ArrayList<Map<String,String>>());
	}

	public DataSetResult(List<DataSetMapping> dataSetMappings) {
		this.dataSetMappings = dataSetMappings;
		this.position = 0;
		this.datas = Collections.synchronizedList(new ArrayList<Map<String,String>>());
	}

	public DataSetResult(List<DataSetMapping> dataSetMappings, List<Map<String, String>> datas) {
		this.dataSetMappings = dataSetMappings;
		this.position = 0;
		this.datas = Collections.synchronizedList(datas);
	}

	public void addDatas(Map<String, String> row) {
		datas.add(row);
	}
	public void addDatas(Collection<Map<String, String>> rows) {
		datas.addAll(rows);
	}
	public void reset() {
		position=0;
	}
	public boolean hasNext() {
		return position<datas.size();
	}

	public Map<String,String> next() {
		return datas.get(position++);
	}

	public void remove() {
		// Removes the row last returned by next and steps back, so the following next returns the
		// row that moved into its place; before any next it does nothing.
		int precPos=position-1;
		if (precPos>=0) {
			datas.remove(precPos);
			position=precPos;
		}
	}

	public int size() {
		return datas.size();
	}

	public String get(String key) {
		if (position<0)
			position=0;
		return datas.size()>0 && position<datas.size() ? datas.get(position).get(key):null;
	}

	public String[] getAll(String key) {
		if (datas.size()>0)
		{
			List<String> list=new ArrayList<String>();
			for (int i=0;i<datas.size();i++)
			{
				Map<String, String> map=datas.get(i);
				list.add(map.get(key));
			}
			return list.toArray(new String[list.size()]);
		}
		else
			return null;
	}

	public String[] getAll(String key, int first, int last) {
		if (datas.size()>0)
		{
			int min=Math.max(0, first);
			// Here last is inclusive: with first 1 and last 2 on five rows, indices 1 and 2 are
			// read. An empty result returns null.
			int max=Math.min(last+1, datas.size());

			List<String> list=new ArrayList<String>();
			for (int i=min;i<max;i++)
			{
				Map<String, String> map=datas.get(i);
				list.add(map.get(key));
			}
			return list.toArray(new String[list.size()]);
		}
		else
			return null;
	}

	public List<Map<String,String>> getDatas() {
		// Moves the cursor to the end, so hasNext is false until reset is called.
		position=datas.size();
		return datas;
	}
	public List<Map<String,String>> getDatas(int first, int last) {
		List<Map<String, String>> list=new ArrayList<Map<String, String>>();
		if (datas.size()>0)
		{
			int min=Math.max(0, first);
			// Unlike getAll, last is exclusive here: first 1 and last 3 give rows 1 and 2.
			int max=Math.min(last, datas.size());
			for (int i=min;i<max;i++)
				list.add(datas.get(i));
		}
		return list;
	}

	public List<DataSetMapping> getDataSetMappings() {
		return Collections.unmodifiableList(dataSetMappings);
	}
}
