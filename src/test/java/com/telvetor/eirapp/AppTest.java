package com.telvetor.eirapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.firebase.ui.auth.SignInActivity;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.telvetor.eirapp.activities.Activity_Login;
import com.telvetor.eirapp.activities.SplashScreen;
import com.telvetor.eirapp.activities.inicio.Activity_Inicio;
import com.telvetor.eirapp.activities.simulacro.Activity_Simulacro;
import com.telvetor.eirapp.models.Pregunta;
import com.telvetor.eirapp.utils.Pro;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

    /** Drawer → "Ajustes"; returns the settings screen. */
    static androidx.preference.PreferenceFragmentCompat ajustes(Activity_Inicio inicio) {
        return (androidx.preference.PreferenceFragmentCompat) drawer(inicio, R.id.ajustes);
    }

    /** Settings → "cuenta" opens Activity_Login. */
    static Activity_Login openLogin(Activity_Inicio inicio) throws Exception {
        ajustes(inicio).findPreference("cuenta").performClick();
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

    /**
     * The sign-in screen's request (earlier plain starts are listed among those for a result too),
     * taken off the plain starts as well, where it would otherwise stay behind later ones.
     */
    static org.robolectric.shadows.ShadowActivity.IntentForResult signInRequest(Activity login) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(login).getNextStartedActivityForResult();
        } while (!request.intent.getComponent().getClassName().equals(SignInActivity.class.getName()));
        if (shadowOf(login).peekNextStartedActivity() == request.intent) shadowOf(login).getNextStartedActivity();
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

    /** A signed-in user made premium by test code (the first sign-in's nick dialog closed). */
    static Activity_Inicio premium(String email) throws Exception {
        Activity_Inicio inicio = startSignedIn(email, "Premium");
        dialog().dismiss();
        whitelist();
        return inicio;
    }

    /** The period keys of the ranking, as the app computes them. */
    static String[] rankingPaths(String uid) {
        Calendar now = Calendar.getInstance();
        now.setMinimalDaysInFirstWeek(1);
        String ano = Integer.toString(now.get(Calendar.YEAR));
        String mes = ano + (now.get(Calendar.MONTH) + 1);
        return new String[]{"ranking/global/" + uid, "ranking/semanal/" + mes + now.get(Calendar.WEEK_OF_MONTH) + "/" + uid,
                "ranking/mensual/" + mes + "/" + uid, "ranking/anual/" + ano + "/" + uid};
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

    /** Drawer → "Nuevo simulacro" → the tab with this label; returns the tab's page. */
    static <T extends Fragment> T tab(Activity_Inicio inicio, String label, Class<T> type) {
        Fragment nuevo = drawer(inicio, R.id.nuevo_simulacro);
        select(nuevo.getView().findViewById(R.id.tablayout), label);
        return fragment(inicio, type);
    }

    /** Drawer → "Nuevo simulacro" → a tab → a row of its list; returns the setup screen it opens. */
    static Activity setup(Activity_Inicio inicio, String label, Class<? extends Fragment> tab, int position) throws Exception {
        row(tab(inicio, label, tab).getView().findViewById(R.id.listview), position).performClick();
        return next(inicio);
    }

    static void select(TabLayout tabs, String label) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (label.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        idle();
    }

    /** The newest fragment of a type in an activity (its sections' tab pages too), or of those with this "tipo" argument. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type, String... tipo) {
        idle();
        T found = null;
        List<Fragment> all = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            all.add(f);
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        for (Fragment f : all) {
            if (type.isInstance(f) && (tipo.length == 0 || tipo[0].equals(f.getArguments().getString("tipo")))) found = type.cast(f);
        }
        if (found == null) throw new AssertionError("no " + type.getSimpleName());
        return found;
    }

    /** Taps a button whose screen the app starts after its 1.5 s spinner; returns that screen. */
    static Activity afterSpinner(Activity screen, int button) throws Exception {
        return afterSpinner(screen, screen.findViewById(button));
    }

    static Activity afterSpinner(Activity screen, View button) throws Exception {
        button.performClick();
        idle(1600);
        return next(screen);
    }

    private static Map<Integer, String> rightByCode;

    /** The right option of every question of the shipped bank (option `respuesta`, 1-based), by code. */
    static Map<Integer, String> rightOptions() {
        if (rightByCode != null) return rightByCode;
        Map<Integer, String> right = new HashMap<>();
        Pregunta[] bank = new com.google.gson.Gson().fromJson(new java.io.InputStreamReader(
                RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.all)), Pregunta[].class);
        for (Pregunta p : bank) right.put(p.getCode(), p.getOpciones().get(Integer.parseInt(p.getRespuesta()) - 1));
        return rightByCode = right;
    }

    /** Turns the exam to question i and returns that page. */
    static View page(Activity_Simulacro exam, int i) {
        ((ViewPager) exam.findViewById(R.id.viewpager)).setCurrentItem(i, false);
        idle(100);
        return exam.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getView();
    }

    static TextView option(ListView list, int j) {
        return list.getAdapter().getView(j, null, list).findViewById(R.id.simple_list_item);
    }

    /** The row of question i's right option (the bank's text), or of a wrong one. */
    static int optionRow(Activity_Simulacro exam, int i, boolean right) {
        ListView list = page(exam, i).findViewById(R.id.opciones_respuesta);
        String text = rightOptions().get(exam.getSimulacro().getPregunta(i).getCode());
        for (int j = 0; j < list.getAdapter().getCount(); j++) {
            if (text.contentEquals(option(list, j).getText()) == right) return j;
        }
        throw new AssertionError();
    }

    /** Taps question i's right option or a wrong one; returns its option list. */
    static ListView answer(Activity_Simulacro exam, int i, boolean right) {
        int j = optionRow(exam, i, right);
        ListView list = page(exam, i).findViewById(R.id.opciones_respuesta);
        list.performItemClick(list.getAdapter().getView(j, null, list), j, j);
        return list;
    }

    /** The last page's end button (the premium one when that shows); returns Activity_Resultado. */
    static Activity end(Activity_Simulacro exam) throws Exception {
        View page = page(exam, exam.getSimulacro().getTamano() - 1);
        View end = page.findViewById(R.id.end_simulacro_action_button);
        return afterSpinner(exam, end.getVisibility() == View.VISIBLE ? end : page.findViewById(R.id.end_simulacro_action_button_pro));
    }

    /** Answers the first `right` questions right and the others wrong, then ends; returns Activity_Resultado. */
    static Activity answerAll(Activity_Simulacro exam, int right) throws Exception {
        for (int i = 0; i < exam.getSimulacro().getTamano(); i++) answer(exam, i, i < right);
        return end(exam);
    }

    /** On a setup screen: 10 questions and the start button; then {@link #answerAll}. */
    static Activity takeExam(Activity pre, int right) throws Exception {
        return answerAll(startExam(pre, R.id.chip10), right);
    }

    /** Starts a setup screen's exam with the size of a chip and returns the exam screen. */
    static Activity_Simulacro startExam(Activity pre, int chip) throws Exception {
        pre.findViewById(chip).performClick();
        return (Activity_Simulacro) afterSpinner(pre, R.id.pre_simulacro_action_button);
    }

    /** Not premium: the overlay covers the screen and the dialog's button opens Activity_Premium. */
    static void assertPremiumOffered(Activity_Inicio inicio, Fragment screen) throws Exception {
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.layout_noerespro).getVisibility());
        AlertDialog offer = dialog();
        offer.dismiss();
        screen.getView().findViewById(R.id.layout_noerespro).performClick();
        assertTrue(dialog() != offer && dialog().isShowing());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Activity_Premium.class, next(inicio).getClass());
    }

    static AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The values a chart was given. */
    static List<Float> values(View chart) {
        List<Float> values = new ArrayList<>();
        for (Entry entry : ((Chart<?>) chart).getData().getDataSet().getYVals()) values.add(entry.getVal());
        return values;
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

    /** Like {@link #startExam}, but hands back the exam's controller, to recreate it as a rotation does. */
    static org.robolectric.android.controller.ActivityController<Activity_Simulacro> examController(Activity pre, int chip) throws Exception {
        pre.findViewById(chip).performClick();
        pre.findViewById(R.id.pre_simulacro_action_button).performClick();
        idle(1600);
        return Robolectric.buildActivity(Activity_Simulacro.class, Start.next(pre)).setup();
    }
}
