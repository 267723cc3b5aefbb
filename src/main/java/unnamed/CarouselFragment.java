package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import es.lorlavan.eden.agrupacio.R;
import es.lorlavan.eden.presentation.view.ui.activities.ActivityBase;
import es.lorlavan.eden.presentation.view.ui.activities.ActivityDialog;
import es.lorlavan.eden.presentation.view.ui.activities.ActivityRegisterPoliciesFromSettings;
import es.lorlavan.eden.presentation.view.ui.application.App;

import java.util.List;

/**
 * Fragment that contains the policies carrousel and the detect qr button.
 */
public class CarouselFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, PolicyListView, IdentifyUserView {

    private static final String TAG = CarouselFragment.class.getCanonicalName();

    public CarouselFragment() {
        Log.d(TAG, "FragmentCarrousel()");
    }

    public static CarouselFragment newInstance() {
        Log.d(TAG, "newInstance()");
        CarouselFragment fragment = new CarouselFragment();
        return fragment;
    }

    /**
     * Carousel containing the policies.
     */
    private ViewPager viewPager;
    /**
     * Empty content root layout
     */
    private LinearLayout emptyLayout;
    /**
     * Content root layout
     */
    private LinearLayout contentLayout;
    /**
     * View for root fragment.
     */
    private View rootView;
    /**
     * View progress for loading policies.
     */
    private View progressView;
    /**
     * Policy alias.
     */
    private TextView aliasText;
    /**
     * Policy number.
     */
    private TextView policyNumberText;
    /**
     * Empty policy information.
     */
    private TextView emptyText;
    /**
     * Button for read qr in determined policy.
     */
    private Button readQrButton;
    /**
     * App context.
     */
    private Context context;
    /**
     * App Activity.
     */
    private Activity activity;
    /**
     * List of policies returned by service.
     */
    private List<Policy> policies;
    /**
     * Policy that appears in center of carousel.
     */
    private Policy selectedPolicy = null;
    /**
     * Flag that determines if policies have been requested to the service.
     */
    private boolean policiesRequested = false;

    /**
     * Loading policies presenter.
     */
    private PolicyPresenter policiesPresenter;
    /**
     * Identify user presenter.
     */
    private IdentifyUserPresenter identifyPresenter;

    /**
     * Overrides method onCreate.
     *
     * @param savedInstanceState last state loaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
    }

    /**
     * Overrides method onCreateView.
     *
     * @param inflater           manager that inflates resource layout.
     * @param container          container that contains.
     * @param savedInstanceState last state loaded.
     * @return resource layout loaded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");
        rootView = inflater.inflate(R.layout.fragment_carrousel, container, false);
        bindViews(rootView);
        bindPresenters();
        return rootView;
    }

    /**
     * Requests the enrolled policies once.
     */
    @Override
    public void onResume() {
        // Loads the policies at most once for each fragment instance, and only when the activity
        // is an ActivityBase whose isInBackground() returns true.
        super.onResume();
        if (activity instanceof ActivityBase && ((ActivityBase) activity).isInBackground()) {
            if (!policiesRequested) {
                policiesPresenter.loadPoliciesEnrolled();
                policiesRequested = true;
            }
        }
    }

    /**
     * Overrides method onAttach.
     *
     * @param context app context.
     */
    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach()");
        super.onAttach(context);
        this.context = context;
        // Later callbacks use this stored activity, not getActivity().
        this.activity = getActivity();
    }

    /**
     * Overrides method onDetach.
     */
    @Override
    public void onDetach() {
        Log.d(TAG, "onDetach()");
        policiesPresenter.detachView(getActivity());
        identifyPresenter.detachView(getActivity());
        super.onDetach();
    }

    /**
     * Override method from PolicyListView.
     * Shows progress view.
     */
    @Override
    public void showProgress() {
        ProgressHelper.show(progressView);
    }

    /**
     * Override method from PolicyListView.
     * Hide progress view.
     */
    @Override
    public void hideProgress() {
        ProgressHelper.hide(progressView);
    }

    /**
     * Override method from PolicyListView.
     * Show policies in carousel view and grids.
     *
     * @param policies list policies from service
     */
    @Override
    public void showPolicies(List<Policy> policies) {
        Log.d(TAG, "showPolicies: " + (policies != null ? policies.size() : 0));
        this.policies = policies;
        if (policies != null && policies.size() > 0) {
            // The first policy is selected by default, so a QR scan made without swiping uses page
            // 0.
            selectedPolicy = policies.get(0);
        }
        // A null list and an empty list both show the empty layout.
        if (policies != null && policies.size() != 0) {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            aliasText.setText(policies.get(0).getAlias());
            policyNumberText.setText(policies.get(0).getPolicyNumber());
            Context context = activity.getApplicationContext();
            PolicyPagerAdapter adapter = new PolicyPagerAdapter(context, policies);
            adapter.notifyDataSetChanged();

            viewPager.setAdapter(adapter);
            // Keeps two pages on each side alive so neighbours drawn under the negative margin
            // stay visible.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // The centred page (position 0) is scaled to 1.05. At position ±1 the width
                    // scale is 0.25 and the height scale is 0.75.
                    page.setScaleX(1.05f - Math.abs(0.8f * position));
                    page.setScaleY(1.05f - Math.abs(0.3f * position));
                }
            });
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // A negative margin overlaps the pages so neighbours peek in. On a 1080 px wide screen
            // the margin is -399.
            viewPager.setPageMargin((int) (displayMetrics.widthPixels * -0.37f));

        } else {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Override method from PolicyListView.
     * If policies enroll is empty show text indicating to pass to policies activity.
     */
    @Override
    public void showErrorGetPoliciesEmpty() {
        Log.d(TAG, "showErrorGetPoliciesEmpty()");
        String message = getResources().getString(R.string.fragmentCarousel_dialogErrorGetPoliciesEmpty_message);
        final String link = getResources().getString(R.string.fragmentCarousel_dialogErrorGetPoliciesEmpty_link);
        SpannableStringBuilder sb = new SpannableStringBuilder(message);
        // The link text has to occur inside the message; otherwise the start is -1 and setSpan
        // rejects the range. lastIndexOf picks the last occurrence.
        int startHyperlink = sb.toString().lastIndexOf(link);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), ActivityRegisterPoliciesFromSettings.class);
                startActivity(intent);
                // Zero animation resources switch off the transition for the new screen.
                activity.overridePendingTransition(0, 0);
            }
        }, startHyperlink, startHyperlink + link.length(), 0);
        // Without LinkMovementMethod the ClickableSpan gets no clicks.
        emptyText.setMovementMethod(LinkMovementMethod.getInstance());
        emptyText.setText(sb, TextView.BufferType.SPANNABLE);
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Override method from PolicyListView.
     * If error get policies generic is equals true show dialog confirmation to the user.
     */
    @Override
    public void showErrorGetPoliciesGeneric() {
        Log.d(TAG, "showErrorGetPoliciesGeneric()");
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        String title = getResources().getString(R.string.fragmentCarousel_dialogErrorGetPoliciesGeneric_title);
        String message = getResources().getString(R.string.fragmentCarousel_dialogErrorGetPoliciesGeneric_message);
        String button = getResources().getString(R.string.fragmentCarousel_dialogErrorGetPoliciesGeneric_positiveButton);
        // Accepting does nothing more; the empty layout stays on screen.
        DialogUtils.showDialog(activity, title, message, button, new AlertDialogListener() {
            @Override
            public void onClick() {
            }
        });
    }

    /**
     * Override method of onClickListener.
     * Check if clicked view is button for request qr
     *
     * @param v view clicked.
     */
    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick()");
        if (v == readQrButton) {
            if (!isCameraPermissionAccepted()) {
                requestCameraPermission();
            } else {
                startQrReader();
            }
        }
    }

    /**
     * Override method of OnPageChangeListener.
     * When change the page in the carousel the policy alias and policy number in text views are
     * changed too.
     *
     * @param position position of page selected.
     */
    @Override
    public void onPageSelected(int position) {
        // Pager positions index the same list the adapter was built from.
        selectedPolicy = policies.get(position);
        aliasText.setText(selectedPolicy.getAlias());
        policyNumberText.setText(selectedPolicy.getPolicyNumber());
    }

    /**
     * Override method from IdentifyUserView.
     * Show dialog information indicated that user has been identified correctly.
     */
    @Override
    public void showIdentifyUserOk(Integer policyId, String qrContents) {
        final String title = getResources().getString(R.string.fragmentCarousel_dialogIdentifyUserOk_title);
        final String message = getResources().getString(R.string.fragmentCarousel_dialogIdentifyUserOk_message);
        final String button = getResources().getString(R.string.fragmentCarousel_dialogIdentifyUserOk_positiveButton);
        Intent intent = new Intent(App.getInstance().getApplicationContext(), ActivityDialog.class);
        Bundle extras = new Bundle();
        // The Ok and Ko dialogs differ only in the image and the strings; both use request code
        // 99.
        extras.putInt("IMAGE", R.drawable.ic_ok);
        extras.putString("TITLE", title);
        extras.putString("DESCRIPTION", message);
        extras.putString("POSITIVE_BUTTON", button);
        intent.putExtras(extras);
        // Started through the activity, so the result is delivered to the activity's
        // onActivityResult.
        activity.startActivityForResult(intent, 99);
    }

    /**
     * Override method from IdentifyUserView.
     * Show dialog information indicated that user has not been identified correctly.
     */
    @Override
    public void showIdentifyUserKo() {
        final String title = getResources().getString(R.string.fragmentCarousel_dialogIdentifyUserKo_title);
        final String message = getResources().getString(R.string.fragmentCarousel_dialogIdentifyUserKo_message);
        final String button = getResources().getString(R.string.fragmentCarousel_dialogIdentifyUserKo_positiveButton);
        Intent intent = new Intent(App.getInstance().getApplicationContext(), ActivityDialog.class);
        Bundle extras = new Bundle();
        extras.putInt("IMAGE", R.drawable.ic_ko);
        extras.putString("TITLE", title);
        extras.putString("DESCRIPTION", message);
        extras.putString("POSITIVE_BUTTON", button);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, 99);
    }

    /**
     * Override method from Fragment.
     * When received information from camera request the api identify user when camera reader has
     * been read out successfully.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // Identification runs only when the result has contents, and it uses the policy selected
        // at that moment.
        if (result != null && result.getContents() != null) {
            Log.d(TAG, "Se ha identificado policyId: " + selectedPolicy.getId());
            identifyPresenter.identifyUser(selectedPolicy.getId(), result.getContents());
        }
    }

    /**
     * Binds the views of the fragment layout.
     */
    public void bindViews(View view) {
        Log.d(TAG, "bindViews()");
        aliasText = (TextView) view.findViewById(R.id.tv_fragmentCarrousel_alias);
        policyNumberText = (TextView) view.findViewById(R.id.tv_fragmentCarrousel_policyNumber);
        emptyText = (TextView) view.findViewById(R.id.tv_fragmentCarrousel_empty);

        viewPager = (ViewPager) view.findViewById(R.id.vp_fragmentCarousel_carousel);
        viewPager.addOnPageChangeListener(this);
        progressView = view.findViewById(R.id.pb_progress);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_fragmentCarousel_notPolicies);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_fragmentCarousel_content);
        readQrButton = (Button) view.findViewById(R.id.bt_fragmentCarrousel_readQr);
        readQrButton.setOnClickListener(this);
    }

    /**
     * Method used to bind presenters to view.
     */
    private void bindPresenters() {
        Log.d(TAG, "bindPresenters()");
        policiesPresenter = new PolicyPresenter(this);
        identifyPresenter = new IdentifyUserPresenter(this);
    }

    /**
     * Method that check if camera permission is accepted (for devices api 23)
     *
     * @return true value is camera permission is accepted, false value if camera permission is
     * denied.
     */
    public boolean isCameraPermissionAccepted() {
        Log.d(TAG, "isCameraPermissionAccepted()");
        // Before API 23 permissions are granted at install time, so no runtime check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Method that request camera permission.
     */
    public void requestCameraPermission() {
        Log.d(TAG, "requestCameraPermission()");
        SharedPreferences sharedPreferences = activity.getSharedPreferences("HpDN8otPthKNpUk5QHHE", Context.MODE_PRIVATE);
        boolean rationaleHasBeenShow = sharedPreferences.getBoolean("rationaleCameraHasBeenShow", false);
        // When a rationale is due, the snackbar offers a new request and records that a rationale
        // was shown. When none is due but one was shown before, the snackbar opens the app
        // settings instead. Otherwise the permission is requested directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            DialogUtils.showSnackbar(rootView,
                    getResources().getString(R.string.permission_camera_rationale),
                    getResources().getString(R.string.permission_camera_rationale_positiveButton),
                    new AlertDialogListener() {
                        @Override
                        public void onClick() {
                            // Request code 1 must match the check in onRequestPermissionsResult.
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                        }
                    });
            sharedPreferences.edit().putBoolean("rationaleCameraHasBeenShow", true).apply();
        } else if (rationaleHasBeenShow) {
            DialogUtils.showSnackbar(rootView,
                    getResources().getString(R.string.permission_camera_not_accepted),
                    getResources().getString(R.string.permission_camera_rationale_positiveButton),
                    new AlertDialogListener() {
                        @Override
                        public void onClick() {
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A package URI opens this app's own details screen in Settings.
                            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            startActivity(intent);
                        }
                    });
            App.getInstance().getApplicationContext().getSharedPreferences("HpDN8otPthKNpUk5QHHE", Context.MODE_PRIVATE).edit().putBoolean("rationaleCameraHasBeenShow", true).apply();
        }
        else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    /**
     * Method called after received information from request for camera reader.
     * If permission is accepted open camera reader, if permission is denied do nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult()");
        if (requestCode == 1) {
            // An empty grantResults array is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQrReader();
            } else {
                Log.d(TAG, "Need user go to Settings device ");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Method that starts qr reader library for read qr codes.
     */
    private void startQrReader() {
        IntentIntegrator qrScanner = IntentIntegrator.forSupportFragment(this);
        qrScanner.setPrompt(getString(R.string.fragmentCarousel_zxing_readQr));
        qrScanner.initiateScan();
    }

    /**
     * These callbacks are empty; progress is shown through showProgress and hideProgress instead.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showNetworkError() {

    }

    @Override
    public void showSessionExpired() {

    }
}
