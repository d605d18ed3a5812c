/*
 * Holds the single FasManager, created eagerly when this class loads.
 */
package app.fas;

class InstanceHolder {
    private static final FasManager INSTANCE = new FasManager();

    static FasManager getInstance() {
        return INSTANCE;
    }
}
