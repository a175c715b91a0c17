/*
 * Lists scheduled online classes and lets a student join each one, through the Zoom SDK for type
 * "1" rows or the Teams app for type "2" rows, while recording attendance through
 * OnlineClassRequest. Binding picks a logo and subject text per row, and the join button starts
 * the flow for that row's type. For Zoom, the adapter shares two fields across callbacks:
 * currentMeetingInfo holds the class whose attendance is still unconfirmed until the success
 * callback clears it, and currentMeetingId holds the number the SDK reports once the user is in
 * the meeting. When the meeting disconnects, the row is removed, the listeners added for that join
 * are detached, and if attendance is still unconfirmed a retry dialog starts, falling back to a
 * contact-school dialog.
 */
package com.alridex.veda.online_classs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alridex.new_horizon_english_school.R;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.helper.AppController;
import com.alridex.veda.interfaces.TeamInterface;
import com.alridex.veda.online_classs.zoom.ZoomMeetingUISettingHelper;
import com.alridex.veda.viewHolder.OnlineClassViewHolder;

import java.util.Iterator;
import java.util.List;

import us.zoom.sdk.FreeMeetingNeedUpgradeType;
import us.zoom.sdk.InMeetingAudioController;
import us.zoom.sdk.InMeetingChatMessage;
import us.zoom.sdk.InMeetingEventHandler;
import us.zoom.sdk.InMeetingServiceListener;
import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKAuthenticationListener;

public class RVOnlineClassAdapter extends RecyclerView.Adapter<OnlineClassViewHolder> {
    private Context context;
    private List<OnlineClassRequestModel> onlineClassRequestModelList;
    /**
     * Zero means no meeting has been entered; it is set on the in-meeting status and reset to zero
     * after disconnect handling.
     */
    private long currentMeetingId = 0;
    /**
     * Non-null means attendance for the last Zoom join has not been confirmed yet; the
     * end-of-class retry re-sends attendance for this model.
     */
    private OnlineClassRequestModel currentMeetingInfo = null;
    /**
     * Builders and dialogs are kept as fields so a dialog of the same kind that is still showing
     * can be dismissed before a new one is shown.
     */
    AlertDialog.Builder retryAttendanceBuilder;
    AlertDialog retryAlertDialog;
    AlertDialog.Builder contactSchoolBuilder;
    AlertDialog contactSchoolDialog;

    public RVOnlineClassAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list reference is stored as given, so removeFinishedMeeting removes entries from this
     * same list object, which must allow removal through its iterator.
     */
    public void addData(List<OnlineClassRequestModel> onlineClassRequestModelList) {
        this.onlineClassRequestModelList = onlineClassRequestModelList;
        notifyDataSetChanged();
    }

    /**
     * Matches by string, case-insensitively: meetingId 123456789 becomes "123456789" and every row
     * with that meeting_id is removed, not just the first. Needs addData to have run first,
     * because a null list fails on iterator().
     */
    public void removeFinishedMeeting(long meetingId) {
        // An explicit iterator lets rows be removed during the loop without a
        // ConcurrentModificationException.
        for (Iterator<OnlineClassRequestModel> iterator = onlineClassRequestModelList.iterator(); iterator.hasNext(); ) {
            OnlineClassRequestModel meeting = iterator.next();
            if (meeting.getMeeting_id().equalsIgnoreCase(String.valueOf(meetingId))) {
                // Remove the current element from the iterator and the list.
                iterator.remove();
                Utilities.showDebug("removed", "Removed");
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public OnlineClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OnlineClassViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_online_class_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OnlineClassViewHolder holder, int position) {
        OnlineClassRequestModel onlineClassRequestModel = onlineClassRequestModelList.get(position);
        // Group-wise rows with a group name show both, e.g. subject "Math" with group "A" gives
        // "Math | A"; with an empty group name, or is_group_wise other than "1", only "Math" is
        // shown.
        String subject = onlineClassRequestModel.getIs_group_wise().equals("1") && !onlineClassRequestModel.getGroup_name().equalsIgnoreCase("") ? onlineClassRequestModel.getSubject_name() + " | " + onlineClassRequestModel.getGroup_name() : onlineClassRequestModel.getSubject_name();
        // Type "1" shows the Zoom logo and type "2" the Teams logo; any other type loads no logo.
        if (onlineClassRequestModel.getType().equals("1")) {
            Glide.with(context).load(R.mipmap.zoom_logo).into(holder.meetingImageType);
        } else if (onlineClassRequestModel.getType().equals("2")) {
            Glide.with(context).load(R.mipmap.teams).into(holder.meetingImageType);
        }
        holder.tvSubjectName.setText(subject);
        holder.tvClassDateTime.setText(new Utilities(context).formatDateForDisplayWithTime(onlineClassRequestModel.getStarted_date()));
        // The listener captures this row's model, and each rebind of a recycled holder replaces it
        // with the new row's listener.
        holder.btnJoinClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zoom joins at once while attendance is sent alongside; for Teams, attendance is
                // sent first with a loading indicator and Teams opens only in the success
                // callback, so a failed request never opens Teams.
                if (onlineClassRequestModel.getType().equals("1")) {
                    joinMeeting(onlineClassRequestModel);
                } else if (onlineClassRequestModel.getType().equals("2")) {
                    requestAttendance(onlineClassRequestModel, true, false, new TeamInterface() {
                        @Override
                        public void onSuccess() {
                            // If Teams is installed, its launch intent is copied and given the
                            // meeting URL as data; otherwise the store page for the Teams package
                            // is opened instead.
                            if (isAppInstalled("com.microsoft.teams")) {
                                Intent launchIntent = new Intent(context.getPackageManager().getLaunchIntentForPackage("com.microsoft.teams"));
                                launchIntent.setData(Uri.parse(onlineClassRequestModel.getMeeting_url()));
                                context.startActivity(launchIntent);
                            } else {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.microsoft.teams")));
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before addData the list is null, so the list shows no rows instead of failing.
        return onlineClassRequestModelList != null ? onlineClassRequestModelList.size() : 0;
    }

    /**
     * The model is stored before the attendance request so its success callback can clear it. The
     * request is sent before the SDK check, so attendance goes out even when the SDK is not
     * initialized and no join follows.
     */
    private void joinMeeting(OnlineClassRequestModel onlineClassRequestModel) {

        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        this.currentMeetingInfo = onlineClassRequestModel;
        requestAttendance(onlineClassRequestModel, false, true, new TeamInterface() {
            @Override
            public void onSuccess() {
                currentMeetingInfo = null;
            }
        });
        // Without an initialized SDK, no listeners are registered and no join is attempted.
        if (!zoomSDK.isInitialized()) {
            return;
        }

        // All callbacks are empty; the listener is held in a local so the status listener below
        // can remove this exact instance on disconnect.
        InMeetingServiceListener inMeetingServiceListener = new InMeetingServiceListener() {
            @Override
            public void onMeetingNeedPasswordOrDisplayName(boolean b, boolean b1, InMeetingEventHandler inMeetingEventHandler) {
            }

            @Override
            public void onWebinarNeedRegister() {

            }

            @Override
            public void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler inMeetingEventHandler) {

            }

            @Override
            public void onMeetingNeedColseOtherMeeting(InMeetingEventHandler inMeetingEventHandler) {

            }

            @Override
            public void onFreeMeetingReminder(boolean b, boolean b1, boolean b2) {

            }

            @Override
            public void onMeetingActiveVideo(long l) {

            }

            @Override
            public void onSinkAllowAttendeeChatNotification(int i) {

            }

            @Override
            public void onSinkAttendeeChatPriviledgeChanged(int i) {

            }

            @Override
            public void onUserAudioStatusChanged(long l) {

            }

            @Override
            public void onUserVideoStatusChanged(long l) {

            }

            @Override
            public void onHostAskStartVideo(long l) {

            }


            @Override
            public void onFreeMeetingUpgradeToGiftFreeTrialStop() {

            }

            @Override
            public void onFreeMeetingUpgradeToProMeeting() {

            }

            @Override
            public void onFreeMeetingUpgradeToGiftFreeTrialStart() {

            }

            @Override
            public void onClosedCaptionReceived(String s) {

            }

            @Override
            public void onRecordingStatus(RecordingStatus recordingStatus) {

            }


            @Override
            public void onUserNetworkQualityChanged(long l) {

            }

            @Override
            public void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError mobileRTCMicrophoneError) {

            }

            @Override
            public void onHostAskUnMute(long l) {

            }

            @Override
            public void onUserVideoStatusChanged(long l, VideoStatus videoStatus) {

            }

            @Override
            public void onUserAudioStatusChanged(long l, AudioStatus audioStatus) {

            }

            @Override
            public void onUserAudioTypeChanged(long l) {

            }

            @Override
            public void onMyAudioSourceTypeChanged(int i) {

            }

            @Override
            public void onLowOrRaiseHandStatusChanged(long l, boolean b) {

            }

            @Override
            public void onMeetingSecureKeyNotification(byte[] bytes) {

            }

            @Override
            public void onChatMessageReceived(InMeetingChatMessage inMeetingChatMessage) {

            }

            @Override
            public void onFreeMeetingNeedToUpgrade(FreeMeetingNeedUpgradeType freeMeetingNeedUpgradeType, String s) {

            }

            @Override
            public void onMeetingFail(int i, int i1) {

            }

            @Override
            public void onMeetingLeaveComplete(long l) {

            }

            @Override
            public void onMeetingUserJoin(List<Long> list) {

            }

            @Override
            public void onMeetingUserLeave(List<Long> list) {

            }

            @Override
            public void onMeetingUserUpdated(long l) {

            }

            @Override
            public void onMeetingHostChanged(long l) {

            }

            @Override
            public void onMeetingCoHostChanged(long l) {

            }

            @Override
            public void onActiveVideoUserChanged(long l) {

            }

            @Override
            public void onSilentModeChanged(boolean b) {

            }

            @Override
            public void onActiveSpeakerVideoUserChanged(long l) {

            }

            @Override
            public void onSpotlightVideoChanged(boolean b) {

            }

            @Override
            public void onUserNameChanged(long l, String s) {

            }

        };
        // A new in-meeting listener is registered on every join, and each is removed only when its
        // own meeting disconnects.
        zoomSDK.getInMeetingService().addListener(inMeetingServiceListener);

        // The auth listener is also empty and is kept in a local for the same removal on
        // disconnect.
        ZoomSDKAuthenticationListener authenticationListener = new ZoomSDKAuthenticationListener() {
            @Override
            public void onZoomIdentityExpired() {

            }

            @Override
            public void onZoomSDKLoginResult(long l) {

            }

            @Override
            public void onZoomSDKLogoutResult(long l) {

            }

            @Override
            public void onZoomAuthIdentityExpired() {

            }
        };
        zoomSDK.addAuthenticationListener(authenticationListener);

        MeetingService meetingService = zoomSDK.getMeetingService();
        // These are set on the SDK's settings helper rather than on this join's options, so they
        // apply to joins in general: voice auto-connects, with the microphone muted and video off.
        zoomSDK.getMeetingSettingsHelper().setAutoConnectVoIPWhenJoinMeeting(true);
        zoomSDK.getMeetingSettingsHelper().setMuteMyMicrophoneWhenJoinMeeting(true);
        zoomSDK.getMeetingSettingsHelper().setTurnOffMyVideoWhenJoinMeeting(true);
        JoinMeetingParams meetingParams = new JoinMeetingParams();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance().getAppContext());
        // Missing preferences become empty strings. For example name "N", class "5", section "B",
        // roll "12" and userName "U" give "N-5B-12-U", since class and section are joined with no
        // separator.
        String displayName = sharedPreferences.getString("name", "") + "-" + sharedPreferences.getString("class", "") + sharedPreferences.getString("section", "") + "-" + sharedPreferences.getString("roll", "") + "-" + sharedPreferences.getString("userName", "");
        Utilities.showDebug("student name", displayName);
        meetingParams.displayName = displayName;
        // The helper's options are fetched and then these fields are overwritten for this join, so
        // any values the helper set for them are replaced.
        JoinMeetingOptions options = ZoomMeetingUISettingHelper.getJoinMeetingOptions();


        options.meeting_views_options = 64;
        options.no_invite = true;
        options.no_titlebar = false;
        options.no_audio = true;
        // Meeting number and password come straight from the model's strings.
        meetingParams.meetingNo = onlineClassRequestModel.getMeeting_id();
        meetingParams.password = onlineClassRequestModel.getMeeting_password();
        // The status listener is added after the join call, and it handles both entering and
        // leaving the meeting. On leaving, it removes itself and this join's other listeners.
        meetingService.joinMeetingWithParams(context, meetingParams, options);
        meetingService.addListener(new MeetingServiceListener() {
            @Override
            public void onMeetingStatusChanged(MeetingStatus meetingStatus, int i, int i1) {
                // The number recorded here is the one later used to remove the row; if the meeting
                // disconnects before this status arrives, currentMeetingId is still zero.
                if (meetingStatus == MeetingStatus.MEETING_STATUS_INMEETING) {
                    currentMeetingId = zoomSDK.getInMeetingService().getCurrentMeetingNumber();
                    Utilities.showDebug("Current Meeting Id", String.valueOf(currentMeetingId));
                }
                if (meetingStatus == MeetingStatus.MEETING_STATUS_DISCONNECTING) {
                    // Each join adds its own status listener; removing it here keeps a later
                    // join's status changes from also running this join's handler against shared
                    // fields.
                    meetingService.removeListener(this);
                    zoomSDK.getInMeetingService().removeListener(inMeetingServiceListener);
                    zoomSDK.removeAuthenticationListener(authenticationListener);
                    // The row is removed before currentMeetingId is reset, since removal matches
                    // on that value.
                    removeFinishedMeeting(currentMeetingId);
                    currentMeetingId = 0;
                    // Still non-null means the attendance success callback had not run by the time
                    // the meeting ended.
                    if (currentMeetingInfo != null) {
                        openDialogToRetryAttendanceAtTheEndOfClass();
                    }
                }
            }
        });
    }

    /**
     * Scans the installed-application list and stops at the first package name that matches
     * exactly; an empty list returns false.
     */
    public boolean isAppInstalled(String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            if (app.packageName.equals(packageName)) {
                installed = true;
                break;
            } else
                installed = false;
        }
        return installed;
    }

    /**
     * With a connection, a non-cancelable dialog offers Try again, which re-sends attendance, or
     * Dismiss, which shows the contact-school dialog; without a connection it goes straight to the
     * contact-school dialog.
     */
    private void openDialogToRetryAttendanceAtTheEndOfClass() {
        if (new Utilities(context).hasInternetConnection()) {
            if (retryAlertDialog != null && retryAlertDialog.isShowing()) {
                retryAlertDialog.dismiss();
            }
            retryAttendanceBuilder = new AlertDialog.Builder(this.context, R.style.CustomAlertDialog_Notification);
            retryAttendanceBuilder.setTitle("");
            // Not cancelable, so back or an outside tap cannot close it; the user must pick a
            // button.
            retryAttendanceBuilder.setCancelable(false);
            retryAttendanceBuilder.setMessage("Your attendance has not been recorded. Please try again.");
            retryAttendanceBuilder.setPositiveButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only a success callback clears currentMeetingInfo; this method does not
                    // reopen the retry dialog itself.
                    reCallAttendanceApiAtEnd();
                    dialog.dismiss();
                }
            });
            retryAttendanceBuilder.setNegativeButton(context.getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    contactSchoolDialog();
                    dialog.dismiss();
                }
            });

            retryAlertDialog = retryAttendanceBuilder.create();
            retryAlertDialog.show();
        } else {
            contactSchoolDialog();
        }
    }

    /**
     * Same dismiss-then-recreate pattern as the retry dialog, so at most one copy shows; its
     * single OK button only closes it.
     */
    private void contactSchoolDialog() {
        if (contactSchoolDialog != null && contactSchoolDialog.isShowing()) {
            contactSchoolDialog.dismiss();
        }
        contactSchoolBuilder = new AlertDialog.Builder(this.context, R.style.CustomAlertDialog_Notification);
        contactSchoolBuilder.setTitle("Auto attendance failed");
        contactSchoolBuilder.setCancelable(false);
        contactSchoolBuilder.setMessage("Please contact school administration.");
        contactSchoolBuilder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        contactSchoolDialog = contactSchoolBuilder.create();
        contactSchoolDialog.show();
    }

    /**
     * Connectivity is checked again because time may pass between showing the dialog and the tap
     * on Try again.
     */
    private void reCallAttendanceApiAtEnd() {
        Utilities utilities = new Utilities(context);
        if (utilities.hasInternetConnection()) {
            // No loading indicator and no toast for the end-of-class retry; success clears the
            // pending class so no further retry follows.
            requestAttendance(currentMeetingInfo, false, false, new TeamInterface() {
                @Override
                public void onSuccess() {
                    currentMeetingInfo = null;
                }
            });
        } else {
            contactSchoolDialog();
        }
    }

    /**
     * Creates a new OnlineClassRequest for each call and passes the flags and callback through;
     * callers treat onSuccess as confirmation that attendance was recorded.
     */
    private void requestAttendance(OnlineClassRequestModel onlineClassRequestModel, boolean showLoading, boolean showToast, TeamInterface teamInterface) {
        new OnlineClassRequest().onlineClassAttendance(onlineClassRequestModel, showLoading, showToast, teamInterface);
    }
}
