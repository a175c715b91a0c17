package com.alridex.veda.online_classs;

import static com.alridex.veda.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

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

import java.util.Map;

import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineClassActivityTest {

    private SchoolServer school;

    @Before
    public void setUp() throws Exception {
        school = new SchoolServer();
        school.addClass(onlineClass("1234567890", "1", "Science", "1", "Group B", "2026-12-16 14:30:00"));
        school.addClass(onlineClass("987", "2", "Maths", "0", "", "2026-12-17 09:00:00"));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("app_user_id", "u1").putString("userName", "user1").putString("name", "Asha")
                .putString("class", "10").putString("section", "A").putString("roll", "5").commit();
    }

    @After
    public void tearDown() {
        school.stop();
    }

    private static Map<String, String> onlineClass(String id, String type, String subject, String groupWise, String group, String date) {
        return Map.of("meeting_id", id, "meeting_password", "pw", "meeting_url", "https://teams.example/meet/" + id,
                "type", type, "subject_name", subject, "is_group_wise", groupWise, "group_name", group, "started_date", date);
    }

    private RecyclerView startList() throws InterruptedException {
        OnlineClassActivity screen = Robolectric.buildActivity(OnlineClassActivity.class).setup().get();
        RecyclerView list = (RecyclerView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> list.getChildCount() == 2);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheClasses() throws InterruptedException {
        RecyclerView list = startList();
        assertEquals("Science | Group B", text(list, 0, R.id.tvSubjectName));
        assertEquals("Maths", text(list, 1, R.id.tvSubjectName));
        assertEquals("Dec 16, 2026 02:30 PM", text(list, 0, R.id.tvClassDateTime));
    }
}
