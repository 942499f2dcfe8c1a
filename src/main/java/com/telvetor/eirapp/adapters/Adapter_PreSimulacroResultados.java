/*
 * Shows saved mock-exam results as cards, one per ViewModel_ResultadoSimulacro, each with subject,
 * date, question count, hit percentage, hits and misses. The constructor loads the
 * R.array.asignaturas string array once. Each bind matches the result's subject name against that
 * array to pick one color for the subject text and the lens icon. A null result list is treated as
 * an empty one.
 */
package com.telvetor.eirapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetor.eirapp.R;
import com.telvetor.eirapp.models.ViewModel_ResultadoSimulacro;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Adapter_PreSimulacroResultados extends
        RecyclerView.Adapter<Adapter_PreSimulacroResultados.PersonViewHolder> {


    private Context context;

    /**
     * Subject names from R.array.asignaturas. In onBindViewHolder, positions 1 to 27 map to
     * color_1 to color_27, and position 0 is never compared.
     */
    private ArrayList<String> asignaturas;

    class PersonViewHolder extends RecyclerView.ViewHolder {


        CardView cv;
        TextView asignatura;
        TextView fecha;
        TextView porcentaje;
        TextView aciertos;
        TextView fallos;
        TextView totalpreguntas;
        ImageView lens;

        /**
         * Looks up every view of one progreso_simulacro card once, so each bind only has to set
         * values.
         */
        PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.cv);
            asignatura = (TextView)itemView.findViewById(R.id.textview_asignatura);
            totalpreguntas = (TextView)itemView.findViewById(R.id.textview_totalpreguntas);
            aciertos = (TextView)itemView.findViewById(R.id.textview_aciertos);
            fallos = (TextView)itemView.findViewById(R.id.textview_fallos);
            porcentaje = (TextView)itemView.findViewById(R.id.label_porcentaje);
            fecha = (TextView)itemView.findViewById(R.id.label_fecha);
            lens = (ImageView)itemView.findViewById(R.id.ic_lens_asignatura);

        }
    }

    /**
     * Results to show. It may be null, which getItemCount() reports as zero rows.
     */
    private List<ViewModel_ResultadoSimulacro> list_Cardview_Progreso;

    public Adapter_PreSimulacroResultados(Context context, List<ViewModel_ResultadoSimulacro> list_Cardview_Progreso){

        // Read once here so binding does not reload the resource for every row.
        String[] arrayAsignaturas = context.getResources().getStringArray(R.array.asignaturas);

        this.list_Cardview_Progreso = list_Cardview_Progreso;
        this.context=context;
        asignaturas=new ArrayList<String>(Arrays.asList(arrayAsignaturas));
    }

    @Override
    public int getItemCount() {
        return list_Cardview_Progreso == null ? 0 : list_Cardview_Progreso.size();
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progreso_simulacro, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);

        return pvh;
    }



    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {
        personViewHolder.asignatura.setText(list_Cardview_Progreso.get(i).string_asignatura);

        // timestamp is parsed as a 12-digit string of year, month, day, hour and minute and shown
        // as day/month/year, with the time dropped. If parsing throws, the exception is caught and
        // the date label keeps whatever text the holder already had.
        try {
            SimpleDateFormat spf=new SimpleDateFormat("yyyyMMddHHmm");
            Date newDate= spf.parse(list_Cardview_Progreso.get(i).timestamp);
            spf= new SimpleDateFormat("dd/MM/yyyy");
            String date = spf.format(newDate);
            personViewHolder.fecha.setText(date);
        } catch (Exception ignored) { }

        // Each value is concatenated as it is, so its text depends on the field's type. For
        // example, a porcentaje of 75 gives "75% de aciertos".
        personViewHolder.totalpreguntas.setText(list_Cardview_Progreso.get(i).numero_preguntas+" preguntas");
        personViewHolder.porcentaje.setText(list_Cardview_Progreso.get(i).porcentaje+"% de aciertos");
        personViewHolder.aciertos.setText(list_Cardview_Progreso.get(i).aciertos+" aciertos");
        personViewHolder.fallos.setText(list_Cardview_Progreso.get(i).fallos+" fallos");

        // Default color for a subject that matches none of positions 1 to 27.
        int color_asignatura=R.color.color_ano_a;
        String string_asignatura=list_Cardview_Progreso.get(i).string_asignatura;
        // Exact, case-sensitive comparison against the array entries in order, and the first equal
        // entry decides. For example, a subject equal to asignaturas.get(3) gets color_3. With no
        // match, all 27 lookups run, so the array needs at least 28 entries or get() throws
        // IndexOutOfBoundsException.
        if(string_asignatura.equals(asignaturas.get(1)))
            color_asignatura=R.color.color_1;
        else if(string_asignatura.equals(asignaturas.get(2)))
            color_asignatura=R.color.color_2;
        else if(string_asignatura.equals(asignaturas.get(3)))
            color_asignatura=R.color.color_3;
        else if(string_asignatura.equals(asignaturas.get(4)))
            color_asignatura=R.color.color_4;
        else if(string_asignatura.equals(asignaturas.get(5)))
            color_asignatura=R.color.color_5;
        else if(string_asignatura.equals(asignaturas.get(6)))
            color_asignatura=R.color.color_6;
        else if(string_asignatura.equals(asignaturas.get(7)))
            color_asignatura=R.color.color_7;
        else if(string_asignatura.equals(asignaturas.get(8)))
            color_asignatura=R.color.color_8;
        else if(string_asignatura.equals(asignaturas.get(9)))
            color_asignatura=R.color.color_9;
        else if(string_asignatura.equals(asignaturas.get(10)))
            color_asignatura=R.color.color_10;
        else if(string_asignatura.equals(asignaturas.get(11)))
            color_asignatura=R.color.color_11;
        else if(string_asignatura.equals(asignaturas.get(12)))
            color_asignatura=R.color.color_12;
        else if(string_asignatura.equals(asignaturas.get(13)))
            color_asignatura=R.color.color_13;
        else if(string_asignatura.equals(asignaturas.get(14)))
            color_asignatura=R.color.color_14;
        else if(string_asignatura.equals(asignaturas.get(15)))
            color_asignatura=R.color.color_15;
        else if(string_asignatura.equals(asignaturas.get(16)))
            color_asignatura=R.color.color_16;
        else if(string_asignatura.equals(asignaturas.get(17)))
            color_asignatura=R.color.color_17;
        else if(string_asignatura.equals(asignaturas.get(18)))
            color_asignatura=R.color.color_18;
        else if(string_asignatura.equals(asignaturas.get(19)))
            color_asignatura=R.color.color_19;
        else if(string_asignatura.equals(asignaturas.get(20)))
            color_asignatura=R.color.color_20;
        else if(string_asignatura.equals(asignaturas.get(21)))
            color_asignatura=R.color.color_21;
        else if(string_asignatura.equals(asignaturas.get(22)))
            color_asignatura=R.color.color_22;
        else if(string_asignatura.equals(asignaturas.get(23)))
            color_asignatura=R.color.color_23;
        else if(string_asignatura.equals(asignaturas.get(24)))
            color_asignatura=R.color.color_24;
        else if(string_asignatura.equals(asignaturas.get(25)))
            color_asignatura=R.color.color_25;
        else if(string_asignatura.equals(asignaturas.get(26)))
            color_asignatura=R.color.color_26;
        else if(string_asignatura.equals(asignaturas.get(27)))
            color_asignatura=R.color.color_27;

        // The same color resource is resolved twice, through ContextCompat for the lens tint and
        // through Resources for the subject text, so both show the same color.
        int colorFilter = ContextCompat.getColor(context, color_asignatura);
        personViewHolder.lens.setColorFilter(colorFilter);
        personViewHolder.asignatura.setTextColor(context.getResources().getColor(color_asignatura));

    }




}
