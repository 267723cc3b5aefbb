/*
 * Inflates a list layout and fills it with one inflated item per question from the string
 * resources, pairing each question with the answer at the same index. A new instance carries no
 * arguments.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.lorlavan.eden.agrupacio.R;

/**
 * Fragment that shows the frequently asked questions and their answers.
 */
public class FaqsFragment extends Fragment {

    private static final String TAG = FaqsFragment.class.getCanonicalName();

    public static FaqsFragment newInstance() {
        Log.d(TAG, "newInstance()");
        return new FaqsFragment();
    }

    /**
     * Adds one item per question, with the answer of the same position.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_faqs, container, false);
        LinearLayout list = (LinearLayout) rootView.findViewById(R.id.ll_fragmentFaqs_list);
        String[] questions = getResources().getStringArray(R.array.faqs_questions);
        String[] answers = getResources().getStringArray(R.array.faqs_answers);
        // The loop runs over the questions, so the answers array must have at least as many
        // entries or an index error is thrown; extra answers are never shown.
        for (int i = 0; i < questions.length; i++) {
            // Inflating with the list as parent gives the item its layout params; it is added by
            // addView below.
            View item = inflater.inflate(R.layout.item_faq, list, false);
            ((TextView) item.findViewById(R.id.tv_itemFaq_question)).setText(questions[i]);
            ((TextView) item.findViewById(R.id.tv_itemFaq_answer)).setText(answers[i]);
            list.addView(item);
        }
        return rootView;
    }
}
