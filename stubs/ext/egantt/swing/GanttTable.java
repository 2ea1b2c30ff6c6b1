/* Stand-in for the egantt library (not on Maven Central): only the members this project calls. */
package ext.egantt.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Paint;
import java.awt.Rectangle;
import java.text.Format;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import com.egantt.awt.graphics.GraphicsContext;
import com.egantt.awt.graphics.context.compound.BasicCompoundContext;
import com.egantt.drawing.DrawingPainter;
import com.egantt.model.drawing.ContextResources;
import com.egantt.model.drawing.DrawingContext;
import com.egantt.model.drawing.axis.interval.LongInterval;
import com.egantt.model.drawing.part.ListDrawingPart;
import com.egantt.model.drawing.state.AbstractDrawingState;

import ext.egantt.drawing.module.CalendarDrawingModule;

/**
 * Two tables over one model: table 0 shows column 0 (the resources), table 1 shows column 1 (the
 * drawing states, painted over the time range, under a two-row calendar header).
 */
public class GanttTable extends JPanel {

	private static final int[] TOP_FIELDS = { Calendar.DATE, Calendar.MONTH, Calendar.YEAR };
	private static final int[] BOTTOM_FIELDS = { Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DATE };

	private final JTable[] tables = new JTable[2];
	private final DrawingContext drawingContext = new DrawingContext();
	private long start;
	private long finish;
	private double dividerLocation;

	public GanttTable(TableModel model) {
		super(new GridLayout(1, 2));
		for (int i = 0; i < 2; i++) {
			TableColumnModel columns = new DefaultTableColumnModel();
			TableColumn column = new TableColumn(i);
			column.setHeaderValue(model.getColumnCount() > i ? model.getColumnName(i) : "");
			columns.addColumn(column);
			tables[i] = new JTable(model, columns);
			add(tables[i]);
		}
		tables[1].setDefaultRenderer(AbstractDrawingState.class, new StateRenderer());
		tables[1].getTableHeader().setDefaultRenderer(new CalendarRenderer());
		drawingContext.put(CalendarDrawingModule.TIMELINE_TOP + CalendarDrawingModule.TEXT_PAINTER, ContextResources.GRAPHICS_CONTEXT, new BasicCompoundContext());
		drawingContext.put(CalendarDrawingModule.TIMELINE_BOTTOM + CalendarDrawingModule.TEXT_PAINTER, ContextResources.GRAPHICS_CONTEXT, new BasicCompoundContext());
	}

	public JTable getTableComponent(int index) {
		return tables[index];
	}

	public JTableHeader getTableHeader(int index) {
		return tables[index].getTableHeader();
	}

	public TableColumnModel getColumnModel(int index) {
		return tables[index].getColumnModel();
	}

	public TableCellRenderer getDefaultRenderer(int index, Class<?> columnClass) {
		return tables[index].getDefaultRenderer(columnClass);
	}

	public DrawingContext getDrawingContext() {
		return drawingContext;
	}

	public boolean setTimeRange(Date start, Date finish) {
		this.start = start.getTime();
		this.finish = finish.getTime();
		return true;
	}

	public void setDividerLocation(double location) {
		this.dividerLocation = location;
	}

	private int toX(long time, int width) {
		return (int) Math.round((double) (time - start) * width / Math.max(1, finish - start));
	}

	/** Paints each entry of a drawing state with its painter and graphics context. */
	private class StateRenderer extends JComponent implements TableCellRenderer {
		private AbstractDrawingState state;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
			state = (AbstractDrawingState) value;
			return this;
		}

		@Override
		protected void paintComponent(Graphics graphics) {
			if (state == null) return;
			Graphics2D g = (Graphics2D) graphics.create();
			g.clipRect(0, 0, getWidth(), getHeight());
			for (ListDrawingPart part : state.getDrawingParts()) {
				for (ListDrawingPart.Entry entry : part.getEntries()) {
					LongInterval x = (LongInterval) entry.intervals[0];
					LongInterval y = (LongInterval) entry.intervals[1];
					int x1 = toX(x.getStart(), getWidth());
					int y1 = (int) (y.getStart() * getHeight() / 100);
					Rectangle bounds = new Rectangle(x1, y1, Math.max(1, toX(x.getFinish(), getWidth()) - x1), (int) (y.getFinish() * getHeight() / 100) - y1);
					DrawingPainter painter = (DrawingPainter) drawingContext.get(entry.painter, ContextResources.DRAWING_PAINTER);
					GraphicsContext context = (GraphicsContext) drawingContext.get(entry.context, ContextResources.GRAPHICS_CONTEXT);
					g.setPaint((Paint) context.get(entry.key, "Paint"));
					painter.paint(entry.key, g, bounds, null, context);
				}
			}
			g.dispose();
		}
	}

	/** Two rows of dates over the time range, each in the finest unit whose labels fit. */
	private class CalendarRenderer extends JComponent implements TableCellRenderer {

		public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
			return this;
		}

		@Override
		protected void paintComponent(Graphics g) {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, getWidth(), getHeight());
			int half = getHeight() / 2;
			paintRow(g, CalendarDrawingModule.TIMELINE_TOP, TOP_FIELDS, 0, half);
			paintRow(g, CalendarDrawingModule.TIMELINE_BOTTOM, BOTTOM_FIELDS, half, getHeight() - half);
		}

		private void paintRow(Graphics g, String timeline, int[] fields, int top, int height) {
			BasicCompoundContext context = (BasicCompoundContext) drawingContext.get(timeline + CalendarDrawingModule.TEXT_PAINTER, ContextResources.GRAPHICS_CONTEXT);
			Font font = (Font) context.get(null, "Font");
			g.setFont(font != null ? font : getFont());
			for (int field : fields) {
				Format format = (Format) context.get(Integer.valueOf(field == Calendar.HOUR_OF_DAY ? Calendar.HOUR : field), "Format");
				if (format == null) continue;
				Calendar tick = Calendar.getInstance(getLocale());
				tick.setTimeInMillis(start);
				truncate(tick, field);
				Calendar next = (Calendar) tick.clone();
				next.add(field, 1);
				int unit = toX(next.getTimeInMillis(), getWidth()) - toX(tick.getTimeInMillis(), getWidth());
				if (unit < g.getFontMetrics().stringWidth(format.format(tick.getTime())) + 4 && field != fields[fields.length - 1]) continue;
				g.setColor(Color.BLACK);
				g.drawRect(0, top, getWidth() - 1, height - 1);
				for (; tick.getTimeInMillis() < finish; tick.add(field, 1)) {
					int x = toX(tick.getTimeInMillis(), getWidth());
					g.drawLine(x, top, x, top + height);
					g.drawString(format.format(tick.getTime()), Math.max(x, 0) + 2, top + height - 4);
				}
				return;
			}
		}

		private void truncate(Calendar calendar, int field) {
			int[] finer = { Calendar.MONTH, Calendar.DATE, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND };
			for (int f : finer) {
				if (f > field) calendar.set(f, f == Calendar.DATE ? 1 : 0);
			}
		}
	}
}
