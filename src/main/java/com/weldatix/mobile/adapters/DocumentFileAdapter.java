/*
 * Shows a list of local File objects as document rows, each with a file icon, the file name cut at
 * its first dot, and separator lines chosen by row position. The constructor stores the list and
 * fixes the row count once, so later changes to the list's size do not change what getCount
 * reports. getView inflates the shared document item layout once per recycled row and caches its
 * subviews in a DocumentFileViewHolder tagged on the row. It then hides the folder half of the
 * layout and fills in the file half's text and lines.
 */
package com.weldatix.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.newmobile.R;

import java.io.File;
import java.util.List;

public class DocumentFileAdapter extends BaseAdapter {

	private List<File> files = null;
	
	private Context context;
	/**
	 * Row count taken from the list at construction; a null list yields zero rows and leaves files
	 * null.
	 */
	private int count;
	
    public DocumentFileAdapter(Context context, List<File> files) {  
        
        this.context = context;
        
        if(files==null){
        	
        	count = 0;
        }else{
        	count = files.size();
        	this.files = files;
        }
        
    } 
    
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DocumentFileViewHolder holder = null;
		if (convertView == null) {
			
			// Inflated without a parent, so the XML root's layout params are not resolved against
			// the ListView.
			convertView = LayoutInflater.from(context).inflate(R.layout.enterprise_document_item, null);
			holder = new DocumentFileViewHolder();
			holder.folderContainer = (RelativeLayout)convertView.findViewById(R.id.rel_my_doc_folder);
			holder.fileContainer = (RelativeLayout)convertView.findViewById(R.id.rel_my_doc_file);
			holder.folderIcon = (ImageView) convertView.findViewById(R.id.document_icon_folder);
			holder.fileIcon = (ImageView)convertView.findViewById(R.id.document_icon_file);
			holder.folderNameView = (TextView) convertView.findViewById(R.id.document_name_folder);
			holder.fileNameView = (TextView) convertView.findViewById(R.id.document_name_file);
			holder.folderLineView = convertView.findViewById(R.id.view_line_folder);
			holder.fileLineView = convertView.findViewById(R.id.view_line_file);
			holder.topLineView =  convertView.findViewById(R.id.view_line_top);
			holder.bottomLineView =  convertView.findViewById(R.id.view_line_bottom);
			// The holder is stored under a keyed tag, so the getTag call for recycled rows must
			// use the same id.
			convertView.setTag(R.id.document_icon_folder, holder);
		} else {
			holder = (DocumentFileViewHolder) convertView.getTag(R.id.document_icon_folder);
		}
		
		// Every row here is a file row, so the folder half of the shared layout is always hidden.
		holder.folderContainer.setVisibility(View.GONE);
		holder.fileIcon.setImageResource(R.drawable.document_file_icon);
		
		// Show the file name without its extension
		String fname = files.get(position).getName().split("\\.")[0];
		// Because split cuts at the first dot, "report.final.pdf" shows as "report".
		holder.fileNameView.setText(fname);
		
		// The last-row test comes before the position 0 test, so a one-item list gets last-row
		// styling at position 0: only the bottom line shows.
		if (files.size() == position+1) {
			
			holder.folderLineView.setVisibility(View.GONE);
			holder.fileLineView.setVisibility(View.GONE);
			holder.topLineView.setVisibility(View.GONE);
			
			holder.bottomLineView.setVisibility(View.VISIBLE);
		}
		else if(position == 0){
			
			holder.folderLineView.setVisibility(View.GONE);
			// The first of several rows shows the top border and the file separator.
			holder.fileLineView.setVisibility(View.VISIBLE);
			holder.topLineView.setVisibility(View.VISIBLE);
			
			holder.bottomLineView.setVisibility(View.GONE);
		}
		else {
			
			// Middle rows show only the file separator. Each branch sets all four lines because a
			// recycled row keeps the previous row's visibility.
			holder.folderLineView.setVisibility(View.GONE);
			holder.fileLineView.setVisibility(View.VISIBLE);
			holder.topLineView.setVisibility(View.GONE);
			holder.bottomLineView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Caches the subviews of one inflated row so that recycled rows skip findViewById.
	 */
	public class DocumentFileViewHolder {
		
		RelativeLayout folderContainer;
		RelativeLayout fileContainer;
		ImageView folderIcon;
		ImageView fileIcon;
		TextView folderNameView;
		TextView fileNameView;
		View folderLineView;
		View fileLineView;
		View topLineView;
		View bottomLineView;
	}
}
