/*
 * Supplies the pages of a looping pager that shows premium features, picking each page's image and
 * text from an integer code in the item list. inflateView only creates a blank item_pager view,
 * and bindView then fills that view for the code at the given list position.
 */
package com.telvetor.eirapp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.asksira.loopingviewpager.LoopingPagerAdapter
import com.telvetor.eirapp.R

class Adapter_PremiumAdapter(itemList: ArrayList<Int?>, isInfinite: Boolean) :
    LoopingPagerAdapter<Int?>(itemList, isInfinite) {

    override fun inflateView(viewType: Int, container: ViewGroup, listPosition: Int): View {
        return LayoutInflater.from(container.context)
            .inflate(R.layout.item_pager, container, false)
    }

    override fun bindView(convertView: View, listPosition: Int, viewType: Int) {

        // listPosition indexes the item list itself; a null list or null entry yields null, which
        // falls to the default branch.
        val itemValue = itemList?.get(listPosition)

        var desc = ""
        val imageResId: Int

        // Codes 1 to 5 each pick one drawable and one description; for example, an item of 2 shows
        // premium_2 with the no-advertising text.
        when (itemValue) {
            1 -> {
                imageResId = R.drawable.premium_1
                desc = "Posibilidad de hacer simulacros aleatorios, de preguntas favoritas, erróneas y no respondidas."
            }
            2 -> {
                imageResId = R.drawable.premium_2
                desc = "Disfruta de la aplicación sin ningún tipo de publicidad."
            }
            3 -> {
                imageResId = R.drawable.premium_3
                desc = "Realiza simulacros de múltiples asignaturas y de tamaños de 100 y 235 preguntas."
            }
            4 -> {
                imageResId = R.drawable.premium_4
                desc = "Acceso al buscador de preguntas para revisar, marcarlas como favoritas o añadirlas a colección"
            }
            5 -> {
                imageResId = R.drawable.premium_5
                desc = "Crea tus propias colecciones de preguntas."
            }
            else -> {
                // Default fallback
                imageResId = R.drawable.premium_1
                // Any other value, including null, shows premium_1 with empty text, so a reused
                // view keeps no earlier description.
                desc = ""
            }
        }

        // The layout must contain both ids, otherwise findViewById returns null and the
        // assignments below throw.
        val imageView = convertView.findViewById<ImageView>(R.id.image)
        val description = convertView.findViewById<TextView>(R.id.description)

        description.text = desc
        imageView.setImageResource(imageResId)
    }

}
