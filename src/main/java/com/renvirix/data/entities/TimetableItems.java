/*
 * Holds one timetable lesson as mutable state: the school and class it belongs to, the day and
 * lesson number, the subject and room, and the teacher. It has plain getters and setters, with no
 * audit fields or active flag.
 */
package com.renvirix.data.entities;

/**
 * One lesson of a timetable: a row of the TimeTableItems table.
 */
public class TimetableItems {

    private String id;
    private String schoolId;
    private String schoolClassId;
    /**
     * dayOfWeek and lesson are primitive ints, so an item whose values were never set reads 0 for
     * both; the class sets no range and checks none.
     */
    private int dayOfWeek;
    private int lesson;
    private String subject;
    /**
     * Names sit beside their ids (teacherName with teacherId, schoolClassName with schoolClassId);
     * nothing here keeps a name in step with its id.
     */
    private String teacherName;
    private String roomName;
    private String teacherId;
    private String schoolClassName;

    public TimetableItems() {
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

    public String getSchoolClassId() {
        return schoolClassId;
    }

    public void setSchoolClassId(String schoolClassId) {
        this.schoolClassId = schoolClassId;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public int getLesson() {
        return lesson;
    }

    public void setLesson(int lesson) {
        this.lesson = lesson;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getSchoolClassName() {
        return schoolClassName;
    }

    public void setSchoolClassName(String schoolClassName) {
        this.schoolClassName = schoolClassName;
    }

}
