/*
 * Turns a ClassModel list into RecyclerView rows. Each holder inflates one classrow view, and
 * binding sets its tvClassName text from the model at that position. The adapter keeps the
 * caller's list by reference, so later changes to that list show only after the caller notifies
 * the adapter.
 */
package com.bralavel.karnabooks.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralavel.karnabooks.R;
import com.bralavel.karnabooks.model.ClassModel;

import java.util.ArrayList;

/**
 * One row a class, showing its name.
 */
public class ClassListAdapter extends RecyclerView.Adapter<ClassListAdapter.ViewHolder> {

    /**
     * Row count and row contents both come straight from this list, so it must not be null.
     */
    private ArrayList<ClassModel> classList;
    private Context context;

    public ClassListAdapter(ArrayList<ClassModel> classList, Context context) {
        this.classList = classList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is passed
        // only so the row's XML layout params apply.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.classrow, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvClassName.setText(classList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return classList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvClassName;

        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding does not search the view tree for every row
            // shown.
            tvClassName = itemView.findViewById(R.id.tvClassName);
        }
    }
}
