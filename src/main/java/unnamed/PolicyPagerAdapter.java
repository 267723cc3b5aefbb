/*
 * Feeds a ViewPager one card per policy, in list order. The pager calls getCount for the page
 * count and instantiateItem to build each page. The returned page view is also the key that
 * isViewFromObject and destroyItem receive, so pages need no separate lookup.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.lorlavan.eden.agrupacio.R;

import java.util.List;

/**
 * Pages of the policies carousel: one card per policy with its name and description.
 */
public class PolicyPagerAdapter extends PagerAdapter {

    private static final String TAG = PolicyPagerAdapter.class.getCanonicalName();

    private final Context context;
    /**
     * The list is kept by reference, not copied, so getCount and instantiateItem read its current
     * contents.
     */
    private final List<Policy> policies;

    public PolicyPagerAdapter(Context context, List<Policy> policies) {
        Log.d(TAG, "PolicyPagerAdapter()");
        this.context = context;
        this.policies = policies;
    }

    @Override
    public int getCount() {
        return policies.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check pairs each
        // page with its key.
        return view == object;
    }

    /**
     * Inflates the card of the policy at this position and adds it to the pager.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d(TAG, "instantiateItem(): " + position);
        // Passing the container with attachToRoot false gives the card its layout params without
        // adding it; the adapter adds it below.
        View page = LayoutInflater.from(context).inflate(R.layout.item_policy_page, container, false);
        // position runs from 0 to getCount() - 1; a null name or description shows as empty text.
        Policy policy = policies.get(position);
        ((TextView) page.findViewById(R.id.tv_itemPolicyPage_name)).setText(policy.getName());
        ((TextView) page.findViewById(R.id.tv_itemPolicyPage_description)).setText(policy.getDescription());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the page returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }
}
