/*
 * Formula converter that maps a variable name to the ordinal of the Temperature constant with
 * exactly that name; Enum.valueOf throws IllegalArgumentException for an unknown name.
 */
package app.thermal4;

import com.sec.android.rensarix.settings.BooleanFormulaConverter;
import com.sec.android.rensarix.thermal.siop.Temperature;

public class TemperatureParser extends BooleanFormulaConverter {
    @Override
    public int getVariableIndex(String variableName) {
        return Temperature.valueOf(variableName).ordinal();
    }
}
