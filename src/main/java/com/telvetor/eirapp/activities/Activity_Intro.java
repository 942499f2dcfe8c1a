/*
 * Runs a four-page onboarding carousel built on AppIntro2 and then moves on to the start screen.
 * onCreate builds each page from a SliderPage (title, description, drawable, background colour)
 * and adds the pages in order, so the add order is the swipe order. The skip button is hidden,
 * which leaves the done button on the last page as the exit, and onDonePressed is the only method
 * here that launches Activity_Inicio.
 */
package com.telvetor.eirapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.activities.inicio.Activity_Inicio;

public class Activity_Intro extends AppIntro2{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SliderPage sliderPage1 = new SliderPage();
        sliderPage1.setTitle("Bienvenid@ a EIR App");
        sliderPage1.setDescription("Aprobar el EIR nunca fue tan fácil.");
        sliderPage1.setImageDrawable(R.drawable.logo_eirapp300);
        sliderPage1.setBgColor(Color.parseColor("#0097A7"));

        SliderPage sliderPage2 = new SliderPage();
        sliderPage2.setTitle("De enfermer@s para enfermer@s");
        sliderPage2.setDescription("Conocemos de primera mano lo que Florence Nightingale necesitaría para aprobar el EIR.");
        sliderPage2.setImageDrawable(R.drawable.intro1);
        sliderPage2.setBgColor(Color.parseColor("#689F38"));

        SliderPage sliderPage3 = new SliderPage();
        sliderPage3.setTitle("Gratis y en constante desarrollo");
        sliderPage3.setDescription("Más de 11.500 preguntas (y subiendo), desglosadas por asignatura y año de convocatoria.");
        sliderPage3.setImageDrawable(R.drawable.intro2);
        sliderPage3.setBgColor(Color.parseColor("#BB7D49"));

        SliderPage sliderPage4 = new SliderPage();
        sliderPage4.setTitle("Cuando y donde quieras");
        sliderPage4.setDescription("Haz simulacros en quirófano, mientras coges una vía, en la puerta de urgencias, en turno de noche o simplemente en casa.");
        sliderPage4.setImageDrawable(R.drawable.intro3);
        sliderPage4.setBgColor(Color.parseColor("#03A9F4"));

        // AppIntroFragment.newInstance wraps each SliderPage in a fragment; adding or removing a
        // page here changes the number of pages the user swipes through.
        addSlide(AppIntroFragment.newInstance(sliderPage1));
        addSlide(AppIntroFragment.newInstance(sliderPage2));
        addSlide(AppIntroFragment.newInstance(sliderPage3));
        addSlide(AppIntroFragment.newInstance(sliderPage4));
        // Flow animation, a hidden status bar and a hidden skip button are set once the slides are
        // in place and apply to the whole carousel.
        setFlowAnimation();
        showStatusBar(false);
        showSkipButton(false);
    }

    /**
     * Opens Activity_Inicio with a fade in and fade out; overridePendingTransition has to follow
     * startActivity directly to apply to that transition.
     */
    private void loadMainActivity(){
        Intent intent = new Intent(this, Activity_Inicio.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);

    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        // The library's own done handling runs first, then the start screen is opened.
        super.onDonePressed(currentFragment);
        loadMainActivity();

    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
        
    }

}
