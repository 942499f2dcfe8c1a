// Stand-in for MPAndroidChart 2.x's Legend: a chart renderer, not served; no legend is drawn.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
