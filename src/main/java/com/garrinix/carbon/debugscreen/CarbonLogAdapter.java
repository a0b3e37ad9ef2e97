/*
 * Acts as one node in the log chain and as the list adapter for the log screen. Each println wraps
 * the priority and message in a CarbonLog and inserts it at the top of its item list. It then
 * passes the original arguments on to the next node. getView shows each entry's message in a plain
 * padded TextView.
 */
package com.garrinix.carbon.debugscreen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrinix.carbon.R;
import com.garrinix.carbon.adapter.CarbonBaseTypeAdapter;
import com.garrinix.carbon.debugscreen.log.LogNode;

import java.util.ArrayList;

/**
 * Log screen adapter - có nhiệm vụ add log vào screen mỗi khi log dc gọi đến.
 */
final class CarbonLogAdapter extends CarbonBaseTypeAdapter<CarbonLog> implements LogNode {

    private LogNode next;

    CarbonLogAdapter(Context context, ArrayList<CarbonLog> items) {
        super(context, items);
    }

    private void addItem(final CarbonLog item) {
        // Inserting at index 0 puts the newest entry first, and notifyDataSetChanged makes the
        // ListView redraw.
        items.add(0, item);
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The first bind creates the TextView and stores its holder in the view tag, and later
        // binds reuse both.
        if (convertView == null) {
            convertView = new TextView(parent.getContext());
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final int padding = holder.textView.getResources().getDimensionPixelSize(R.dimen.carbon_small_margin);
        holder.textView.setPadding(padding, padding, padding, padding);

        final CarbonLog carbonLog = getItem(position);
        // Only the message is shown; the stored priority is not displayed here.
        holder.textView.setText(carbonLog.getMessage());

        return convertView;
    }

    @Override
    public void println(final int priority, final String tag, final String msg, final Throwable tr) {
        // The tag and the throwable are not kept, and they only reach the next node.
        CarbonLog log = CarbonLog.create(priority, msg);
        addItem(log);
        if (next != null) {
            next.println(priority, tag, msg, tr);
        }
    }

    @Override
    public LogNode setNext(LogNode node) {
        // Returning the argument lets nodes be linked in one expression, as
        // a.setNext(b).setNext(c).
        this.next = node;
        return node;
    }

    @Override
    public LogNode getNext() {
        return next;
    }

    private static class ViewHolder {
        private TextView textView;

        //View đc tạo thủ công
        private ViewHolder(View rootView) {
            textView = (TextView) rootView;
        }
    }
}
