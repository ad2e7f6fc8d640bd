/*
 * Sorts competitor form runs in a JFace viewer with a pluggable Comparator that can be reversed,
 * and supplies a ready-made ordering by meeting date.
 */
package com.ei.hcp.client.sendout.ui.views;

import com.ei.hcp.remoting.dto.CompetitorFormRunDTO;

import java.util.Comparator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

public class CompetitorFormComparator extends ViewerComparator
{
	private Comparator<CompetitorFormRunDTO> comparator;

	private boolean isReverse;

	public CompetitorFormComparator(Comparator<CompetitorFormRunDTO> comparator, boolean isReverse)
	{
		this.comparator = comparator;
		this.isReverse = isReverse;
	}

	/**
	 * Reversal swaps the arguments instead of negating the result, so a comparator that returns
	 * Integer.MIN_VALUE still reverses correctly.
	 */
	@Override
	public int compare(Viewer viewer, Object o1, Object o2)
	{
		if (o1 instanceof CompetitorFormRunDTO && o2 instanceof CompetitorFormRunDTO)
		{
			int result = 0;
			if (this.isReverse)
				result = this.comparator.compare( (CompetitorFormRunDTO) o2, (CompetitorFormRunDTO) o1 );
			else
				result = this.comparator.compare( (CompetitorFormRunDTO) o1, (CompetitorFormRunDTO) o2 );
			return result;
		}
		else
		{
			// Rows of any other type fall back to the default ViewerComparator ordering.
			return super.compare( viewer, o1, o2 );
		}
	}

	/**
	 * Sorts ascending by meeting date; the race and meeting of both runs and the first run's date
	 * must be non-null, or a NullPointerException is thrown.
	 */
	public final static Comparator<CompetitorFormRunDTO> RACE_DATE = new Comparator<CompetitorFormRunDTO>()
	{

		@Override
		public int compare(CompetitorFormRunDTO f1, CompetitorFormRunDTO f2)
		{
			return f1.getRace().getMeeting().getDate().compareTo( f2.getRace().getMeeting().getDate() );
		}

	};

}
