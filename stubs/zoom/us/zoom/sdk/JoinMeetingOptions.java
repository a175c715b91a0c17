// Stand-in for the Zoom meeting SDK, which no registry serves (see README): only what the app calls.
package us.zoom.sdk;

public class JoinMeetingOptions {

    public int meeting_views_options;
    public boolean no_invite;
    public boolean no_titlebar;
    public boolean no_audio;
}
