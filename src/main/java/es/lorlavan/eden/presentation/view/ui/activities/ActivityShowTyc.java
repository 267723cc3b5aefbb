/*
 * Loads the terms-and-conditions page into a WebView, adjusting the address to the user's language
 * and country and reloading until the page's resources are seen. onCreate runs bindViews, which
 * wires the toolbar, the progress view and a TycWebViewClient. It then takes the URL from
 * TycRepository, rewrites its locale part and calls loadUrl. From there the client drives the
 * flow: onLoadResource sets resourceLoaded, onPageFinished reloads, reveals the WebView or gives
 * up, and the error callbacks hide the progress and show a dialog that closes the screen. Back and
 * the up arrow step through WebView history before leaving.
 */
package es.lorlavan.eden.presentation.view.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import es.lorlavan.eden.agrupacio.R;
import es.lorlavan.eden.presentation.view.ui.application.App;

import java.util.ArrayList;

import android.support.v7.app.ActionBar;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import unnamed.TycRepository;
import unnamed.LocaleEntry;
import unnamed.AlertDialogListener;
import unnamed.ConfirmListener;
import unnamed.DialogUtils;
import unnamed.ProgressHelper;

public class ActivityShowTyc extends ActivityBase {

    private static final String TAG = ActivityShowTyc.class.getCanonicalName();

    /**
     * Becomes true once the WebView requests any resource whose URL differs from tycUrl, which is
     * taken as proof that the page really loaded. Nothing sets it back to false.
     */
    private boolean resourceLoaded = false;
    /**
     * Counts the reloads done by onPageFinished. Once it reaches 15 the page is treated as failed.
     */
    private int retryCount = 0;
    private View progressBar;
    private WebView webView;
    /**
     * Holds the final address after the locale rewrite and any viewer prefix. The client compares
     * resource and page URLs against it.
     */
    private String tycUrl;

    //---------------------------------------------------------------------------------------------
    // Activity lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_tyc);

        bindViews();
        bindPresenters();

        tycUrl = TycRepository.getInstance().getTycUrl();

        if("600".equals("360") || "600".equals("750")) {
                if("partnerflavor".contains("partnera")) {
                    tycUrl = "https://www.partnera.example/acerca/enlaces-informacion-legal";
                } else if ("partnerflavor".contains("partnerb")) {
                    tycUrl = " https://www.partnerb.example/aviso-legal.php";
                } else if ("partnerflavor".contains("partnerc")) {
                    tycUrl = " https://www.partnerc.example/publica-web/es/aviso-legal.htm";
                } else {
                    tycUrl = "http://www.provider.example/legal/20180223_aviso_legal_web_publica.pdf";
                }
        }

        // A null URL from the repository skips loading and goes straight to the error dialog,
        // whose button finishes the activity.
        if(tycUrl != null) {
            Configuration configuration = Resources.getSystem().getConfiguration();
            Context context = App.getAppContext();

            SharedPreferences sharedPreferences = context.getSharedPreferences("HpDN8otPthKNpUk5QHHE", Context.MODE_PRIVATE);
            // Language and country come from the app's private preferences and fall back to the
            // device locale. For example, a device set to Spanish for Spain with nothing stored
            // gives es and ES.
            String language = sharedPreferences.getString("QdTWf9lULsG869rmK7k8", configuration.locale.getLanguage());
            String country = sharedPreferences.getString("ClJm0XKPRuiNJa3Kc3oZ", configuration.locale.getCountry());

            boolean match = false;
            String matchSubString = new String();

            ArrayList<LocaleEntry> locales = TycRepository.getInstance().getLocales();

            // One pass over the known locales does two things. match records whether the user's
            // pair is a supported locale, and matchSubString keeps the last language_country pair
            // found inside the URL.
            for (LocaleEntry locale : locales) {
                if(locale.getCountry().equals(country) && locale.getLanguage().equals(language)) {
                    match = true;
                }

                String actualSubString = locale.getLanguage()+"_"+locale.getCountry();
                if(tycUrl.contains(actualSubString)) {
                    matchSubString = actualSubString;
                }
            }

            String finalSubString = language+"_"+country;

            // The URL is only rewritten when both conditions hold. For example, with locales es_ES
            // and en_GB, a URL containing es_ES and a user on en and GB, match is true,
            // matchSubString is es_ES, and es_ES is replaced by en_GB. An unsupported user pair
            // leaves the URL unchanged.
            if(match && !matchSubString.isEmpty()) {
                tycUrl = tycUrl.replace(matchSubString, finalSubString);
            }

            // An address containing .pdf, in any letter case, is loaded through an online document
            // viewer with the document address appended, because WebView does not render PDF files
            // itself.
            if (tycUrl.toLowerCase().contains(".pdf")) {
                tycUrl = "http://docs.google.com/gview?embedded=true&url=" + tycUrl;
            }

            webView.loadUrl(tycUrl);

        } else {
            showGenericError();
        }
    }

    /**
     * Used for control the go-back button when you are in the secondary screen.
     */
    @Override
    public void onBackPressed() {
        // A back-forward index above 0 means the WebView holds earlier pages, so back navigates
        // inside it. At the first page, the normal back behaviour closes the activity.
        if(webView.copyBackForwardList().getCurrentIndex() > 0) {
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

    //---------------------------------------------------------------------------------------------
    // Utils

    public void bindViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            VectorDrawableCompat backIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_backward, null);
            if (backIcon != null) {
                Drawable wrappedDrawable = DrawableCompat.wrap(backIcon);
                actionBar.setHomeAsUpIndicator(wrappedDrawable);
            }
        }

        progressBar = findViewById(R.id.pb_progress);
        webView = findViewById(R.id.wb_activityShowTyc_tyc);
        // The client must be set before onCreate calls loadUrl, since it holds all the progress,
        // retry and error handling.
        webView.setWebViewClient(new TycWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

    }

    public void bindPresenters() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // The up arrow follows the same rule as the back key. The item is then still passed to
            // the superclass.
            if(webView.copyBackForwardList().getCurrentIndex() > 0) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    public void showGenericError() {
        Log.d(TAG, "showErrorShowTycGeneric()");

        DialogUtils.showDialog(this, getResources().getString(R.string.activityShowTyc_dialogErrorShowTycGeneric_title), getResources().getString(R.string.activityShowTyc_dialogErrorShowTycGeneric_message), getResources().getString(R.string.activityShowTyc_dialogErrorShowTycGeneric_positiveButton),
                new AlertDialogListener() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                });
    }

    public void showSslError(SslError sslError, final SslErrorHandler handler) {
        Log.d(TAG, "showErrorShowTycSSL()");

        // Cancelling the handler stops the load that hit the certificate problem. The dialog then
        // describes the primary error, and its only button finishes the activity.
        handler.cancel();

        String dialogTitle = getResources().getString(R.string.dialogErrorSSL_title);
        String dialogNegativeButton = getResources().getString(R.string.dialogErrorSSL_negativeButton);
        String dialogMessage = "";

        // Error kinds not listed here get the default message.
        switch (sslError.getPrimaryError()) {
            case SslError.SSL_DATE_INVALID:
                dialogMessage = getResources().getString(R.string.dialogErrorSSL_dateInvalidMessage);
                break;

            case SslError.SSL_EXPIRED:
                dialogMessage = getResources().getString(R.string.dialogErrorSSL_expiredMessage);
                break;

            case SslError.SSL_IDMISMATCH:
                dialogMessage = getResources().getString(R.string.dialogErrorSSL_idMismatchMessage);
                break;

            case SslError.SSL_NOTYETVALID:
                dialogMessage = getResources().getString(R.string.dialogErrorSSL_notYetValidMessage);
                break;

            case SslError.SSL_UNTRUSTED:
                dialogMessage = getResources().getString(R.string.dialogErrorSSL_untrustedMessage);
                break;

            default:
                dialogMessage = getResources().getString(R.string.dialogErrorSSL_defaultMessage);

        }

        DialogUtils.showDialog(this, dialogTitle, dialogMessage, dialogNegativeButton,
                new AlertDialogListener() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                });
    }

    //---------------------------------------------------------------------------------------------
    // Class utils

    class TycWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading(): " + url);

            // tel: links open the phone dialer instead of loading in the WebView; returning true
            // stops the WebView from handling them. Returning false lets every other URL load in
            // place.
            if (url.startsWith("tel:")) {
                Intent intentDial = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intentDial);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onLoadResource (WebView view, String url){
            super.onLoadResource(view, url);

            Log.d(TAG, "onLoadResource(): " + url);

            // Requests for tycUrl itself don't count; only some other resource the page pulls in
            // marks the load as real.
            if(!url.equals(tycUrl)) {
                resourceLoaded = true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            Log.d(TAG, "onPageStarted(): " + url);

            ProgressHelper.show(progressBar);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Log.d(TAG, "onPageFinished(): " + url);

            // This decision runs after each finished page. If no other resource was seen and fewer
            // than 15 reloads were made, the same URL is loaded again; if one was seen, the
            // WebView is made visible. Starting from 0, the fifteenth reload brings retryCount to
            // 15, and if the next finish still saw nothing the error dialog appears.
            if(!resourceLoaded && retryCount < 15) {
                webView.loadUrl(tycUrl);
                retryCount++;
            } else if (resourceLoaded) {
                webView.setVisibility(View.VISIBLE);
                ProgressHelper.hide(progressBar);
            } else {
                ProgressHelper.hide(progressBar);
                showGenericError();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            Log.d(TAG, "onReceivedError: " + error.toString());

            // An error on the page itself hides the progress and shows the error dialog; a failed
            // secondary resource leaves the page shown.
            if (request.isForMainFrame()) {
                ProgressHelper.hide(progressBar);
                showGenericError();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            Log.d(TAG, "onReceivedHttpError: " + view.getUrl());

            // HTTP errors for other resources are ignored. An error for the page itself only leads
            // to the error dialog once the retries are used up; until then onPageFinished keeps
            // reloading.
            if(view.getUrl().equals(tycUrl)) {
                if (retryCount >= 15) {
                    ProgressHelper.hide(progressBar);
                    showGenericError();
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            Log.d(TAG, "onReceivedSslError: " + error.toString());

            // The progress is hidden before showSslError cancels the load and shows its dialog.
            ProgressHelper.hide(progressBar);
            showSslError(error, handler);
        }

        @Override
        public void onPageCommitVisible (WebView view, String url) {
            super.onPageCommitVisible(view, url);

            Log.d(TAG, "onReceivedSslError: " + url);
        }
    }
    // Class utils
    //---------------------------------------------------------------------------------------------
}
