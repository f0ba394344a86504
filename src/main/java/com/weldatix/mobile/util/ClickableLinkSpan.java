/*
 * Clickable text span whose mode picks the click action: opening a contact detail screen with data
 * as the id, or opening data as a web link. Links are sent to the stock browser first, with a
 * fallback to any viewer.
 */
package com.weldatix.mobile.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.weldatix.mobile.activity.ContactDetailActivity;

public class ClickableLinkSpan extends ClickableSpan{

	Context context;
	Object data;
	Handler handler;
	int mode;

	public ClickableLinkSpan(Context context,Object data,Handler handler,int mode){
		this.context = context;
		this.data = data;
		this.handler = handler;
		this.mode = mode;
	}

	// mode 1：打开联系人详情；mode 3：用浏览器打开链接；mode 2 不处理
	@Override
	public void onClick(View widget) {
		
		if(1 == mode){
	    	Intent detailIntent = new Intent(this.context,
	    			ContactDetailActivity.class);
	    	// data must be a String here, or the cast throws.
	    	detailIntent.putExtra("id",(String) data);  
	    	this.context.startActivity(detailIntent);  
		}else if(2 == mode){
			
		}else if(3 == mode){
			String link = data.toString();
			Intent intent = new Intent(Intent.ACTION_VIEW,  
					Uri.parse(link));  
			// The explicit component sends the link to the stock browser when it is installed, even
			// when another browser is the default.
			intent.setComponent(new ComponentName(  
					"com.android.browser",  
					"com.android.browser.BrowserActivity"));  
			try {
				this.context.startActivity(intent);  
			} catch (ActivityNotFoundException e) {
				// Clearing the component lets the system choose any activity for ACTION_VIEW. If
				// none exists, this second call throws to the caller.
				intent.setComponent(null);
				this.context.startActivity(intent);
			}
		}
		
    }
	
	@Override
    public void updateDrawState(TextPaint ds) {
        // super applies the default link styling first; the underline is then removed, and only
        // modes 1 to 3 override the color.
        super.updateDrawState(ds);  
        ds.setUnderlineText(false);
        
        if(1 == mode
        		|| 2 == mode
        		|| 3 == mode){
            ds.setColor(Color.parseColor("#47c7ea"));
        }
        
    }
}
