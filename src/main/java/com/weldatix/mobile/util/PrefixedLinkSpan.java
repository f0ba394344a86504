/*
 * Clickable span that acts on its own text based on a marker prefix. "$%$" opens a contact, group
 * or organization screen by id and type, and "%$%" opens a link in a browser. Other prefixes lead
 * to no navigation.
 */
package com.weldatix.mobile.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.weldatix.mobile.activity.ContactDetailActivity;
import com.weldatix.mobile.activity.GroupMemberActivity;
import com.weldatix.mobile.activity.OrganizationContactsActivity_new;

class PrefixedLinkSpan extends ClickableSpan {
	String text;
	Context context;
	
	public PrefixedLinkSpan(String t,Context c) {
		text = t;
		context = c;
	}
	
	// 根据文本前缀决定点击后的动作：
	// "$%$" 后跟 "id 类型"，打开联系人/群组/组织；"%$%" 后跟链接，用浏览器打开
	@Override
	public void onClick(View widget) {
		if(!StringUtil.isBlank(text)){
			String target = text;
			// "$%$" is checked before "$%", and "%$%" before "%$"; otherwise the shorter prefixes
			// would match first.
			if(target.startsWith("$%$")){
				target = target.substring("$%$".length());
				if(context != null){
					String type = "0";
					// For "$%$123 1", the id is "123" and the type "1" opens the group screen.
					// "$%$123" defaults to type "0", the contact screen, and any other type does
					// nothing.
					if(target.split(" ").length > 1)
						type = target.split(" ")[1];
					if(type.equals("0")){
						Intent intent=new Intent(context, ContactDetailActivity.class);
						intent.putExtra("id", target.split(" ")[0]);
						context.startActivity(intent);
					}
					else if(type.equals("1")){
						Intent intent=new Intent(context, GroupMemberActivity.class);
						intent.putExtra("id", target.split(" ")[0]);
						context.startActivity(intent);
					}
					else if(type.equals("2")){
						Intent intent = new Intent(context, OrganizationContactsActivity_new.class);
						intent.putExtra("id", target.split(" ")[0]);
						context.startActivity(intent);
					}
				}
			}
			else if(target.startsWith("%$%")){
				target = target.substring("%$%".length());
				if(context != null){
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
					intent.setComponent(new ComponentName("com.android.browser",
							"com.android.browser.BrowserActivity"));
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// If the stock browser is missing, the intent is retried with any viewer;
						// a second failure throws to the caller.
						intent.setComponent(null);
						context.startActivity(intent);
					}
				}
			}
			else if(target.startsWith("$$")){
				target = target.substring("$$".length());
			}
			else if(target.startsWith("%$")){
				target = target.substring("%$".length());
			}
			else if(target.startsWith("$%")){
				target = target.substring("$%".length());
			}
		}
	}
	
	@Override
	public void updateDrawState(TextPaint ds) {
		// super is not called, so only the color and underline are set on the paint.
		ds.setColor(Color.parseColor("#47c7ea"));//蓝色
		ds.setUnderlineText(false);//去掉超链接的下划线
	}
	
}
