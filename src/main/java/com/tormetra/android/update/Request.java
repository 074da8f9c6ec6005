/*
 * Runs one app update as a chain of pluggable steps: check for an update, confirm before
 * retrieving, retrieve it, confirm before installing, install. The strategies are set through the
 * setters before execute; onPreExecute rejects a missing one, and doInBackground asks the
 * lifecycle strategy for the phase to resume from. Each step's listener callback feeds the next
 * handler, and the chain stops quietly as soon as a result is null or negative. The static methods
 * skip the chain and work on an APK that DatabaseController reports as installable.
 */
package com.tormetra.android.update;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.update.strategy.CheckStrategy;
import com.tormetra.android.update.strategy.ConfirmStrategy;
import com.tormetra.android.update.strategy.InstallStrategy;
import com.tormetra.android.update.strategy.Lifecycle;
import com.tormetra.android.update.strategy.LifecycleStrategy;
import com.tormetra.android.update.strategy.RetrieveStrategy;
import com.tormetra.android.update.strategy.impl.DbConfirmStrategy;
import com.tormetra.android.update.strategy.impl.DefaultLifecyleStrategy;
import com.tormetra.android.update.strategy.listener.CheckListener;
import com.tormetra.android.update.strategy.listener.ConfirmListener;
import com.tormetra.android.update.strategy.listener.MaybeInstallListener;
import com.tormetra.android.update.strategy.listener.RetrieveListener;
import com.tormetra.android.update.strategy.result.CheckResult;
import com.tormetra.android.update.strategy.result.ConfirmResult;
import com.tormetra.android.update.strategy.result.RetrieveResult;

/**
 * Android-Updatevorgang
 */
public class Request extends AsyncTask<Void, Void, Void> {

    //region Variablen

    /**
     * Kontext
     */
    private Context context;

    /**
     * Strategie für den Abruf der Lifecycle-Phase
     */
    private LifecycleStrategy lifecycleStrategy;

    /**
     * Update überprüfen
     */
    private CheckStrategy checkStrategy;

    /**
     * Strategie zur Abfrage der Anwenderbestätigung
     */
    private ConfirmStrategy confirmStrategy;

    /**
     * Strategie zum Abruf des Updates
     */
    private RetrieveStrategy retrieveStrategy;

    /**
     * Strategie zur Installation des Updates
     */
    private InstallStrategy installStrategy;

    /**
     * Log Tag
     */
    private static final String LOGTAG = Request.class.getName();

    //endregion

    //region Konstruktoren

    public Request(Context context) {
        this.context = context;
    }

    //endregion

    //region Public Statische Methoden

    /**
     * Lifecycle kann installiert werden
     */
    public synchronized static boolean isInstallable(Context context, WiSQLiteOpenHelper sqlHelper) {
        // Delegates to DatabaseController, so this check can also reset the update row.
        return DatabaseController.isInstallable(context, sqlHelper);
    }

    /**
     * Versuch ein Update zu installieren
     */
    public synchronized static void maybeInstall(final Context context, final WiSQLiteOpenHelper sqlHelper, boolean showConfirmDialog, final InstallStrategy installStrategy, final MaybeInstallListener listener) {
        // Fetching the URI may itself clean up an already installed update, in which case null
        // leads to notPossible.
        final Uri uri = DatabaseController.getInstallableUri(context, sqlHelper);
        // The listener must not be null, because each branch below reports to it.
        if (uri != null) {
            if (showConfirmDialog) {

                // The pre-install confirmation is reused outside the chain by wrapping the found
                // URI in a successful RetrieveResult, as if a download had just finished.
                DbConfirmStrategy confirmStrategy = new DbConfirmStrategy(sqlHelper, false, true);
                RetrieveResult retrieveResult = new RetrieveResult(true);
                retrieveResult.setUri(uri);
                confirmStrategy.confirmPreInstall(context, retrieveResult, new ConfirmListener() {
                    @Override
                    public void onConfirmDone(ConfirmResult result) {
                        // The install starts before the listener hears of it; a null result counts
                        // as not confirmed.
                        if (result != null && result.isConfirmed()) {
                            installStrategy.install(context, uri);
                            listener.confirmed();
                        } else {
                            listener.notConfirmed();
                        }
                    }
                });
            } else {
                // Without the dialog, the install starts at once.
                installStrategy.install(context, uri);
                listener.confirmed();
            }
        } else {
            listener.notPossible();
        }
    }

    //endregion

    //region AsyncTask Überschreibungen

    @Override
    protected void onPreExecute() {
        // Runs before doInBackground, so a missing strategy fails execute with
        // IllegalStateException before any work starts.
        checkStrategies();
    }

    /**
     * Prüft, ob alle Strategien festgelegt wurden
     *
     * @throws IllegalStateException
     */
    protected void checkStrategies() throws IllegalStateException {
        String m = null;
        // The strategies are checked in a fixed order, so only the first missing one is named; the
        // lifecycle strategy is optional and checked afterwards.
        if (getCheckStrategy() == null) m = "checkStrategy not set";
        else if (getConfirmStrategy() == null) m = "confirmStrategy not set";
        else if (getRetrieveStrategy() == null) m = "retrieveStrategy not set";
        else if (getInstallStrategy() == null) m = "installStrategy not set";
        if (m != null) throw new IllegalStateException(m);

        checkLifecyleStrategy();
    }

    /**
     * Prüft, ob die Lifecycle-Strategie festgelegt wurde, und setzt sonst die Standardstrategie
     */
    protected void checkLifecyleStrategy() {
        if (getLifecycleStrategy() == null) lifecycleStrategy = new DefaultLifecyleStrategy();
    }

    /**
     * Resumes at the phase the lifecycle strategy reports: 1 starts a fresh check, 2 to 4 replay a
     * stored result into the matching handler, and any other value does nothing. Example: phase 3
     * with a confirmed pre-retrieve result starts the retrieve for the stored check result's URL.
     */
    @Override
    protected Void doInBackground(Void... params) {
        synchronized (this) {
            try {
                Lifecycle lifecycle = getLifecycleStrategy().getLifecyle(context);
                // Fortsetzen ab der gespeicherten Phase: 1 = Prüfung, 2 = Prüfung erledigt,
                // 3 = Bestätigung vor Abruf erledigt, 4 = Abruf erledigt
                switch (lifecycle.getStartPhase()) {
                    case 1:
                        check();
                        break;
                    case 2:
                        onCheckDone(lifecycle.getCheckResult());
                        break;
                    case 3:
                        onConfirmPreRetrieveDone(lifecycle.getPreRetrieveConfirmResult(), lifecycle.getCheckResult());
                        break;
                    case 4:
                        onRetrieveDone(lifecycle.getRetrieveResult());
                        break;
                }
            } catch (Exception e) {
                // Exceptions from the synchronous part of the chain are only printed, so the task
                // still completes and returns null.
                e.printStackTrace();
            }
        }
        return null;
    }

    //endregion

    //region Results

    protected void check() {
        CheckStrategy checkStrategy = getCheckStrategy();
        // The check result arrives through the listener; when and on which thread depends on the
        // check strategy.
        checkStrategy.check(context, new CheckListener() {
            @Override
            public void onCheckDone(CheckResult checkResult) {
                Request.this.onCheckDone(checkResult);
            }
        });
    }

    protected void onCheckDone(final CheckResult checkResult) {
        WiLog.d(LOGTAG, "onCheckDone");
        // A null result or no available update ends the request here without any further call.
        if (checkResult != null && checkResult.isUpdatable()) {
            ConfirmStrategy confirmStrategy = getConfirmStrategy();
            confirmStrategy.confirmPreRetrieve(context, checkResult, new ConfirmListener() {
                @Override
                public void onConfirmDone(ConfirmResult result) {
                    Request.this.onConfirmPreRetrieveDone(result, checkResult);
                }
            });
        }
    }

    protected void onConfirmPreRetrieveDone(final ConfirmResult result, CheckResult checkResult) {
        WiLog.d(LOGTAG, "onConfirmPreRetrieveDone");
        // A declined or missing confirmation ends the chain; otherwise the check result supplies
        // the URL, version name and version code for the download.
        if (result != null && result.isConfirmed()) {
            RetrieveStrategy retrieveStrategy = getRetrieveStrategy();
            retrieveStrategy.retrieve(context, checkResult.getRetrieveURL(), checkResult.getVersion(), checkResult.getVersionCode(), new RetrieveListener() {
                @Override
                public void onRetrieveDone(RetrieveResult retrieveResult) {
                    Request.this.onRetrieveDone(retrieveResult);
                }
            });
        }
    }

    protected void onRetrieveDone(final RetrieveResult retrieveResult) {
        WiLog.d(LOGTAG, "onRetrieveDone");
        // Only a successful retrieve leads to the pre-install confirmation, which receives the
        // retrieve result holding the downloaded URI.
        if (retrieveResult != null && retrieveResult.isSuccess()) {
            ConfirmStrategy confirmStrategy = getConfirmStrategy();
            confirmStrategy.confirmPreInstall(context, retrieveResult, new ConfirmListener() {
                @Override
                public void onConfirmDone(ConfirmResult result) {
                    Request.this.onConfirmPreInstallDone(result, retrieveResult);
                }
            });
        }
    }

    protected void onConfirmPreInstallDone(final ConfirmResult result, RetrieveResult retrieveResult) {
        WiLog.d(LOGTAG, "onConfirmPreInstallDone");
        // This is the last step: the confirmed install gets its URI from the retrieve result.
        if (result != null && result.isConfirmed()) {
            InstallStrategy installStrategy = getInstallStrategy();
            installStrategy.install(context, retrieveResult.getUri());
        }
    }

    /**
     * There is nothing to do after the chain; results travel only through the strategies.
     */
    @Override
    protected void onPostExecute(Void result) {
    }

    //endregion

    //region Getter & Setter

    public LifecycleStrategy getLifecycleStrategy() {
        return lifecycleStrategy;
    }

    /**
     * Optional: a null lifecycle strategy is replaced by DefaultLifecyleStrategy in onPreExecute,
     * unlike the four required strategies.
     */
    public void setLifecycleStrategy(LifecycleStrategy lifecycleStrategy) {
        this.lifecycleStrategy = lifecycleStrategy;
    }

    public CheckStrategy getCheckStrategy() {
        return checkStrategy;
    }

    public void setCheckStrategy(CheckStrategy checkStrategy) {
        this.checkStrategy = checkStrategy;
    }

    public ConfirmStrategy getConfirmStrategy() {
        return confirmStrategy;
    }

    public void setConfirmStrategy(ConfirmStrategy confirmStrategy) {
        this.confirmStrategy = confirmStrategy;
    }

    public RetrieveStrategy getRetrieveStrategy() {
        return retrieveStrategy;
    }

    public void setRetrieveStrategy(RetrieveStrategy retrieveStrategy) {
        this.retrieveStrategy = retrieveStrategy;
    }

    public InstallStrategy getInstallStrategy() {
        return installStrategy;
    }

    public void setInstallStrategy(InstallStrategy installStrategy) {
        this.installStrategy = installStrategy;
    }

    //endregion

}
