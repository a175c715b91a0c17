// Stand-in for the Zoom meeting SDK, which no registry serves (see README): only what the app calls.
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins at once: MEETING_STATUS_INMEETING is posted to the main thread, so listeners added right
 * after the join call hear it. Leaving reports MEETING_STATUS_DISCONNECTING.
 */
public class MeetingService {

    private final List<MeetingServiceListener> listeners = new ArrayList<>();
    final InMeetingService inMeetingService = new InMeetingService();

    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        inMeetingService.enter(params, options);
        new Handler(Looper.getMainLooper()).post(() -> report(MeetingStatus.MEETING_STATUS_INMEETING));
        return 0;
    }

    public void leaveCurrentMeeting(boolean endMeeting) {
        // The endMeeting flag is ignored here, while the real SDK ends the meeting for everyone
        // when the host passes true.
        report(MeetingStatus.MEETING_STATUS_DISCONNECTING);
        inMeetingService.leave();
    }

    public void addListener(MeetingServiceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MeetingServiceListener listener) {
        listeners.remove(listener);
    }

    private void report(MeetingStatus status) {
        for (MeetingServiceListener listener : new ArrayList<>(listeners)) {
            listener.onMeetingStatusChanged(status, 0, 0);
        }
    }
}
