// Stand-in for the Zoom meeting SDK, which no registry serves (see README): only what the app calls.
package us.zoom.sdk;

public interface InMeetingAudioController {

    enum MobileRTCMicrophoneError {
        MICROPHONE_ERROR_MICROPHONE_MUTED
    }
}
