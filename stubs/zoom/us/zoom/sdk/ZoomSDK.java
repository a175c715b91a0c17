// Stand-in for the Zoom meeting SDK, which no registry serves (see README): only what the app calls.
package us.zoom.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ZoomSDK {

    private static final ZoomSDK instance = new ZoomSDK();

    private MeetingService meetingService;
    private final MeetingSettingsHelper meetingSettingsHelper = new MeetingSettingsHelper();
    private final List<ZoomSDKAuthenticationListener> authenticationListeners = new ArrayList<>();

    public static ZoomSDK getInstance() {
        return instance;
    }

    // Each application start begins with no meeting and no listeners.
    public void initialize(Context context) {
        // This needs no key and succeeds at once, unlike the real SDK, whose initialize reports
        // its result to a listener.
        meetingService = new MeetingService();
        authenticationListeners.clear();
    }

    public boolean isInitialized() {
        return meetingService != null;
    }

    public MeetingService getMeetingService() {
        return meetingService;
    }

    public InMeetingService getInMeetingService() {
        return meetingService.inMeetingService;
    }

    public MeetingSettingsHelper getMeetingSettingsHelper() {
        return meetingSettingsHelper;
    }

    public void addAuthenticationListener(ZoomSDKAuthenticationListener listener) {
        authenticationListeners.add(listener);
    }

    public void removeAuthenticationListener(ZoomSDKAuthenticationListener listener) {
        authenticationListeners.remove(listener);
    }
}
