// Stand-in for the Zoom meeting SDK, which no registry serves (see README): only what the app calls.
package us.zoom.sdk;

public class MeetingSettingsHelper {

    /**
     * Stored but never read, so a join here ignores these settings, unlike the real SDK, which
     * applies them.
     */
    private boolean autoConnectVoIP, muteMyMicrophone, turnOffMyVideo;

    public void setAutoConnectVoIPWhenJoinMeeting(boolean enable) {
        autoConnectVoIP = enable;
    }

    public void setMuteMyMicrophoneWhenJoinMeeting(boolean enable) {
        muteMyMicrophone = enable;
    }

    public void setTurnOffMyVideoWhenJoinMeeting(boolean enable) {
        turnOffMyVideo = enable;
    }
}
