package com.mellevex.vuelta.stageProfile;

/**
 * One stage of the race, built from the string arrays. date is dd/MM/yy and length is in kilometres.
 */
public class StageItem {

	private String stage;
	private String date;
	private String length;
	private String number;
	private String stage_style;
	private String stage_schedule;

	public StageItem(String stage, String date, String length, String number, String stage_style,
			String stage_schedule) {
		this.stage = stage;
		this.date = date;
		this.length = length;
		this.number = number;
		this.stage_style = stage_style;
		this.stage_schedule = stage_schedule;
	}

	public String getStage() {
		return stage;
	}

	public String getDate() {
		return date;
	}

	public String getLength() {
		return length;
	}

	public String getNumber() {
		return number;
	}

	public String getStage_style() {
		return stage_style;
	}

	public String getStage_schedule() {
		return stage_schedule;
	}

}
