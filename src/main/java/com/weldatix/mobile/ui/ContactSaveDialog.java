/*
 * Offers three actions for one contact: save it to the device address book, start a community post
 * that mentions the user, or cancel. Saving runs on a background thread. It requires a name and at
 * least one phone number, and refuses the save when a data row already has that display name. It
 * then creates a raw contact and inserts name, phone, email and organization rows keyed by its id.
 * The caller's Handler gets what 3 when no attempted phone insert returned "0", or 103 otherwise;
 * validation failures only show a toast. The phone dialog layout is reused with relabelled buttons
 * and placed into the CommonDialog base.
 */
package com.weldatix.mobile.ui;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.weldatix.mobile.activity.CommunityNewActivity;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.newmobile.R;

/**
 * 保存联系对话框类
 */
public class ContactSaveDialog extends CommonDialog {
	private View dialogView;
	private Button callButton;
	private Button smsButton;
	private Button cancelButton;
	private LayoutInflater inflater;
	private String mobilePhone;
	private String homePhone;
	private String company;
	private String email;
	private String contactName;
	private String userId;
	private Context context;
	/**
	 * Receives the save result from the worker thread.
	 */
	private Handler handler;

	public ContactSaveDialog(Context context, String userId,
			String mobilePhone, String homePhone, String company, String email,
			String contactName, Handler handler) {
		super(context, null, handler);
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.contactName = contactName;
		this.mobilePhone = mobilePhone;
		this.homePhone = homePhone;
		this.company = company;
		this.email = email;
		this.userId = userId;
		this.handler = handler;
		hideDivider();
		initView();
	}

	/**
	 * 判断通讯录数据(data1)中是否已存在该值
	 */
	private boolean contactExists(String phone) {
		// Returns true when the query matches at least one Data row whose DISPLAY_NAME equals the
		// argument, since moveToFirst succeeds only on a non-empty cursor. A null cursor gives
		// false, and any exception is logged and also gives false.
		boolean result = false;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI,
					new String[] { StructuredName.DISPLAY_NAME },
					StructuredName.DISPLAY_NAME + " = ?",
					new String[] { phone }, null);
			if (cursor != null) {
				result = cursor.moveToFirst();
				cursor.close();
			} else {
				result = false;
			}
		} catch (Exception e) {
			LogManager.logError(e.getMessage());
		}
		return result;
	}

	/**
	 * 初始化UI视图
	 */
	private void initView() {
		// 初始化UI控件
		dialogView = inflater.inflate(R.layout.phonedialog, null);
		// If inflation gives null, no listeners or content are attached.
		if (dialogView != null) {
			callButton = (Button) dialogView.findViewById(R.id.phone_call);
			smsButton = (Button) dialogView.findViewById(R.id.phone_sendMSM);
			cancelButton = (Button) dialogView.findViewById(R.id.phone_cancel);
			callButton
					.setText(context.getString(R.string.contacts_save));
			smsButton.setText("@ta");

			callButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Provider queries and inserts run off the UI thread. dismiss below runs
					// immediately, so the dialog closes before the save finishes.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Checks run in order: empty name, then both numbers empty, then an
							// existing contact with the same name. Each failure shows a toast and
							// returns without sending any Handler message.
							if (contactName == null || "".equals(contactName)) {
								MyApplication.getInstance().showLongToast(
										"联系人名称不能为空!");
								return;
							} else if ((mobilePhone == null || "".equals(mobilePhone))
									&& (homePhone == null || "".equals(homePhone))) {
								MyApplication.getInstance().showLongToast(
										"联系人没有号码!");
								return;
							} else {
								if (contactExists(contactName)) {
									MyApplication.getInstance().showLongToast(
											"联系人已经存在!");
									return;
								} else {
									// initViews creates the raw contact and returns its id as a
									// string. Every following insert attaches its row to that id,
									// so this call must come first.
									String rawContactId = initViews();
									boolean phoneFailed = false;
									// 插入联系人名称
									if (contactName != null
											&& !"".equals(contactName)) {
										insertName(rawContactId, "", "", "",
												contactName);
									}

									// 插入手机号码到指定的联系人信息中
									if (mobilePhone != null
											&& !"".equals(mobilePhone)) {
										// insertPhone returns "0" when its insert throws, so ORing
										// the comparison records a failure if either number fails.
										// For example, a mobile insert returning "57" and a home
										// insert returning "0" leaves phoneFailed true, and 103 is
										// sent.
										phoneFailed |= "0".equals(insertPhone(rawContactId, mobilePhone,
												true, "2", ""));
									}
									// 插入座机号码到指定的联系人信息中

									if (homePhone != null
											&& !"".equals(homePhone)) {
										phoneFailed |= "0".equals(insertPhone(rawContactId, homePhone,
												true, "1", ""));
									}
									// 插入邮箱到指定的联系人信息中
									if (email != null && !"".equals(email)) {
										// Email and company inserts do not affect phoneFailed.
										// insertEmail has no try block, so an exception there ends
										// the thread before any message is sent.
										insertEmail(rawContactId, email, true,
												"2", "");
									}
									// 插入公司
									if (company != null
											&& !"".equals(company)) {
										insertOrganization(rawContactId, "",
												company, true, "1", "");
									}
									// A failed phone insert sends 103 instead of 3;
									// insertPhone logs its own errors and returns "0".
									handler.sendEmptyMessage(phoneFailed ? 103 : 3);
								}
							}
						}
					}).start();
					dismiss();
				}
			});

			smsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context,
							CommunityNewActivity.class);
					intent.putExtra("from", "fromContact");
					intent.putExtra("groupId",
							"00000000-0000-0000-0000-000000000000");
					// atId packs the user id and name as "userId;contactName" for the new
					// activity.
					intent.putExtra("atId", userId + ";" + contactName);
					context.startActivity(intent);
					dismiss();
				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});
			// Hands the inflated view to the CommonDialog base as its content.
			addContentView(dialogView);
		}
	}

	/**
	 * 插入姓名类型的数据data
	 */
	public Uri insertValues(String rawContactId, ContentValues values) {
		Uri uri = null;
		// Adds the raw contact id and the StructuredName MIME type to the caller's values, so
		// every row written here is typed as a structured name. Returns the Uri the provider gives
		// for the new row.
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		uri = context.getContentResolver().insert(Data.CONTENT_URI, values);
		return uri;
	}

	/**
	 * 插入联系人姓名
	 */
	public Uri insertName(String rawContactId, String prefix, String suffix,
			String utilityNick, String displayName) {
		ContentValues values = new ContentValues();
		// prefix goes to FAMILY_NAME, utilityNick to GIVEN_NAME and suffix to MIDDLE_NAME. The
		// save flow passes empty strings for all three.
		values.put(StructuredName.DISPLAY_NAME, displayName); // 姓名
		values.put(StructuredName.FAMILY_NAME, prefix);
		values.put(StructuredName.GIVEN_NAME, utilityNick);
		values.put(StructuredName.MIDDLE_NAME, suffix);
		return insertValues(rawContactId, values); // 插入名称
	}

	/**
	 * 插入公司信息
	 * 
	 * @param isPrimary
	 *            是否主要
	 * @param type
	 *            类型
	 */
	public Uri insertOrganization(String rawContactId, String label,
			String company, boolean isPrimary, String type, String jobTitle) {
		Uri dataUri = null; // 记录联系人信息的Uri
		ContentValues values = new ContentValues(); // 创建一个空的ContentValues
		values.put(Data.RAW_CONTACT_ID, rawContactId); // 获取新建联系人的Id
		values.put(Organization.TITLE, company);
		values.put(Organization.COMPANY, label);
		values.put(Organization.DATA3, jobTitle);
		values.put(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
		values.put(Organization.TYPE, type);
		// IS_PRIMARY is put only when isPrimary is true; otherwise the column is not included at
		// all.
		if (isPrimary) {
			values.put(Data.IS_PRIMARY, 1);
		}
		dataUri = context.getContentResolver().insert(Data.CONTENT_URI, values);
		return dataUri;
	}

	/**
	 * 插入电话信息
	 * 
	 * @param isPrimary
	 *            是否主要
	 * @param type
	 *            类型
	 */
	public String insertPhone(String rawContactId, String phone,
			boolean isPrimary, String type, String label) {
		// retId stays 0 when the insert or parseId throws, and String.valueOf turns that into "0",
		// the failure value the save flow checks for.
		long retId = 0l;
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, phone);
		values.put(Phone.LABEL, label);
		values.put(Phone.TYPE, type);
		if (isPrimary) {
			values.put(Data.IS_PRIMARY, 1);
		}
		try {
			Uri uri = context.getContentResolver().insert(Data.CONTENT_URI,
					values);
			retId = ContentUris.parseId(uri);
		} catch (Exception e) {
			LogManager.logError("TAG",
					"插入联系人电话号码 ERROR :" + e.getMessage());
		}
		return String.valueOf(retId);
	}

	/**
	 * 插入邮箱信息
	 * 
	 * @param isPrimary
	 *            是否主要
	 * @param type
	 *            类型
	 */
	public String insertEmail(String rawContactId, String email,
			boolean isPrimary, String type, String label) {
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
		values.put(Email.DATA, email);
		values.put(Email.LABEL, label);
		values.put(Email.TYPE, type);
		if (isPrimary) {
			values.put(Data.IS_PRIMARY, 1);
		}
		// Unlike insertPhone, failures here are not caught and propagate to the caller.
		Uri uri = context.getContentResolver().insert(Data.CONTENT_URI, values);
		long retId = ContentUris.parseId(uri);
		return String.valueOf(retId);
	}

	/**
	 * 创建一个新的联系人 返回联系人记录id
	 */
	public String initViews() {
		// 创建一个空的ContentValues
		ContentValues values = new ContentValues();
		// 向RawContacts.CONTENT_URI添加一条原始联系人记录
		values.put(RawContacts.SEND_TO_VOICEMAIL, 0);// 来电不转入语音信箱
		values.put(RawContacts.STARRED, 0);// 不加星标
		values.put(RawContacts.AGGREGATION_MODE, 3);// 关闭自动聚合

		Uri rawContactUri = context.getContentResolver().insert(
				RawContacts.CONTENT_URI, values);
		values.clear();
		// parseId reads the trailing numeric segment of the returned Uri, so .../raw_contacts/42
		// gives 42, which is returned as "42".
		long rawContactId = ContentUris.parseId(rawContactUri);
		return String.valueOf(rawContactId);
	}

	/**
	 * Alias for the base dialog's show.
	 */
	public void showDialog() {
		show();
	}
}
