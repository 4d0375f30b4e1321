/*
 * Describes one year's holidays as two count-and-list pairs: non-weekend holidays and weekend
 * working days, each list holding day indexes. Counts and lists are set separately, so nothing
 * keeps a count equal to the size of its list. The lists are null until set and are stored and
 * returned by reference, so edits through the caller's list or through the getter's list change
 * this object.
 */
package com.lm.sdk.mode;

import java.util.List;

/**
 * The holidays of a year on the ring: non-weekend holidays and weekend working days, as day
 * indexes.
 */
public class HolidayResult {
    /**
     * Stored as text and not parsed or checked.
     */
    private String year;
    private int nonWeekendHolidayCount;
    private List<Integer> nonWeekendHolidayIndexList;
    private int workingDaysOnWeekends;
    private List<Integer> workingDaysOnWeekendsList;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getNonWeekendHolidayCount() {
        return nonWeekendHolidayCount;
    }

    public void setNonWeekendHolidayCount(int nonWeekendHolidayCount) {
        this.nonWeekendHolidayCount = nonWeekendHolidayCount;
    }

    public List<Integer> getNonWeekendHolidayIndexList() {
        return nonWeekendHolidayIndexList;
    }

    public void setNonWeekendHolidayIndexList(List<Integer> nonWeekendHolidayIndexList) {
        this.nonWeekendHolidayIndexList = nonWeekendHolidayIndexList;
    }

    public int getWorkingDaysOnWeekends() {
        return workingDaysOnWeekends;
    }

    public void setWorkingDaysOnWeekends(int workingDaysOnWeekends) {
        this.workingDaysOnWeekends = workingDaysOnWeekends;
    }

    public List<Integer> getWorkingDaysOnWeekendsList() {
        return workingDaysOnWeekendsList;
    }

    public void setWorkingDaysOnWeekendsList(List<Integer> workingDaysOnWeekendsList) {
        this.workingDaysOnWeekendsList = workingDaysOnWeekendsList;
    }
}
