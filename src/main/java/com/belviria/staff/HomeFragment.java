/*
 * Builds the staff home screen. The layout is inflated first; once the view exists, the signed-in
 * user's name, role, department line and three counters are read from SessionManager into text
 * views. Either a circular photo loaded with Glide or an initial-letter avatar is shown. Cards,
 * banners and chips are then wired so that each tap asks the hosting MainActivity to open a titled
 * web page.
 */
package com.belviria.staff;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.Calendar;

public class HomeFragment extends Fragment {

    /**
     * Created in onViewCreated from the fragment's context, so it is null until the view has been
     * built.
     */
    private SessionManager session;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        session = new SessionManager(requireContext());

        ((TextView) view.findViewById(R.id.tvGreeting)).setText(greeting());
        ((TextView) view.findViewById(R.id.tvStudentName)).setText(session.getDisplayName());
        // The session getters are used with isEmpty directly, so they must return non-null
        // strings. An empty role shows "STAFF"; otherwise "teacher" becomes "TEACHER".
        String role = session.getUserRole();
        ((TextView) view.findViewById(R.id.tvClassBadge)).setText(role.isEmpty() ? "STAFF" : role.toUpperCase());

        // Fallback order is department, then designation, then "@" plus username. For example, an
        // empty department and designation with username "staff1" gives "@staff1".
        String subLine = session.getDepartment();
        if (subLine.isEmpty()) {
            subLine = !session.getDesignation().isEmpty()
                    ? session.getDesignation()
                    : "@" + session.getUsername();
        }
        ((TextView) view.findViewById(R.id.tvAdmNo)).setText(subLine);
        ((TextView) view.findViewById(R.id.tvAttPct)).setText(session.getTodayClasses());
        ((TextView) view.findViewById(R.id.tvToday)).setText(session.getStudentsPresent());
        ((TextView) view.findViewById(R.id.tvFeeDue)).setText(session.getLeaveDays());

        ImageView ivPhoto = view.findViewById(R.id.ivStudentPhoto);
        TextView tvAvatar = view.findViewById(R.id.tvAvatar);
        String picUrl = session.getProfilePic();
        // Exactly one of photo and avatar is left visible.
        if (!picUrl.isEmpty()) {
            ivPhoto.setVisibility(View.VISIBLE);
            tvAvatar.setVisibility(View.GONE);
            // Glide.with(this) ties the request to the fragment's lifecycle. The placeholder shows
            // while loading and the same drawable on failure, with a circle crop and a 200 ms
            // cross-fade.
            Glide.with(this)
                    .load(picUrl)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.student_photo)
                            .error(R.drawable.student_photo)
                            .circleCrop())
                    .transition(DrawableTransitionOptions.withCrossFade(200))
                    .into(ivPhoto);
        } else {
            ivPhoto.setVisibility(View.GONE);
            tvAvatar.setVisibility(View.VISIBLE);
            String name = session.getDisplayName();
            // Uses the uppercased first character of the display name, or "S" when the name is
            // empty.
            tvAvatar.setText(name.isEmpty() ? "S" : String.valueOf(name.charAt(0)).toUpperCase());
        }

        View btnSwitch = view.findViewById(R.id.btnSwitch);
        // findViewById returns null when the layout has no such view, and then hiding is skipped.
        if (btnSwitch != null) btnSwitch.setVisibility(View.GONE);

        // Each card id maps to a page title and server page; card skips ids that are not in the
        // layout.
        card(view, R.id.cardAttendance, "Mark Attendance", "mark_attendance.php");
        card(view, R.id.cardFees, "My Students", "student_list.php");
        card(view, R.id.cardExam, "Enter Marks", "marks_entry.php");
        card(view, R.id.cardHomework, "Assign Homework", "homework.php");
        card(view, R.id.cardTeachers, "Apply Leave", "apply_leave.php");
        card(view, R.id.cardNotice, "Post Notice", "notices.php");
        card(view, R.id.cardTimetable, "My Timetable", "timetable.php");
        card(view, R.id.cardEvents, "Events", "events.php");
        card(view, R.id.cardTransport, "Leave Status", "leave_status.php");

        // Banners and chips are looked up without a null check, so fragment_home must contain them
        // or a NullPointerException is thrown here.
        view.findViewById(R.id.cardNoticeBanner)
                .setOnClickListener(v -> open("Notices", "notices.php"));
        view.findViewById(R.id.cardHomeworkBanner)
                .setOnClickListener(v -> open("My Homework", "homework.php"));

        view.findViewById(R.id.chipAttendance)
                .setOnClickListener(v -> open("Attendance Report", "attendance_report.php"));
        view.findViewById(R.id.chipToday)
                .setOnClickListener(v -> open("My Students", "student_list.php"));
        view.findViewById(R.id.chipFee)
                .setOnClickListener(v -> open("Leave Status", "leave_status.php"));
    }

    private void card(View root, int id, String title, String page) {
        View v = root.findViewById(id);
        if (v != null) v.setOnClickListener(x -> open(title, page));
    }

    /**
     * getActivity is null once the fragment is detached, so the tap is ignored then. The cast
     * requires the host to be MainActivity.
     */
    private void open(String title, String page) {
        MainActivity act = (MainActivity) getActivity();
        if (act != null) act.openWebView(title, page);
    }

    private String greeting() {
        // Uses the device's local 24-hour clock: 11 gives morning, 12 through 16 give afternoon,
        // and 17 onward gives evening.
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (h < 12) return "GOOD MORNING";
        if (h < 17) return "GOOD AFTERNOON";
        return "GOOD EVENING";
    }
}
