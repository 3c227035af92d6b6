/*
 * Lays out rows of caller-made cell views as a bordered grid inside a vertical and a horizontal
 * scroll view. setData must come before getTable, which rebuilds the grid each time. Each row gets
 * a 1-pixel horizontal rule above and below it, and each cell a 1-pixel vertical bar before and
 * after it, all in gridColor.
 */
package com.velrara.shiftschedule.stat;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.Iterator;
import java.util.List;

public class DataTable {
	
	private static final TableLayout.LayoutParams TABLE_LAYOUT_PARAMS = new TableLayout.LayoutParams(
			TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);

	private static final TableRow.LayoutParams TABLE_ROW_LAYUOT_PARAMS = new TableRow.LayoutParams(
			TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
	
	private Context context;
	
	/**
	 * List of rows, each a List of View cells; the size of the first row sets the span of every
	 * horizontal rule.
	 */
	private List data;

	private TableLayout tableLayout;
	
	private ScrollView tableView;

	private HorizontalScrollView horizontalScrollView;
	
	/**
	 * Color for rules and borders; setGridColor affects only tables drawn by later getTable calls.
	 */
	private int gridColor = Color.BLACK;
	
	public DataTable(Context context) {
		this.context = context;
	}

	public void setData(List data) {
		this.data = data;
	}

	/**
	 * Expects non-null data with at least one row, since hrule reads data.get(0) before any row is
	 * drawn. Returns the outer ScrollView, which stays the same object across calls.
	 */
	public View getTable() {
		prepareLayout();
		hrule();
		for (Iterator iter = data.iterator(); iter.hasNext();) {
			List row = (List) iter.next();
			drawRow(row);
			hrule();
		}
		return tableView;
	}

	private void hrule() {
		View grid = new View(context);
		TableRow.LayoutParams rowLayout = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT, 1);
		// A row of n cells holds n+1 border views plus n cells, so 2n+1 columns; for 3 cells the
		// rule spans 7 and covers the full width.
		rowLayout.span = ((List)data.get(0)).size() * 2 + 1;
		Log.d("DataTable", "span: " + rowLayout.span);
		grid.setLayoutParams(rowLayout);
		grid.setBackgroundColor(gridColor);
		TableRow tableRow = new TableRow(context);
		tableRow.setLayoutParams(TABLE_ROW_LAYUOT_PARAMS);
		tableRow.addView(grid);
		tableLayout.addView(tableRow, rowLayout);
	}

	private void prepareLayout() {
	    // The scroll views and layout are created only once; later calls just empty the
	    // TableLayout, so rows from an earlier draw are not kept and appended again.
	    if (tableView == null) {
			tableView = new ScrollView(context);
			tableView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			horizontalScrollView = new HorizontalScrollView(context);
			horizontalScrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tableView.addView(horizontalScrollView);
			tableLayout = new TableLayout(context);
			tableLayout.setLayoutParams(TABLE_LAYOUT_PARAMS);
			horizontalScrollView.addView(tableLayout);
	    } else {
	    	tableLayout.removeAllViews();
	    }
	}

	private void drawRow(List row) {
		TableRow tableRow = new TableRow(context);
		tableRow.setLayoutParams(TABLE_ROW_LAYUOT_PARAMS);
		addColBorder(tableRow);
		for (Iterator iter = row.iterator(); iter.hasNext();) {
			View cell = (View) iter.next();
			tableRow.addView(cell);
			cell.setLayoutParams(TABLE_ROW_LAYUOT_PARAMS);
			addColBorder(tableRow);
		}
		tableLayout.addView(tableRow, TABLE_LAYOUT_PARAMS);
	}

	private void addColBorder(TableRow row) {
		View vertical = new View(context);
		vertical.setLayoutParams(new TableRow.LayoutParams(1,
				TableRow.LayoutParams.FILL_PARENT));
		vertical.setBackgroundColor(gridColor);
		row.addView(vertical);
	}

	public void setGridColor(int color) {
		this.gridColor = color;
	}
	
	
}
