// Stand-in for the maker's back-end server (cannot be had): reader of the plain-text seed file.
package com.ei.hcp.server.store;

import com.ei.hcp.util.DecimalNumber;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The seed file's tables. "[name]" starts a section; its first line names the columns; each
 * further line is a row of cells separated by "|" (trimmed). Lines starting with "#" and blank
 * lines are skipped. An empty cell or "-" is no value; missing trailing cells are empty. Lists in
 * a cell are comma-separated. Dates are yyyy-MM-dd, "today", "today+N" or "today-N".
 */
public final class Seed {

	private final Map<String, List<Row>> sections = new LinkedHashMap<String, List<Row>>();

	/** Reads the whole seed; a malformed line fails with its line number. */
	public static Seed parse(Reader reader, LocalDate today) throws IOException {
		Seed seed = new Seed();
		BufferedReader in = new BufferedReader(reader);
		List<Row> rows = null;
		List<String> columns = null;
		String line;
		for (int number = 1; (line = in.readLine()) != null; number++) {
			String text = line.trim();
			if (text.isEmpty() || text.startsWith("#")) {
				continue;
			}
			if (text.startsWith("[") && text.endsWith("]")) {
				rows = new ArrayList<Row>();
				seed.sections.put(text.substring(1, text.length() - 1).trim(), rows);
				columns = null;
			} else if (rows == null) {
				throw new IllegalArgumentException("seed line " + number + ": row before the first [section]");
			} else if (columns == null) {
				columns = split(text);
			} else {
				List<String> cells = split(text);
				if (cells.size() > columns.size()) {
					throw new IllegalArgumentException("seed line " + number + ": more cells than columns " + columns);
				}
				rows.add(new Row(number, columns, cells, today));
			}
		}
		return seed;
	}

	/** The rows of a section in file order; empty when the section is absent. */
	public List<Row> rows(String section) {
		List<Row> rows = sections.get(section);
		return rows == null ? Collections.<Row>emptyList() : rows;
	}

	private static List<String> split(String text) {
		List<String> cells = new ArrayList<String>();
		for (String cell : text.split("\\|", -1)) {
			cells.add(cell.trim());
		}
		return cells;
	}

	/** One row: typed access to its cells by column name. */
	public static final class Row {

		private final int line;
		private final Map<String, String> cells = new LinkedHashMap<String, String>();
		private final LocalDate today;

		Row(int line, List<String> columns, List<String> values, LocalDate today) {
			this.line = line;
			this.today = today;
			for (int i = 0; i < columns.size(); i++) {
				String value = i < values.size() ? values.get(i) : "";
				cells.put(columns.get(i), value.isEmpty() || value.equals("-") ? null : value);
			}
		}

		/** The cell's text, or null when it is empty. */
		public String text(String column) {
			if (!cells.containsKey(column)) {
				throw error("no column '" + column + "'");
			}
			return cells.get(column);
		}

		/** The cell's text; fails when it is empty. */
		public String required(String column) {
			String value = text(column);
			if (value == null) {
				throw error("'" + column + "' is empty");
			}
			return value;
		}

		public long id(String column) {
			return Long.parseLong(required(column));
		}

		public Long longValue(String column) {
			String value = text(column);
			return value == null ? null : Long.valueOf(value);
		}

		public Integer integer(String column) {
			String value = text(column);
			return value == null ? null : Integer.valueOf(value);
		}

		/** "yes" is true, anything else false. */
		public boolean flag(String column) {
			return "yes".equalsIgnoreCase(text(column));
		}

		public List<String> list(String column) {
			String value = text(column);
			List<String> items = new ArrayList<String>();
			if (value != null) {
				for (String item : value.split(",")) {
					if (!item.trim().isEmpty()) {
						items.add(item.trim());
					}
				}
			}
			return items;
		}

		public <E extends Enum<E>> E enumValue(Class<E> type, String column) {
			String value = text(column);
			return value == null ? null : Enum.valueOf(type, value);
		}

		public <E extends Enum<E>> List<E> enumList(Class<E> type, String column) {
			List<E> values = new ArrayList<E>();
			for (String item : list(column)) {
				values.add(Enum.valueOf(type, item));
			}
			return values;
		}

		public LocalDate date(String column) {
			String value = text(column);
			if (value == null) {
				return null;
			}
			if (value.startsWith("today")) {
				String offset = value.substring(5).replace("+", "");
				return offset.isEmpty() ? today : today.plusDays(Integer.parseInt(offset));
			}
			return LocalDate.parse(value);
		}

		public LocalTime time(String column) {
			String value = text(column);
			return value == null ? null : LocalTime.parse(value);
		}

		/** A decimal such as "29.85" as a DecimalNumber with the given scale and display scale. */
		public DecimalNumber decimal(String column, int scale, int displayScale) {
			String value = text(column);
			return value == null ? null
					: new DecimalNumber(new BigDecimal(value).setScale(scale).unscaledValue().longValueExact(), scale, displayScale);
		}

		public IllegalArgumentException error(String message) {
			return new IllegalArgumentException("seed line " + line + ": " + message + " in " + cells.values());
		}
	}
}
