// Stand-in for the Zoom meeting SDK, which no registry serves (see README): only what the app calls.
package us.zoom.sdk;

public class JoinMeetingParams {

    public String displayName;
    public String meetingNo;
    public String password;
}
