/*
 * Builds the setup screen for a practice exam made only of questions flagged in preferences, then
 * launches the exam screen. On creation it keeps the flagged questions from the passed Simulacro,
 * inflates the layout and wires the chips, switches and action button, which all write into the
 * shared simulacro field. The setup steps in init must run in their set order, because later steps
 * read fields and views that earlier steps assign. Pressing the action button copies the switch
 * states into simulacro, sends it to Activity_Simulacro and closes this screen.
 */
package com.telvetor.eirapp.activities.simulacro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.transition.Slide;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.models.Pregunta;
import com.telvetor.eirapp.models.Simulacro;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Setup screen that filters, configures and starts a practice exam from a Simulacro passed in the
 * intent.
 */
public class Activity_Pre_simulacro_No_Respondidas extends AppCompatActivity {

	//referencia al objeto simulacro
	private Simulacro simulacro;


	//widget referencias
	private SwitchCompat switch_mostrar_respuesta, switch_completo, switch_reloj;
	/**
	 * Starts the exam. Its click listener is removed while a launch is pending and put back by
	 * setFloatingActionButton.
	 */
	private FloatingActionButton actionButton;
	private Toolbar toolbar;

	//objetos
	private NestedScrollView scrollView;
	/**
	 * Loading indicator assigned in colorearPre_simulacro. It is read only inside the action
	 * button click, so that step must run before any click.
	 */
	private CircleProgressBar progressBar;
	/**
	 * Default shared preferences, assigned by getSettings. setChips, setReloj and
	 * setSwichMostrarRespuesta all read it.
	 */
	private SharedPreferences pref;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The caller must put a Parcelable Simulacro in the extras under the key "simulacro".
		simulacro = getIntent().getExtras().getParcelable("simulacro");

		init();

	}

	/**
	 * Order matters here. getSettings must come before the steps that read pref. setToolbar
	 * assigns scrollView, which setFloatingActionButton needs. colorearPre_simulacro tints the
	 * switches and buttons, so it must come after the steps that find them.
	 */
	private void init(){

		getData();
		setContentView(R.layout.layout_pre_simulacro);
		getSettings();
		setToolbar();
		setChips();
		setFloatingActionButton();
		setAnimations();
		setSwichMostrarRespuesta();
		setReloj();
		colorearPre_simulacro();
	}

	/**
	 * Loads every question into simulacro, then replaces its list with only the flagged ones. With
	 * no flags the list is empty, so any chosen size later triggers the smaller-size snackbar.
	 */
	private void getData(){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		simulacro.setString_asignatura("Simulacro no respondidas");
		simulacro.getAll(getApplicationContext());

		ArrayList<Pregunta> resultado_filtrado = new ArrayList<>();
		for(Pregunta pregunta : simulacro.getPreguntas()) {

			// A question is kept only when the boolean stored under "eb" plus its code is true. A
			// missing key counts as false.
			if(pref.getBoolean("eb" + pregunta.getCode(), false)) {
				// Each kept question is shuffled on its own with barajar(). The shuffle on the
				// next line then changes the order of the questions.
				pregunta.barajar();
				resultado_filtrado.add(pregunta);
			}
		}

		Collections.shuffle(resultado_filtrado);
		simulacro.setSimulacro(resultado_filtrado);

	}
	private void setToolbar() {

		toolbar = findViewById(R.id.toolbar_main);
		toolbar.setTitle("Simulacro no respondidas");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		scrollView = findViewById(R.id.scroll);

	}

	private void setChips() {

		// The stored size is cut to its first three characters, so it must have at least three.
		// For example, "100 preguntas" gives "100" and "10 preguntas" gives "10 ", which match the
		// cases below.
		String selectedSimulacroSize_String = pref.getString("defaultSimulacroSize", "40 ");
		selectedSimulacroSize_String = selectedSimulacroSize_String.substring(0, 3);


		final Chip chip10, chip20, chip40, chip100, chip235;


		final ChipGroup chipGroup;
		chip10 = findViewById(R.id.chip10);
		chip20 = findViewById(R.id.chip20);
		chip40 = findViewById(R.id.chip40);
		chip100 = findViewById(R.id.chip100);
		chip235 = findViewById(R.id.chip235);


		chipGroup = findViewById(R.id.chipGroup);
		// The listener is registered before the saved chip is checked. Checking that chip then
		// runs it and sets the initial size.
		chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
			@Override

			public void onCheckedChanged(ChipGroup group, int checkedId) {

				// The selected chip becomes unclickable, so a tap cannot uncheck it. The other
				// chips become clickable again.
				switch (chipGroup.getCheckedChipId()) {
					case R.id.chip10:
						simulacro.setTamano(10);
						chip10.setClickable(false);
						chip20.setClickable(true);
						chip40.setClickable(true);
						chip100.setClickable(true);
						chip235.setClickable(true);
						break;
					case R.id.chip20:
						simulacro.setTamano(20);
						chip10.setClickable(true);
						chip20.setClickable(false);
						chip40.setClickable(true);
						chip100.setClickable(true);
						chip235.setClickable(true);
						break;
					case R.id.chip40:
						simulacro.setTamano(40);
						chip10.setClickable(true);
						chip20.setClickable(true);
						chip40.setClickable(false);
						chip100.setClickable(true);
						chip235.setClickable(true);
						break;
					case R.id.chip100:
						simulacro.setTamano(100);
						chip10.setClickable(true);
						chip20.setClickable(true);
						chip40.setClickable(true);
						chip100.setClickable(false);
						chip235.setClickable(true);
						break;
					case R.id.chip235:
						simulacro.setTamano(235);
						chip10.setClickable(true);
						chip20.setClickable(true);
						chip40.setClickable(true);
						chip100.setClickable(true);
						chip235.setClickable(false);
						break;
					// Reached when no chip is checked. The size then falls back to 10.
					default:
						simulacro.setTamano(10);
						break;
				}

			}
		});

		// A stored value that matches no case leaves every chip unchecked, and the size is not set
		// here.
		switch (selectedSimulacroSize_String) {
			case "10 ":
				chip10.setChecked(true);
				chip10.setClickable(false);
				break;
			case "20 ":
				chip20.setChecked(true);
				chip20.setClickable(false);
				break;
			case "40 ":
				chip40.setChecked(true);
				chip40.setClickable(false);
				break;
			case "100":
				chip100.setChecked(true);
				chip100.setClickable(false);
				break;
			case "235":
				chip235.setChecked(true);
				chip235.setClickable(false);
				break;
		}

	}

	private void setReloj(){

		final RelativeLayout layout_reloj = (RelativeLayout) findViewById(R.id.layout_reloj);
		switch_reloj= (SwitchCompat) findViewById(R.id.switch_reloj);

		// The timer switch starts on unless "chrono" is stored as false.
		if(pref.getBoolean("chrono", true)){
			switch_reloj.setChecked(true);
		}

		// Tapping anywhere on the row flips the timer switch.
		layout_reloj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(switch_reloj.isChecked()){
				switch_reloj.setChecked(false);
				}else{
					switch_reloj.setChecked(true);
				}

			}
		});

	}

	private void setSwichMostrarRespuesta() {

		switch_mostrar_respuesta = findViewById(R.id.switch_mostrarrespuestas);

		// Showing answers starts on unless "defaultMostrarRespuestas" is stored as false.
		if(pref.getBoolean("defaultMostrarRespuestas", true)){
			switch_mostrar_respuesta.setChecked(true);
		}
		final RelativeLayout layout_simulacrocompleto = findViewById(R.id.layout_simulacrocompleto);
		// Assigned in both branches below, because colorearPre_simulacro tints this switch either
		// way.
		switch_completo = findViewById(R.id.switch_completo);
		final View simulacrocompleto_separator = findViewById(R.id.simulacrocompleto_separator);
		final RelativeLayout layout_numeropreguntas = findViewById(R.id.layout_numeropreguntas);

		RelativeLayout layout_mostrarrespuesta = (RelativeLayout) findViewById(R.id.layout_mostrarrespuesta);
		layout_mostrarrespuesta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(switch_mostrar_respuesta.isChecked()){
					switch_mostrar_respuesta.setChecked(false);
				}else{
					switch_mostrar_respuesta.setChecked(true);
				}

			}
		});

		// Only year-based exams offer the full-exam row. For every other exam the row and its
		// separator stay hidden.
		if (simulacro.esPorAno()) {
			layout_simulacrocompleto.setVisibility(View.VISIBLE);
			simulacrocompleto_separator.setVisibility(View.VISIBLE);

			switch_completo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When onClick runs the switch has already toggled itself, so setChecked here
					// keeps the new state. Full exam hides the question-count row and its
					// separator.
					if(switch_completo.isChecked()){
						switch_completo.setChecked(true);
						layout_numeropreguntas.setVisibility(View.GONE);
						simulacrocompleto_separator.setVisibility(View.GONE);
					}else{
						switch_completo.setChecked(false);
						layout_numeropreguntas.setVisibility(View.VISIBLE);
						simulacrocompleto_separator.setVisibility(View.VISIBLE);
					}

				}
			});

			layout_simulacrocompleto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the row does not toggle the switch by itself, so the state is
					// flipped here by hand.
					if(switch_completo.isChecked()){
						switch_completo.setChecked(false);
						layout_numeropreguntas.setVisibility(View.VISIBLE);
						simulacrocompleto_separator.setVisibility(View.VISIBLE);
					}else{
						switch_completo.setChecked(true);
						layout_numeropreguntas.setVisibility(View.GONE);
						simulacrocompleto_separator.setVisibility(View.GONE);
					}

				}
			});

		} else {
			layout_simulacrocompleto.setVisibility(View.GONE);
			simulacrocompleto_separator.setVisibility(View.GONE);
		}

	}

	private void setFloatingActionButton() {

		actionButton = findViewById(R.id.pre_simulacro_action_button);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Refuses to start when fewer questions are available than requested. For example,
				// 15 flagged questions with the 20 chip selected shows the snackbar.
				if (simulacro.getPreguntas().size() < simulacro.getTamanoQuerido() ) {
					progressBar.setVisibility(View.GONE);
					// Registers the click and scroll listeners again.
					setFloatingActionButton();
					Snackbar.make(actionButton, "Por favor, elige un tama\u00f1o de simulacro menor.", Snackbar.LENGTH_LONG).show();
				} else {
					progressBar.setVisibility(View.VISIBLE);
					// Removing the listener stops extra taps from launching the exam more than
					// once.
					actionButton.setOnClickListener(null);
					// A zero-delay post runs the launch after the current click has been handled.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(Activity_Pre_simulacro_No_Respondidas.this, Activity_Simulacro.class);
							simulacro.setConTiempo(switch_reloj.isChecked());
							simulacro.setMostrarRespuestas(switch_mostrar_respuesta.isChecked());
							simulacro.setEstaGenerado(true);
							// Called after the options are copied and the exam is marked as
							// generated, just before simulacro is put in the intent.
							simulacro.ajustarTamano();
							intent.putExtra("simulacro", simulacro);
							startActivity(intent);
							finish();
						}
					}, 0);
				}
			}
		});

		scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// Scrolling down hides the button and scrolling up shows it.
				if (scrollY > oldScrollY) {
					actionButton.hide();
				} else {
					actionButton.show();
				}
			}
		});
	}

	private void setAnimations() {


		// On API 21 and above, the screen slides in from the start edge over 500 ms.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			Slide slide = new Slide(Gravity.START);
			slide.setDuration(500);
			getWindow().setEnterTransition(slide);

		}

	}

	private void colorearPre_simulacro() {

		toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), simulacro.getColorA()));
		actionButton.setRippleColor(ContextCompat.getColor(getApplicationContext(), simulacro.getColorB()));
		actionButton.setBackgroundTintList(ContextCompat.getColorStateList(this, simulacro.getColorA()));
		ImageView image = (ImageView) findViewById(R.id.layout_pre_simulacro_image);
		image.setImageResource(simulacro.getImg());

		Window window = getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), simulacro.getColorB()));
		}

		// ColorStateList uses the first state set that matches. The empty set matches every state,
		// so it must stay last as the fallback.
		int[][] states = new int[][]{
				new int[]{android.R.attr.state_checked},
				new int[]{-android.R.attr.state_enabled},
				new int[]{} // default
		};

		// Colours line up with the state sets above. Checked and disabled switches get colour B,
		// and all other states get my_primary_light.
		int[] colors = new int[]{
				ContextCompat.getColor(getApplicationContext(), simulacro.getColorB()),
				ContextCompat.getColor(getApplicationContext(), simulacro.getColorB()),
				ContextCompat.getColor(getApplicationContext(), R.color.my_primary_light)
		};

		ColorStateList myList = new ColorStateList(states, colors);
		switch_mostrar_respuesta.setThumbTintList(myList);
		switch_reloj.setThumbTintList(myList);
		switch_completo.setThumbTintList(myList);

		progressBar = findViewById(R.id.circle);
		progressBar.setColorSchemeColors(ContextCompat.getColor(getApplicationContext(), simulacro.getColorA()));
		// Kept invisible until a launch is accepted by the action button.
		progressBar.setVisibility(View.INVISIBLE);

	}

	private void getSettings() {

		pref = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the configured simulacro under the same key that onCreate reads from the intent
		// extras.
		outState.putParcelable("simulacro", simulacro);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Asks the JVM to collect garbage before the framework tears the activity down.
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returning true shows the options menu, but no items are added to it.
		return true;
	}
}
