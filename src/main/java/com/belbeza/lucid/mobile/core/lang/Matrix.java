package com.belbeza.lucid.mobile.core.lang;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sparse table of int counts indexed by row and column. Missing cells read as 0. ROW and COL must
 * be Comparable because the sort methods use their natural order to break ties.
 */
public class Matrix<ROW extends Comparable<? super ROW>, COL extends Comparable<? super COL>> {

	/**
	 * Matrix variables
	 */
	private Map<ROW, Map<COL, Integer>> rowMap = new HashMap<ROW, Map<COL, Integer>>();

	/**
	 * Clears the matrix
	 */
	public void clear() {
		// Clear the contents of the matrix
		List<ROW> rows = new ArrayList<ROW>(rowMap.keySet());
		// Iterates over a copy of the row keys and clears each inner map before the outer map.
		for (ROW row : rows) {
			Map<COL, Integer> colMap = rowMap.get(row);
			colMap.clear();
		}
		
		// Clear the rows from the matrix
		rowMap.clear();
	}
	
	/**
	 * Decrements the specified row/col entry in the matrix
	 * 
	 * @param row Row
	 * @param col Column
	 * 
	 * @return Decremented value of the entry
	 */
	public int decrement(ROW row, COL col) {
		// Never goes below 0: a count of 0 stays 0. An absent cell is still written as 0, which
		// creates the row and cell.
		int value = get(row, col);
		if (value > 0) {
			value--;
		}
		put(row, col, value);
		return value;
	}

	/**
	 * Gets the count in the specified row/col entry in the matrix
	 * 
	 * @param row Row
	 * @param col Column
	 * 
	 * @return Value of the entry
	 */
	public int get(ROW row, COL col) {
		// Check that the row column entry exists
		if (rowMap.containsKey(row)) {
			Map<COL, Integer> colMap = rowMap.get(row);
			if (colMap.containsKey(col)) {
				return colMap.get(col);
			}
		}

		// Return count of zero if the row column is non-existent
		return 0;
	}
	
	/**
	 * Indicates whether the row exists in the matrix
	 * 
	 * @param row Row key
	 * 
	 * @return Whether the row exists
	 */
	public boolean hasRow(ROW row) {
		return rowMap.containsKey(row);
	}

	/**
	 * Increments the specified row/col entry in the matrix
	 * 
	 * @param row Row
	 * @param col Column
	 * 
	 * @return Incremented value of the entry
	 */
	public int increment(ROW row, COL col) {
		// Creates the cell at 1 when absent.
		int count = get(row, col) + 1;
		put(row, col, count);
		return count;
	}
	
	/**
	 * Increments the specified row/col entry in the matrix
	 * 
	 * @param row Row
	 * @param col Column
	 * @param c Value to increment by
	 * 
	 * @return Value of the entry before the increment
	 */
	public int incrementBy(ROW row, COL col, int c) {
		// Returns the value before the change, e.g. 3 incremented by 2 stores 5 and returns 3. A
		// negative c subtracts with no floor.
		int value = get(row, col);
		put(row, col, c + value);
		return value;
	}

	/**
	 * Removes a specific cell from the matrix
	 * 
	 * @param row Row
	 * @param col Col
	 */
	public void remove(ROW row, COL col) {
		// Leaves the row in place even when it becomes empty, so hasRow and getRowCount still
		// count it.
		if (rowMap.containsKey(row)) {
			Map<COL,Integer> colMap = rowMap.get(row);
			colMap.remove(col);
		}
	}

	/**
	 * Removes a specific column from the matrix
	 * 
	 * @param col Col
	 */
	public void removeCol(COL col) {
		// Rows stay present even when they have no columns left.
		for (ROW row : rowMap.keySet()) {
			Map<COL,Integer> colMap = rowMap.get(row);
			if (colMap.containsKey(col)) {
				colMap.remove(col);
			}
		}
	}

	/**
	 * Removes a specific row from the matrix
	 * 
	 * @param row Row
	 */
	public void removeRow(ROW row) {
		// The inner map is cleared before removal. Lists from getCols are copies and are not
		// affected.
		if (rowMap.containsKey(row)) {
			Map<COL,Integer> colMap = rowMap.get(row);
			colMap.clear();
			rowMap.remove(row);
		}
	}

	/**
	 * Sets the specified row/col entry in the matrix
	 * 
	 * @param row Row
	 * @param col Column
	 * @param c Value to set entry to
	 */
	public void put(ROW row, COL col, int c) {
		// Check that the row exists
		if (!rowMap.containsKey(row)) {
			// Writing any cell creates its row on demand.
			rowMap.put(row, new HashMap<COL, Integer>());
		}
		
		// Add the column count to the row
		Map<COL, Integer> colMap = rowMap.get(row);
		colMap.put(col, c);
	}

	/**
	 * Gets the count of columns for the specified row
	 * 
	 * @param row Row
	 * 
	 * @return Count of columns
	 */
	public int getColCount(ROW row) {
		// Counts the stored cells in the row, including cells holding 0.
		int count = 0;
		if (rowMap.containsKey(row)) {
			count = rowMap.get(row).size();
		}
		return count;
	}

	/**
	 * Gets the list of columns for the specified row
	 * 
	 * @param row Row
	 * 
	 * @return List of columns or empty list if row not found
	 */
	public List<COL> getCols(ROW row) {
		// Returns a new list of the row's columns. The order follows the HashMap and is not
		// defined.
		List<COL> cols = Collections.emptyList();
		Map<COL, Integer> colMap = rowMap.get(row);
		if (colMap != null) {
			cols = new ArrayList<COL>(colMap.keySet());
		}
		return cols;
	}

	/**
	 * Gets the list of columns for the specified row
	 * sorted by the value of each column 
	 * 
	 * @param row Row
	 * 
	 * @return List of columns or empty list if row not found
	 */
	public List<COL> getSortedCols(ROW row) {
		return getSortedCols(row, true);
	}

	/**
	 * Gets the list of columns for the specified row
	 * sorted by the value of each column 
	 * 
	 * @param row Row
	 * @param asc Ascending order
	 * 
	 * @return List of columns or empty list if row not found
	 */
	public List<COL> getSortedCols(ROW row, final boolean asc) {
		List<COL> cols = Collections.emptyList();
		final Map<COL, Integer> colMap = rowMap.get(row); 
		if (colMap != null) {
			cols = new ArrayList<COL>(colMap.keySet());
			// Sorts by cell value, then by column natural order, e.g. {a=2, b=1, c=2} gives b,a,c
			// ascending and a,c,b descending.
			Collections.sort(cols, new Comparator<COL>() {
		        public int compare(COL a, COL b) {
		        	int rv;
		        	if (asc) {
						rv = colMap.get(a).compareTo(colMap.get(b));
	        		} else {
	        			rv = colMap.get(b).compareTo(colMap.get(a));
	        		}
		        	if (rv == 0) {
		        		rv = a.compareTo(b);
		        	}
		        	return rv;
		        }
		    });
		}
		return cols;
	}

	/**
	 * Gets the count of rows
	 * 
	 * @return Count of rows
	 */
	public int getRowCount() {
		return rowMap.size();
	}

	/**
	 * Gets the list of rows
	 * 
	 * @return List of rows
	 */
	public List<ROW> getRows() {
		return new ArrayList<ROW>(rowMap.keySet());
	}

	/**
	 * Gets the list of rows sorted by the specified column
	 * 
	 * @param col Column
	 * 
	 * @return List of rows
	 */
	public List<ROW> getRowsSortedByCol(final COL col) {
		return getRowsSortedByCol(col, true);
	}

	/**
	 * Gets the list of rows sorted by the specified column
	 * 
	 * @param col Column
	 * @param asc Ascending order
	 * 
	 * @return List of rows
	 */
	public List<ROW> getRowsSortedByCol(final COL col, final boolean asc) {
		List<ROW> rows = new ArrayList<ROW>(rowMap.keySet());
		Collections.sort(rows, new Comparator<ROW>() {
	        public int compare(ROW a, ROW b) {
	        	int rv;
	        	if (asc) {
					// Rows without a cell in this column sort as 0.
					rv = Integer.valueOf(get(a, col)).compareTo(Integer.valueOf(get(b, col)));
        		} else {
        			rv = Integer.valueOf(get(b, col)).compareTo(Integer.valueOf(get(a, col)));
        		}
	        	// The tie-break on row natural order makes the result deterministic for equal
	        	// counts.
	        	if (rv == 0) {
	        		rv = a.compareTo(b);
	        	}
	        	return rv;
	        }
	    });
		return rows;
	}

	/**
	 * Gets the number of rows in the matrix
	 * 
	 * @return Number of rows
	 */
	public int size() {
		// Same value as getRowCount, which includes rows with no columns.
		return rowMap.size();
	}
}
