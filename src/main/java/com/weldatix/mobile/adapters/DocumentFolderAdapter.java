/*
 * Lists document entries that are either folders or files, choosing one of two halves of the
 * shared document item layout by each entry's type. setItems swaps in a new list and recomputes
 * the count but makes no notify call, so the list redraws only when something else triggers it.
 * getView reuses rows through a view holder kept under a keyed tag. It shows the folder half when
 * the type is 0 and the file half otherwise, and sets the separator lines by whether the row is
 * first, last or in between.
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

import com.weldatix.mobile.entity.DocumentFileEntity;
import com.weldatix.newmobile.R;

import java.util.List;

public class DocumentFolderAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Cached size of items, kept in step by the constructor and setItems; zero when the list is
	 * null.
	 */
	private int count;
	private List<DocumentFileEntity> items = null;
	
    public DocumentFolderAdapter(Context context, List<DocumentFileEntity> items) {  
        
        this.context = context;
        this.items = items;
        
        if (items == null) {
			count = 0;
		} else {
			count = items.size();

		}
    } 
    
    /**
     * Replaces the backing list and recomputes count from it; a null list gives zero rows.
     */
    public void setItems(List<DocumentFileEntity> items) {
		this.items = items;
		if (this.items == null) {
			count = 0;
		} else {
			count = items.size();

		}
	}
	
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DocumentViewHolder holder = null;
		if (convertView == null) {
			
			convertView = LayoutInflater.from(context).inflate(R.layout.enterprise_document_item, null);
			holder = new DocumentViewHolder();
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
			// Tagged under the folder icon id; the getTag call below reads the holder back with
			// the same key.
			convertView.setTag(R.id.document_icon_folder, holder);
		} else {
			holder = (DocumentViewHolder) convertView.getTag(R.id.document_icon_folder);
		}
		
		// Type 0 marks a folder; any other value takes the file branch.
		if (items.get(position).getType()==0) {
			
			// Both containers are set in each branch because a recycled row may have shown the
			// other kind of entry.
			holder.folderContainer.setVisibility(View.VISIBLE);
			holder.fileContainer.setVisibility(View.GONE);
			holder.folderIcon.setImageResource(R.drawable.document_folder_icon);
			holder.folderNameView.setText(items.get(position).getName());
			
			// The last-row check comes before the position 0 check, so a single entry shows only
			// the bottom line.
			if (items.size() == position+1) {
				holder.folderLineView.setVisibility(View.GONE);
				holder.fileLineView.setVisibility(View.GONE);
				
				holder.topLineView.setVisibility(View.GONE);
				holder.bottomLineView.setVisibility(View.VISIBLE);
			}
			else if(position == 0){
				// The first folder row shows the top border plus the folder separator.
				holder.folderLineView.setVisibility(View.VISIBLE);
				holder.fileLineView.setVisibility(View.GONE);
				holder.topLineView.setVisibility(View.VISIBLE);
				
				holder.bottomLineView.setVisibility(View.GONE);
			}
			else {
				holder.folderLineView.setVisibility(View.VISIBLE);
				holder.fileLineView.setVisibility(View.GONE);
				holder.topLineView.setVisibility(View.GONE);
				holder.bottomLineView.setVisibility(View.GONE);
			}
		} else {
			
			holder.fileContainer.setVisibility(View.VISIBLE);
			holder.folderContainer.setVisibility(View.GONE);
			// Non-folder entries draw the blue_folder drawable in the file container's icon.
			holder.fileIcon.setImageResource(R.drawable.blue_folder);
			holder.fileNameView.setText(items.get(position).getName());
			
			if (items.size() == position+1) {
				holder.folderLineView.setVisibility(View.GONE);
				holder.fileLineView.setVisibility(View.GONE);
				
				holder.topLineView.setVisibility(View.GONE);
				holder.bottomLineView.setVisibility(View.VISIBLE);
			}
			else if(position == 0){
				// Mirrors the folder branch but turns on the file separator instead of the folder
				// one.
				holder.folderLineView.setVisibility(View.GONE);
				holder.fileLineView.setVisibility(View.VISIBLE);
				holder.topLineView.setVisibility(View.VISIBLE);
				
				holder.bottomLineView.setVisibility(View.GONE);
			}
			else {
				holder.folderLineView.setVisibility(View.GONE);
				holder.fileLineView.setVisibility(View.VISIBLE);
				holder.topLineView.setVisibility(View.GONE);
				holder.bottomLineView.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Holds the subviews of one row so that recycled rows are rebound without fresh lookups.
	 */
	public class DocumentViewHolder {
		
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
