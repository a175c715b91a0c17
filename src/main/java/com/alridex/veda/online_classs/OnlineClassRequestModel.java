/*
 * Gson fills it from the server's list. Each field name must equal its JSON key, so a renamed
 * field stays null. Every value, including type and started_date, is kept as a string.
 */
package com.alridex.veda.online_classs;

/**
 * One online class as the school server lists it. Type "1" is Zoom and "2" is Teams.
 */
public class OnlineClassRequestModel {

    /**
     * Sent as meeting_id when OnlineClassRequest posts attendance.
     */
    private String meeting_id;
    private String meeting_password;
    private String meeting_url;
    private String subject_name;
    private String group_name;
    private String is_group_wise;
    private String type;
    private String started_date;

    public String getMeeting_id() {
        return meeting_id;
    }

    public String getMeeting_password() {
        return meeting_password;
    }

    public String getMeeting_url() {
        return meeting_url;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getIs_group_wise() {
        return is_group_wise;
    }

    public String getType() {
        return type;
    }

    public String getStarted_date() {
        return started_date;
    }
}
