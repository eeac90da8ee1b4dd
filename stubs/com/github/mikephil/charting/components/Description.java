// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting), written from the app's callers.
package com.github.mikephil.charting.components;

/** The chart's description text; only its switch is used, and it is not drawn. */
public class Description extends ComponentBase {
}
