package app.thermal2;

import com.sec.android.rensarix.thermal.siop.Temperature;

import java.util.Vector;

class SiopLevelController {
    private int currentIndex;

    private ThresholdLevel[] states;

    private int[] levels;

    private Limiter levelCaster;

    private Vector temperatures;

    final ThermalMonitor monitor;

    SiopLevelController(ThermalMonitor monitor) {
        super();
        this.monitor = monitor;
    }


    /**
     * Moves the SIOP level up or down according to the current temperatures and applies it.
     */
    public void updateLevel() {
        // Before init, states is null and nothing is applied.
        if (this.states != null) {
            // If the current state is not below all temperatures, step down until one is, stopping
            // at index 0. Otherwise, step up while the next state is also below, stopping at the
            // last index.
            if (!this.states[this.currentIndex].isBelowAll(this.temperatures)) {
                while (this.currentIndex > 0) {
                    if (!this.states[this.currentIndex].isBelowAll(this.temperatures)) {
                        --this.currentIndex;
                        continue;
                    }
                    break;
                }
            }
            else {
                while(true) {
                    if (this.currentIndex >= this.states.length - 1) {
                        break;
                    }
                    if (this.states[currentIndex + 1].isBelowAll(this.temperatures)) {
                        ++this.currentIndex;
                        continue;
                    }
                    break;
                }
            }

            // levels needs at least as many entries as states.
            this.levelCaster.applyLevel(this.levels[this.currentIndex]);
        }
    }

    /**
     * Initializes the SIOP level table.
     *
     * @param state The threshold levels.
     * @param level The levels to apply, one per threshold level.
     * @param skin The temperature to watch, or null for AP.
     */
    public void init(ThresholdLevel[] state, int[] level, Temperature skin) {
        this.states = state;
        this.levels = level;
        this.currentIndex = 0;
        this.temperatures = new Vector();
        // Only one temperature is watched: the skin category, or AP's when skin is null.
        if (skin != null) {
            this.temperatures.add(skin.getCategory());
        }
        else {
            this.temperatures.add(Temperature.AP.getCategory());
        }

        this.levelCaster = ThermalRestrictionManager.getInstance(this.monitor.context, this.monitor.handler).getRestriction("SiopLvCaster");
    }
}
