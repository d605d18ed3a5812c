/*
 * Registered by AnomalyReporter.start. Each issue-tracker result sets the reporter's UT-account
 * flag to the result's enabled value; that flag later picks the service id and adds the account
 * name to uploads.
 */
package power.monitor;

import android.util.Log;

import issuetracker.IssueTrackerBase;
import issuetracker.IssueTrackerResult;

import polling.Event;

class IssueTrackerListener extends IssueTrackerBase {

    IssueTrackerListener(AnomalyReporter reporter) {
        this.reporter = reporter;
    }

    final AnomalyReporter reporter;

    @Override
    public void onEventOccurred(Event event) {
        handleIssue((IssueTrackerResult) event);
    }

    public void handleIssue(IssueTrackerResult result) {
        AnomalyReporter.setUtAccount(reporter, result.getEnabled());
        Log.d(AnomalyReporter.getTag(), "IssueTracker : " + AnomalyReporter.isUtAccount(reporter));
    }
}
