/*
 * Loads app preferences for the splash screen while holding the result on screen until at least
 * one second after loading began. A two-party barrier is shared by a helper thread, which sleeps
 * one second and then waits, and the request callback, which waits before acting. Each side waits
 * at most one second, and any failure of that wait is only logged, so the result is always
 * handled. On success the url, key, options and permissions go into the repository, and the view
 * then asks for an app update or moves to login.
 */
package unnamed;

import android.util.Log;

import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

public class PreferencesPresenter extends BasePresenter<PreferencesView> {

    private static final String LOG_TAG = PreferencesPresenter.class.getCanonicalName();

    /**
     * Exactly two parties meet here: the timer thread from waitMinimumTime and whichever request
     * callback runs.
     */
    private CyclicBarrier minimumWaitBarrier = new CyclicBarrier(2);

    public PreferencesPresenter(PreferencesView view) {
        Log.d(LOG_TAG, "PresenterGetPreferences()");
        attachView(view);
    }

    public void loadSplashScreen(){
        Log.d(LOG_TAG, "loadSplashScreen()");
        fetchPreferences();
    }

    private void fetchPreferences() {
        Log.d(LOG_TAG, "getPreferences()");
        view.showLoadingIndicator();
        // The timer starts before the request is sent, so the one second counts from the start of
        // loading.
        waitMinimumTime();
        GetPreferencesRequest request =
                new GetPreferencesRequest(getContext());
        UserRequestManager manager = UserRequestManager.getInstance(getContext());
        manager.getPreferences(request, new PreferencesCallback() {
            @Override
            public void onSuccess(PreferencesResponse preferences) {
                Log.d(LOG_TAG, "getPreferences OK");
                if (isViewAttached()) {
                    try {
                        // If the answer comes at 0.2 s this blocks about 0.8 s until the timer
                        // thread arrives; if it comes after 2 s the timer side has already timed
                        // out and broken the barrier, so this returns at once by exception.
                        minimumWaitBarrier.await(1, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        Log.d(LOG_TAG,"getPreferencesOk: minimunWaitingTime end");
                    }
                    TycRepository repository = TycRepository.getInstance();
                    // The loaded flag is set before the values it vouches for.
                    repository.setPreferencesLoaded(true);
                    repository.setUrl(preferences.getUrl());
                    repository.setKey(preferences.getKey());
                    repository.setOptions(preferences.getOptions());
                    repository.setPermissions(preferences.getPermissions());
                    view.hideLoadingIndicator();

                    // A required update takes precedence, and login is not reached in that case.
                    if (preferences.isUpdateRequired()) {
                        view.showMessageUpdateApp();
                    } else {
                        view.navigateToLogin();
                    }
                }
            }

            @Override
            public void onError(String error_code, String message) {
                Log.d(LOG_TAG, "getPreferences KO");
                if (isViewAttached()) {
                    try {
                        // Same bounded wait as on success, so an error is also not shown before
                        // the minimum time.
                        minimumWaitBarrier.await(1, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        Log.d(LOG_TAG,"getPreferencesKo: minimunWaitingTime end");
                    }
                    view.hideLoadingIndicator();
                    view.showErrorGetPreferencesGeneric();
                }
            }
        });
    }

    private void waitMinimumTime() {

        Log.d(LOG_TAG, "minimumWaitingTime()");
        // Joins the barrier after one second, so the result is not shown before that time has passed.
        // A barrier broken by an earlier load's timeout is mended first, so a retry waits too.
        minimumWaitBarrier.reset();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The sleep gives the minimum time; the await that follows then releases a
                    // callback already waiting.
                    Thread.sleep(1000);
                    // Waiting up to one more second allows an answer that arrives up to about 2 s
                    // after the start to still meet this thread.
                    minimumWaitBarrier.await(1, TimeUnit.SECONDS);
                } catch (Exception e) {
                    Log.d(LOG_TAG,"minimumWaitingTime: minimunWaitingTime end");
                }
            }
        }).start();
    }
}
