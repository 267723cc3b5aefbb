/*
 * Shows a privacy policy page in a WebView, under a toolbar with a back arrow. onCreate binds the
 * views and takes the policy URL from TycRepository. It swaps the URL's locale segment for the
 * user's stored locale when that locale is in the repository's list, routes PDF links through the
 * Google Docs viewer, and loads the result. PolicyWebViewClient shares the policyUrl,
 * resourceLoaded and retryCount fields with the activity: a finished page that loaded no
 * sub-resource is reloaded up to 15 times before the generic error dialog appears, and an SSL
 * error cancels the load and shows a dialog that closes the screen. Back and the toolbar home
 * button step back through WebView history before leaving.
 */
package es.lorlavan.eden.presentation.view.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import es.lorlavan.eden.agrupacio.R;
import es.lorlavan.eden.presentation.view.ui.application.App;

import java.util.ArrayList;

import android.support.v7.app.ActionBar;
import unnamed.LocaleEntry;
import unnamed.AlertDialogListener;
import unnamed.ConfirmListener;
import unnamed.DialogUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import unnamed.ProgressHelper;
import unnamed.TycRepository;
import android.support.graphics.drawable.VectorDrawableCompat;

public class ActivityPrivacyPolicy extends ActivityBase {

    private static final String LOG_TAG = ActivityPrivacyPolicy.class.getCanonicalName();

    /**
     * Shown when each page starts, and hidden when a page finishes with content or when an error
     * dialog is raised.
     */
    private View progressBar;
    private WebView webView;
    /**
     * The URL actually loaded, after the locale and PDF rewriting. The client compares resource
     * and error URLs against it, so it must be final before the first loadUrl.
     */
    private String policyUrl;
    /**
     * Set once any resource other than policyUrl itself loads, and never reset, so every later
     * page finish counts as a success.
     */
    private boolean resourceLoaded = false;
    /**
     * Number of reloads done by onPageFinished. It caps retries at 15 and gates the HTTP error
     * dialog.
     */
    private int retryCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy_policy);

        // Must run first: it assigns webView and its client, which loadUrl below needs.
        initViews();

        onInitialize();

        policyUrl = TycRepository.getInstance().getPrivacyPolicyUrl();

        // Fixed policy URLs for specific build variants
        if ("600".equals("360") || "600".equals("750")) {

            if ("agrupacio".contains("segurosuno")) {
                policyUrl = "https://www.segurosuno.example/acerca-segurosuno/enlaces-politica-de-privacidad";
            } else if ("agrupacio".contains("mutuados")){
                policyUrl = "https://www.mutuados.example/politica-privacidad.php";
            } else if ("agrupacio".contains("tarjetatres")){
                policyUrl = "https://www.tarjetatres.example/publica-web/es/politica-de-privacidad.htm";
            } else {
                policyUrl = "http://www.pasarela.example/legal/20180605_Politica_Privacidad_Web_Publica_Pasarela.pdf";
            }
        }

        // A null URL from the repository skips all rewriting and shows the generic error, which
        // finishes the activity when dismissed.
        if (policyUrl != null) {

            boolean isSupportedLocale = false;

            // Device-wide configuration, used only as the fallback when no language or country has
            // been stored.
            Configuration def = Resources.getSystem().getConfiguration();

            SharedPreferences settings = App.getAppContext().getSharedPreferences("HpDN8otPthKNpUk5QHHE", Context.MODE_PRIVATE);
            String language = settings.getString("QdTWf9lULsG869rmK7k8", def.locale.getLanguage());
            String country = settings.getString("ClJm0XKPRuiNJa3Kc3oZ", def.locale.getCountry());

            ArrayList<LocaleEntry> localeArray = TycRepository.getInstance().getLocales();

            String localeString = new String();
            // One pass does two jobs. It flags whether the user's language and country pair is in
            // the list, and it records which listed pair appears in the URL as language_country.
            // If several appear, the last one in list order wins.
            for (LocaleEntry localeEntry : localeArray) {
                if (localeEntry.getCountry().equals(country) && localeEntry.getLanguage().equals(language)) {
                    isSupportedLocale = true;
                }
                String tempLocaleString = localeEntry.getLanguage() + "_" + localeEntry.getCountry();
                if (policyUrl.contains(tempLocaleString)) {
                    localeString = tempLocaleString;
                }
            }

            String currentLocaleString = language + "_" + country;

            // Swap the locale found in the URL for the user's locale when it is supported
            if (isSupportedLocale && !localeString.isEmpty()) {
                // Example: a URL containing es_ES, with stored language ca and country ES and
                // ca/ES listed, gets ca_ES instead. replace swaps every occurrence of that
                // segment.
                policyUrl = policyUrl.replace(localeString, currentLocaleString);
            }

            // Lower-casing lets .PDF match too. The whole URL, query included, is appended
            // unencoded to the viewer address, because WebView does not render PDFs itself.
            if (policyUrl.toLowerCase().contains(".pdf")) {
                policyUrl = "https://docs.google.com/gview?embedded=true&url=" + policyUrl;
            }

            webView.loadUrl(policyUrl);

        } else {
            showGenericError();
        }
    }

    @Override
    public void onBackPressed() {

        // Index 0 is the first page loaded, so anything above it means there is in-page history to
        // return to.
        if (webView.copyBackForwardList().getCurrentIndex() > 0) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        webView.setEnabled(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initViews() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {

            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

            VectorDrawableCompat vector = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_backward, null);

            if (vector != null) {
                actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(vector));
            }
        }

        progressBar = findViewById(R.id.pb_progress);

        webView = (WebView) findViewById(R.id.wb_activityShowPrivacyPolicy_privacyPolicy);
        // The custom client keeps ordinary links inside this WebView, hands tel: links to the
        // dialer, and drives the retry and error handling.
        webView.setWebViewClient(new PolicyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                // Mirrors onBackPressed. After that, the call still falls through to the
                // superclass handler below.
                if (webView.copyBackForwardList().getCurrentIndex() > 0) {
                    webView.goBack();
                } else {
                    super.onBackPressed();
                }

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty hook, called in onCreate after the views are bound and before the URL is resolved.
     */
    public void onInitialize() {
    }

    public void showGenericError() {

        Log.d(LOG_TAG, "showErrorShowPrivacyPolicyGeneric()");

        // The dialog's only button finishes the activity.
        DialogUtils.showDialog(this, getResources().getString(R.string.dialogErrorGeneric_titleError), getResources().getString(R.string.dialogErrorGeneric_message), getResources().getString(R.string.dialogErrorGeneric_positiveButton), new AlertDialogListener() {

            @Override
            public void onClick() {
                finish();
            }
        });
    }

    public void showSslError(SslError sslError, SslErrorHandler sslErrorHandler) {

        Log.d(LOG_TAG, "showErrorShowPrivacyPolicySSL()");

        String title = getResources().getString(R.string.dialogErrorSSL_title);
        String negativeButton = getResources().getString(R.string.dialogErrorSSL_negativeButton);
        String message;

        // Only the primary error chooses the message; codes not listed get the default text.
        switch (sslError.getPrimaryError()) {

            case SslError.SSL_DATE_INVALID:
                message = getResources().getString(R.string.dialogErrorSSL_dateInvalidMessage);
                break;

            case SslError.SSL_EXPIRED:
                message = getResources().getString(R.string.dialogErrorSSL_expiredMessage);
                break;

            case SslError.SSL_IDMISMATCH:
                message = getResources().getString(R.string.dialogErrorSSL_idMismatchMessage);
                break;

            case SslError.SSL_NOTYETVALID:
                message = getResources().getString(R.string.dialogErrorSSL_notYetValidMessage);
                break;

            case SslError.SSL_UNTRUSTED:
                message = getResources().getString(R.string.dialogErrorSSL_untrustedMessage);
                break;

            default:
                message = getResources().getString(R.string.dialogErrorSSL_defaultMessage);
                break;
        }

        // The handler is answered with cancel before the dialog appears, so the WebView abandons
        // the load instead of continuing over the failed connection.
        sslErrorHandler.cancel();

        DialogUtils.showDialog(this, title, message, negativeButton, new AlertDialogListener() {

            @Override
            public void onClick() {
                finish();
            }
        });
    }

    class PolicyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.d(LOG_TAG, "shouldOverrideUrlLoading(): " + url);

            // tel: links open the dialer and are consumed. Returning false for everything else
            // lets this WebView load the link itself.
            if (url.startsWith("tel:")) {

                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);

                return true;
            }

            return false;
        }

        @Override
        public void onLoadResource(WebView view, String url) {

            super.onLoadResource(view, url);
            Log.d(LOG_TAG, "onLoadResource(): " + url);

            // Requests for the policy page itself are ignored, so only a sub-resource such as an
            // image, script or stylesheet shows that the page actually rendered content.
            if (!url.equals(policyUrl)) {
                resourceLoaded = true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
            Log.d(LOG_TAG, "onPageStarted(): " + url);

            ProgressHelper.show(progressBar);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            Log.d(LOG_TAG, "onPageFinished(): " + url);

            // Example: a first finish with nothing loaded reloads and raises retryCount from 0 to
            // 1. After the 15th reload retryCount is 15, so the next empty finish hides the
            // progress and shows the error. A page that loaded a sub-resource is revealed at any
            // count.
            if (!resourceLoaded && retryCount < 15) {

                webView.loadUrl(policyUrl);
                retryCount++;

            } else if (resourceLoaded) {

                // This is the only place in the class that makes the WebView visible.
                webView.setVisibility(View.VISIBLE);
                ProgressHelper.hide(progressBar);

            } else {

                ProgressHelper.hide(progressBar);
                showGenericError();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

            Log.d(LOG_TAG, "onReceivedHttpError: " + view.getUrl());

            // The check uses the WebView's current page URL, not the failing request's. Once
            // retries are exhausted, an error on any sub-resource of the policy page also ends the
            // screen.
            if ((view.getUrl().equals(policyUrl)) && retryCount >= 15) {
                ProgressHelper.hide(progressBar);
                showGenericError();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            Log.d(LOG_TAG, "onReceivedSslError: " + error.toString());

            // Progress is hidden before showSslError cancels the load and opens its dialog.
            ProgressHelper.hide(progressBar);
            showSslError(error, handler);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {

            super.onPageCommitVisible(view, url);
            Log.d(LOG_TAG, "onReceivedSslError: " + url);
        }
    }
}
