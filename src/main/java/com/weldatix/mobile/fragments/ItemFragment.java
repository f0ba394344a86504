/*
 * Shows a grid of shortcut entries in a RecyclerView and reports a tapped entry to the host
 * activity through OnListFragmentInteractionListener. The column count comes from the arguments
 * set by newInstance and is 4 when no arguments are set. createData builds the entries on each
 * onCreateView call, adding the punch entry only when the login info's ability list contains
 * "app_punch_android". onAttach requires the host to implement the listener and throws otherwise;
 * onDetach clears it. Tapping the root view hides the fragment.
 */
package com.weldatix.mobile.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.PicEntity;
import com.weldatix.mobile.view.GridSpacingDecoration;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the
 * {@link OnListFragmentInteractionListener} interface.
 */
public class ItemFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * This value is used only when no arguments were set; otherwise onCreate replaces it.
     */
    private int mColumnCount = 4;

    private ItemFragment.OnListFragmentInteractionListener mListener;

    /**
     * Each PicEntity gets an id string, a label and an icon resource; the order of the adds here
     * is the order in which the grid shows the entries.
     */
    private List<PicEntity> createData(){

        List<PicEntity> picEntities = new ArrayList<PicEntity>();
        // Each link of the chain is checked for null, so missing login info or a missing ability
        // list simply leaves the entry out.
        if(MyApplication.getInstance().getLoginInfo() != null && MyApplication.getInstance().
                getLoginInfo().getAbility() != null && MyApplication.getInstance().getLoginInfo().getAbility()
                .contains("app_punch_android")){
            // When this entry is added it comes first, giving 7 entries instead of 6; with 4
            // columns that fills one row of 4 and a second row of 3.
            picEntities.add(new PicEntity("4b1e7570-15dd-4a4f-88ca-af4c9cc87f81",getString(R.string.check_out), R.drawable.checking_switch));
        }
        picEntities.add(new PicEntity("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99",getString(R.string.workitem_workflow), R.drawable.work_create_process));
        picEntities.add(new PicEntity("92af1586-4fc4-4f79-a908-269a6c904fc5",getString(R.string.workitem_schedule), R.drawable.work_create_schedule));
        picEntities.add(new PicEntity("568d9564-09e0-40e6-945b-db2bd86854dd",getString(R.string.workitem_report), R.drawable.work_create_daily));
        picEntities.add(new PicEntity("-2",getString(R.string.workitem_im), R.mipmap.work_create_im));
        picEntities.add(new PicEntity("1a289157-8af2-4379-94e0-2b04b1b5395d",getString(R.string.workitem_task), R.drawable.work_create_task));
        picEntities.add(new PicEntity("00000000-0000-0000-0000-000000000002",getString(R.string.workitem_community_above), R.drawable.app_kankan));
        return picEntities;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ItemFragment() {
    }

    @SuppressWarnings("unused")
    public static ItemFragment newInstance(int columnCount) {
        ItemFragment fragment = new ItemFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context itself must be the listener; any other context makes attaching fail
        // with a RuntimeException.
        if (context instanceof ItemFragment.OnListFragmentInteractionListener) {
            mListener = (ItemFragment.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_grid, container, false);

        // Set the adapter
        Context context = view.getContext();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);

        // The grid spans mColumnCount columns, so the arguments decide how many entries share a
        // row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));

        recyclerView.addItemDecoration(new GridSpacingDecoration(getActivity()));
        // The adapter receives the listener as it stands when the view is created, so the fragment
        // must be attached first.
        recyclerView.setAdapter(new TopGridRecyclerViewAdapter(createData(), mListener));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding leaves the fragment in the manager, so a later show reuses it without
                // building the view again.
                getActivity().getSupportFragmentManager().beginTransaction().hide(ItemFragment.this).commit();
            }
        });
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
        void onListFragmentInteraction(PicEntity item);
    }
}
