/*
 * Marker subclass of Intent that adds no fields or behaviour.
 */
package com.sec.android.rensarix.power.poweranomaly;

import android.content.Intent;

public class PowerAnomalyIntent extends Intent {
}
