/*
 * Robolectric tests of the online class list, backed by a SchoolServer holding three classes and
 * by shared preferences with the student's details. startList() opens the screen and waits until
 * the server's reply has produced three rows. Tests then tap a row's join button and follow the
 * meeting launch, the attendance post and the dialogs shown on leaving. Rows of type "1" join
 * through the Zoom SDK, and the row of type "2" opens Teams or its store page. Leaving is driven
 * by the SDK's leaveCurrentMeeting, after which the screen retries attendance it could not record
 * or reports it.
 */
package com.alridex.veda.online_classs;

import static com.alridex.veda.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.new_horizon_english_school.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.SchoolServer;
import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.ZoomSDK;

@RunWith(RobolectricTestRunner.class)
public class OnlineClassActivityTest {

    /**
     * These are kept as constants so that a restarted server can be given the same class again. An
     * is_group_wise of "1" appends the group name, but English's empty group leaves just the
     * subject. Maths shows no group because its flag is "0".
     */
    private static final Map<String, String> SCIENCE = onlineClass("1234567890", "1", "Science", "1", "Group B", "2026-12-16 14:30:00");
    private static final Map<String, String> ENGLISH = onlineClass("555", "1", "English", "1", "", "2026-12-17 11:00:00");

    private SchoolServer school;

    @Before
    public void setUp() throws Exception {
        school = new SchoolServer();
        school.addClass(SCIENCE);
        school.addClass(onlineClass("987", "2", "Maths", "0", "Group A", "2026-12-17 09:00:00"));
        school.addClass(ENGLISH);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("app_user_id", "u1").putString("userName", "user1").putString("name", "Asha")
                .putString("class", "10").putString("section", "A").putString("roll", "5").commit();
    }

    @After
    public void tearDown() {
        school.stop();
    }

    private static Map<String, String> onlineClass(String id, String type, String subject, String groupWise, String group, String date) {
        // Map.of rejects null values, so every field is a string. meeting_url ends with the id so
        // that the Teams test can check the opened link.
        return Map.of("meeting_id", id, "meeting_password", "pw", "meeting_url", "https://teams.example/meet/" + id,
                "type", type, "subject_name", subject, "is_group_wise", groupWise, "group_name", group, "started_date", date);
    }

    private RecyclerView startList() throws InterruptedException {
        OnlineClassActivity screen = Robolectric.buildActivity(OnlineClassActivity.class).setup().get();
        RecyclerView list = (RecyclerView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Rows appear only after the server's reply, one per class.
        waitFor(() -> list.getChildCount() == 3);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void join(RecyclerView list, int row) {
        list.getChildAt(row).findViewById(R.id.btnJoinClass).performClick();
    }

    private static AlertDialog dialogSaying(String message) throws InterruptedException {
        // The message must match exactly, so an earlier dialog that is still the latest does not
        // satisfy the wait.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().equals(message));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static int logoColour(RecyclerView list, int row) throws InterruptedException {
        ImageView logo = list.getChildAt(row).findViewById(R.id.meetingImageType);
        waitFor(() -> logo.getDrawable() != null);
        // Logos load asynchronously, and the colour of pixel (1, 1) is compared as an ARGB int.
        return ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void listsTheClasses() throws InterruptedException {
        RecyclerView list = startList();
        assertEquals("Science | Group B", text(list, 0, R.id.tvSubjectName));
        assertEquals("Maths", text(list, 1, R.id.tvSubjectName));
        assertEquals("English", text(list, 2, R.id.tvSubjectName));
        // "2026-12-16 14:30:00" is shown in 12-hour form as "Dec 16, 2026 02:30 PM".
        assertEquals("Dec 16, 2026 02:30 PM", text(list, 0, R.id.tvClassDateTime));
        assertEquals(0xFF2D8CFF, logoColour(list, 0));
        assertEquals(0xFF6264A7, logoColour(list, 1));
    }

    @Test
    public void teamsOpensTheMeetingWhenInstalledElseItsStorePage() throws InterruptedException {
        RecyclerView list = startList();
        Activity screen = (Activity) list.getContext();
        join(list, 1);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // With no app for the package installed, joining opens its store page through a market:
        // URI.
        assertEquals(Uri.parse("market://details?id=com.microsoft.teams"), shadowOf(screen).getNextStartedActivity().getData());
        // Attendance for meeting 987 is still posted and the loading dialog is dismissed, with no
        // toast for this meeting type.
        assertFalse(loading.isShowing());
        assertEquals("987", school.attendance.get(0).get("meeting_id"));
        assertNull(ShadowToast.getLatestToast());

        // Registering a launcher activity makes the package appear installed. The second join then
        // starts that component with the meeting URL as its data.
        ComponentName teams = new ComponentName("com.microsoft.teams", "com.microsoft.teams.Launcher");
        ShadowPackageManager packages = shadowOf(screen.getPackageManager());
        packages.addActivityIfNotPresent(teams);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(teams, launcher);
        join(list, 1);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent meeting = shadowOf(screen).getNextStartedActivity();
        assertEquals(teams, meeting.getComponent());
        assertEquals(Uri.parse("https://teams.example/meet/987"), meeting.getData());
    }

    @Test
    public void zoomJoinsAndItsRowGoesOnLeaving() throws InterruptedException {
        RecyclerView list = startList();
        join(list, 0);
        // Joining posts attendance, and the toast carries the server's reply message.
        waitFor(() -> "Attendance recorded".equals(ShadowToast.getTextOfLatestToast()));
        InMeetingService meeting = ZoomSDK.getInstance().getInMeetingService();
        // The display name joins name, class and section, roll and user name: "Asha-10A-5-user1".
        // The meeting is joined without audio.
        assertEquals("Asha-10A-5-user1", meeting.getMeetingParams().displayName);
        assertEquals("pw", meeting.getMeetingParams().password);
        assertEquals(true, meeting.getMeetingOptions().no_audio);

        ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(false);
        // Leaving removes the joined row, so three rows become two and Maths moves to the top,
        // with no dialog.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Maths", text(list, 0, R.id.tvSubjectName));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unconfirmedAttendanceIsRetriedAtTheEnd() throws Exception {
        RecyclerView list = startList();
        // With the server stopped, the attendance post fails and the network error body is shown
        // as a toast; leaving then offers a retry.
        school.stop();
        join(list, 0);
        waitFor(() -> list.getContext().getString(R.string.network_error_body).equals(ShadowToast.getTextOfLatestToast()));
        ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(false);
        AlertDialog retry = dialogSaying("Your attendance has not been recorded. Please try again.");

        // The new server needs SCIENCE again, because attendance is accepted only for a meeting_id
        // among its classes.
        school = new SchoolServer();
        school.addClass(SCIENCE);
        // The positive button resends attendance: one record reaches the new server and the dialog
        // closes.
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> school.attendance.size() == 1);
        assertFalse(retry.isShowing());
    }

    @Test
    public void unconfirmedAttendanceEndsInContactingTheSchool() throws InterruptedException {
        RecyclerView list = startList();
        school.stop();
        join(list, 0);
        ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(false);
        // Declining the retry leads to the contact-administration dialog.
        dialogSaying("Your attendance has not been recorded. Please try again.").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        dialogSaying("Please contact school administration.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        join(list, 2);
        // The network is removed after joining. On leaving, the screen skips the retry dialog and
        // shows only the contact dialog, one more dialog in all.
        shadowOf((ConnectivityManager) list.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int shown = ShadowDialog.getShownDialogs().size();
        ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(false);
        dialogSaying("Please contact school administration.");
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }
}
