/*
 * Adapts a list of person records into swipeable list rows, each row being a SlideView that wraps
 * an inflated content layout. getView reuses a recycled SlideView and the holder cached in its
 * tag, stores the row back onto the record and resets it, then fills in the icon, title and
 * message. Row taps go to the supplied Handler as a message carrying the row position, and slide
 * events go to the shared SlideListener. The list is kept by reference, so removePerson changes
 * the caller's list, and notifying the list view afterwards is up to the caller.
 */
package com.weldatix.mobile.adapters;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.view.SlideView;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;

public class PersonSlideAdapter extends BaseAdapter{
	private CommonBaseActivity activity;
	private List<PersonSimpleInfo> persons = new ArrayList<PersonSimpleInfo>();
	private Handler handler;
	private LayoutInflater inflater;
	private SlideView.SlideListener slideListener;

	public PersonSlideAdapter(CommonBaseActivity activity, List<PersonSimpleInfo> persons, Handler handler, SlideView.SlideListener slideListener) {
		this.activity = activity;
		this.persons = persons;
		this.handler = handler;
		this.slideListener = slideListener;
		// The inflater is taken from the activity once and reused for every new row.
		inflater = this.activity.getLayoutInflater();
	}

	public List<PersonSimpleInfo> getPersons() {
		// The empty list returned for null is not stored, so anything added to it is lost.
		return persons == null ? new ArrayList<PersonSimpleInfo>() : persons;
	}
	
	public void removePerson(int position) {
		persons.remove(position);
	}

	public PersonSimpleInfo getPerson(int position) {
		return persons.get(position);
	}

	@Override
	public int getCount() {
		return persons.size();
	}

	@Override
	public Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when an earlier item is removed.
		return position;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		// The cast requires every recycled view to be one this adapter built.
		SlideView slideView = (SlideView) view;
		PersonViewHolder holder = null;
		if (slideView == null) {
			View itemView = inflater.inflate(R.layout.list_item, null);

			slideView = new SlideView(activity);
			slideView.setContentView(itemView);

			holder = new PersonViewHolder(slideView);
			slideView.setOnSlideListener(slideListener);
			// The holder is kept as the tag so recycled rows skip the findViewById lookups.
			slideView.setTag(holder);
		} else {
			holder = (PersonViewHolder) slideView.getTag();
		}
		
		PersonSimpleInfo item = persons.get(position);
		// The record keeps a handle to its current row, and reset returns a recycled row that may
		// have been left slid open for another person.
		item.slideView = slideView;
		item.slideView.reset();

		holder.statusLayout.setVisibility(View.GONE);
		
        // A null or empty icon shows the default drawable; otherwise the image loads with rounded
        // corners.
        if (item.getIcon() != null && !"".equals(item.getIcon())) {
        	ImageManager.displayFullSizeImage(holder.iconView, item.getIcon(), ImageOptions.CornerRadius.ROUND_YUANJIAO);
		}else{
			holder.iconView.setImageResource(R.drawable.touxiang);
		}
		// A non-empty remark name wins over the Chinese name.
		if (item.getRemarkName()!=null && !"".equals(item.getRemarkName()) ) {
			holder.titleView.setText(item.getRemarkName());
		}else{
			holder.titleView.setText(item.getCnName());
		}
        // A null message is cleared so a recycled row does not keep the previous person's text.
        if (item.getCheckMsg() !=null) {
			holder.msgView.setText(item.getCheckMsg());
		}else{
			holder.msgView.setText("");
		}
		holder.timeView.setVisibility(View.GONE);
		
		// A new listener is set on each bind and captures this call's position, so tapping the
		// third row sends obj 2.
		holder.holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (handler != null) {  
                    Message msg = new Message();  
                    // item click message, carries the clicked position
                    msg.what = 1985;   
                    msg.obj = position;
                    handler.sendMessage(msg);  
                }
			}
		});
		return slideView;
	}

	
	/**
	 * Caches one row's sub-views; they are looked up from the SlideView, which contains the
	 * inflated content.
	 */
	private class PersonViewHolder
	{
		public RelativeLayout wholeLayout;
		public ImageView iconView;
		public TextView titleView;
		public TextView msgView;
		public TextView timeView;
		public RelativeLayout statusLayout;
		public TextView statusView;
		public ViewGroup holder;

		PersonViewHolder(View view)
		{
			wholeLayout = (RelativeLayout) view.findViewById(R.id.rl_whole);
			iconView = (ImageView) view.findViewById(R.id.icon);
			titleView = (TextView) view.findViewById(R.id.title);
			msgView = (TextView) view.findViewById(R.id.msg);
			timeView = (TextView) view.findViewById(R.id.time);
			statusLayout = (RelativeLayout) view.findViewById(R.id.rl_status);
			statusView = (TextView) view.findViewById(R.id.tv_status);
			holder = (ViewGroup) view.findViewById(R.id.holder);
		}
	}
}
