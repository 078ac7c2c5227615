/*
 * Receives ValueSlider value changes; dragging the thumb reports them with manual true.
 */
package lorrevel.widgets;

public interface SliderListener {
    public void onValueChanged(ValueSlider slider, int value, boolean manual);
}
