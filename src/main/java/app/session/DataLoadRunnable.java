/*
 * Performs one of nine session-loading steps, chosen by step, for a PortalAsyncTask whose owner is
 * a MultiClientActivity. Each step checks that AppSession.userInfo has a client id, fetches one
 * item through ContentManager and stores it in AppSession, for some steps also in
 * PersistenceHelper. On success it sets a boolean on the activity for most steps and publishes a
 * positive code through PortalAsyncTask.publish; a missing id or a thrown exception publishes the
 * negated code instead. Steps 2 to 7 use the task's result as their ContentManager, while the
 * others build a new one.
 */
package app.session;

import java.io.IOException;

import app.assets.PortalAsyncTask;
import portal.aqua.entities.Asset;
import portal.aqua.login.MultiClientActivity;
import portal.aqua.rest.ContentManager;
import app.state.AppSession;

public final class DataLoadRunnable implements Runnable {
    /**
     * step selects the branch in run: 0 dictionary, 1 getLegal, 2 menu, 3 and 4 time-period
     * filters, 5 claimants, 6 claim types, 7 claim statuses, and any other value the first asset's
     * name.
     */
    public final int step;
    /**
     * task supplies the owner activity, which every step casts to MultiClientActivity, and for
     * steps 2 to 7 the ContentManager held in its result field.
     */
    public final PortalAsyncTask task;

    public DataLoadRunnable(PortalAsyncTask task, int step) {
        this.step = step;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (this.step) {
            case 0: {
                PortalAsyncTask portalAsyncTask = this.task;
                // The owner cast sits outside the try, so a non-MultiClientActivity owner throws
                // before anything is published and before retryIndex is incremented.
                MultiClientActivity multiClientActivity = (MultiClientActivity) portalAsyncTask.owner;
                try {
                    // If AppSession.userInfo itself is null, the resulting exception is caught and
                    // -101 is published, the same as for a failed fetch.
                    if (AppSession.userInfo.getEeClId() != null) {
                        // AppSession.dictionary is assigned before 101 is published. Step 0 sets
                        // no flag on the activity.
                        AppSession.dictionary = new ContentManager().getDictionary();
                        PortalAsyncTask.publish(portalAsyncTask, new Integer[]{101});
                    } else {
                        PortalAsyncTask.publish(portalAsyncTask, new Integer[]{-101});
                    }
                } catch (Exception ex) {
                    ex.toString();
                    ex.printStackTrace();
                    PortalAsyncTask.publish(portalAsyncTask, new Integer[]{-101});
                } finally {
                    // retryIndex rises by exactly one per run in every step, whether the step
                    // loaded, found no client id or failed; the nine loader threads count under one lock.
                    synchronized (multiClientActivity) { multiClientActivity.retryIndex++; }
                }
                break;
            }
            case 1: {
                PortalAsyncTask portalAsyncTask = this.task;
                MultiClientActivity multiClientActivity = (MultiClientActivity) portalAsyncTask.owner;
                try {
                    if (AppSession.userInfo.getEeClId() != null) {
                        ContentManager contentManager = new ContentManager();
                        // Only whether getLegal throws matters here; its return value is not kept.
                        contentManager.getLegal(AppSession.userInfo.getEeClId());
                        // A successful first attempt sets paused and publishes the success code.
                        multiClientActivity.paused = true;
                        PortalAsyncTask.publish(portalAsyncTask, new Integer[]{102});
                    } else {
                        PortalAsyncTask.publish(portalAsyncTask, new Integer[]{-102});
                    }
                } catch (Exception ex) {
                    // one retry before reporting the failure
                    try {
                        // paused is set before the retry and is cleared again if the retry
                        // throws, in which case the error code is published.
                        ex.toString();
                        multiClientActivity.paused = true;
                        if (AppSession.userInfo.getEeClId() != null) {
                            ContentManager contentManager = new ContentManager();
                            contentManager.getLegal(AppSession.userInfo.getEeClId());
                            PortalAsyncTask.publish(portalAsyncTask, new Integer[]{102});
                        } else {
                            PortalAsyncTask.publish(portalAsyncTask, new Integer[]{-102});
                        }
                    } catch (Exception retryEx) {
                        ex.toString();
                        multiClientActivity.paused = false;
                        PortalAsyncTask.publish(portalAsyncTask, new Integer[]{-102});
                        retryEx.printStackTrace();
                    }
                } finally {
                    // Step 1 counts once per run, even when getLegal was called twice because of
                    // the retry.
                    synchronized (multiClientActivity) { multiClientActivity.retryIndex++; }
                }
                break;
            }
            case 2: {
                PortalAsyncTask portalAsyncTask = this.task;
                MultiClientActivity multiClientActivity = (MultiClientActivity) portalAsyncTask.owner;
                try {
                    if (AppSession.userInfo.getEeClId() != null) {
                        // The cast needs task.result to hold a ContentManager. Anything else
                        // throws ClassCastException, which is caught here, clears stopped and
                        // publishes -103. Steps 3 to 7 rely on the same field.
                        ContentManager contentManager = (ContentManager) portalAsyncTask.result;
                        contentManager.getMenu(AppSession.userInfo.getEeClId());
                        // stopped is set only on success and cleared only on failure; with no
                        // client id it keeps its previous value. The flags in steps 3 to 7 and the
                        // default branch follow the same pattern.
                        multiClientActivity.stopped = true;
                        PortalAsyncTask.publish(portalAsyncTask, new Integer[]{103});
                    } else {
                        PortalAsyncTask.publish(portalAsyncTask, new Integer[]{-103});
                    }
                } catch (Exception ex) {
                    ex.toString();
                    ex.printStackTrace();
                    multiClientActivity.stopped = false;
                    PortalAsyncTask.publish(portalAsyncTask, new Integer[]{-103});
                } finally {
                    synchronized (multiClientActivity) { multiClientActivity.retryIndex++; }
                }
                break;
            }
            case 3: {
                PortalAsyncTask portalAsyncTask = this.task;
                MultiClientActivity multiClientActivity = (MultiClientActivity) portalAsyncTask.owner;
                try {
                    if (AppSession.userInfo.getEeClId() != null) {
                        ContentManager contentManager = (ContentManager) portalAsyncTask.result;
                        // The chained assignment stores one filter object in both AppSession and
                        // PersistenceHelper. This call passes false and step 4 passes true, and
                        // the two results go to separate fields.
                        AppSession.timePeriodsFilter = portal.aqua.database.PersistenceHelper.timePeriodsFilter = contentManager.getTimePeriodsFilter(false);
                        multiClientActivity.destroyed = true;
                        PortalAsyncTask.publish(portalAsyncTask, new Integer[]{104});
                    } else {
                        PortalAsyncTask.publish(portalAsyncTask, new Integer[]{-104});
                    }
                } catch (Exception ex) {
                    ex.toString();
                    multiClientActivity.destroyed = false;
                    ex.printStackTrace();
                    PortalAsyncTask.publish(portalAsyncTask, new Integer[]{-104});
                } finally {
                    synchronized (multiClientActivity) { multiClientActivity.retryIndex++; }
                }
                break;
            }
            case 4: {
                PortalAsyncTask portalAsyncTask = this.task;
                MultiClientActivity multiClientActivity = (MultiClientActivity) portalAsyncTask.owner;
                try {
                    if (AppSession.userInfo.getEeClId() != null) {
                        ContentManager contentManager = (ContentManager) portalAsyncTask.result;
                        // Unlike step 3, this result goes only to
                        // AppSession.otherTimePeriodsFilter, and the success code is 113 rather
                        // than a number in the 101 to 108 run.
                        AppSession.otherTimePeriodsFilter = contentManager.getTimePeriodsFilter(true);
                        multiClientActivity.dialogShown = true;
                        PortalAsyncTask.publish(portalAsyncTask, new Integer[]{113});
                    } else {
                        PortalAsyncTask.publish(portalAsyncTask, new Integer[]{-113});
                    }
                } catch (Exception ex) {
                    ex.toString();
                    multiClientActivity.dialogShown = false;
                    ex.printStackTrace();
                    PortalAsyncTask.publish(portalAsyncTask, new Integer[]{-113});
                } finally {
                    synchronized (multiClientActivity) { multiClientActivity.retryIndex++; }
                }
                break;
            }
            case 5: {
                PortalAsyncTask portalAsyncTask = this.task;
                MultiClientActivity multiClientActivity = (MultiClientActivity) portalAsyncTask.owner;
                try {
                    if (AppSession.userInfo.getEeClId() != null) {
                        ContentManager contentManager = (ContentManager) portalAsyncTask.result;
                        // The fetch passes getEmployeeId, while the guard tests only the client
                        // id. The result is stored in both AppSession and PersistenceHelper.
                        AppSession.claimantsFilter = portal.aqua.database.PersistenceHelper.claimantsFilter = contentManager.getClaimantsFilter(AppSession.userInfo.getEmployeeId());
                        multiClientActivity.finishing = true;
                        PortalAsyncTask.publish(portalAsyncTask, new Integer[]{105});
                    } else {
                        PortalAsyncTask.publish(portalAsyncTask, new Integer[]{-105});
                    }
                } catch (Exception ex) {
                    ex.toString();
                    multiClientActivity.finishing = false;
                    ex.printStackTrace();
                    PortalAsyncTask.publish(portalAsyncTask, new Integer[]{-105});
                } finally {
                    synchronized (multiClientActivity) { multiClientActivity.retryIndex++; }
                }
                break;
            }
            case 6: {
                PortalAsyncTask portalAsyncTask = this.task;
                MultiClientActivity multiClientActivity = (MultiClientActivity) portalAsyncTask.owner;
                try {
                    if (AppSession.userInfo.getEeClId() != null) {
                        ContentManager contentManager = (ContentManager) portalAsyncTask.result;
                        // Claim types are fetched by client id and, as in steps 3 and 5, stored in
                        // both AppSession and PersistenceHelper.
                        AppSession.claimTypesFilter = portal.aqua.database.PersistenceHelper.claimTypesFilter = contentManager.getClaimTypesFilter(AppSession.userInfo.getEeClId());
                        multiClientActivity.resumed = true;
                        PortalAsyncTask.publish(portalAsyncTask, new Integer[]{106});
                    } else {
                        PortalAsyncTask.publish(portalAsyncTask, new Integer[]{-106});
                    }
                } catch (Exception ex) {
                    ex.toString();
                    multiClientActivity.resumed = false;
                    ex.printStackTrace();
                    PortalAsyncTask.publish(portalAsyncTask, new Integer[]{-106});
                } finally {
                    synchronized (multiClientActivity) { multiClientActivity.retryIndex++; }
                }
                break;
            }
            case 7: {
                PortalAsyncTask portalAsyncTask = this.task;
                MultiClientActivity multiClientActivity = (MultiClientActivity) portalAsyncTask.owner;
                try {
                    if (AppSession.userInfo.getEeClId() != null) {
                        ContentManager contentManager = (ContentManager) portalAsyncTask.result;
                        // getClaimStatusesFilter takes no id, but the client id check still
                        // decides between 107 and -107.
                        AppSession.claimStatusesFilter = portal.aqua.database.PersistenceHelper.claimStatusesFilter = contentManager.getClaimStatusesFilter();
                        multiClientActivity.started = true;
                        PortalAsyncTask.publish(portalAsyncTask, new Integer[]{107});
                    } else {
                        PortalAsyncTask.publish(portalAsyncTask, new Integer[]{-107});
                    }
                } catch (Exception ex) {
                    ex.toString();
                    multiClientActivity.started = false;
                    ex.printStackTrace();
                    PortalAsyncTask.publish(portalAsyncTask, new Integer[]{-107});
                } finally {
                    synchronized (multiClientActivity) { multiClientActivity.retryIndex++; }
                }
                break;
            }
            // Every step value outside 0 to 7 lands here.
            default: {
                PortalAsyncTask portalAsyncTask = this.task;
                MultiClientActivity multiClientActivity = (MultiClientActivity) portalAsyncTask.owner;
                try {
                    if (AppSession.userInfo.getEeClId() != null) {
                        // Like steps 0 and 1, this branch builds a new ContentManager instead of
                        // using task.result.
                        ContentManager contentManager = new ContentManager();
                        // Only the name of the first entry in getAssets' collection is kept, in
                        // AppSession.cachedToken. A failure while fetching or reading that entry
                        // is caught and publishes -108.
                        AppSession.cachedToken = ((Asset) contentManager.getAssets().getCollection().get(0)).getName();
                        multiClientActivity.cardOpened = true;
                        PortalAsyncTask.publish(portalAsyncTask, new Integer[]{108});
                    } else {
                        PortalAsyncTask.publish(portalAsyncTask, new Integer[]{-108});
                    }
                } catch (Exception ex) {
                    ex.toString();
                    ex.printStackTrace();
                    multiClientActivity.cardOpened = false;
                    PortalAsyncTask.publish(portalAsyncTask, new Integer[]{-108});
                } finally {
                    synchronized (multiClientActivity) { multiClientActivity.retryIndex++; }
                }
            }
        }
    }
}
