// Stand-in for the Zoom meeting SDK, which no registry serves (see README): only what the app calls.
package us.zoom.sdk;

import java.util.List;

public interface InMeetingServiceListener {

    enum RecordingStatus { RECORDING_START, RECORDING_STOP }

    enum VideoStatus { VIDEO_ON, VIDEO_OFF }

    enum AudioStatus { AUDIO_MUTED, AUDIO_UNMUTED }

    void onMeetingNeedPasswordOrDisplayName(boolean needPassword, boolean needDisplayName, InMeetingEventHandler handler);

    void onWebinarNeedRegister();

    void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler handler);

    void onMeetingNeedColseOtherMeeting(InMeetingEventHandler handler);

    void onFreeMeetingReminder(boolean isOriginalHost, boolean canUpgrade, boolean isFirstGift);

    void onMeetingActiveVideo(long userId);

    void onSinkAllowAttendeeChatNotification(int privilege);

    void onSinkAttendeeChatPriviledgeChanged(int privilege);

    void onUserAudioStatusChanged(long userId);

    void onUserVideoStatusChanged(long userId);

    void onHostAskStartVideo(long userId);

    void onFreeMeetingUpgradeToGiftFreeTrialStop();

    void onFreeMeetingUpgradeToProMeeting();

    void onFreeMeetingUpgradeToGiftFreeTrialStart();

    void onClosedCaptionReceived(String message);

    void onRecordingStatus(RecordingStatus status);

    void onUserNetworkQualityChanged(long userId);

    void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError error);

    void onHostAskUnMute(long userId);

    void onUserVideoStatusChanged(long userId, VideoStatus status);

    void onUserAudioStatusChanged(long userId, AudioStatus status);

    void onUserAudioTypeChanged(long userId);

    void onMyAudioSourceTypeChanged(int type);

    void onLowOrRaiseHandStatusChanged(long userId, boolean isRaiseHand);

    void onMeetingSecureKeyNotification(byte[] key);

    void onChatMessageReceived(InMeetingChatMessage message);

    void onFreeMeetingNeedToUpgrade(FreeMeetingNeedUpgradeType type, String giftUrl);

    void onMeetingFail(int errorCode, int internalErrorCode);

    void onMeetingLeaveComplete(long result);

    void onMeetingUserJoin(List<Long> userList);

    void onMeetingUserLeave(List<Long> userList);

    void onMeetingUserUpdated(long userId);

    void onMeetingHostChanged(long userId);

    void onMeetingCoHostChanged(long userId);

    void onActiveVideoUserChanged(long userId);

    void onSilentModeChanged(boolean inSilentMode);

    void onActiveSpeakerVideoUserChanged(long userId);

    void onSpotlightVideoChanged(boolean on);

    void onUserNameChanged(long userId, String name);
}
