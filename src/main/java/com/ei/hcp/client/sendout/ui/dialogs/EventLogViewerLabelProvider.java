/*
 * Supplies the cell text and background colour for an event log table whose rows are LogEventDTO
 * objects, with column indexes taken from the EventLogViewer constants. The timestamp column is
 * formatted as day-month-year with seconds, the level column shows the level code and the message
 * column shows the message as given. Only the level column is coloured, by looking up the level
 * code in the application's shared rendering data. Images, foregrounds and fonts are left at the
 * table defaults by returning null.
 */
package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.application.UIRenderingData;
import com.ei.hcp.remoting.dto.LogEventDTO;

import java.text.SimpleDateFormat;

import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventLogViewerLabelProvider extends LabelProvider implements
		ITableLabelProvider, ITableColorProvider, ITableFontProvider {

	private final static Logger log = LoggerFactory
			.getLogger(EventLogViewerLabelProvider.class);

	/**
	 * SimpleDateFormat keeps mutable state and is not thread-safe, so this per-provider instance
	 * should only be used from the thread that renders the table.
	 */
	private SimpleDateFormat _timeStampFormat = new SimpleDateFormat(
			"dd-MM-yyyy HH:mm:ss");

	public EventLogViewerLabelProvider() {
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		// return no image for the table
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		String resultString = null;
		// Elements that are not log events get null text, while a log event in an unknown column
		// gets an empty string.
		if (element instanceof LogEventDTO) {
			final LogEventDTO logEvent = (LogEventDTO) element;
			switch (columnIndex) {
			case EventLogViewer.COL_TIMESTAMP:
				resultString = _timeStampFormat.format(logEvent.getTimeStamp());
				break;
			case EventLogViewer.COL_LEVEL:
				// An event with no level shows a blank cell instead of failing on getCode().
				resultString = logEvent.getLevel() != null ? logEvent.getLevel().getCode() : "";
				break;
			case EventLogViewer.COL_MESSAGE:
				resultString = logEvent.getMessage();
				break;
			default:
				resultString = "";
				break;
			}
		} else {
			return null;
		}
		return resultString;
	}

	/**
	 * Matches exact upper-case codes only, so a code such as "warn" or "FATAL" yields null and the
	 * cell keeps the table's default background.
	 */
	private Color getLevelColor(String level) {
		if (level == null) {
			return null;
		}

		Color c = null;
		if (level.equals("TRACE")) {
			c = Application.getUIRenderData().getLightGreyColour();
		} else if (level.equals("DEBUG")) {
			c = Application.getUIRenderData().getLightBlueColour();
		} else if (level.equals("INFO")) {
			c = Application.getUIRenderData().getGreenColour();
		} else if (level.equals("WARN")) {
			c = Application.getUIRenderData().getLightOrangeColour();
		} else if (level.equals("ERROR")) {
			c = Application.getUIRenderData().getLightRedColour();
		}
		return c;
	}

	@Override
	public Color getBackground(Object element, int columnIndex) {
		Color resultColour = null;
		if (element instanceof LogEventDTO) {
			LogEventDTO logEventDTO = (LogEventDTO) element;

			switch (columnIndex) {
			case EventLogViewer.COL_LEVEL:
				// This null check guards the getCode() call, so an event with no level keeps the
				// default background.
				if (logEventDTO.getLevel() != null) {
					resultColour = getLevelColor(logEventDTO.getLevel()
							.getCode());
				}
				break;
			// The timestamp and message columns, and any other index, are never coloured.
			case EventLogViewer.COL_TIMESTAMP:
			case EventLogViewer.COL_MESSAGE:
			default:
				resultColour = null;
				break;
			}
		}
		return resultColour;
	}

	@Override
	public Color getForeground(Object element, int columnIndex) {
		return null;
	}

	@Override
	public Font getFont(Object element, int columnIndex) {
		return null;
	}
}
