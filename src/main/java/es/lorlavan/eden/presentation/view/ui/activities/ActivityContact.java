/*
 * Shows a contact screen whose phone, mail and web text views each open an external app with their
 * own displayed text: the dialer, a mail chooser, or a URI viewer. The toolbar and the views are
 * bound in onResume rather than onCreate, so they are looked up and their listeners set again each
 * time the activity returns to the foreground. The toolbar's home button closes the screen with no
 * transition animation.
 */
package es.lorlavan.eden.presentation.view.ui.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import es.lorlavan.eden.agrupacio.R;

import android.support.v7.app.ActionBar;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

public class ActivityContact extends ActivityBase implements View.OnClickListener {

    private final static String logTag = ActivityContact.class.getCanonicalName();

    private TextView mailView;
    private TextView phoneView;
    private TextView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate()");

        setContentView(R.layout.activity_contact);

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "onResume()");

        bindViews();
        emptyHook();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(logTag, "onStop()");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is the toolbar's up arrow enabled in bindViews; the screen finishes, passing 0, 0
        // suppresses the exit animation, and the item is still handed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            this.overridePendingTransition(0, 0);
        }
        return super.onOptionsItemSelected(item);
    }

    private void bindViews() {
        Log.d(logTag, "bindingViews()");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBarWrap = getSupportActionBar();
        if (actionBarWrap != null) {
            actionBarWrap.setDisplayShowHomeEnabled(true);
            actionBarWrap.setDisplayHomeAsUpEnabled(true);
            // VectorDrawableCompat.create returns null when the resource cannot be inflated, and
            // in that case the default up indicator stays.
            VectorDrawableCompat upArrow = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_backward, null);
            if (upArrow != null) {
                Drawable arrow = DrawableCompat.wrap(upArrow);
                actionBarWrap.setHomeAsUpIndicator(arrow);
            }
        }

        phoneView = (TextView) findViewById(R.id.tv_activityContact_phone);
        // OR-ing in UNDERLINE_TEXT_FLAG keeps any paint flags already on the view and adds an
        // underline to the phone number only.
        phoneView.setPaintFlags(phoneView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        phoneView.setOnClickListener(this);

        mailView = (TextView) findViewById(R.id.tv_activityContact_mail);
        mailView.setOnClickListener(this);

        webView = (TextView) findViewById(R.id.tv_activityContact_web);
        webView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view identity against the fields set in bindViews; clicks from any other
        // view fall through and do nothing.
        if(v == mailView){
            String sendTo = mailView.getText().toString();
            openMail(sendTo);
        }else if(v == phoneView){
            String number = phoneView.getText().toString();
            openDialer(number);
        }else if(v == webView){
            String url = webView.getText().toString();
            openWeb(url);
        }
    }

    public void openWeb(String url){
        Log.d(logTag, "openWeb()");
        // The web view's text is used verbatim as the URI; no scheme is added here, unlike the
        // mail and phone cases.
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(webIntent);
    }

    public void openMail(String sendTo) {
        Log.d(logTag, "openMail()");
        // Prefixing "mailto:" makes a SENDTO URI so mail apps match it, and createChooser asks the
        // user to pick one each time, under a title from a string resource.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + sendTo));
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.activityContact_send_from)));
    }

    public void openDialer(String number) {
        Log.d(logTag, "openDialer()");
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse("tel:" + number));
        startActivity(phoneIntent);
    }

    private void emptyHook() {
    }
}
