/*
 * Holds a single DefaultAppWhitelist created at class initialization and returns it.
 */
package app.fas;

class WhitelistHolder {
    private static final DefaultAppWhitelist instance = new DefaultAppWhitelist();

    static DefaultAppWhitelist getWhitelistManager() {
        return instance;
    }
}
