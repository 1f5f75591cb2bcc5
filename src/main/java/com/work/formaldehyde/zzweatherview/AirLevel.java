/*
 * Six air-quality grades, best to worst, shown by WeatherItemView.
 */
package com.work.formaldehyde.zzweatherview;

public enum AirLevel {
    EXCELLENT, GOOD, LIGHT, MIDDLE, HIGH, POISONOUS
}
