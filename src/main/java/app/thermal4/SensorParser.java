/*
 * Formula converter that maps each variable name to the ordinal of the Sensors constant that
 * Sensors.fromShortName finds for it.
 */
package app.thermal4;

import com.sec.android.rensarix.settings.BooleanFormulaConverter;
import com.sec.android.rensarix.thermal.siop.Sensors;

public class SensorParser extends BooleanFormulaConverter {
    @Override
    public int getVariableIndex(String variableName) {
        return Sensors.fromShortName(variableName).ordinal();
    }
}
