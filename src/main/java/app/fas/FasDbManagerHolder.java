/*
 * Creates the single FasDbManager when getInstance first initializes this class.
 */
package app.fas;

class FasDbManagerHolder {
    private static final FasDbManager instance = new FasDbManager();

    static FasDbManager getInstance() {
        return instance;
    }
}
