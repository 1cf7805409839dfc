/*
 * Plain fields with a getter and setter each and no checks. lesson defaults to zero, and the times
 * are kept as strings in whatever form they were set, so nothing here parses them or checks that
 * the start comes before the end.
 */
package com.renvirix.data.entities;

/**
 * The start and end time of a lesson of a school: a row of the LessonTimes table.
 */
public class LessonTimes {

    private String id;
    private String schoolId;
    private int lesson;
    private String startTime;
    private String endTime;

    public LessonTimes() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public int getLesson() {
        return lesson;
    }

    public void setLesson(int lesson) {
        this.lesson = lesson;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

}
