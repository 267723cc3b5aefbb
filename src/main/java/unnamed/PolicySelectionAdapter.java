/*
 * Binds each policy to a check box row and records ticks in a set that outlives view recycling.
 * Binding restores each box from that set, and getSelectedPolicies rebuilds the ticked subset in
 * the list's order.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import es.lorlavan.eden.agrupacio.R;

/**
 * The policies of a register or unregister screen, one check box each (alias and number), and
 * which of them are ticked.
 */
public class PolicySelectionAdapter extends RecyclerView.Adapter<PolicySelectionAdapter.ViewHolder> {

    private final List<Policy> policies;
    /**
     * Policy does not override equals or hashCode, so membership is by instance. If one instance
     * appears twice in the list, ticking either row ticks both.
     */
    private final Set<Policy> selected = new HashSet<>();

    public PolicySelectionAdapter(List<Policy> policies) {
        this.policies = policies;
    }

    /**
     * The ticked policies, in list order.
     */
    public List<Policy> getSelectedPolicies() {
        // Walking the list rather than the set keeps list order: with list [A, B, C] and ticks on
        // C then A, the result is [A, C].
        List<Policy> result = new ArrayList<>();
        for (Policy policy : policies) {
            if (selected.contains(policy)) {
                result.add(policy);
            }
        }
        return result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_policy_selection, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Policy policy = policies.get(position);
        // The listener is dropped first, so restoring a recycled box's state is not taken as a tick.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Alias on the first line and policy number on the second; a null part prints as "null".
        holder.checkBox.setText(policy.getAlias() + "\n" + policy.getPolicyNumber());
        // Recycled holders keep their previous box state, so the state is always reset from the
        // set.
        holder.checkBox.setChecked(selected.contains(policy));
        // The listener holds this row's policy, not its position, so a tick always updates the
        // policy that was bound.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selected.add(policy);
                } else {
                    selected.remove(policy);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return policies.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_itemPolicySelection_policy);
        }
    }
}
