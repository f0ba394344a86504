/*
 * Binds friend-request rows, each wrapped in a SlideView, showing an avatar, a display name, a
 * message line and a status button whose look and click action depend on the person's friend
 * status code. Clicking add sends a friend request through the NIM FriendService and, on success,
 * marks the person as sent; clicking accept acknowledges the request at once and marks the person
 * as added. Either change is saved with FriendDataHelper.upsertFriend and signalled to the owning
 * screen as message 1000 on the shared Handler, while tapping the row body sends message 1985
 * carrying the row position.
 */
package com.weldatix.mobile.adapters;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.FriendDataHelper;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.entity.PersonFullInfo;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.view.SlideView;
import com.weldatix.newmobile.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：好友请求列表适配器
 * */
public class FriendRequestAdapter extends BaseAdapter {

	private List<PersonSimpleInfo> persons = new ArrayList<PersonSimpleInfo>();
	private CommonBaseActivity activity;
	private PersonFullInfo currentUser;

	private LayoutInflater inflater;

	private Handler handler;
	private SlideView.SlideListener slideListener; // 滑动监听器

	/**
	 * The list is kept by reference, so removeItem also changes the caller's list. The current
	 * user is looked up once here, and its name goes into the text of every outgoing friend
	 * request.
	 */
	public FriendRequestAdapter(CommonBaseActivity activity, List<PersonSimpleInfo> persons, Handler handler, SlideView.SlideListener listener) {
		this.activity = activity;
		this.persons = persons;
		this.handler = handler;
		this.slideListener = listener;

		// 取出当前用户信息
		currentUser = ContactSync.findActivePerson(MyApplication.getInstance().getSessionAccount(), MyApplication
				.getInstance().getPassport(), MyApplication.getInstance().getPassport());

		inflater = this.activity.getLayoutInflater();
	}

	/** 删除项 **/
	public void removeItem(int index) {
		// Removes by index from the shared list; the rows redraw only after notifyDataSetChanged.
		persons.remove(index);
	}

	public PersonSimpleInfo getPerson(int index) {
		return persons.get(index);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every view this adapter returns is a SlideView created below, so convertView can be cast
		// directly and its tag holds the ViewHolder.
		SlideView slideView = (SlideView) convertView;
		ViewHolder holder = null;
		if (slideView == null) {
			View itemView = inflater.inflate(R.layout.list_item, null);

			slideView = new SlideView(activity);
			slideView.setContentView(itemView);

			holder = new ViewHolder(slideView);
			slideView.setOnSlideListener(slideListener);
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}
		final PersonSimpleInfo person = persons.get(position);
		// The row's SlideView is stored on the person and reset on every bind, because the same
		// SlideView may have been showing another position before.
		person.slideView = slideView;
		person.slideView.reset();

		/*
		 * 获取账号
		 */
		String passpotrs = person.getUserPassports();
		// Comma-separated passports; the first one is the fallback for the name and for the
		// message line, e.g. "a01,b02" gives "a01".
		String[] p_names = null;
		if (!TextUtils.isEmpty(passpotrs)) {
			p_names = passpotrs.split(",");
		}

		// 设置头像
		if (person.getIcon() == null || "".equals(person.getIcon())) {
			holder.avatarView.setImageResource(R.drawable.touxiang);
		} else {
			ImageManager.displayFullSizeImage(holder.avatarView, person.getIcon(), ImageOptions.CornerRadius.ROUND_YUANJIAO);
		}

		// 设置名字
		if (person.getCnName() == null || "".equals(person.getCnName()) || "未知用户".equals(person.getCnName())) {
			// A null or empty name, or the placeholder "未知用户", falls back to the first passport.
			if (p_names != null && p_names[0] != null) {
				holder.titleText.setText(p_names[0]);
			}
		} else {
			holder.titleText.setText(person.getCnName());
		}
		
		// The request's check message is shown when present, otherwise the first passport,
		// otherwise an empty string so a recycled row's old text is cleared.
		if (!TextUtils.isEmpty(person.getCheckMsg())) {
			holder.msgText.setText(person.getCheckMsg());
		} else {
			if (p_names != null && p_names[0] != null) {
				holder.msgText.setText(p_names[0]);
			} else {
				holder.msgText.setText("");
			}
		}
		
		// 隐藏时间
        holder.timeText.setVisibility(View.GONE);
		
		// 未添加：显示添加按钮
		if (person.getFriendStatus() == 0 || person.getFriendStatus() == 1) {
			// Status 0 and status 1 both get the same blue add button.
			holder.statusLayout.setBackgroundResource(R.drawable.circle_corner_z_blue);
			holder.statusText.setText("添加");
			holder.statusText.setTextColor(activity.getResources().getColor(R.color.white));
			holder.statusLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					VerifyType verifyType = VerifyType.VERIFY_REQUEST;
					String msg = "我是" + currentUser.getName();
					// The person's ID is passed to NIM with hyphens removed, e.g. "ab-12" becomes
					// "ab12"; the request asks for verification and carries "我是" followed by the
					// current user's name.
					NIMClient.getService(FriendService.class).addFriend(new AddFriendData(person.getId().replace("-", ""), verifyType, msg))
							.setCallback(new RequestCallback<Void>() {

								@Override
								public void onSuccess(Void param) {
									// Only on success does the status move to 2, get saved and
									// trigger a refresh message; failures and exceptions leave the
									// row as it was.
									person.setFriendStatus(2);
									FriendDataHelper.upsertFriend(person);
									handler.sendEmptyMessage(1000);
								}

								@Override
								public void onFailed(int code) {
								}

								@Override
								public void onException(Throwable exception) {

								}
							});

				}
			});

            // 接受好友请求
		} else if (person.getFriendStatus() == 3) {
			holder.statusLayout.setBackgroundResource(R.drawable.circle_corner_z_green);
			holder.statusText.setText("接受");
			holder.statusText.setTextColor(activity.getResources().getColor(R.color.white));
			holder.statusLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The acknowledgement is sent without waiting for a result, and the status
					// moves to 4 straight away.
					NIMClient.getService(FriendService.class).ackAddFriendRequest(person.getId().replace("-", ""), true);
					person.setFriendStatus(4);
					FriendDataHelper.upsertFriend(person);
					handler.sendEmptyMessage(1000);
				}
			});

            // 已发送
		} else if (person.getFriendStatus() == 2) {
			holder.statusLayout.setBackgroundResource(R.color.white);
			holder.statusText.setText("已发送");
			holder.statusText.setTextColor(activity.getResources().getColor(R.color.grey));
			// Status 2 is display-only, so any click listener left from a recycled row is removed;
			// statuses 4 and 5 below do the same.
			holder.statusLayout.setOnClickListener(null);

            // 已添加
		} else if (person.getFriendStatus() == 4) {
			holder.statusLayout.setBackgroundResource(R.color.white);
			holder.statusText.setText("已添加");
			holder.statusText.setTextColor(activity.getResources().getColor(R.color.grey));
			holder.statusLayout.setOnClickListener(null);

            // 已拒绝
		} else if (person.getFriendStatus() == 5) {
			holder.statusLayout.setBackgroundResource(R.color.white);
			holder.statusText.setText("已拒绝");
			holder.statusText.setTextColor(activity.getResources().getColor(R.color.grey));
			holder.statusLayout.setOnClickListener(null);
		}

		// The listener is replaced on every bind so the position sent with message 1985 belongs to
		// the row now shown; nothing is sent when no handler was given.
		holder.holderView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (handler != null) {
					Message msg = new Message();
					msg.what = 1985;
					msg.obj = position;
					handler.sendMessage(msg);
				}
			}
		});

		return slideView;
	}

	private class ViewHolder {
		public ImageView avatarView;
		public TextView titleText;
		public TextView msgText;
		public TextView timeText;
		public RelativeLayout statusLayout;
		public TextView statusText;

		public ViewGroup holderView;

		ViewHolder(View view) {
			avatarView = (ImageView) view.findViewById(R.id.icon);
			titleText = (TextView) view.findViewById(R.id.title);
			msgText = (TextView) view.findViewById(R.id.msg);
			timeText = (TextView) view.findViewById(R.id.time);
			statusLayout=(RelativeLayout) view.findViewById(R.id.rl_status);
			statusText=(TextView) view.findViewById(R.id.tv_status);
			holderView = (ViewGroup) view.findViewById(R.id.holder);
		}
	}
}
