/*
 * Shows a vertical list of work-message filters and reports the picked entry to the host activity
 * through OnListFragmentInteractionListener. createData builds the entries, each with a label
 * resource, a selected flag and a numeric code; the "all" entry comes first and is the one that
 * starts selected. onAttach requires the host to implement the listener and throws otherwise;
 * onDetach clears it.
 */
package com.weldatix.mobile.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldatix.mobile.entity.WorkMsgItemEnity;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the
 * {@link OnListFragmentInteractionListener} interface.
 */
public class WorkMsgSelectorFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private OnListFragmentInteractionListener mListener;

    /**
     * The codes run -1, then 0 to 9, then 11, in display order; only the first entry is created
     * with its flag set to true.
     */
    private List<WorkMsgItemEnity> createData(){
        List<WorkMsgItemEnity> list = new ArrayList<>();
        list.add(new WorkMsgItemEnity(R.string.all_msg,true,-1));
        list.add(new WorkMsgItemEnity(R.string.notification_workflow,false,0));
        list.add(new WorkMsgItemEnity(R.string.notification_name2,false, 1));
        list.add(new WorkMsgItemEnity(R.string.todo,false, 2));
        list.add(new WorkMsgItemEnity(R.string.at_msg,false, 3));
        list.add(new WorkMsgItemEnity(R.string.task_comment,false,4));
        list.add(new WorkMsgItemEnity(R.string.new_task,false,5));
        list.add(new WorkMsgItemEnity(R.string.task_star_msg,false,6));
        list.add(new WorkMsgItemEnity(R.string.schedule_flag,false, 7));
        list.add(new WorkMsgItemEnity(R.string.notification_schedule,false, 8));
        list.add(new WorkMsgItemEnity(R.string.notification_report,false,9));
        list.add(new WorkMsgItemEnity(R.string.enterprise_wall_web,false,11));
        return list;
    }

    /**
     * No arguments are set here, so getArguments() in onCreate returns null for fragments built
     * this way.
     */
    public static WorkMsgSelectorFragment newInstance() {
        return new WorkMsgSelectorFragment();
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public WorkMsgSelectorFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context itself must be the listener; any other context makes attaching fail
        // with a RuntimeException.
        if (context instanceof WorkMsgSelectorFragment.OnListFragmentInteractionListener) {
            mListener = (WorkMsgSelectorFragment.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            ;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_workmsgselector_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The adapter receives the listener as it stands when the view is created, so
            // attaching must come first.
            recyclerView.setAdapter(new WorkMsgSelectorRecyclerViewAdapter(createData(), mListener));
        }
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps a detached fragment from holding on to the activity.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(WorkMsgItemEnity item);
    }
}
