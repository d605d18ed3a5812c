/*
 * When an external config event carries a non-null config, hands it to the owner on the owner's
 * handler, then re-registers report fetching and logs the initial state, in that order.
 */
package anomaly;

import polling.Event;

class ConfigUpdateListener extends ExtConfigGenerator {
    final AnomalyConfigManager owner;

    ConfigUpdateListener(AnomalyConfigManager owner) {this.owner = owner;}

    private void applyUpdatedConfig(ExtConfigInfo configInfo) {
        this.owner.handleExternalConfig(configInfo.getConfig());
        this.owner.registerFetchReports();
        AnomalyUtils.logInitialState(this.owner.context);
    }

    public void onConfigUpdate(ExtConfigInfo configInfo) {
        if (configInfo.getConfig() != null)
            this.owner.handler.post(() -> ConfigUpdateListener.this.applyUpdatedConfig(configInfo));
    }

    @Override
    public void onEventOccurred(Event event) {onConfigUpdate((ExtConfigInfo)event);}
}
