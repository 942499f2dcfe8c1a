package com.telvetor.eirapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.firebase.ui.auth.SignInActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.telvetor.eirapp.activities.Activity_Login;
import com.telvetor.eirapp.activities.SplashScreen;
import com.telvetor.eirapp.activities.inicio.Activity_Inicio;
import com.telvetor.eirapp.utils.Pro;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a fresh database and sign-in service for each test, the app's start, the
 * drawer, and sign-in through the sign-in stand-in as Activity_Login starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshServices() throws Exception {
        for (Class<?> service : new Class<?>[]{FirebaseDatabase.class, FirebaseAuth.class}) {
            java.lang.reflect.Field instance = service.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Start.createProviders();
    }

    /** Runs what the main looper holds, including delayed posts up to the given time. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void idle() {
        idle(2000);
    }

    /** The launcher start: splash (first start goes through the intro) and the home screen. */
    static Activity_Inicio startApp() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashScreen.class.getName());
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        Activity next = Start.open(Start.next(splash));
        if (!(next instanceof Activity_Inicio)) {
            ((com.github.paolorotolo.appintro.AppIntro2) next).onDonePressed(null);
            next = Start.open(Start.next(next));
        }
        return (Activity_Inicio) next;
    }

    /** Picks a drawer item and returns the fragment it shows. */
    static Fragment drawer(Activity_Inicio inicio, int item) {
        NavigationView navigation = inicio.findViewById(R.id.navigation);
        navigation.getMenu().performIdentifierAction(item, 0);
        idle();
        return inicio.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** The activity that a screen started, created as Android would. */
    static Activity next(Activity from) throws Exception {
        return Start.open(Start.next(from));
    }

    /** Settings → "cuenta" opens Activity_Login. */
    static Activity_Login openLogin(Activity_Inicio inicio) throws Exception {
        Fragment ajustes = drawer(inicio, R.id.ajustes);
        androidx.preference.PreferenceFragmentCompat prefs = (androidx.preference.PreferenceFragmentCompat) ajustes;
        prefs.findPreference("cuenta").performClick();
        return (Activity_Login) next(inicio);
    }

    /** The Google button, the sign-in screen filled in, and its result handed back. */
    static void signIn(Activity_Login login, String email, String name) throws Exception {
        ((ViewGroup) login.findViewById(R.id.button_google)).getChildAt(0).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult request = signInRequest(login);
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, request.intent).setup().get();
        ((EditText) screen.findViewById(SignInActivity.ID_EMAIL)).setText(email);
        ((EditText) screen.findViewById(SignInActivity.ID_NAME)).setText(name);
        screen.findViewById(SignInActivity.ID_BUTTON).performClick();
        shadowOf(login).callOnActivityResult(request.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** The sign-in screen's request (earlier plain starts are listed among those for a result too). */
    static org.robolectric.shadows.ShadowActivity.IntentForResult signInRequest(Activity login) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(login).getNextStartedActivityForResult();
        } while (!request.intent.getComponent().getClassName().equals(SignInActivity.class.getName()));
        return request;
    }

    /** The app's start, then a sign-in from Settings; returns the home screen. */
    static Activity_Inicio startSignedIn(String email, String name) throws Exception {
        Activity_Inicio inicio = startApp();
        signIn(openLogin(inicio), email, name);
        return inicio;
    }

    /** Premium only by test code: a whitelist entry for the signed-in user, then checkPro. */
    static void whitelist() {
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseDatabase.getInstance().getReference().child("whitelist").child(uid).setValue(true);
        new Pro(RuntimeEnvironment.getApplication()).checkPro();
        idle();
    }

    /** Reads one node of the database replacement. */
    static Object read(String path) {
        AtomicReference<Object> value = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.set(snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle(10);
        return value.get();
    }

    static String uid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Every view of a type under a root, in layout order. */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The visible texts under a root, joined. */
    static String texts(View root) {
        StringBuilder all = new StringBuilder();
        for (TextView view : views(root, TextView.class)) {
            if (view.isShown()) all.append(view.getText()).append('\n');
        }
        return all.toString();
    }

    /** Lays a list out tall enough and returns the row view of an adapter position. */
    static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        idle();
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The right option of every question of the shipped bank (option `respuesta`, 1-based), by statement. */
    static java.util.Map<String, String> rightOptions() {
        java.util.Map<String, String> right = new java.util.HashMap<>();
        com.telvetor.eirapp.models.Pregunta[] bank = new com.google.gson.Gson().fromJson(new java.io.InputStreamReader(
                RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.all)), com.telvetor.eirapp.models.Pregunta[].class);
        for (com.telvetor.eirapp.models.Pregunta p : bank) {
            right.put(p.getEnunciado(), p.getOpciones().get(Integer.parseInt(p.getRespuesta()) - 1));
        }
        return right;
    }

    /** On a pre-exam screen: 10 questions, the start button (1.5 s of spinner); then {@link #answer}. */
    static Activity takeExam(Activity pre, int right) throws Exception {
        pre.findViewById(R.id.chip10).performClick();
        pre.findViewById(R.id.pre_simulacro_action_button).performClick();
        idle(1600);
        return answer(next(pre), right);
    }

    /** Answers the first `right` pages right and the others wrong, ends on the last page; returns Activity_Resultado. */
    static Activity answer(Activity simulacro, int right) throws Exception {
        java.util.Map<String, String> options = rightOptions();
        androidx.viewpager.widget.ViewPager pager = simulacro.findViewById(R.id.viewpager);
        View page = null;
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            idle();
            page = ((androidx.fragment.app.FragmentActivity) simulacro).getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getView();
            String good = options.get(((TextView) page.findViewById(R.id.show_enunciado)).getText().toString());
            android.widget.ListView list = page.findViewById(R.id.opciones_respuesta);
            for (int k = 0; k < list.getAdapter().getCount(); k++) {
                View option = list.getAdapter().getView(k, null, list);
                if (((TextView) option.findViewById(R.id.simple_list_item)).getText().toString().equals(good) == i < right) {
                    list.performItemClick(option, k, k);
                    break;
                }
            }
        }
        View end = page.findViewById(R.id.end_simulacro_action_button);
        (end.getVisibility() == View.VISIBLE ? end : page.findViewById(R.id.end_simulacro_action_button_pro)).performClick();
        idle(1600);
        return next(simulacro);
    }

    /** The text of the Snackbar showing in an activity's window. */
    static String snackbar(Activity activity) {
        idle(100);
        return ((TextView) activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    /** The texts of views under a root, by id, joined with " | ". */
    static String text(View root, int... ids) {
        StringBuilder all = new StringBuilder();
        for (int id : ids) all.append(all.length() > 0 ? " | " : "").append(((TextView) root.findViewById(id)).getText());
        return all.toString();
    }
}
