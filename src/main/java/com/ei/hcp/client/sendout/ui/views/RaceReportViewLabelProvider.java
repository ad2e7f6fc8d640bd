/*
 * Supplies the text for each race row by column index, using the column constants of
 * RaceReportView; images, colours and fonts are left at their defaults by returning null.
 */
package com.ei.hcp.client.sendout.ui.views;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.remoting.dto.RaceDTO;

import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Label provider for the race report view.
 *
 */
public class RaceReportViewLabelProvider extends LabelProvider implements ITableLabelProvider, ITableColorProvider, ITableFontProvider {

	private static final Logger log = LoggerFactory.getLogger(RaceReportViewLabelProvider.class);

	/** Empty constructor */
	public RaceReportViewLabelProvider() {}

	/** @{inheritDoc} */
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/** @{inheritDoc} */
	public String getColumnText(Object element, int columnIndex) {

		// Elements that are not RaceDTO objects, such as a message string, get empty text in every
		// column.
		if (element instanceof RaceDTO) {
			RaceDTO race = (RaceDTO)element;
			// Any exception while reading a column, for example from a null meeting, is logged and
			// shown as Error instead of breaking the whole table.
			try {
				switch (columnIndex) {

					case RaceReportView.COL_DATE:
						return race.getMeeting().getDate().toString();

					case RaceReportView.COL_TRACK:
						StringBuffer buffer = new StringBuffer(race.getMeeting().getTrack()
								.getDescription());
						// Appends the first competitor type's description in brackets when the
						// track lists any types, so a track described as A whose first type is
						// described as B shows as A (B).
						if ((race.getMeeting().getTrack().getCompetitorTypes() !=null
								&& (race.getMeeting().getTrack().getCompetitorTypes().size() > 0))) {

							buffer.append(" (") //$NON-NLS-1$
									.append(((CompetitorType) race.getMeeting().getTrack()
											.getCompetitorTypes().get(0))
											.getDescription()).append(")"); //$NON-NLS-1$

						}
						return buffer.toString();

					case RaceReportView.COL_RACE:
						return race.getNumber().toString();

					case RaceReportView.COL_STATUS:
						return race.getStatus().getCode().toString();

					case RaceReportView.COL_IN_RESULTS:
						// A null flag shows as No.
						return ((race.getUseInResultsReport() != null && race.getUseInResultsReport()) ? "Yes" : "No");

					default:
						// Indices outside the five columns log an error and fall through to empty
						// text.
						log.error("Unspecified type in content model");
						break;
				}
			} catch (Exception e) {
				log.error(e.getMessage());
				return "Error";
			}
		}
		return "";
	}

	/** @{inheritDoc} */
	public Color getBackground(Object element, int columnIndex) {
		return null;
	}

	/** @{inheritDoc} */
	public Color getForeground(Object element, int columnIndex) {
		return null;
	}

	/** @{inheritDoc} */
	public Font getFont(Object element, int columnIndex) {
		return null;
	}
}
