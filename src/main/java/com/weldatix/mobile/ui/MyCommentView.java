/*
 * Builds a comment input bar with a text box, a paged emoji picker, an attachment panel for
 * @-mentions and location, and up to five picture thumbnails. Panel buttons, picture slots and the
 * send button all change shared state: the text, imageInfos with imageCount, atEntities and
 * signinEntity. Child pickers are started on the host activity, so their results only arrive if
 * the host passes them to onActivityResult or handleActivityResult. Sending does not post the
 * comment itself; it hands the collected data to the host's handler as message 100.
 */
package com.weldatix.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.activity.AtActivity;
import com.weldatix.mobile.activity.SignInActivity;
import com.weldatix.mobile.adapters.FaceAdapter;
import com.weldatix.mobile.adapters.ViewListPagerAdapter;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.constant.FileTypes;
import com.weldatix.mobile.entity.AtEntity;
import com.weldatix.mobile.entity.Comment_Send_Entity;
import com.weldatix.mobile.entity.CommonImageInfo;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.entity.SigninEntity;
import com.weldatix.mobile.imgcache.CameraImageActivity;
import com.weldatix.mobile.imgcache.MainImageActivity;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.BitmapUtil;
import com.weldatix.mobile.util.EmojiTable;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.RichText;
import com.weldatix.newmobile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Must be built with the activity that will receive child-activity results, because every picker
 * below is started through that activity and not through this view.
 */
public class MyCommentView extends RelativeLayout {

	// 表情
	ViewPager facePager;
	LinearLayout faceIndicator;
	/**
	 * Pages of the emoji pager: a blank page, one grid for each EmojiTable page, then another
	 * blank page, so pager position p shows emoji page p-1.
	 */
	private ArrayList<View> faceViews;
	/**
	 * One dot for each entry in faceViews, at the same index, so a pager position can be used
	 * directly as a dot index.
	 */
	private ArrayList<ImageView> indicatorViews;
	/**
	 * Indexed by emoji page, which is pager position minus one; faceIndex picks the entry that
	 * matches the visible grid.
	 */
	private List<FaceAdapter> faceAdapters;
	/**
	 * Five thumbnail slots; slot n shows imageInfos index n-1, or the add icon when it is the
	 * first empty slot.
	 */
	private View holder1;
	private View holder2;
	private View holder3;
	private View holder4;
	private View holder5;
	private Context context;
	/**
	 * Starts every child activity and shows or hides the soft keyboard; request codes chosen here
	 * come back through that activity.
	 */
	private CommonBaseActivity activity;
	private RelativeLayout facePanel;
	private RelativeLayout atPanel;
	private Button faceButton;
	private Button addButton;

	/**
	 * Supplied by the host and receives the send message (what 100) built by the send button.
	 */
	private Handler commentHandler;

	private EditText commentEdit;
	private Button sendButton;
	private RelativeLayout locatingLayout;
	private RelativeLayout atLayout;
	private TextView locationText;
	private RelativeLayout addImageTip;
	private LinearLayout imageContainer;
	private ImageView picture1;
	private ImageView picture2;
	private ImageView picture3;
	private ImageView picture4;
	private ImageView picture5;
	private ImageView deleteIcon1;
	private ImageView deleteIcon2;
	private ImageView deleteIcon3;
	private ImageView deleteIcon4;
	private ImageView deleteIcon5;
	private ImageView addImage;
	// 当前表情页
	private int faceIndex = 0;

	// 发送图片过来的请求
	private final int pickImageRequest = 1;
	// 定位关联
	private final int locateRequest = 3;
	// 照相的
	private final int cameraRequest = 4;
	/**
	 * 表情是否显示
	 */
	private boolean faceShown = false;
	/**
	 * Kept in step with imageInfos: raised in addPicture and lowered by slot deletes. It is also
	 * passed to PhotoDialog and sets how many more pictures the gallery may return.
	 */
	private int imageCount = 0;
	/**
	 * Mentions picked so far; setAtEntities adds only ids not already here, and the whole list
	 * goes out with each send.
	 */
	private List<AtEntity> atEntities = new ArrayList<AtEntity>();
	private List<CommonImageInfo> imageInfos = new ArrayList<CommonImageInfo>();
	/**
	 * Stays null until the location picker returns OK, and is sent as it stands, even when null.
	 */
	private SigninEntity signinEntity;
	/**
	 * At是否显示
	 */
	private boolean atShown = false;

	/**
	 * The init calls must keep this order: initViews finds the views the others use,
	 * initIndicators sizes itself from faceViews, and initPager needs both lists.
	 */
	public MyCommentView(Context context, CommonBaseActivity activity, Handler commentHandler) {
		super(context);
		this.context = context;
		this.activity = activity;
		this.commentHandler = commentHandler;
		LayoutInflater.from(context).inflate(R.layout.mycommentview, this);
		initViews();
		initFaceGrids();
		initIndicators();
		initPager();
	}

	/**
	 * Starts at 1, so the hidden first dot is never changed; for position 3 dot 3 is lit and every
	 * other dot from 1 up is dimmed, the hidden last dot included.
	 */
	private void selectIndicator(int position) {
		for (int i = 1; i < indicatorViews.size(); i++) {
			if (position == i) {
				indicatorViews.get(i).setBackgroundResource(R.drawable.on_butten);
			} else {
				indicatorViews.get(i).setBackgroundResource(R.drawable.off_butten);
			}
		}
	}

	/**
	 * Message code for messageHandler that empties the text box.
	 */
	private final int clearMessage = 101;

	/**
	 * The picture is decoded to a thumbnail bounded by 256 by 256; if decoding returns null
	 * nothing is added, but refreshImages still runs, and any exception leaves the list as it was.
	 */
	private void addPicture(CommonPicUploadVO commonPicUploadVO) {
		try {

			Bitmap bitmap = BitmapUtil.decodeFileScaled(commonPicUploadVO.getPath(), 256, 256);
			if (bitmap != null) {
				if (imageCount < 6) {
					imageCount++;
					// Each picture gets a random UUID as its id and keeps its path and
					// send-original flag next to the thumbnail.
					CommonImageInfo ci = new CommonImageInfo(UUID.randomUUID().toString(), commonPicUploadVO.getPath(), commonPicUploadVO.isSendOriginal(), bitmap);
					imageInfos.add(ci);
				}
			}
			refreshImages();
		} catch (Exception e) {

		}
	}

	/**
	 * The emoji panel and the attachment panel never stay open together: opening one hides the
	 * other and the keyboard, and closing one toggles the keyboard back.
	 */
	private void initViews() {

		commentEdit = (EditText) findViewById(R.id.edit_community_comment);
		facePager = (ViewPager) findViewById(R.id.vpFaceContains);
		faceIndicator = (LinearLayout) findViewById(R.id.llytFaceImage);
		facePanel = (RelativeLayout) findViewById(R.id.rlytFacechoose);
		faceButton = (Button) findViewById(R.id.btn_community_biaoqing);
		addButton = (Button) findViewById(R.id.btn_community_add);
		sendButton = (Button) findViewById(R.id.btn_community_comment_send);
		atPanel = (RelativeLayout) findViewById(R.id.rel_at_address_image);
		// Tapping the text box closes both panels so only the keyboard is left open.
		commentEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				atPanel.setVisibility(View.GONE);
				facePanel.setVisibility(View.GONE);

			}
		});

		// 表情按钮
		facePanel.setVisibility(View.GONE);
		faceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// faceShown follows facePanel's visibility; the button image switches between the
				// emoji icon and the keyboard icon with it.
				if (faceShown) {
					faceButton.setBackgroundResource(R.drawable.btn_community_comment_biaoqing);
					facePanel.setVisibility(View.GONE);
					activity.toggleSoftInput();
					faceShown = false;

				} else {
					faceButton.setBackgroundResource(R.drawable.btn_tool_jianpan);
					facePanel.setVisibility(View.VISIBLE);
					activity.hideSoftInput();
					faceShown = true;
					atPanel.setVisibility(View.GONE);
					atShown = false;
				}
			}
		});

		// 增加相关功能的按钮
		this.addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the attachment panel also resets the emoji button image and faceShown,
				// so the two flags cannot both be true.
				if (atShown) {
					atPanel.setVisibility(View.GONE);
					atShown = false;
					activity.toggleSoftInput();
				} else {
					atPanel.setVisibility(View.VISIBLE);
					atShown = true;
					activity.hideSoftInput();
					faceButton.setBackgroundResource(R.drawable.btn_community_comment_biaoqing);
					facePanel.setVisibility(View.GONE);
					faceShown = false;
				}
			}
		});
		// Returning true consumes every touch on the attachment panel, so touches do not reach the
		// views beneath it.
		atPanel.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});
		// at的按钮
		atLayout = (RelativeLayout) findViewById(R.id.rel_community_at);
		atLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AtActivity.class);
				// Request code 120 matches the literal case 120 in onActivityResult, where the
				// chosen mentions are read.
				activity.startActivityForResult(intent, 120);
			}
		});

		// 定位按钮
		locatingLayout = (RelativeLayout) findViewById(R.id.rel_community_locating);
		locationText = (TextView) findViewById(R.id.text_community_locat);
		locatingLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SignInActivity.class);
				// The location picker answers on locateRequest (3) with a SigninEntity under the
				// extra "signin".
				activity.startActivityForResult(intent, locateRequest);
			}
		});

		addImageTip = (RelativeLayout) findViewById(R.id.rel_people_addimage_tip);
		imageContainer = (LinearLayout) findViewById(R.id.rel_community_image);

		// 一些分区
		holder1 = findViewById(R.id.rel_people_holder1);
		holder2 = findViewById(R.id.rel_people_holder2);
		holder3 = findViewById(R.id.rel_people_holder3);
		holder4 = findViewById(R.id.rel_people_holder4);
		holder5 = findViewById(R.id.rel_people_holder5);
		// 几个删除的按钮

		deleteIcon1 = (ImageView) findViewById(R.id.people_delete1);
		deleteIcon2 = (ImageView) findViewById(R.id.people_delete2);
		deleteIcon3 = (ImageView) findViewById(R.id.people_delete3);
		deleteIcon4 = (ImageView) findViewById(R.id.people_delete4);
		deleteIcon5 = (ImageView) findViewById(R.id.people_delete5);

		picture1 = (ImageView) findViewById(R.id.people_touxiang1);
		picture2 = (ImageView) findViewById(R.id.people_touxiang2);
		picture3 = (ImageView) findViewById(R.id.people_touxiang3);
		picture4 = (ImageView) findViewById(R.id.people_touxiang4);
		picture5 = (ImageView) findViewById(R.id.people_touxiang5);

		addImage = (ImageView) findViewById(R.id.image_add);

		addImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// messageHandler handles what 3 by opening the gallery and what 4 by opening the
				// camera.
				PhotoDialog photoDialog = new PhotoDialog(context, messageHandler, imageCount, activity);
				photoDialog.show();
			}
		});

		// One listener serves all five slots. Tapping a slot that holds a picture removes that
		// picture; tapping the slot just after the last picture (the add icon) opens PhotoDialog;
		// other slots do nothing. With imageCount 2, holder3 fails the delete test (2 > 2 is
		// false) and matches case 2, so the dialog opens; holder1 removes index 0, imageCount
		// drops to 1 and the remaining picture moves into slot 1.
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built on every click, but shown only when the tapped slot turns out to be the
				// add slot.
				PhotoDialog photoDialog = new PhotoDialog(context, messageHandler, imageCount, activity);
				boolean shouldAddIcon = true;
				if (v == holder1) {
					if (imageCount > 0) {
						LogManager.logVerbose("点击了删除第一张图片");
						imageInfos.remove(0);
						imageCount--;
						refreshImages();
						shouldAddIcon = false;
					}
				} else if (v == holder2) {
					if (imageCount > 1) {
						LogManager.logVerbose("点击了删除第二张图片");
						imageInfos.remove(1);
						imageCount--;
						refreshImages();
						shouldAddIcon = false;
					}
				} else if (v == holder3) {
					if (imageCount > 2) {
						LogManager.logVerbose("点击了删除第三张图片");
						imageInfos.remove(2);
						imageCount--;
						refreshImages();
						shouldAddIcon = false;
					}
				} else if (v == holder4) {
					if (imageCount > 3) {
						LogManager.logVerbose("点击了删除第四张图片");
						imageInfos.remove(3);
						imageCount--;
						refreshImages();
						shouldAddIcon = false;
					}
				} else if (v == holder5) {
					if (imageCount > 4) {
						LogManager.logVerbose("点击了删除第五张图片");
						imageInfos.remove(4);
						imageCount--;
						refreshImages();
						shouldAddIcon = false;
					}
				}

				// Skipped after any delete, so one tap never both removes a picture and opens the
				// dialog; at imageCount 5 no case matches.
				if (shouldAddIcon) {
					switch (imageCount) {
					case 0:
						if (v == holder1) {// 不是添加图标不给你进
							photoDialog.show();
						}
						break;
					case 1:
						if (v == holder2) {
							photoDialog.show();
						}
						break;
					case 2:
						if (v == holder3) {
							photoDialog.show();
						}
						break;
					case 3:
						if (v == holder4) {
							photoDialog.show();
						}
						break;
					case 4:
						if (v == holder5) {
							photoDialog.show();
						}
						break;
					}
				}
			}
		};

		holder1.setOnClickListener(onClickListener);
		holder2.setOnClickListener(onClickListener);
		holder3.setOnClickListener(onClickListener);
		holder4.setOnClickListener(onClickListener);
		holder5.setOnClickListener(onClickListener);

		// The text, pictures, mentions and location are collected into one entity and posted as
		// what 100; this view does not clear any of them after sending.
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message = new Message();
				message.what = 100;
				Comment_Send_Entity comment_Send_Entity = new Comment_Send_Entity();
				comment_Send_Entity.setContent(commentEdit.getText().toString());
				comment_Send_Entity.setPics(imageInfos);
				comment_Send_Entity.setSigninEntity(signinEntity);
				comment_Send_Entity.setAtEntities(atEntities);
				message.obj = comment_Send_Entity;
				commentHandler.sendMessage(message);
			}
		});

	}

	/**
	 * Lays out the slots from imageInfos.size(), not imageCount. The first count slots show
	 * thumbnails with delete icons, the next one shows the add icon, and later slots are
	 * INVISIBLE, so they keep their layout space. For count 2, slots 1 and 2 show pictures, slot 3
	 * shows the add icon, and slots 4 and 5 are hidden.
	 */
	private void refreshImages() {
		int count = imageInfos.size();
		if (count > 0) {
			addImageTip.setVisibility(View.GONE);
			imageContainer.setVisibility(View.VISIBLE);
			if (count == 1) {// 如果是一张图片
				picture1.setImageBitmap(imageInfos.get(0).getBitmap());
				picture2.setImageBitmap(null);
				picture2.setBackgroundResource(R.drawable.community_add_icon);
				deleteIcon1.setVisibility(View.VISIBLE);
				deleteIcon2.setVisibility(View.GONE);
				holder1.setVisibility(View.VISIBLE);
				holder2.setVisibility(View.VISIBLE);
				holder3.setVisibility(View.INVISIBLE);
				holder4.setVisibility(View.INVISIBLE);
				holder5.setVisibility(View.INVISIBLE);
			} else if (count == 2) {
				picture1.setImageBitmap(imageInfos.get(0).getBitmap());
				picture2.setImageBitmap(imageInfos.get(1).getBitmap());
				picture3.setImageBitmap(null);
				picture3.setBackgroundResource(R.drawable.community_add_icon);
				deleteIcon1.setVisibility(View.VISIBLE);
				deleteIcon2.setVisibility(View.VISIBLE);
				deleteIcon3.setVisibility(View.GONE);
				holder1.setVisibility(View.VISIBLE);
				holder2.setVisibility(View.VISIBLE);
				holder3.setVisibility(View.VISIBLE);
				holder4.setVisibility(View.INVISIBLE);
				holder5.setVisibility(View.INVISIBLE);
			} else if (count == 3) {
				picture1.setImageBitmap(imageInfos.get(0).getBitmap());
				picture2.setImageBitmap(imageInfos.get(1).getBitmap());
				picture3.setImageBitmap(imageInfos.get(2).getBitmap());
				picture4.setImageBitmap(null);
				picture4.setBackgroundResource(R.drawable.community_add_icon);
				deleteIcon1.setVisibility(View.VISIBLE);
				deleteIcon2.setVisibility(View.VISIBLE);
				deleteIcon3.setVisibility(View.VISIBLE);
				deleteIcon4.setVisibility(View.GONE);
				holder1.setVisibility(View.VISIBLE);
				holder2.setVisibility(View.VISIBLE);
				holder3.setVisibility(View.VISIBLE);
				holder4.setVisibility(View.VISIBLE);
				holder5.setVisibility(View.INVISIBLE);
			} else if (count == 4) {
				picture1.setImageBitmap(imageInfos.get(0).getBitmap());
				picture2.setImageBitmap(imageInfos.get(1).getBitmap());
				picture3.setImageBitmap(imageInfos.get(2).getBitmap());
				picture4.setImageBitmap(imageInfos.get(3).getBitmap());
				picture5.setImageBitmap(null);
				picture5.setBackgroundResource(R.drawable.community_add_icon);
				deleteIcon1.setVisibility(View.VISIBLE);
				deleteIcon2.setVisibility(View.VISIBLE);
				deleteIcon3.setVisibility(View.VISIBLE);
				deleteIcon4.setVisibility(View.VISIBLE);
				deleteIcon5.setVisibility(View.GONE);
				holder1.setVisibility(View.VISIBLE);
				holder2.setVisibility(View.VISIBLE);
				holder3.setVisibility(View.VISIBLE);
				holder4.setVisibility(View.VISIBLE);
				holder5.setVisibility(View.VISIBLE);
			} else {
				picture1.setImageBitmap(imageInfos.get(0).getBitmap());
				picture2.setImageBitmap(imageInfos.get(1).getBitmap());
				picture3.setImageBitmap(imageInfos.get(2).getBitmap());
				picture4.setImageBitmap(imageInfos.get(3).getBitmap());
				picture5.setImageBitmap(imageInfos.get(4).getBitmap());
				deleteIcon1.setVisibility(View.VISIBLE);
				deleteIcon2.setVisibility(View.VISIBLE);
				deleteIcon3.setVisibility(View.VISIBLE);
				deleteIcon4.setVisibility(View.VISIBLE);
				deleteIcon5.setVisibility(View.VISIBLE);
				holder1.setVisibility(View.VISIBLE);
				holder2.setVisibility(View.VISIBLE);
				holder3.setVisibility(View.VISIBLE);
				holder4.setVisibility(View.VISIBLE);
				holder5.setVisibility(View.VISIBLE);
			}
		} else {
			picture1.setImageBitmap(null);
			picture2.setImageBitmap(null);
			picture3.setImageBitmap(null);
			picture4.setImageBitmap(null);
			picture5.setImageBitmap(null);
			picture1.setBackgroundResource(R.drawable.community_add_icon);
			deleteIcon1.setVisibility(View.GONE);
			deleteIcon2.setVisibility(View.GONE);
			deleteIcon3.setVisibility(View.GONE);
			deleteIcon4.setVisibility(View.GONE);
			deleteIcon5.setVisibility(View.GONE);
			holder1.setVisibility(View.VISIBLE);
			holder2.setVisibility(View.INVISIBLE);
			holder3.setVisibility(View.INVISIBLE);
			holder4.setVisibility(View.INVISIBLE);
			holder5.setVisibility(View.INVISIBLE);
			addImageTip.setVisibility(View.VISIBLE);
			imageContainer.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that builds this
	 * view, so its cases run on that thread.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 3:// 从相册选图
				Intent intent = new Intent(context, MainImageActivity.class);
				// Limits the gallery to the slots still free; with 3 pictures it may return at
				// most 2.
				intent.putExtra("imagenum", 5 - imageCount);
				activity.startActivityForResult(intent, pickImageRequest);
				break;
			case cameraRequest:
				Intent intentCamera = new Intent(context, CameraImageActivity.class);
				activity.startActivityForResult(intentCamera, cameraRequest);
				break;

			case clearMessage:
				commentEdit.setText("");
				break;
			}

		};
	};

	/**
	 * The blank first and last pages give the pager somewhere to land past either end;
	 * onPageSelected then moves it back onto a real grid.
	 */
	private void initFaceGrids() {
		// 填充表情
		faceViews = new ArrayList<View>();
		// 第一个为空表情
		View emptyView = new View(context);
		emptyView.setBackgroundColor(Color.TRANSPARENT);
		faceViews.add(emptyView);
		faceAdapters = new ArrayList<FaceAdapter>();

		for (int i = 0; i < EmojiTable.getPageCount(); i++) {
			GridView view = new GridView(context);
			FaceAdapter adapter = new FaceAdapter(context, EmojiTable.getPage(i));
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			view.setOnItemClickListener(faceItemClickListener);
			// Eight columns per grid; the delete key at item 23 in faceItemClickListener is
			// counted in the same adapter positions.
			view.setNumColumns(8);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			view.setGravity(Gravity.CENTER);
			faceViews.add(view);
		}
		// 最后一个也为空页
		View deleteView = new View(context);
		deleteView.setBackgroundColor(Color.TRANSPARENT);
		faceViews.add(deleteView);
	}

	/**
	 * The first and last dots are GONE to match the blank pages, and dot 1 starts lit because
	 * initPager opens on item 1. The width, height and margins are raw pixel values.
	 */
	private void initIndicators() {
		indicatorViews = new ArrayList<ImageView>();
		// 添加指引符
		for (int i = 0; i < faceViews.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.off_butten);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			lp.leftMargin = 10;
			lp.rightMargin = 10;
			lp.width = 8;
			lp.height = 8;
			faceIndicator.addView(imageView, lp);
			// 隐藏第一个跟最后一个
			if (i == 0 || i == faceViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			// 最开始选择是第二个
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.on_butten);
			}
			indicatorViews.add(imageView);
		}
	}

	/**
	 * Opens on item 1, the first real grid, with faceIndex 0 pointing at the first adapter.
	 */
	private void initPager() {
		// 设置表情Adapter
		facePager.setAdapter(new ViewListPagerAdapter(faceViews));
		facePager.setCurrentItem(1);
		faceIndex = 0;
		// 设置表情监听事件
		facePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {

				// Maps pager position to adapter index; position 2 selects faceAdapters entry 1.
				faceIndex = position - 1;
				selectIndicator(position);
				// 当滑动到begin或者end页时，直接跳到第一页或者倒数第二页
				if (position == indicatorViews.size() - 1 || position == 0) {
					if (position == 0) {
						facePager.setCurrentItem(position + 1);
						indicatorViews.get(1).setBackgroundResource(R.drawable.on_butten);
					} else {
						facePager.setCurrentItem(position - 1);
						indicatorViews.get(position - 1).setBackgroundResource(R.drawable.on_butten);
					}
				}
			}
		});
	}

	private void deleteLastFace() {
		// A cursor at 0 leaves nothing to delete, so the method does nothing; after any deletion
		// the cursor moves to the end of the text, not back to where it was.
		int number = commentEdit.getSelectionStart();
		if (number > 0) {
			SpannableStringBuilder builder = new SpannableStringBuilder(commentEdit.getText());
			StringBuilder stringBuilder = new StringBuilder(commentEdit.getText());
			// The check looks at the text before the cursor. A "[...]" just before the cursor
			// is removed as one unit only when EmojiTable.getHtml recognises it. Any other text
			// loses the one character before the cursor.
			String beforeCursor = stringBuilder.substring(0, number);
			int lastSquareIndex = beforeCursor.lastIndexOf("[");
			// For text before the cursor "ab[xy]", lastSquareIndex is 2; if getHtml("[xy]") is not
			// null, characters 2 to 6 go and "ab" is left, otherwise only the "]" is removed.
			if (beforeCursor.endsWith("]") && lastSquareIndex >= 0 && EmojiTable.getHtml(beforeCursor.substring(lastSquareIndex)) != null) {// 说明是一个方括号当做一个字处理。
				builder.delete(lastSquareIndex, number);
			} else {
				builder.delete(number - 1, number);
			}

			// setText replaces the content and resets the cursor, so the selection is set again
			// afterwards.
			commentEdit.setText(builder);
			commentEdit.setSelection(builder.length());
		}
	}

	/**
	 * In every grid, item 23 deletes backwards; any other item inserts that adapter item's string
	 * at the cursor.
	 */
	AdapterView.OnItemClickListener faceItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position == 23) {
				deleteLastFace();
			} else {
				// Reads from the adapter at faceIndex, so this relies on onPageSelected keeping
				// faceIndex in line with the visible grid.
				String html = (String) faceAdapters.get(faceIndex).getItem(position);
				insertText(html);
			}
		}
	};

	/**
	 * Makes the box focusable and focused, closes both panels and toggles the keyboard.
	 */
	public void show() {
		setVisibility(View.VISIBLE);
		commentEdit.setFocusable(true);
		commentEdit.setFocusableInTouchMode(true);
		commentEdit.requestFocus();
		facePanel.setVisibility(GONE);
		atPanel.setVisibility(GONE);
		activity.toggleSoftInput();
	}

	/**
	 * Not called by Android on this view; the host must pass its results in. It handles request
	 * codes 1, 3, 4 and 120, and ignores any result other than RESULT_OK.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case pickImageRequest:
			if (resultCode == Activity.RESULT_OK) {
				@SuppressWarnings("unchecked")
				ArrayList<CommonPicUploadVO> list = (ArrayList<CommonPicUploadVO>) intent.getSerializableExtra("imagepath");
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getPath() != null) {

							// Each picked file is copied to a new path from FileUtil, and its VO
							// is pointed at that copy before addPicture, so the thumbnail and the
							// sent path both use the copy.
							String path = FileUtil.newPicOrAmrPath(FileTypes.FileKind.TYPE_PIC);

							File file = new File(path);
							if (!file.exists()) {
								file.mkdirs();
							}

							AttachmentUtil.copyFile(list.get(i).getPath(), path);
							list.get(i).setPath(path);
							// 重新设定路径
							addPicture(list.get(i));// 管理图片缓存
						}
					}
				}
			}
			break;
		case locateRequest:
			if (resultCode == Activity.RESULT_OK) {
				// signinEntity is replaced even when the result holds none; the label text changes
				// only for a non-empty label, otherwise the old text stays.
				signinEntity = (SigninEntity) intent.getExtras().get("signin");
				if (signinEntity != null && signinEntity.getLabel() != null && !signinEntity.getLabel().equals("")) {
					locationText.setText(signinEntity.getLabel());
				}
			}
			break;
		case cameraRequest:
			if (resultCode == Activity.RESULT_OK) {
				@SuppressWarnings("unchecked")
				ArrayList<CommonPicUploadVO> list = (ArrayList<CommonPicUploadVO>) intent.getSerializableExtra("imagepath");
				if (list != null && list.size() > 0) {
					// Only the first camera result is used.
					addPicture(list.get(0));// 管理图片缓存
				}
			}
			break;
		case 120:
			if (resultCode == Activity.RESULT_OK) {
				@SuppressWarnings("unchecked")
				List<AtEntity> result = (List<AtEntity>) intent.getSerializableExtra("result");
				setAtEntities(result);
			}
			break;
		}
	}

	/**
	 * 插入文本
	 * 
	 * @param result
	 */
	public void insertText(String result) {
		// Inserts at the selection start, rebuilds spans for the whole text with RichText, then
		// puts the cursor at the end. Inserting "X" into "ab" with the cursor at 1 gives "aXb"
		// with the cursor at 3, not 2.
		int pointerPosition = commentEdit.getSelectionStart();

		StringBuilder stringBuilder = new StringBuilder(commentEdit.getText());

		stringBuilder.insert(pointerPosition, result);
		commentEdit.setText(RichText.buildSpannable(stringBuilder.toString(), context));
		commentEdit.setSelection(stringBuilder.length());

	}

	/**
	 * 掩藏各种面板
	 */
	public void hidePanels() {
		// Hides both panels but leaves faceShown and atShown unchanged.
		this.facePanel.setVisibility(View.GONE);
		this.atPanel.setVisibility(View.GONE);
	}

	/**
	 * Clears the hint only; the typed text, pictures and mentions stay.
	 */
	public void hide() {
		setVisibility(View.GONE);
		commentEdit.setHint("");
		activity.hideSoftInput();
	}

	public TextView getEditComment() {
		return commentEdit;
	}

	public void setAtEntities(List<AtEntity> list) {
		String comment = "";
		if (list != null && list.size() > 0) {
			for (AtEntity atEntity : list) {
				boolean contain = false;
				for (AtEntity existing : atEntities) {
					if (existing.getId().equals(atEntity.getId())) {
						contain = true;
					}
				}
				if (!contain) {// 不去重复了。
					atEntities.add(atEntity);
					comment = comment + "@" + atEntity.getName() + " ";
				}
			}
			insertText(comment);
		}
	}

	/**
	 * Replaces the whole text without running RichText, so emoji codes set here are not turned
	 * into spans.
	 */
	public void setEditConnent(String message) {
		if (commentEdit != null) {
			commentEdit.setText(message);
		}

	}

	/**
	 * The four show and hide methods below only call show() or hide().
	 */
	public void showCommentBar() {
		show();
	}

	public void showCommentBox() {
		show();
	}

	public void hideCommentBar() {
		hide();
	}

	public void hideCommentBox() {
		hide();
	}

	/**
	 * Lets hosts pass their results on under this name; it behaves the same as onActivityResult.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
		onActivityResult(requestCode, resultCode, intent);
	}
}
