/*
 * Feeds a grid of emoji face icons plus a trailing delete button. The constructor copies the given
 * codes into its own list and appends a marker entry, so the count is one more than the number of
 * codes passed in. getView reuses cells, decodes each code's bitmap through EmojiTable and
 * BitmapUtil, and gives the last cell the delete background instead.
 */
package com.weldatix.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weldatix.mobile.util.BitmapUtil;
import com.weldatix.mobile.util.EmojiTable;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;

public class FaceAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> faceCodes;
    private Context context;

    public FaceAdapter(Context context, List<String> faceCodes) {

        this.context = context;
        // Copying leaves the caller's list without the appended marker; a null list throws when
        // addAll runs.
        this.faceCodes = new ArrayList<String>();
        this.faceCodes.addAll(faceCodes);
        // Last cell is the delete button
        this.faceCodes.add("[delete]");
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return faceCodes.size();
    }

    @Override
    public Object getItem(int position) {
        return faceCodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.common_face_item, null);
        }
        ImageView iv_face = (ImageView) convertView.findViewById(R.id.face_icon);
        
        // The check is by position rather than by the marker string, so the last cell is the
        // delete button whatever its code.
        if (position != getCount() - 1) {
            // Clears a delete background that a recycled cell may still carry.
            iv_face.setBackgroundResource(0);
            iv_face.setImageBitmap(BitmapUtil
                    .decodeResource(context, EmojiTable.getResourceId(faceCodes.get(position))));
        } else {
            // Drops any emoji bitmap left over from recycling, so only the delete background
            // shows.
            iv_face.setImageBitmap(null);
            iv_face.setBackgroundResource(R.drawable.btn_delete_face);
        }
        return convertView;
    }
}
