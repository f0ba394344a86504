/*
 * Shows one community post with its text, pictures, documents, location and comment thread, and
 * lets the viewer comment on it, delete it or delete comments. onStart calls loadKankan, which
 * fetches the post on a worker thread. uiHandler then swaps the result into the shared kankan
 * field, and bindKankan fills the views, with showAttachments building the picture grid and
 * document rows and showComments building the comment rows. Worker threads for loading, commenting
 * and deleting report back by posting codes to uiHandler, so most view changes meet in its
 * handleMessage. The comment box switches between the soft keyboard and a paged emoji panel,
 * tracked through inputState and commentMode. The return button and a successful delete both hand
 * the post id, a deleted flag and the comment count back to the caller.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.CommunityDataHandler;
import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.adapters.FaceAdapter;
import com.weldatix.mobile.adapters.ViewListPagerAdapter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.FileTypes.FileKind;
import com.weldatix.mobile.common.constant.ImageOptions.CornerRadius;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.entity.Comment_Send_Entity;
import com.weldatix.mobile.entity.Comment_new_entity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.FilesEntity;
import com.weldatix.mobile.entity.Kankan_new_Entity;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.entity.SigninEntity;
import com.weldatix.mobile.imgcache.ImagePagerActivity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.ui.ConfirmDialog;
import com.weldatix.mobile.ui.ConfirmDialog2;
import com.weldatix.mobile.ui.MyCommentView;
import com.weldatix.mobile.ui.MyTextView;
import com.weldatix.mobile.util.AnimationHelper;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.EmojiTable;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.RichText;
import com.weldatix.mobile.util.SpanTouchMovement;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Uses helpers it does not define, such as showDialogById, handleResultError, toggleSoftInput,
 * hideSoftInput, layoutInflater and appContext, so they come from its superclasses.
 */
public class CommunityKankanDetailsActivity extends CommonBaseActivity {

	/**
	 * A single listener shared by every view registered in initViews, dispatching on the clicked
	 * view's id; ids with no case fall to default and do nothing.
	 */
	public class ClickHandler implements OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.rl_return: // 返回
				// Returns the post id, isDelete=false and the current comment count with
				// RESULT_OK; the delete path in uiHandler sends the same keys with isDelete=true,
				// so the caller reads one format for both exits.
				Bundle bundle = new Bundle();
				bundle.putString("kankanId", kankan.getID());
				bundle.putBoolean("isDelete", false);
				bundle.putInt("commentNum", kankan.getCommentCount());
				Intent mIntent = new Intent();
				mIntent.putExtras(bundle);
				// 设置结果，并进行传送
				setResult(RESULT_OK, mIntent);
				finish();
				break;
			case R.id.tv_delete: // 删除
				String[] strs = new String[] { null,
						StringUtil.getStringRes(MyApplication.getInstance(), R.string.community_delete_tips), "hidden", null, null };
				// The confirmation goes to deleteHandler, whose what==0 case starts the delete on
				// a worker thread.
				ConfirmDialog dialog = new ConfirmDialog(CommunityKankanDetailsActivity.this, null, strs, deleteHandler);
				dialog.show();
				break;

			case R.id.rl_notcomment:
				commentView.getEditComment().setHint("评论");
				break;

			case R.id.ll_kankan_location: // 打开地图
				Intent intent = new Intent(CommunityKankanDetailsActivity.this, ShowMapActivity.class);
				Bundle bundleCompany = new Bundle();
				// location is set by bindKankan from the post's signin entity, and this row is
				// only visible when that entity has a non-blank label.
				bundleCompany.putSerializable("signin", location);
				intent.putExtras(bundleCompany);
				startActivity(intent);
				break;

			case R.id.tv_fc_location: // 打开评论地图
				Intent mapIntent = new Intent(CommunityKankanDetailsActivity.this, ShowMapActivity.class);
				Bundle mapBundle = new Bundle();
				// emptyLocation is a fresh SigninEntity created with the activity and never filled
				// in by this class.
				mapBundle.putSerializable("signin", emptyLocation);
				mapIntent.putExtras(mapBundle);
				startActivity(mapIntent);
				break;
			case R.id.iv_comment:
				// If the keyboard or emoji panel is open, the tap only closes it; the action
				// dialog toggles only when nothing was open.
				if (!dismissInputIfOpen()) {
					if (dialogShown) {
						dialogShown = false;
						dialogBackground.setVisibility(View.GONE);
						kankanDialog.setVisibility(View.GONE);
						dialogBackground.startAnimation(AnimationHelper.createAlphaAnimation(1.0f, 0.0f, 100, false, false));
						// Fades the backdrop out over 100 ms and shrinks the dialog to zero over
						// 200 ms, pivoting at the dialog's right edge and vertical middle; the
						// open branch below plays the same animations in reverse.
						kankanDialog.startAnimation(AnimationHelper.createScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, 200, false, false));
					} else {
						dialogShown = true;
						dialogBackground.setVisibility(View.VISIBLE);
						kankanDialog.setVisibility(View.VISIBLE);
						dialogBackground.startAnimation(AnimationHelper.createAlphaAnimation(0.0f, 1.0f, 100, false, false));
						kankanDialog.startAnimation(AnimationHelper.createScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, 200, false, false));
					}
				}
				break;

			case R.id.ll_docomment:
				// Switches to new-comment mode and sets stateNone before opening the keyboard, so
				// the next tap on the comment icon or a comment goes through dismissInputIfOpen
				// and closes the input first.
				commentMode = modeComment;
				inputState = stateNone;
				dialogShown = false;
				toggleSoftInput();
				commentEdit.setHint("发评论");

				kankanDialog.setVisibility(View.GONE);
				dialogBackground.setVisibility(View.GONE);
				dialogShown = false;
				break;
			case R.id.report_icon_img:
				// 表情弹出
				if (inputState != stateFaceOpen) {
					hideSoftInput();
					inputState = stateFaceOpen;
					facePanel.setVisibility(View.VISIBLE);
				} else {
					inputState = stateNone;
					facePanel.setVisibility(View.GONE);
					toggleSoftInput();
				}
				break;
			case R.id.report_atpeople_img:
				Intent intents = new Intent(CommunityKankanDetailsActivity.this, ContactListCheckable.class);
				ArrayList<String> checkedMap = new ArrayList<String>();
				// The post's creator is passed in as already checked; the picker's result returns
				// with request code 2 through onActivityResult, which forwards it to commentView.
				checkedMap.add(kankan.getCreaterID());
				intents.putStringArrayListExtra("3", checkedMap);
				intents.putExtra("1", 2);

				intents.putExtra("2", false);
				startActivityForResult(intents, 2);
				break;

			case R.id.send_img:
				// commentMode picks the send path; any other value, such as modeAt, sends nothing.
				if (commentMode == modeComment) {
					sendNewComment();
				} else if (commentMode == modeReply) {
					sendReply();
				}
				break;
			default:
				break;
			}
		}
	}

	private EditText commentEdit;
	private ImageView commentIcon;
	private LinearLayout kankanDialog;
	// 评论布局
	private LinearLayout fcLayout;
	private LinearLayout fcPicLayout;
	private LinearLayout fcFileLayout;
	private RelativeLayout locationLayout;
	private TextView locationView;
	public ImageView headImage;
	private RelativeLayout bottomLayout;
	private RelativeLayout dialogBackground;
	private RelativeLayout returnLayout;
	private LinearLayout commentLayout;
	private LinearLayout transmitLayout;
	private LinearLayout docCommentLayout;
	/**
	 * True while the action dialog and its backdrop are visible; flipped by the comment icon and
	 * by message 7.
	 */
	boolean dialogShown = false;
	private PopupWindow copyPopup;

	/**
	 * Written by loadKankan's worker thread and read in uiHandler's case 1, which the worker posts
	 * only after the write.
	 */
	private CommonResult<Kankan_new_Entity> kankanResult;
	/**
	 * Starts as an empty entity in initViews and is replaced only when a load returns a non-null
	 * entity; sendComment, deleteComment, deleteHandler and the return path all read it.
	 */
	private Kankan_new_Entity kankan;
	/**
	 * Set only by onBroadcastIntent when a "kankanComment" message arrives.
	 */
	private Kankan_new_Entity receivedKankan;
	private String kankanId;
	private SigninEntity location;
	private TextView sourceView;
	private TextView timeView;
	private TextView usernameView;
	private TextView deleteView;
	private MyTextView contentView;
	private LinearLayout picLayout;
	private LinearLayout fileLayout;
	private List<FilesEntity> imageFiles;
	private RelativeLayout noCommentLayout;
	private LayoutInflater inflater;
	private MyCommentView commentView;
	/**
	 * The parent id sent with each new comment: the post's id after bindKankan or message 1021, or
	 * a comment's id after that comment is tapped in showComments.
	 */
	private String replyTargetId;
	private ArrayList<String[]> atUserIds;
	/**
	 * Holds at most one {creator id, user name} pair; message 7 clears it and adds the comment
	 * author being replied to.
	 */
	private ArrayList<String[]> replyTarget;
	private String inputText;
	public Button sendButton;

	private List<FaceAdapter> faceAdapters;
	public Button atButton;
	public Button iconButton;
	private LinearLayout dotsLayout;
	ViewPager facePager;
	private RelativeLayout facePanel;
	private ArrayList<ImageView> dotViews;
	private ArrayList<View> pageViews;
	private Context appContext2;
	private ClickHandler clickHandler;
	public int selectedTab = 1;

	public final int modeComment = 1;
	public final int modeReply = 2;
	public final int modeAt = 4;

	/**
	 * Codes posted to uiHandler; msgNoData has no case there and falls to default.
	 */
	private final int msgOpenImage = 10;
	private final int msgClearInput = 11;
	private final int msgNoData = 12;
	private final int msgRefreshComments = 13;
	private final int msgDeleteKankan = 14;
	private final int msgDeleteComment = 20;

	/**
	 * stateIdle means nothing is open, stateNone marks the keyboard as opened from this screen,
	 * and stateFaceOpen means the emoji panel is showing; dismissInputIfOpen treats both non-idle
	 * values as open.
	 */
	private final int stateNone = -1;
	private final int stateFaceOpen = 4;
	private final int stateIdle = 0;
	private int inputState = stateIdle;

	private final int modeDefault = 0;
	private final int modeSingle = 1;

	private final int modeOne = 1;
	private final int modeTwo = 2;

	boolean deleteSucceeded = false;

	/**
	 * Index into faceAdapters, one less than the pager position because pager position 0 is a
	 * blank page.
	 */
	private int currentPage = 0;

	/**
	 * Either modeComment or modeReply in the code shown; selects sendNewComment or sendReply on
	 * send.
	 */
	private int commentMode = modeComment;

	/**
	 * Comma-terminated lists of resolved picture URLs rebuilt by each showAttachments call;
	 * openImagePreview strips the final comma before use.
	 */
	private String imageUrls = "";
	private String imageSources = "";
	private int selectedImage = 0;

	/**
	 * Passed to the map screen from the comment location row in ClickHandler.
	 */
	private SigninEntity emptyLocation = new SigninEntity();

	/**
	 * Created while the activity is constructed on the main thread, so it runs there; worker
	 * threads, thumbnail listeners, and the comment view and dialogs given this handler post codes
	 * here so view changes happen on the UI thread.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				// Closes the loading dialog that loadKankan opened with the same id.
				removeDialog(1); // Dismiss the loading dialog.
				// A successful result with a null entity keeps the current kankan and binds
				// nothing; a failed result is reported through handleResultError and the screen
				// closes.
				if (kankanResult.isResult()) {
					Kankan_new_Entity loaded = kankanResult.getEntity();
					if (loaded != null) {
						kankan = loaded;
						bindKankan();
					}
				} else {
					handleResultError(kankanResult);
					finish();
				}
				break;
			case 2:
				showComments();
				break;
			case 4:
				toggleSoftInput();
				break;
			case 6:
				hideSoftInput();
				Intent intent = new Intent(CommunityKankanDetailsActivity.this, ContactDetailActivity.class);
				// obj must be non-null; its string form is used as the contact id for the detail
				// screen.
				intent.putExtra("id", message.obj.toString());
				startActivity(intent);
				break;
			case 7:
				// A comment tap first closes the action dialog, then any open input; only when
				// neither was open does it enter reply mode. Every branch ends in break, so
				// nothing falls through to msgOpenImage.
				if (dialogShown) {
					dialogShown = false;
					dialogBackground.setVisibility(View.GONE);
					kankanDialog.setVisibility(View.GONE);
					dialogBackground.startAnimation(AnimationHelper.createAlphaAnimation(1.0f, 0.0f, 100, false, false));
					kankanDialog.startAnimation(AnimationHelper.createScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, 200, false, false));
					break;
				} else {
					if (dismissInputIfOpen()) {
						break;
					}
					inputState = stateNone;

					Comment_new_entity entity = (Comment_new_entity) message.obj;
					toggleSoftInput();
					// Reply mode keeps the author's id and name as the single entry in replyTarget
					// and hints the box with the name ContactSync returns for that id.
					replyTarget.clear();
					commentMode = modeReply;
					String[] userArgs = new String[] { entity.getCreaterID(), entity.getUserName() };
					replyTarget.add(userArgs);
					String name = ContactSync.getNameOf(entity.getCreaterID(), false);
					commentEdit.setHint("回复" + name);
					break;
				}
			case msgOpenImage:
				// obj is the Integer index posted by the thumbnail listeners in showAttachments, 0
				// for the first picture.
				selectedImage = ((Integer) message.obj).intValue();
				openImagePreview();
				break;
			case msgClearInput:
				// Resets the box to an empty new comment with keyboard and emoji panel closed; obj
				// is not read.
				commentEdit.setText("");
				commentMode = modeComment;
				hideSoftInput();
				inputState = stateIdle;
				commentEdit.setHint("发评论");
				facePanel.setVisibility(View.GONE);
				break;
			case msgRefreshComments:
				// Re-renders the thread from kankan.getComments(), then resets both this
				// activity's edit box and commentView's box to an empty new comment.
				showComments();
				commentEdit.setText("");
				commentMode = modeComment;
				hideSoftInput();
				inputState = stateIdle;
				commentEdit.setHint("发评论");
				facePanel.setVisibility(View.GONE);
				commentView.getEditComment().setText("");
				commentView.getEditComment().setHint("发评论");
				break;
			case msgDeleteKankan:
				// deleteSucceeded is written by deleteHandler's worker just before it posts this
				// code.
				if (deleteSucceeded) {
					MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext2, R.string.community_delete_kankan_sucess));
					Bundle bundle = new Bundle();
					bundle.putString("kankanId", kankan.getID());
					bundle.putBoolean("isDelete", true);
					bundle.putInt("commentNum", kankan.getCommentCount());
					Intent mIntent = new Intent();
					mIntent.putExtras(bundle);
					// 设置结果，并进行传送
					CommunityKankanDetailsActivity.this.setResult(RESULT_OK, mIntent);
					finish();
				} else {
					MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext2, R.string.community_delete_kankan_fail));
				}
				break;
			case msgDeleteComment:

				// obj carries a comment id; showComments hands uiHandler and the comment id to
				// ConfirmDialog2 on long press.
				deleteComment(message.obj.toString());
				break;
			// Send comment to server;
			case 100:
				// obj must be a Comment_Send_Entity; the cast fails for anything else.
				Comment_Send_Entity comEntity = (Comment_Send_Entity) message.obj;
				sendComment(comEntity);
				break;

			case 1021:
				// After a successful send, clears commentView's text, restores its hint and points
				// replyTargetId back at the post, so the next comment is top-level.
				if (commentView != null) {
					commentView.setEditConnent("");
					commentView.getEditComment().setHint("评论");
					replyTargetId = kankan.getID();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Blocks overlapping sends; sendComment sets it on the UI thread and its worker clears it when
	 * done.
	 */
	private boolean commentSending = false;

	/**
	 * Receives the answer from the post-delete confirmation; code 0 starts the delete.
	 */
	private Handler deleteHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 0:
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The network call runs off the UI thread; its result travels back through
						// deleteSucceeded and msgDeleteKankan.
						deleteSucceeded = CommunityDataHandler.deleteBlog(kankan.getID());
						uiHandler.sendEmptyMessage(msgDeleteKankan);
					}
				}).start();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Validates and sends a comment built from commentView's input, reached through uiHandler code
	 * 100.
	 */
	private void sendComment(final Comment_Send_Entity comEntity) {
		// Repeat sends are refused while a request is in flight. The flag is set before the worker
		// starts and is cleared when it ends, whether the comment was refused, sent or failed.
		if (commentSending) {
			MyApplication.getInstance().showShortToast("请不要重复评论!");
			return;
		}
		commentSending = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With no post loaded the worker only clears the sending flag.
				if (kankan != null) {

					String content = comEntity.getContent();
					// A comment needs text, at least one picture or a location; getPics() must be
					// non-null for this check.
					if ((content != null && !content.equals("")) || comEntity.getPics().size() != 0 || comEntity.getSigninEntity() != null) {

						if (!StringUtil.isBlank(content)) {
							// Up to 499 characters are accepted; a 500-character comment is
							// refused here without any network call.
							if (content.length() >= 500) {
								MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.community_content_outrange));
								commentSending = false;
								return;

							}
						}

						// replyTargetId decides whether this is a top-level comment or a reply;
						// the created comment is added locally on success, and a null result only
						// shows a toast.
						Comment_new_entity entity = CommunityDataHandler.addComment(kankan.getID(), replyTargetId, content, comEntity.getAtEntities(), comEntity.getPics(), comEntity.getSigninEntity());
						if (entity != null) {
							addCommentLocally(entity);
							uiHandler.sendEmptyMessage(1021);
						} else {
							MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.community_send_fail));
						}
					} else {
						MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.community_comment_null));
					}

				}
				commentSending = false;
			}
		}).start();
	}

	/**
	 * Inserts at index 0 so the newest comment renders first, creating the list when the post had
	 * none so showComments always has a list to size.
	 */
	private void addCommentLocally(Comment_new_entity entity) {
		if (kankan.getComments() == null) {
			kankan.setComments(new ArrayList<Comment_new_entity>());
		}
		kankan.getComments().add(0, entity);
		uiHandler.sendEmptyMessage(msgRefreshComments);
		hideSoftInput();
	}

	/**
	 * id is resolved to a download URL and path is the local cache file; override=false is passed
	 * with them to the download screen.
	 */
	private void openDocument(String id, String path) {
		Intent intent = new Intent(CommunityKankanDetailsActivity.this, ComponentAttachDownload.class);
		Bundle bundler = new Bundle();
		bundler.putString("type", "doc");
		bundler.putString("url", MyApplication.getInstance().resolveUrl(id));
		bundler.putString("path", path);
		bundler.putBoolean("override", false);

		intent.putExtras(bundler);
		startActivity(intent);
	}

	private void openImageGallery(String reportId, String index, String imgs, String source) {
		// On SDK 16 and above the picture URLs come from splitting source on commas and index must
		// parse as an int; older builds get ComponentGallery with the raw strings.
		if (MyApplication.getInstance().getSdkVersion() >= 16) {
			Intent intent = new Intent(CommunityKankanDetailsActivity.this, ImagePagerActivity.class);
			String[] imageUrls = source.split(",");
			intent.putExtra("image_urls", imageUrls);
			intent.putExtra("image_index", Integer.parseInt(index));
			startActivity(intent);
		} else {
			Intent intent = new Intent(CommunityKankanDetailsActivity.this, ComponentGallery.class);
			Bundle bundler = new Bundle();
			bundler.putString("type", "kankan");
			bundler.putString("kankanId", reportId);
			bundler.putString("index", index);
			bundler.putString("imgs", imgs);
			bundler.putString("sources", source);

			intent.putExtras(bundler);
			startActivity(intent);
		}
	}

	/**
	 * Inserts the emoji code at the cursor, then rebuilds the whole text through
	 * RichText.buildSpannable so codes render as images; the cursor ends at the text's end.
	 * Example: a 5-character text with the cursor at 2 plus a 4-character code leaves the cursor
	 * at 9.
	 */
	private void insertFace(String faceMap) {
		int incursorPosition = commentEdit.getSelectionStart();
		StringBuilder inInputBuffer = new StringBuilder(commentEdit.getText());
		inInputBuffer.insert(incursorPosition, faceMap);
		CharSequence cha = RichText.buildSpannable(inInputBuffer.toString(), this);
		commentEdit.setText(cha);
		commentEdit.setSelection(inInputBuffer.length());
	}

	/**
	 * Acts as the emoji panel's backspace key; nothing happens when the cursor is at position 0.
	 */
	private void deleteFaceChar() {
		int incursorPosition = commentEdit.getSelectionStart();
		// 删除实现
		if (incursorPosition > 0) {
			SpannableStringBuilder spannedBuffer = new SpannableStringBuilder(commentEdit.getText());
			StringBuilder inInputBuffer = new StringBuilder(commentEdit.getText());
			// The bracket test looks at the end of the whole text, not at the cursor. Example: in
			// a 12-character text ending in ']' with the last '[' at index 7, characters 7 to 11
			// are removed as one unit when EmojiTable.getHtml recognises them.
			if (inInputBuffer.lastIndexOf("]") == (inInputBuffer.length() - 1)) {
				int findFaceIndex = inInputBuffer.lastIndexOf("[");
				if (findFaceIndex >= 0) {
					String faceMap = inInputBuffer.substring(findFaceIndex);
					String realFaceMap = EmojiTable.getHtml(faceMap);
					if (realFaceMap != null) {
						// 删除
						spannedBuffer.delete(findFaceIndex, spannedBuffer.length());
					} else {
						// An unrecognised bracketed tail, or text not ending in a bracketed code,
						// loses only the character before the cursor.
						spannedBuffer.delete(incursorPosition - 1, incursorPosition);
					}
				} else {
					spannedBuffer.delete(incursorPosition - 1, incursorPosition);
				}
			} else {
				spannedBuffer.delete(incursorPosition - 1, incursorPosition);
			}
			commentEdit.setText(spannedBuffer);
			// Setting new text resets the selection, so the cursor is moved to the end.
			commentEdit.setSelection(spannedBuffer.length());
		}
	}

	/**
	 * Makes one dot per pager page, blanks included, and hides the two blank pages' dots so the
	 * visible dots match the emoji pages; dot 1 starts lit to match setupPager's first item. Sizes
	 * and margins are raw pixels: 8 by 8 with 10 on each side.
	 */
	private void initDots() {
		// 底部小点图片
		dotViews = new ArrayList<ImageView>();

		// 循环加入底部小点小图片

		for (int i = 0; i < pageViews.size(); i++) {
			ImageView dotView = new ImageView(appContext2);
			dotView.setBackgroundResource(R.drawable.off_butten);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			dotsLayout.addView(dotView, layoutParams);
			if (i == 0 || i == pageViews.size() - 1) {
				dotView.setVisibility(View.GONE);
			}
			if (i == 1) {
				dotView.setBackgroundResource(R.drawable.on_butten);
			}
			dotViews.add(dotView);
		}
	}

	/**
	 * Builds the pager pages as a blank view, one 8-column grid per EmojiTable page, and a
	 * trailing blank view; with N emoji pages there are N+2 pages and emoji page i sits at pager
	 * position i+1. Each grid keeps its adapter in faceAdapters at index i.
	 */
	private void initFacePages() {
		pageViews = new ArrayList<View>();
		View nullView1 = new View(appContext2);
		// 设置透明背景
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);

		faceAdapters = new ArrayList<FaceAdapter>();
		// 左右滑动表情包
		for (int i = 0; i < EmojiTable.getPageCount(); ++i) {
			GridView view = new GridView(appContext2);
			FaceAdapter adapter = new FaceAdapter(this, EmojiTable.getPage(i));
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			view.setOnItemClickListener(itemClickListener);
			view.setNumColumns(8);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}

		View nullView2 = new View(appContext2);
		// 设置透明背景
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	private void setupPager() {
		facePager.setAdapter(new ViewListPagerAdapter(pageViews));
		// Starts on position 1, the first emoji page, which maps to faceAdapters index 0.
		facePager.setCurrentItem(1);
		currentPage = 0;
		facePager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Maps pager position to adapter index: position 3 gives currentPage 2.
				currentPage = position - 1;
				updateDots(position);
				// Landing on a blank edge page bounces back to the neighbouring emoji page and
				// lights its dot. With 3 emoji pages the positions are 0 to 4: landing on 4 moves
				// to 3, landing on 0 moves to 1.
				if (position == dotViews.size() - 1 || position == 0) {
					if (position == 0) {
						facePager.setCurrentItem(position + 1);
						dotViews.get(1).setBackgroundResource(R.drawable.on_butten);
					} else {
						facePager.setCurrentItem(position - 1);
						dotViews.get(position - 1).setBackgroundResource(R.drawable.on_butten);
					}
				}

			}

		});

	}

	/**
	 * Handles taps in every emoji grid; the third parameter is the tapped cell's position.
	 */
	OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View item, int id, long arg3) {
			// The last cell of a face page is the delete key.
			if (id == 23) {
				// Position 23 is row 3, column 8 of the 8-column grid.
				deleteFaceChar();
			} else {
				// Uses currentPage so the item comes from the adapter of the page now on screen.
				FaceAdapter ada = faceAdapters.get(currentPage);
				String faceStr = (String) ada.getItem(id);
				insertFace(faceStr);
			}
		}

	};

	/**
	 * A finger lifted on the edit box closes the emoji panel, marks the keyboard open and toggles
	 * it; returning false lets the EditText still handle the touch and place its cursor.
	 */
	OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				inputState = stateNone;
				facePanel.setVisibility(View.GONE);
				toggleSoftInput();
			}
			return false;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, including the contact picker's request code 2, is forwarded to
		// commentView.
		commentView.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows a small copy button above the pressed text that puts the text on the clipboard and
	 * closes itself.
	 */
	private void showCopyPopup(final TextView textView) {
		final View contentView = inflater.inflate(R.layout.im_copy_content_dialog, null);
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) CommunityKankanDetailsActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(textView.getText().toString());
				copyPopup.dismiss();
			}
		});
		copyPopup = new PopupWindow(contentView, MyApplication.getInstance().dpToPx(50), MyApplication.getInstance().dpToPx(40));
		copyPopup.setBackgroundDrawable(new BitmapDrawable());
		copyPopup.setFocusable(true);
		int[] location = new int[2];
		int[] pop = new int[2];
		// 获取view在整个屏幕中的位置
		textView.getLocationOnScreen(location);
		// Centres the 50 dp popup over the view and places it 40 dp above the view's top. Example
		// at density 2: a view at x=100 px with width 300 px gives 100 + 150 - 50 = 200; a top of
		// 400 px gives 400 - 80 = 320.
		pop[0] = location[0] + textView.getWidth() / 2 - MyApplication.getInstance().dpToPx(25);
		pop[1] = location[1] - MyApplication.getInstance().dpToPx(40);

		copyPopup.showAtLocation(textView, Gravity.LEFT | Gravity.TOP, pop[0], pop[1]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kankan_details);
		// Only wires the views; the post itself is loaded later, in onStart.
		initViews();
	}

	/**
	 * Finds and wires every view, reads kankanId from the launching Intent, and builds the emoji
	 * pager; it must run before loadKankan because the handlers and bindKankan use these fields.
	 */
	public void initViews() {
		clickHandler = new ClickHandler();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bottomLayout = (RelativeLayout) findViewById(R.id.rel_bottom);
		// The comment view gets uiHandler and is placed in the bottom bar.
		commentView = new MyCommentView(CommunityKankanDetailsActivity.this, CommunityKankanDetailsActivity.this, uiHandler);
		commentView.show();
		noCommentLayout = (RelativeLayout) findViewById(R.id.rl_notcomment);
		bottomLayout.addView(commentView);

		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		returnLayout.setOnClickListener(clickHandler);
		commentIcon = (ImageView) findViewById(R.id.iv_comment);
		commentIcon.setOnClickListener(clickHandler);

		usernameView = (TextView) findViewById(R.id.tv_username);
		contentView = (MyTextView) findViewById(R.id.tv_content);
		sourceView = (TextView) findViewById(R.id.tv_sourse);
		timeView = (TextView) findViewById(R.id.tv_time);

		commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
		kankanDialog = (LinearLayout) findViewById(R.id.ll_kankan_dialog);
		dialogBackground = (RelativeLayout) findViewById(R.id.rll_dialog_bg);
		transmitLayout = (LinearLayout) findViewById(R.id.ll_transmit);
		transmitLayout.setOnClickListener(clickHandler);
		picLayout = (LinearLayout) findViewById(R.id.ll_kankan_pic);
		docCommentLayout = (LinearLayout) findViewById(R.id.ll_docomment);
		docCommentLayout.setOnClickListener(clickHandler);

		deleteView = (TextView) findViewById(R.id.tv_delete);
		deleteView.setOnClickListener(clickHandler);
		fileLayout = (LinearLayout) findViewById(R.id.ll_kankan_file);
		locationLayout = (RelativeLayout) findViewById(R.id.ll_kankan_location);
		locationLayout.setOnClickListener(clickHandler);
		locationView = (TextView) findViewById(R.id.tv_location);
		headImage = (ImageView) findViewById(R.id.iv_head);
		headImage.setOnClickListener(clickHandler);
		fcLayout = (LinearLayout) findViewById(R.id.rl_fc_liear);
		fcPicLayout = (LinearLayout) findViewById(R.id.ll_fc_attch_pic);
		fcFileLayout = (LinearLayout) findViewById(R.id.ll_fc_attch_attch);

		sendButton = (Button) findViewById(R.id.send_img);

		sendButton.setOnClickListener(clickHandler);

		dotsLayout = (LinearLayout) findViewById(R.id.llytFaceImage);
		appContext2 = getApplicationContext();
		// An empty placeholder, so code reading kankan before the first load sees an entity rather
		// than null.
		kankan = new Kankan_new_Entity();
		atUserIds = new ArrayList<String[]>();
		replyTarget = new ArrayList<String[]>();
		commentEdit = (EditText) findViewById(R.id.report_kankan_edit);
		commentEdit.setFocusable(true);
		commentEdit.setFocusableInTouchMode(true);
		commentEdit.requestFocus();
		commentEdit.requestFocusFromTouch();
		commentEdit.setOnTouchListener(touchListener);
		facePanel = (RelativeLayout) findViewById(R.id.rlytFacechoose);
		atButton = (Button) findViewById(R.id.report_atpeople_img);
		atButton.setOnClickListener(clickHandler);
		iconButton = (Button) findViewById(R.id.report_icon_img);
		iconButton.setOnClickListener(clickHandler);
		facePager = (ViewPager) findViewById(R.id.vpFaceContains);
		facePager.setOnClickListener(clickHandler);
		noCommentLayout.setOnClickListener(clickHandler);

		Intent intent = getIntent();
		kankanId = intent.getStringExtra("kankanId");

		// Order matters: initDots sizes itself from pageViews, and setupPager needs both the pages
		// and the dots.
		initFacePages();
		initDots();
		setupPager();
	}

	/**
	 * Splits files into pictures and documents and fills the post's layouts for mode 0, or the fc
	 * layouts for mode 1.
	 */
	public void showAttachments(int mode) {
		List<FilesEntity> docFiles = null;
		int i;
		imageFiles = new ArrayList<FilesEntity>();
		docFiles = new ArrayList<FilesEntity>();
		List<FilesEntity> files = new ArrayList<FilesEntity>();
		imageUrls = "";
		imageSources = "";
		// Only mode 0 reads the post's files; any other mode works on an empty list, so its
		// layouts are cleared and hidden.
		if (mode == 0)
			files = kankan.getFiles();
		for (i = 0; i < files.size(); i++) {
			FilesEntity fileEntity = files.get(i);
			// The extension is the text after the last dot, the whole name when there is no dot,
			// and null for a null name: "report.v2.pdf" gives "pdf".
			String extension = fileEntity.getFileName() != null && fileEntity.getFileName().indexOf(".") >= 0 ? fileEntity.getFileName().substring(fileEntity.getFileName().lastIndexOf(".") + 1, fileEntity.getFileName().length()) : fileEntity.getFileName();
			FileKind fileType = AttachmentUtil.getFileType(extension);
			if (FileKind.TYPE_PIC.equals(fileType)) {
				imageFiles.add(fileEntity);
				if (!StringUtil.isBlank(fileEntity.getFilePath()))
					imageUrls = imageUrls + MyApplication.getInstance().resolveUrl(fileEntity.getFilePath()) + ",";
				else if (!StringUtil.isBlank(fileEntity.getFilePath()))
					imageUrls = imageUrls + MyApplication.getInstance().resolveUrl(fileEntity.getFilePath()) + ",";
				else
					imageUrls = imageUrls + MyApplication.getInstance().resolveUrl(fileEntity.getFilePath()) + ",";
				imageSources = imageSources + MyApplication.getInstance().resolveUrl(fileEntity.getFilePath()) + ",";
			} else {
				docFiles.add(fileEntity);
			}
		}
		if (mode == 0 && imageFiles.size() > 0)
			picLayout.setVisibility(View.VISIBLE);
		else if (mode == 0 && imageFiles.size() == 0)
			picLayout.setVisibility(View.GONE);
		if (mode == 1 && imageFiles.size() > 0)
			fcPicLayout.setVisibility(View.VISIBLE);
		else if (mode == 1 && imageFiles.size() == 0)
			fcPicLayout.setVisibility(View.GONE);
		if (mode == 0 && docFiles.size() > 0)
			fileLayout.setVisibility(View.VISIBLE);
		else if (mode == 0 && docFiles.size() == 0)
			fileLayout.setVisibility(View.GONE);
		if (mode == 1 && docFiles.size() > 0)
			fcFileLayout.setVisibility(View.VISIBLE);
		else if (mode == 1 && docFiles.size() == 0)
			fcFileLayout.setVisibility(View.GONE);

		// Both document containers are cleared whatever the mode, so calling this again rebuilds
		// the rows instead of adding to them.
		if (fileLayout != null)
			fileLayout.removeAllViews();
		if (fcFileLayout != null)
			fcFileLayout.removeAllViews();
		for (i = 0; i < docFiles.size(); i++) {
			final FilesEntity file = docFiles.get(i);
			View view = layoutInflater.inflate(R.layout.report_attch_nopic_item, null);
			TextView type = (TextView) view.findViewById(R.id.filetype);
			TextView attch_name = (TextView) view.findViewById(R.id.attch_name);
			TextView fileSize = (TextView) view.findViewById(R.id.filesize);
			TextView fileTime = (TextView) view.findViewById(R.id.filetime);
			final String extension = file.getFileName() != null && file.getFileName().indexOf(".") >= 0 ? file.getFileName().substring(file.getFileName().lastIndexOf(".") + 1, file.getFileName().length()) : file.getFileName();
			FileKind fileType = AttachmentUtil.getFileType(extension);
			if (FileKind.TYPE_EXCEL.equals(fileType)) {
				type.setText(FileKind.TYPE_EXCEL.getExtension());
			} else if (FileKind.TYPE_PDF.equals(fileType)) {
				type.setText(FileKind.TYPE_PDF.getExtension());
			} else if (FileKind.TYPE_PPT.equals(fileType)) {
				type.setText(FileKind.TYPE_PPT.getExtension());
			} else if (FileKind.TYPE_TXT.equals(fileType)) {
				type.setText(FileKind.TYPE_TXT.getExtension());
			} else if (FileKind.TYPE_WORD.equals(fileType)) {
				type.setText(FileKind.TYPE_WORD.getExtension());
			} else {
				type.setText("未知文件");
			}
			attch_name.setText(file.getFileName());
			long len = file.getLength();
			// Whole megabytes only above 1 MiB, otherwise whole kilobytes: 1,572,864 bytes shows
			// "1M", exactly 1,048,576 shows "1024KB" and 500 bytes shows "0KB".
			if (len > 1024 * 1024) {
				fileSize.setText(len / 1024 / 1024 + "M");
			} else
				fileSize.setText(len / 1024 + "KB");
			// Reparses the server timestamp and drops the seconds.
			fileTime.setText(DateUtil.formatDate(DateUtil.parseDate(file.getCreateTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm"));

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cache path is the type's cache directory, then the file id and
					// extension: id "abc" with extension "pdf" becomes "<dir>/abc.pdf".
					String path = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(extension)) + "/" + file.getID() + "." + extension;
					Intent intent = new Intent(CommunityKankanDetailsActivity.this, ComponentAttachDownload.class);
					Bundle bundler = new Bundle();
					bundler.putString("type", "doc");
					bundler.putString("url", MyApplication.getInstance().resolveUrl(file.getFilePath()));
					bundler.putString("path", path);
					bundler.putBoolean("override", false);

					intent.putExtras(bundler);
					startActivity(intent);
				}
			});
			if (mode == 0)
				fileLayout.addView(view);
			else
				fcFileLayout.addView(view);
		}

		if (picLayout != null)
			picLayout.removeAllViews();
		if (fcPicLayout != null)
			fcPicLayout.removeAllViews();
		int size;
		// One layout block is inflated and exactly one of its five rows is shown for 1 to 5
		// pictures; with more than five, all five rows stay hidden. Thumbnails are requested
		// through buildThumbnailUrl with 200.
		if (imageFiles != null) {
			if (imageFiles.size() > 0) {
				View view = layoutInflater.inflate(R.layout.kankandetals_image_attch, null);
				RelativeLayout layoutOne = (RelativeLayout) view.findViewById(R.id.ll_image_one);
				LinearLayout layoutTwo = (LinearLayout) view.findViewById(R.id.ll_image_two);
				LinearLayout layoutThree = (LinearLayout) view.findViewById(R.id.ll_image_three);
				LinearLayout layoutFour = (LinearLayout) view.findViewById(R.id.ll_image_four);
				LinearLayout layoutFive = (LinearLayout) view.findViewById(R.id.ll_image_five);
				layoutOne.setVisibility(View.GONE);
				layoutTwo.setVisibility(View.GONE);
				layoutThree.setVisibility(View.GONE);
				layoutFour.setVisibility(View.GONE);
				layoutFive.setVisibility(View.GONE);
				if (imageFiles.size() == 1) {
					// A lone picture gets a placeholder first and is drawn at up to 200 dp square
					// without rounding; two to five pictures use 80 dp squares with rounded
					// corners.
					layoutOne.setVisibility(View.VISIBLE);
					layoutTwo.setVisibility(View.GONE);
					layoutThree.setVisibility(View.GONE);
					layoutFour.setVisibility(View.GONE);
					layoutFive.setVisibility(View.GONE);
					ImageView imgeone = (ImageView) view.findViewById(R.id.iv_image_one);
					imgeone.setImageResource(R.drawable.friends_sends_pictures_no);
					ImageManager.displaySizedImage(imgeone, MyApplication.getInstance().buildThumbnailUrl(imageFiles.get(0).getFilePath(), 200), MyApplication.getInstance().dpToPx(200), MyApplication.getInstance().dpToPx(200), CornerRadius.ROUND_NONE);
					imgeone.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each thumbnail posts its list index, which uiHandler stores in
							// selectedImage before calling openImagePreview.
							Message mes = new Message();
							mes.what = msgOpenImage;
							mes.obj = 0;
							uiHandler.sendMessage(mes);
						}
					});
				} else if (imageFiles.size() == 2) {
					layoutOne.setVisibility(View.GONE);
					layoutTwo.setVisibility(View.VISIBLE);
					layoutThree.setVisibility(View.GONE);
					layoutFour.setVisibility(View.GONE);
					layoutFive.setVisibility(View.GONE);

					ImageView imgetwo = (ImageView) view.findViewById(R.id.iv_image_two_one);
					ImageView imgetwo2 = (ImageView) view.findViewById(R.id.iv_image_two_two);
					size = MyApplication.getInstance().dpToPx(80);
					ImageManager.displaySizedImage(imgetwo, MyApplication.getInstance().buildThumbnailUrl(imageFiles.get(0).getFilePath(), 200), size, size, CornerRadius.ROUND_SQUARE);
					ImageManager.displaySizedImage(imgetwo2, MyApplication.getInstance().buildThumbnailUrl(imageFiles.get(1).getFilePath(), 200), size, size, CornerRadius.ROUND_SQUARE);
					imgetwo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Message mes = new Message();
							mes.what = msgOpenImage;
							mes.obj = 0;
							uiHandler.sendMessage(mes);
						}
					});
					imgetwo2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Message mes = new Message();
							mes.what = msgOpenImage;
							mes.obj = 1;
							uiHandler.sendMessage(mes);
						}
					});

				} else if (imageFiles.size() == 3) {
					layoutOne.setVisibility(View.GONE);
					layoutTwo.setVisibility(View.GONE);
					layoutThree.setVisibility(View.VISIBLE);
					layoutFour.setVisibility(View.GONE);
					layoutFive.setVisibility(View.GONE);
					ImageView imgethree = (ImageView) view.findViewById(R.id.iv_image_three_one);
					ImageView imgethree2 = (ImageView) view.findViewById(R.id.iv_image_three_two);
					ImageView imgethree3 = (ImageView) view.findViewById(R.id.iv_image_three_three);
					size = MyApplication.getInstance().dpToPx(80);
					ImageManager.displaySizedImage(imgethree, MyApplication.getInstance().buildThumbnailUrl(imageFiles.get(0).getFilePath(), 200), size, size, CornerRadius.ROUND_SQUARE);
					ImageManager.displaySizedImage(imgethree2, MyApplication.getInstance().buildThumbnailUrl(imageFiles.get(1).getFilePath(), 200), size, size, CornerRadius.ROUND_SQUARE);
					ImageManager.displaySizedImage(imgethree3, MyApplication.getInstance().buildThumbnailUrl(imageFiles.get(2).getFilePath(), 200), size, size, CornerRadius.ROUND_SQUARE);
					imgethree.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Message mes = new Message();
							mes.what = msgOpenImage;
							mes.obj = 0;
							uiHandler.sendMessage(mes);
						}
					});
					imgethree2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Message mes = new Message();
							mes.what = msgOpenImage;
							mes.obj = 1;
							uiHandler.sendMessage(mes);
						}
					});
					imgethree3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Message mes = new Message();
							mes.what = msgOpenImage;
							mes.obj = 2;
							uiHandler.sendMessage(mes);
						}
					});
				} else if (imageFiles.size() == 4) {
					layoutOne.setVisibility(View.GONE);
					layoutTwo.setVisibility(View.GONE);
					layoutThree.setVisibility(View.GONE);
					layoutFour.setVisibility(View.VISIBLE);
					layoutFive.setVisibility(View.GONE);
					ImageView imgefour = (ImageView) view.findViewById(R.id.iv_image_four_one);
					ImageView imgefour2 = (ImageView) view.findViewById(R.id.iv_image_four_two);
					ImageView imgefour3 = (ImageView) view.findViewById(R.id.iv_image_four_three);
					ImageView imgefour4 = (ImageView) view.findViewById(R.id.iv_image_four_four);
					size = MyApplication.getInstance().dpToPx(80);
					ImageManager.displaySizedImage(imgefour, MyApplication.getInstance().buildThumbnailUrl(imageFiles.get(0).getFilePath(), 200), size, size, CornerRadius.ROUND_SQUARE);
					ImageManager.displaySizedImage(imgefour2, MyApplication.getInstance().buildThumbnailUrl(imageFiles.get(1).getFilePath(), 200), size, size, CornerRadius.ROUND_SQUARE);
					ImageManager.displaySizedImage(imgefour3, MyApplication.getInstance().buildThumbnailUrl(imageFiles.get(2).getFilePath(), 200), size, size, CornerRadius.ROUND_SQUARE);
					ImageManager.displaySizedImage(imgefour4, MyApplication.getInstance().buildThumbnailUrl(imageFiles.get(3).getFilePath(), 200), size, size, CornerRadius.ROUND_SQUARE);
					imgefour.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Message mes = new Message();
							mes.what = msgOpenImage;
							mes.obj = 0;
							uiHandler.sendMessage(mes);
						}
					});
					imgefour2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Message mes = new Message();
							mes.what = msgOpenImage;
							mes.obj = 1;
							uiHandler.sendMessage(mes);
						}
					});
					imgefour3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Message mes = new Message();
							mes.what = msgOpenImage;
							mes.obj = 2;
							uiHandler.sendMessage(mes);
						}
					});
					imgefour4.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Message mes = new Message();
							mes.what = msgOpenImage;
							mes.obj = 3;
							uiHandler.sendMessage(mes);
						}
					});
				} else if (imageFiles.size() == 5) {
					layoutOne.setVisibility(View.GONE);
					layoutTwo.setVisibility(View.GONE);
					layoutThree.setVisibility(View.GONE);
					layoutFour.setVisibility(View.GONE);
					layoutFive.setVisibility(View.VISIBLE);
					ImageView imgefive = (ImageView) view.findViewById(R.id.iv_image_five_one);
					ImageView imgefive2 = (ImageView) view.findViewById(R.id.iv_image_five_two);
					ImageView imgefive3 = (ImageView) view.findViewById(R.id.iv_image_five_three);
					ImageView imgefive4 = (ImageView) view.findViewById(R.id.iv_image_five_four);
					ImageView imgefive5 = (ImageView) view.findViewById(R.id.iv_image_five_five);
					size = MyApplication.getInstance().dpToPx(80);
					ImageManager.displaySizedImage(imgefive, MyApplication.getInstance().buildThumbnailUrl(imageFiles.get(0).getFilePath(), 200), size, size, CornerRadius.ROUND_SQUARE);
					ImageManager.displaySizedImage(imgefive2, MyApplication.getInstance().buildThumbnailUrl(imageFiles.get(1).getFilePath(), 200), size, size, CornerRadius.ROUND_SQUARE);
					ImageManager.displaySizedImage(imgefive3, MyApplication.getInstance().buildThumbnailUrl(imageFiles.get(2).getFilePath(), 200), size, size, CornerRadius.ROUND_SQUARE);
					ImageManager.displaySizedImage(imgefive4, MyApplication.getInstance().buildThumbnailUrl(imageFiles.get(3).getFilePath(), 200), size, size, CornerRadius.ROUND_SQUARE);
					ImageManager.displaySizedImage(imgefive5, MyApplication.getInstance().buildThumbnailUrl(imageFiles.get(4).getFilePath(), 200), size, size, CornerRadius.ROUND_SQUARE);

					imgefive.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Message mes = new Message();
							mes.what = msgOpenImage;
							mes.obj = 0;
							uiHandler.sendMessage(mes);
						}
					});
					imgefive2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Message mes = new Message();
							mes.what = msgOpenImage;
							mes.obj = 1;
							uiHandler.sendMessage(mes);
						}
					});
					imgefive3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Message mes = new Message();
							mes.what = msgOpenImage;
							mes.obj = 2;
							uiHandler.sendMessage(mes);
						}
					});
					imgefive4.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Message mes = new Message();
							mes.what = msgOpenImage;
							mes.obj = 3;
							uiHandler.sendMessage(mes);
						}
					});
					imgefive5.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Message mes = new Message();
							mes.what = msgOpenImage;
							mes.obj = 4;
							uiHandler.sendMessage(mes);
						}
					});
				}

				// The finished block goes into the post's or the comment's picture container,
				// chosen by mode.
				if (mode == 0)
					picLayout.addView(view);
				else
					fcPicLayout.addView(view);
			}
		}
	}

	@Override
	public void onBroadcastIntent(Intent intent) {
		// Only reacts to broadcasts whose type is "typeMessageQueueSended".
		if (intent.hasExtra("type") && "typeMessageQueueSended".equals(intent.getStringExtra("type"))) {
			try {
				MessageEntity messageEntity = (MessageEntity) intent.getSerializableExtra("data");
				Message message = new Message();
				if (messageEntity != null) {
					message.what = msgClearInput;
					// obj is receivedKankan as it stood before this broadcast, because parsing
					// happens after the message is posted; msgClearInput does not read obj.
					message.obj = receivedKankan;
					uiHandler.sendMessage(message);

					if ("kankanComment".equals(messageEntity.getType())) {
						receivedKankan = JsonUtils.fromJson(messageEntity.getMsg().toString(), Kankan_new_Entity.class);
					}
				} else {
					message.what = msgNoData;
					uiHandler.sendMessage(message);
				}
			} catch (Exception e) {
				// A failed cast or parse is logged and the broadcast is dropped.
				LogManager.logError(getLocalClassName() + " receiveBroadcast error: " + e.getMessage());
			}
		}
	}

	/**
	 * Deletes a comment on a worker thread through the same deleteBlog call used for the post; on
	 * success it removes the first comment with that id from kankan's list and re-renders, which
	 * needs a non-null comment list.
	 */
	public void deleteComment(final String commentID) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success = CommunityDataHandler.deleteBlog(commentID);
				if (success) {
					List<Comment_new_entity> comments = kankan.getComments();
					for (int i = 0; i < comments.size(); i++) {
						Comment_new_entity comment = comments.get(i);
						if (commentID.equals(comment.getID())) {
							kankan.getComments().remove(i);
							break;
						}
					}
					uiHandler.sendEmptyMessage(msgRefreshComments);
				} else {
					MyApplication.getInstance().showShortToast(appContext.getString(R.string.community_delete_comment_fail));
				}
			}
		}).start();
	}

	/**
	 * Starts at index 1, so the hidden leading dot is never changed; only the dot at current is
	 * lit.
	 */
	public void updateDots(int current) {
		for (int i = 1; i < dotViews.size(); i++) {
			if (current == i) {
				dotViews.get(i).setBackgroundResource(R.drawable.on_butten);
			} else {
				dotViews.get(i).setBackgroundResource(R.drawable.off_butten);
			}
		}
	}

	/**
	 * Returns true after closing the emoji panel or keyboard and resetting the box to an empty new
	 * comment; returns false when idle, letting callers go on with their own action. Any typed
	 * text is discarded.
	 */
	public boolean dismissInputIfOpen() {
		if (inputState == stateFaceOpen) {
			inputState = stateIdle;
			facePanel.setVisibility(View.GONE);
			// modeTwo holds 2, the same value as modeReply, so a pending reply falls back to a new
			// comment.
			if (commentMode == modeTwo) {
				commentMode = modeComment;
			}
			commentEdit.setText("");
			hideSoftInput();
			commentEdit.setHint(R.string.report_send_pinglun);
			return true;
		} else if (inputState == stateNone) {
			inputState = stateIdle;
			facePanel.setVisibility(View.GONE);
			// In the keyboard branch commentMode is reset to modeComment whatever it was.
			commentMode = modeComment;
			commentEdit.setText("");
			if (commentMode == modeTwo) {
				commentMode = modeComment;
			}
			hideSoftInput();
			commentEdit.setHint(R.string.report_send_pinglun);
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs on every onStart, so returning from the map, gallery or download screens fetches the
	 * post again.
	 */
	public void loadKankan() {
		// The loading dialog is shown before the id check; a null or blank id shows a toast and
		// closes the screen instead.
		showDialogById(1, true);
		if (kankanId == null || kankanId.trim().length() == 0) {
			MyApplication.getInstance().showShortToast(getResources().getString(R.string.kankan_isdelete_cannot_look));
			finish();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The worker stores the result in kankanResult first and posts code 1 afterwards,
				// so case 1 always finds it set.
				kankanResult = CommunityDataHandler.getBlogById(kankanId);
				uiHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * Fills every view from kankan; called on the UI thread from uiHandler after a successful
	 * load.
	 */
	public void bindKankan() {
		usernameView.setText(kankan.getUserName());
		// Replies default to the post itself until a comment is tapped.
		replyTargetId = kankan.getID();
		ImageManager.displayFullSizeImage(headImage, kankan.getUserHeadImage(), CornerRadius.ROUND_YUANJIAO);
		// 上面是头像 下面是正文
		Spanned spancked = StringUtil.toSpannedHtml(RichText.toHtml(kankan.getMessage()), getResources(), this);
		contentView.setText(spancked);
		contentView.setLinksClickable(true);
		contentView.setMovementMethod(LinkMovementMethod.getInstance());
		contentView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showCopyPopup(contentView);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		contentView.setLinksClickable(true);
		// This call replaces the LinkMovementMethod set above, so SpanTouchMovement handles
		// touches on the text's links.
		contentView.setMovementMethod(new SpanTouchMovement());
		// The delete control is shown only when the post's creator matches the signed-in passport;
		// getCreaterID() must be non-null.
		if (kankan.getCreaterID().equals(MyApplication.getInstance().getPassport())) {
			deleteView.setVisibility(View.VISIBLE);
		} else {
			deleteView.setVisibility(View.GONE);
		}
		String from = "";
		int client = kankan.getClient();
		// Client code 1 is labelled Android, 2 iOS, and any other value PC.
		if (client == 1)
			from += StringUtil.getStringRes(this, R.string.clientsource_android);
		else if (client == 2)
			from += StringUtil.getStringRes(this, R.string.clientsource_ios);
		else
			from += StringUtil.getStringRes(this, R.string.clientsource_pc);
		sourceView.setText(from);
		String date = DateUtil.formatDate(DateUtil.parseDate(kankan.getCreateTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm");
		timeView.setText(date);

		// A null file list hides both containers; otherwise showAttachments(0) sets their
		// visibility from the picture and document counts.
		if (kankan.getFiles() != null) {
			showAttachments(0);
		} else {
			picLayout.setVisibility(View.GONE);
			fileLayout.setVisibility(View.GONE);
		}
		fcLayout.setVisibility(View.GONE);

		// The thread is rendered only when the post reports at least one comment, so showComments
		// is not reached with a zero count here.
		if (kankan.getCommentCount() > 0) {
			commentLayout.setVisibility(View.VISIBLE);
			reloadComments();
		} else {
			commentLayout.setVisibility(View.GONE);
		}

		location = kankan.getSigninEntity();
		// The location row needs a non-blank label.
		if (location != null && location.getLabel() != null && location.getLabel().trim().length() > 0) {
			locationLayout.setVisibility(View.VISIBLE);
			locationView.setText(location.getLabel());
		} else {
			locationLayout.setVisibility(View.GONE);
		}
		commentView.show();
		hideSoftInput();
	}

	public void reloadComments() {
		showComments();
	}

	/**
	 * Opens the picture viewer at selectedImage. At least one picture must be listed, since the
	 * trailing comma is cut off: "a,b," becomes "a,b", which splits into 2 URLs.
	 */
	public void openImagePreview() {
		String reportId = null;
		String imgs = imageUrls;
		String sources = imageSources;
		String index = selectedImage + "";
		// reportId ends as the selected picture's file id, or null when selectedImage is outside
		// the list.
		for (int i = 0; i < imageFiles.size(); i++) {
			if (i == selectedImage) {
				reportId = imageFiles.get(i).getID();
			}
		}
		imgs = imgs.substring(0, imgs.length() - 1);
		sources = sources.substring(0, sources.length() - 1);
		if (MyApplication.getInstance().getSdkVersion() >= 16) {
			Intent intent = new Intent(CommunityKankanDetailsActivity.this, ImagePagerActivity.class);
			String[] imageUrls = sources.split(",");
			intent.putExtra("image_urls", imageUrls);
			intent.putExtra("image_index", Integer.parseInt(index));
			startActivity(intent);
		} else {
			Intent intent = new Intent(CommunityKankanDetailsActivity.this, ComponentGallery.class);
			Bundle bundler = new Bundle();
			bundler.putString("type", "kankan");
			bundler.putString("reportDetails", reportId);
			bundler.putString("index", index);
			bundler.putString("imgs", imgs);
			bundler.putString("sources", sources);

			intent.putExtras(bundler);
			startActivity(intent);
		}
	}

	/**
	 * Needs a non-null comment list; an empty list just clears the container. Each comment adds
	 * its text row, then any file rows, then a location row, all in list order.
	 */
	public void showComments() {
		if (kankan.getComments().size() > 0) {
			commentLayout.setVisibility(View.VISIBLE);
			commentLayout.removeAllViews();
			List<Comment_new_entity> comments = kankan.getComments();
			for (int i = 0; i < comments.size(); i++) {
				final Comment_new_entity comment = comments.get(i);
				View view = layoutInflater.inflate(R.layout.kankan_bigsize_comment, null);
				TextView commentText = (TextView) view.findViewById(R.id.comment_content);
				// The author's name and id are wrapped in $%$ markers followed by ":" and the
				// message; a reply inserts "回复" and the replied-to author's name from ContactSync
				// with that author's id, and the whole string goes through RichText.toHtml.
				Spanned source = StringUtil.toSpannedHtml(RichText.toHtml(comment.getReplyComment() == null ? "$%$" + comment.getUserName() + "," + comment.getCreaterID() + "$%$:" + comment.getMessage() : "$%$" + comment.getUserName() + "," + comment.getCreaterID() + "$%$回复$%$" + ContactSync.getNameOf(comment.getReplyComment().getCreaterID(), false) + "," + comment.getReplyComment().getCreaterID() + "$%$:" + comment.getMessage()), getResources(), this);
				commentText.setText(source);
				commentText.setLinksClickable(true);
				commentText.setMovementMethod(LinkMovementMethod.getInstance());
				commentText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping a comment makes it the reply parent and updates commentView's
						// hint; commentMode is not changed.
						replyTargetId = comment.getID();
						commentView.getEditComment().setHint("回复" + comment.getUserName());
					}
				});
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						replyTargetId = comment.getID();
						commentView.getEditComment().setHint("回复" + comment.getUserName());
					}
				});
				// Delete on long press is offered only to the comment's author or the post's
				// owner.
				if (comment.getCreaterID().equals(MyApplication.getInstance().getPassport()) || kankan.getCreaterID().equals(MyApplication.getInstance().getPassport())) {
					view.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							String[] strs = new String[] { null, StringUtil.getStringRes(MyApplication.getInstance(), R.string.community_delete_tips), "hidden", null, null };
							ConfirmDialog2 dialog = new ConfirmDialog2(CommunityKankanDetailsActivity.this, comment.getID(), strs, uiHandler);
							dialog.show();
							return false;
						}
					});
				}
				commentLayout.addView(view);
				if (comment.getFiles() != null && comment.getFiles().size() > 0) {
					for (final FilesEntity file : comment.getFiles()) {
						View fileview = inflater.inflate(R.layout.comment_item, null);
						TextView fileNameView = (TextView) fileview.findViewById(R.id.text_comment_content);
						fileNameView.setText("附件:" + file.getFileName());
						FileKind fileType = AttachmentUtil.getFileType(file.getExtension());
						// Non-picture files open through openDocument with a cache path; pictures
						// open the gallery at index "0" with a random UUID as the id.
						if (!FileKind.TYPE_PIC.equals(fileType)) {
							fileview.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									String path = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(file.getExtension())) + "/" + file.getID() + "." + AttachmentUtil.getFileTypeName(file.getExtension());
									openDocument(file.getFilePath(), path);
								}
							});
						} else {
							fileview.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									openImageGallery(UUID.randomUUID().toString(), "0", file.getFilePath(), file.getFilePath());
								}
							});
						}
						commentLayout.addView(fileview);
					}
				}
				if (comment.getLocation() != null) {
					View locview = inflater.inflate(R.layout.comment_item, null);
					TextView locTextView = (TextView) locview.findViewById(R.id.text_comment_content);
					locTextView.setText(comment.getLocDa().getLabel());
					locview.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(CommunityKankanDetailsActivity.this, ShowMapActivity.class);
							Bundle bundleCompany = new Bundle();
							bundleCompany.putSerializable("signin", comment.getLocDa());
							intent.putExtras(bundleCompany);
							startActivity(intent);
						}
					});
					commentLayout.addView(locview);
				}
			}
		} else {
			commentLayout.removeAllViews();
		}
	}

	public void sendReply() {
		// Stores the edit box text in inputText; whitespace-only text is refused with a toast, and
		// text of 500 or more characters gets the out-of-range message.
		inputText = commentEdit.getText().toString();
		if (inputText.trim().length() <= 0) {
			MyApplication.getInstance().showShortToast("回复不能为空！");
			return;
		}
		else {
			if (!StringUtil.isBlank(inputText)) {
				if (inputText.length() >= 500) {
					MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.community_content_outrange));
					return;
				}
			}
		}
	}

	public void sendNewComment() {
		// Same checks as sendReply, with the empty-comment message: "   " is refused by the trim
		// test, and a 500-character text by the length test.
		inputText = commentEdit.getText().toString();
		if (inputText.trim().length() <= 0) {
			MyApplication.getInstance().showShortToast("评论不能为空！");
			return;
		}
		else {
			if (!StringUtil.isBlank(inputText)) {
				if (inputText.length() >= 500) {
					MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.community_content_outrange));
					return;
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page started in onResume under the same name.
		MobclickAgent.onPageEnd("侃侃详情");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen starts with the keyboard hidden before the analytics page
		// starts.
		hideSoftInput();
		MobclickAgent.onPageStart("侃侃详情");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads the post each time the activity becomes visible.
		loadKankan();
	}
}
