package com.mellevex.vuelta.cyclist;

/**
 * One rider of a stage result or classification, as the results feed gives it. Gson fills the fields
 * by name; number and time_plus may be missing.
 */
public class CyclistItem {

	private String name;
	private String number;
	private String country;
	private String team;
	private String time;
	private String time_plus;

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getCountry() {
		return country;
	}

	public String getTeam() {
		return team;
	}

	public String getTime() {
		return time;
	}

	public String getTime_plus() {
		return time_plus;
	}

}
