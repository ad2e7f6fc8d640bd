// Stand-in for the maker's shared API library (cannot be had): a race of a meeting.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.util.DecimalNumber;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

/**
 * A race. Races are equal when their ids are. They sort by meeting date, track description and race
 * number, and are shown as "&lt;meeting description&gt; race &lt;number&gt;", e.g. "Sandown race 5".
 */
public class RaceDTO implements Serializable, Comparable<RaceDTO> {

	private static final Comparator<RaceDTO> ORDER = Comparator
			.comparing((RaceDTO race) -> race.meeting == null ? null : race.meeting.getDate(),
					Comparator.nullsLast(Comparator.naturalOrder()))
			.thenComparing(race -> race.meeting == null ? null : race.meeting.getDescription(),
					Comparator.nullsLast(Comparator.naturalOrder()))
			.thenComparing(race -> race.number, Comparator.nullsLast(Comparator.naturalOrder()))
			.thenComparingLong(race -> race.id);

	private long id;
	private CompetitorType type;
	private Integer number;
	private Date startTime;
	private String title;
	private Integer distance;
	private Boolean useInResultsReport;
	private DecimalNumber totalParTime;
	private DecimalNumber sectionalParTime;
	private MeetingDTO meeting;
	private RaceGradeDTO grade;
	private RaceStatusDTO status;

	public RaceDTO(long id, CompetitorType type, Integer number, Date startTime, String title, Integer distance,
			Boolean useInResultsReport, DecimalNumber totalParTime, DecimalNumber sectionalParTime, MeetingDTO meeting,
			RaceGradeDTO grade, RaceStatusDTO status) {
		this.id = id;
		this.type = type;
		this.number = number;
		this.startTime = startTime;
		this.title = title;
		this.distance = distance;
		this.useInResultsReport = useInResultsReport;
		this.totalParTime = totalParTime;
		this.sectionalParTime = sectionalParTime;
		this.meeting = meeting;
		this.grade = grade;
		this.status = status;
	}

	public long getId() {
		return id;
	}

	public Integer getNumber() {
		return number;
	}

	public CompetitorType getType() {
		return type;
	}

	public Date getStartTime() {
		return startTime;
	}

	public MeetingDTO getMeeting() {
		return meeting;
	}

	public RaceStatusDTO getStatus() {
		return status;
	}

	public void setRaceStatus(RaceStatusDTO status) {
		this.status = status;
	}

	/**
	 * Whether the race counts in the results report; null when never decided.
	 */
	public Boolean getUseInResultsReport() {
		return useInResultsReport;
	}

	public void setUseInResultsReport(boolean useInResultsReport) {
		this.useInResultsReport = useInResultsReport;
	}

	/**
	 * The distance in metres, or null when unknown.
	 */
	public Integer getDistance() {
		return distance;
	}

	public RaceGradeDTO getGrade() {
		return grade;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public int compareTo(RaceDTO other) {
		return ORDER.compare(this, other);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof RaceDTO && ((RaceDTO) other).id == id;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}

	@Override
	public String toString() {
		return (meeting == null ? "" : meeting.getDescription() + " ") + "race " + number;
	}
}
