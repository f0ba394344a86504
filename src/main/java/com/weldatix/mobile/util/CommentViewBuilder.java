/*
 * Appends attachment and sign-in rows to a layout for either a Kankan_new_Entity or a
 * Comment_new_entity. When kEntity is given it wins, and rows use the app item layout with a
 * button background; otherwise cEntity's files and location are used, and with neither nothing is
 * added. Each file becomes a row labelled with its name that opens the file from a cache path or,
 * for pictures, an image viewer; a sign-in row, if present, comes last and opens a map screen.
 */
package com.weldatix.mobile.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.activity.ShowMapActivity;
import com.weldatix.mobile.common.constant.FileTypes;
import com.weldatix.mobile.entity.Comment_new_entity;
import com.weldatix.mobile.entity.FilesEntity;
import com.weldatix.mobile.entity.Kankan_new_Entity;
import com.weldatix.mobile.entity.SigninEntity;
import com.weldatix.newmobile.R;

import java.util.List;
import java.util.UUID;

public class CommentViewBuilder {

    public static void addAttachmentViews(Kankan_new_Entity kEntity, final Comment_new_entity cEntity, LayoutInflater layoutInflater, LinearLayout layout, final Context context) {
        int vItemId = R.layout.comment_item;
        List<FilesEntity> files = null;
        SigninEntity signinEntity = null;

        // kEntity is checked first, so when both entities are passed the comment entity's data is
        // ignored.
        if (kEntity != null) {
            vItemId = R.layout.comment_item_app;
            files = kEntity.getFiles();
            signinEntity = kEntity.getSigninEntity();
        } else if (cEntity != null) {
            files = cEntity.getFiles();
            signinEntity = cEntity.getLocDa();
        } else {
            return;
        }

        // A null or empty file list adds no rows but still lets the sign-in row through.
        if (files != null && files.size() > 0) {
            for (final FilesEntity file : files) {
                View item = null;
                // A fresh row is inflated for every file, so each row gets its own click listener
                // capturing that file.
                item = layoutInflater.inflate(vItemId, null);
                if (kEntity != null) {
                    final RelativeLayout rel_comment_item = item.findViewById(R.id.rel_comment_item);
                    rel_comment_item.setBackgroundResource(R.drawable.btn_community_pl_bg);
                }
                TextView textView = item.findViewById(R.id.text_comment_content);
                textView.setText("附件:" + file.getFileName());
                FileTypes.FileKind fileKind = AttachmentUtil.getFileType(file.getExtension());
                // The kind comes from the extension: pictures go to the image viewer, and every
                // other kind is opened as a file.
                if (!FileTypes.FileKind.TYPE_PIC.equals(fileKind)) {
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The local name is built at click time as the cache subfolder for the
                            // file's kind, then the file ID and the type name from its extension,
                            // joined as dir/ID.type; openAttachment receives the stored file path
                            // and this name.
                            String fileDir = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(file.getExtension()));
                            String fileName = fileDir + "/" + file.getID() + "." + AttachmentUtil.getFileTypeName(file.getExtension());
                            AttachmentUtil.openAttachment(file.getFilePath(), fileName, context);
                        }
                    });
                } else {
                    // 图片附件
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new random UUID is made on every click, and the file path is
                            // passed as both image arguments.
                            String uuidString = UUID.randomUUID().toString();
                            AttachmentUtil.openImageViewer(uuidString, "0", file.getFilePath(), file.getFilePath(), context);
                        }
                    });
                }
                layout.addView(item);
            }
        }

        if (signinEntity != null) {
            View signingItem = layoutInflater.inflate(vItemId, null);
            TextView signingTextView = signingItem.findViewById(R.id.text_comment_content);
            signingTextView.setText(signinEntity.getLabel());
            // signinEntity is assigned in more than one branch, so it is not effectively final;
            // this final copy is what the listener is able to capture.
            final SigninEntity signinCopy = signinEntity;
            signingItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShowMapActivity.class);
                    Bundle bundle = new Bundle();
                    // The entity reaches ShowMapActivity as a Serializable extra under the key
                    // "signin".
                    bundle.putSerializable("signin", signinCopy);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            layout.addView(signingItem);
        }
    }
}
