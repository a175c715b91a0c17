/*
 * Supplies the Zoom SDK's default options for joining a meeting.
 */
package com.alridex.veda.online_classs.zoom;

import us.zoom.sdk.JoinMeetingOptions;

public class ZoomMeetingUISettingHelper {

    // A fresh set of options for each join; the caller sets the ones it needs.
    public static JoinMeetingOptions getJoinMeetingOptions() {
        return new JoinMeetingOptions();
    }
}
