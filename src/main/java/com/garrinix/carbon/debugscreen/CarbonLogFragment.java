/*
 * Shows the cached log messages in a full-screen ListView and keeps it updated. When the view is
 * created, it copies MemCacheLogFilter's list into a new CarbonLogAdapter and appends that adapter
 * to the tail of the CLog chain. When the view is destroyed, it unlinks the adapter again. Between
 * onCreate and onDestroy it is subscribed to the EventBus, and a ClearLogEvent there empties both
 * lists.
 */
package com.garrinix.carbon.debugscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.garrinix.carbon.debugscreen.log.CLog;
import com.garrinix.carbon.debugscreen.log.LogNode;
import com.garrinix.carbon.debugscreen.log.MemCacheLogFilter;
import com.garrinix.carbon.event.ClearLogEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public final class CarbonLogFragment extends Fragment {
    private CarbonLogAdapter adapter;

    public static CarbonLogFragment newInstance() {
        return new CarbonLogFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        listView.setLayoutParams(layoutParams);
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sử dụng adapter, clone item list
        adapter = new CarbonLogAdapter(getContext(),
                (ArrayList<CarbonLog>) MemCacheLogFilter.getLogList().clone());
        ListView listView = ((ListView) view);
        listView.setAdapter(adapter);

        // Final chain of log
        setNextRecursively(CLog.getLogNode(), adapter);
    }

    /**
     * Takes this view's adapter out of the chain, so the next view's adapter takes its place.
     */
    @Override
    public void onDestroyView() {
        // The loop walks from the chain head to the node whose next is this adapter, then links
        // that node to the adapter's own next.
        for (LogNode node = CLog.getLogNode(); node != null; node = node.getNext()) {
            if (node.getNext() == adapter) {
                node.setNext(adapter.getNext());
                break;
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with the unregister in onDestroy and lets onEvent receive
        // ClearLogEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void setNextRecursively(LogNode node, LogNode newNext) {
        // This follows next links until the last node, so it recurses once per node, and the head
        // from CLog.getLogNode() must not be null.
        if (node.getNext() == null) {
            node.setNext(newNext);
        } else {
            setNextRecursively(node.getNext(), newNext);
        }
    }

    // Event clear log đặt tại đây
    public void onEvent(ClearLogEvent clearLogEvent) {
        // Both clears are needed because the adapter holds a copy rather than the cached list
        // itself.
        MemCacheLogFilter.flush();
        adapter.clear();
    }
}
