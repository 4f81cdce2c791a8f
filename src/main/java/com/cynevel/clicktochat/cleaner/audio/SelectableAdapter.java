/*
 * Keeps the set of selected item positions for a RecyclerView adapter, and subclasses read
 * isSelected while binding. toggleSelection flips one position and asks for that row to be
 * rebound, which is how a selection becomes visible.
 */
package com.cynevel.clicktochat.cleaner.audio;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>  {

    /**
     * Only selected positions are kept, since deselecting deletes the key, so the array's size is
     * the selection count; positions are not shifted when items move.
     */
    private SparseBooleanArray selectedPositions;

    public SelectableAdapter() {
        selectedPositions = new SparseBooleanArray();
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    public boolean isSelected(int position) {
        // Builds the full position list on each call, so a lookup takes time linear in the number
        // of selected items.
        return getSelectedPositions().contains(position);
    }

    public List<Integer> getSelectedPositions() {
        List<Integer> items = new ArrayList<Integer>(selectedPositions.size());
        for (int i = 0; i < selectedPositions.size(); ++i) {
            items.add(selectedPositions.keyAt(i));
        }
        return items;
    }

    public void toggleSelection(int position) {


        if (selectedPositions.get(position, false)) {
            selectedPositions.delete(position);
        } else {
            selectedPositions.put(position, true);
        }
        notifyItemChanged(position);
    }

}
