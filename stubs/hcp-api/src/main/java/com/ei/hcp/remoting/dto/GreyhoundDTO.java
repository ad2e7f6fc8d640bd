// Stand-in for the maker's shared API library (cannot be had): a greyhound with its breeding and trainer.
package com.ei.hcp.remoting.dto;

import java.util.Date;

/**
 * A greyhound competitor.
 */
public class GreyhoundDTO extends CompetitorDTO {

	private PrincipalDTO trainer;
	private PrincipalDTO owner;
	private GreyhoundDTO sire;
	private GreyhoundDTO dam;
	private Date whelped;
	private ColourDTO colour;
	private GenderDTO gender;
	private ResultSummaryDTO careerSummary;
	private String trainerLocation;

	public GreyhoundDTO(long id, String name, PrincipalDTO trainer, PrincipalDTO owner, GreyhoundDTO sire, GreyhoundDTO dam,
			Date whelped, ColourDTO colour, GenderDTO gender, ResultSummaryDTO careerSummary, String trainerLocation) {
		super(id, name);
		this.trainer = trainer;
		this.owner = owner;
		this.sire = sire;
		this.dam = dam;
		this.whelped = whelped;
		this.colour = colour;
		this.gender = gender;
		this.careerSummary = careerSummary;
		this.trainerLocation = trainerLocation;
	}

	public PrincipalDTO getTrainer() {
		return trainer;
	}

	public GreyhoundDTO getSire() {
		return sire;
	}

	public GreyhoundDTO getDam() {
		return dam;
	}

	public Date getWhelped() {
		return whelped;
	}

	public GenderDTO getGender() {
		return gender;
	}

	/**
	 * The career summary as recorded with the greyhound, which may count starts missing from its form runs.
	 */
	public ResultSummaryDTO getCareerSummary() {
		return careerSummary;
	}
}
