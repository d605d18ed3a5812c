package com.sec.android.sdhms.power.poweranomaly;

import android.content.Intent;

public class PowerAnomalyIntent extends Intent {
}
