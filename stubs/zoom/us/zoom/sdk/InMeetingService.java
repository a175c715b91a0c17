// Stand-in for the Zoom meeting SDK, which no registry serves (see README): only what the app calls.
package us.zoom.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The meeting the user is in: the parameters and options it was joined with.
 */
public class InMeetingService {

    private final List<InMeetingServiceListener> listeners = new ArrayList<>();
    private JoinMeetingParams params;
    private JoinMeetingOptions options;

    public void addListener(InMeetingServiceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(InMeetingServiceListener listener) {
        listeners.remove(listener);
    }

    // 0 when the user is in no meeting.
    public long getCurrentMeetingNumber() {
        return params == null ? 0 : Long.parseLong(params.meetingNo);
    }

    public JoinMeetingParams getMeetingParams() {
        return params;
    }

    public JoinMeetingOptions getMeetingOptions() {
        return options;
    }

    void enter(JoinMeetingParams params, JoinMeetingOptions options) {
        this.params = params;
        this.options = options;
    }

    void leave() {
        params = null;
        options = null;
        for (InMeetingServiceListener listener : new ArrayList<>(listeners)) {
            listener.onMeetingLeaveComplete(0);
        }
    }
}
