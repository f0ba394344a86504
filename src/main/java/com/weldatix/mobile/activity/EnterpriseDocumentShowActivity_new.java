/*
 * Browses a company document tree one folder at a time. The entry intent carries the root folder,
 * worker threads fetch a folder's children through DocumentApi, and a main-thread Handler turns
 * each outcome into list and breadcrumb updates. Folders are sorted ahead of files; tapping a
 * folder row opens that folder, tapping a file row opens a detail screen, and tapping a breadcrumb
 * item jumps back up the path. navStack holds the path from the root to currentDoc and docList
 * holds the rows the adapter shows; workers write both and then post msgListUpdated, so the views
 * change only inside handleMessage. When the list asks for more rows, the next page is appended to
 * docList.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.DocumentApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.common.constant.FileTypes;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.DocumentFileEntity;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.Callback;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the adapter's row rendering (renderItem) and the list's load-more callback
 * (onFinished).
 */
@SuppressLint("HandlerLeak")
public class EnterpriseDocumentShowActivity_new extends CommonBaseActivity implements ListDataAdapter.ItemViewProvider<DocumentFileEntity>,Callback {

	CommonResult<String> statusResult;
	List<DocumentFileEntity> childDocs;
	/**
	 * Breadcrumb path from the root to currentDoc. openFolder and reloadFolder push a new folder
	 * or pop back to one already on the path, and drawNavigationBar draws one item per entry.
	 */
	List<DocumentFileEntity> navStack;
	List<DocumentFileEntity> tempDocs;
	DocumentFileEntity tempDoc;
	/**
	 * Static, so the root and the folder on screen are shared by every instance of this screen;
	 * onCreate and the first load reset them.
	 */
	private static DocumentFileEntity rootDoc,currentDoc;
	 LinearLayout orgContainer,scOrgContainer;
	 private List<String> stringList;
	LayoutInflater inflater;
	/**
	 * Rows bound to the adapter. openFolder replaces this list, while reloadFolder replaces it
	 * with a copy that has the next page appended.
	 */
	List<DocumentFileEntity> docList;
	List<DocumentFileEntity> displayDocs;
	List<DocumentFileEntity> loadedDocs;
	private ScrollViewCustom scrollView;
	/**
	 * Page sent with each request. It is reset to 1 whenever a folder is opened and raised by
	 * onFinished; being static, it is shared like rootDoc.
	 */
	private static int pageIndex = 1;

	private CommonResult_new<List<DocumentFileEntity>> result;

	ListDataAdapter<DocumentFileEntity> adapter;

	private MyListView listView;
	private DocumentFileEntity selectedDoc;
	private RelativeLayout scLayout,returnLayout;

	/**
	 * Message codes handled by handler; REQUEST_DETAIL is instead the request code for the picture
	 * detail screen.
	 */
	private final int msgCheckResult = 1;
	private final int msgDocsLoaded = 2;
	private final int msgRefreshList = 3;
	private final int msgStep4 = 4;
	private final int msgListUpdated = 5;
	private final int msgLoadFailed = 6;
	private final int msgInvalidParam = 10;
	private final int REQUEST_DETAIL = 11;
	private final int msgEnableFooter = 100;
	private final int msgDisableFooter = 101;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from the picture detail screen, whatever its result code, reloads the folder
		// on screen from page 1.
		switch (requestCode) {
			case REQUEST_DETAIL:
				openFolder();
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_document_show);
		rootDoc = null;
		rootDoc = (DocumentFileEntity) getIntent().getSerializableExtra("rootDoc");
		currentDoc = rootDoc;
		initViews();
	}

	/**
	 * Rebuilds docs in place as its folders (type 0) followed by its files (type 1), each group in
	 * its original order, and returns that same list object; entries of any other type are
	 * dropped. For example [file A, folder B, file C, folder D] becomes [B, D, A, C].
	 */
	private List<DocumentFileEntity> sortByType(List<DocumentFileEntity> docs){
		List<DocumentFileEntity> folders = new ArrayList<DocumentFileEntity>();
		List<DocumentFileEntity> files = new ArrayList<DocumentFileEntity>();
		for (DocumentFileEntity doc : docs) {
			if(doc.getType() == 0){
				folders.add(doc);
			}
		}
		for (DocumentFileEntity doc : docs) {
			if(doc.getType() == 1){
				files.add(doc);
			}
		}
		docs.clear();
		int folderLength = folders.size();
		for (int i = 0; i< folderLength; i++) {
			((List)docs).add(folders.get(i));
		}
		int fileLength = files.size();
		for (int i = 0; i< fileLength; i++) {
			((List)docs).add(files.get(i));
		}
		return docs;
	}

	/**
	 * 设置文件icon
	 * @param view
	 * @param name
	 */
	private void setFileIcon(ImageView view, String name) {
		// Anything from the first '?' on is cut before the extension is taken, so "report.PDF?v=2"
		// yields "pdf".
		if (name.contains("?")) {
			name=name.substring(0, name.indexOf("?"));
		}
		// With no '.', lastIndexOf returns -1, so the whole name is taken as the extension; it
		// then matches none of the known types unless the name itself is one of them.
		String ext = name.substring(name.lastIndexOf(".") + 1, name.length())
				.toLowerCase();
		if ("txt".equals(ext)) {
			view.setImageResource(R.drawable.blue_txt); 
		} else if ("doc".equals(ext)) {
			view.setImageResource(R.drawable.blue_doc); 
		} else if ("docx".equals(ext)) {
			view.setImageResource(R.drawable.blue_docx); 
		} else if ("gif".equals(ext)) {
			view.setImageResource(R.drawable.blue_gif); 
		}else if ("jpeg".equals(ext)) {
			view.setImageResource(R.drawable.blue_jpeg); 
		}
		else if ("jpg".equals(ext)) {
			view.setImageResource(R.drawable.blue_jpg); 
		}
		else if ("pdf".equals(ext)) {
			view.setImageResource(R.drawable.blue_pdf); 
		}
		else if ("png".equals(ext)) {
			view.setImageResource(R.drawable.blue_png); 
		}
		else if ("ppt".equals(ext)) {
			view.setImageResource(R.drawable.blue_ppt); 
		}
		else if ("pptx".equals(ext)) {
			view.setImageResource(R.drawable.blue_pptx); 
		} else if ("rar".equals(ext)) {
			view.setImageResource(R.drawable.blue_rar); 
		} else if ("xls".equals(ext)) {
			view.setImageResource(R.drawable.blue_xls); 
		} else if ("xlsx".equals(ext)) {
			view.setImageResource(R.drawable.blue_xlsx); 
		} else if ("zip".equals(ext)) {
			view.setImageResource(R.drawable.blue_zip); 
		} else {
			view.setImageResource(R.drawable.blue_other);
		}
	}

	/**
	 * Cached child views of one row. The row layout holds both a folder block and a file block,
	 * and renderItem shows one and hides the other.
	 */
	public class ViewHolder {

		private RelativeLayout orgLayout,contactLayout;
		private TextView orgNameText,contactNameText,contactInfoText;
		private ImageView avatarImage,folderImage;
		private View orgDivider,contactDivider;

	}

	@Override
	public View renderItem(int position, View convertView, ViewGroup parent,final DocumentFileEntity entity) {
		
		ViewHolder holder = null;
		// Rows are recycled: a new row is inflated and its holder stored under R.id.item_view,
		// otherwise the holder stored earlier is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.enterprise_document_show_item, null);
			
			holder.orgLayout = (RelativeLayout) convertView.findViewById(R.id.rl_org);
			holder.contactLayout = (RelativeLayout) convertView.findViewById(R.id.rl_contacts);
			
			holder.orgNameText = (TextView) convertView.findViewById(R.id.tv_orgname);
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_touxiang);
			holder.contactInfoText = (TextView) convertView.findViewById(R.id.tv_contacts_info);
			holder.contactNameText = (TextView) convertView.findViewById(R.id.tv_contacts_name);
			
			holder.orgDivider = convertView.findViewById(R.id.v_orgtopliner);
			holder.contactDivider = convertView.findViewById(R.id.v_contacttopliner);

			holder.folderImage = (ImageView) convertView.findViewById(R.id.iv_touxiang_folder);

			convertView.setTag(R.id.item_view, holder);
		}else{
			holder = (ViewHolder) convertView.getTag(R.id.item_view);
		}
		
		// Only the first row hides its top divider lines.
		if(position ==0){
			holder.orgDivider.setVisibility(View.GONE);
			holder.contactDivider.setVisibility(View.GONE);
		}
		else{
			holder.orgDivider.setVisibility(View.VISIBLE);
			holder.contactDivider.setVisibility(View.VISIBLE);
		}
		
		// Binding errors are caught so that one bad entity does not stop the rest of the list from
		// rendering.
		try {
			if(entity.getType() == 1){
				//文件
				holder.contactLayout.setVisibility(View.VISIBLE);
				holder.orgLayout.setVisibility(View.GONE);

				if (entity.getFilePath() != null) {
					setFileIcon(holder.avatarImage, entity.getFilePath());
				} else {
					holder.avatarImage.setImageResource(R.drawable.blue_other);
				}

				holder.contactNameText.setText(entity.getName() != null ? entity.getName() : "");
				// The first two characters of the create time are dropped; a null or shorter
				// value shows no time.
				String createTime = entity.getCreateTime();
				holder.contactInfoText.setText("上传人:" + entity.getCreaterName() + "," + (createTime != null && createTime.length() >= 2 ? createTime.substring(2) : ""));

				// Listeners are set again on every bind because a recycled row may last have shown
				// a different entity.
				holder.contactLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handleItemClick(entity,1);
					}
				});

			}
			else if(entity.getType() == 0){
				//文件夹
				holder.orgNameText.setText(entity.getName()+"("+entity.getFileCount()+")");
				holder.contactLayout.setVisibility(View.GONE);
				holder.orgLayout.setVisibility(View.VISIBLE);
				holder.folderImage.setImageResource(R.drawable.blue_folder);

				holder.orgLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// currentDoc must point at the tapped folder before openFolder reads it on
						// its worker thread.
						selectedDoc = entity;
						currentDoc = entity;
						openFolder();
					}
				});
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
		
		return convertView;
	}
	
	@Override
	public void onFinished() {
		// Called by the list when it wants more rows; reloadFolder appends the next page instead
		// of replacing the list.
		pageIndex = pageIndex+1;
		reloadFolder();
	}

	/**
	 * 点击事件
	 * @param type //文件点击1 文件夹点击0
	 * @param object
	 */
	public void handleItemClick(Object object, int type) {
		// A file opens only if its read flag or its permission flag is set; otherwise a toast
		// refuses.
		if(type == 1) {
			//打开文件
			final DocumentFileEntity entity = (DocumentFileEntity) object;

			FileTypes.FileKind fileKind = AttachmentUtil.getFileType(entity.getExtension());
			if (!entity.isIsReadPmt() && !entity.isIsPermission()) {
				MyApplication.getInstance().showShortToast("您没有阅读该文档的权限!");
			}
			else if(FileTypes.FileKind.TYPE_PIC.equals(fileKind)){
				// The local cache path is the cache subfolder for the file's kind, then the ID and
				// extension; ID 42 with extension "png" gives "<subdir>/42.png".
				String path = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(entity.getExtension())) + "/" + entity.getID() + "." + entity.getExtension();
				Intent intent = new Intent(this, EnterpriseDocumentDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type","pic");
				bundle.putString("url", MyApplication.getInstance().resolveUrl(entity.getFilePath()));
				bundle.putString("path",path);
				bundle.putBoolean("override", false);
				bundle.putSerializable("entity", entity);
				intent.putExtras(bundle);
				// Pictures are started for a result, so returning reloads the folder through
				// onActivityResult. Other documents are started without a result and cause no
				// reload.
				startActivityForResult(intent, REQUEST_DETAIL);
			}
			else{
				String path = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(entity.getExtension())) + "/" + entity.getID() + "." + entity.getExtension();
				Intent intent = new Intent(this, EnterpriseDocumentDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type","doc");
				bundle.putString("url", MyApplication.getInstance().resolveUrl(entity.getFilePath()));
				bundle.putString("path",path);
				bundle.putBoolean("override", false);
				bundle.putSerializable("entity", entity);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}else if(type ==0){
			//打开文件夹
			scLayout.setVisibility(View.VISIBLE);
			// Folder branch: shows the breadcrumb strip, redraws it for the new currentDoc, then
			// asks the handler to rebind the list.
			currentDoc = (DocumentFileEntity) object;
			drawNavigationBar();
			handler.sendEmptyMessage(msgRefreshList);
		}
		// Runs for every call, including the file branch and the permission toast.
		orgContainer.removeAllViews();
	}

	/**
	 * 初始话数据
	 */
	public void initViews() {
		// Must run after setContentView because it looks up views. It then starts the first load
		// of the root folder on a worker thread.
		childDocs =new ArrayList<>();
		displayDocs = new ArrayList<>();
		navStack =  new ArrayList<>();
		loadedDocs = new ArrayList<>();
		tempDocs = new ArrayList<>();
		stringList = new ArrayList<>();
		result = new CommonResult_new<List<DocumentFileEntity>>();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		scrollView = (ScrollViewCustom) findViewById(R.id.svc_org);
		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		orgContainer = (LinearLayout)findViewById(R.id.ll_org_linear);
		listView = (MyListView) findViewById(R.id.lv_org);
		listView.setOnLoadingMoreListener(this);
		scOrgContainer = (LinearLayout)findViewById(R.id.ll_sc_org_linear);
		scLayout = (RelativeLayout) findViewById(R.id.ll_sc_linear);

		scLayout.setVisibility(View.GONE);

		returnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		//初始化数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A missing rootDoc extra only shows an error toast; nothing is loaded and the
				// list stays empty.
				if(rootDoc == null){
					handler.sendEmptyMessage(msgInvalidParam);
				}else{
					if (docList == null) {
						docList = new ArrayList<DocumentFileEntity>();
					} else {
						docList.clear();
					}
					currentDoc = rootDoc;
					// The root becomes the first breadcrumb, so later folders are pushed below it
					// or the path is trimmed back to it.
					navStack.add(currentDoc);
					pageIndex = 1;
					// Blocking network call, which is why it runs off the main thread; only a
					// message code goes back to the handler.
					result = DocumentApi.getCompanyDocTreeByParentId(currentDoc.getDocTreeID(),0,1,Integer.MAX_VALUE,pageIndex);
					if(result.isResult()) {
						List<DocumentFileEntity> list = result.getEntity();
						List<DocumentFileEntity> docs = sortByType(list);
						docList.addAll(docs);
						// The handler then draws the breadcrumb, binds docList and removes the
						// progress dialog.
						handler.sendEmptyMessage(msgListUpdated);
					}
					else{
						handler.sendEmptyMessage(msgLoadFailed);
					}
				}
			}
		}).start();
	}

	/**
	 * 刷新list数据
	 */
	public void refreshList(){
		// Returns early once onDestroy has released the list view. The adapter is created on the
		// first call and afterwards is only given the new list.
		if (listView == null) {
			return;
		}
		if(adapter == null){
			adapter = new ListDataAdapter<DocumentFileEntity>(appContext,this);
			adapter.setData(docList);
			listView.setAdapter(adapter);
		}
		else{
			adapter.setData(docList);
			listView.requestLayout();
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 根据指定的文件夹，重新加载文件夹。
	 */
	public void openFolder(){
		// Progress dialog 1 stays up until the msgListUpdated case removes it.
		showDialogById(1,true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<DocumentFileEntity> loaded = new ArrayList<DocumentFileEntity>();
				// Pushes currentDoc if it is new to the path. If it is already there, entries are
				// popped from the end until one with the same DocTreeID is on top, so path [root,
				// A, B] with a tap on crumb A leaves [root, A].
				if(!navStack.contains(currentDoc)){
					navStack.add(currentDoc);
				}
				else{
					for (int i = navStack.size()-1; i >=0; i--) {
						if (navStack.get(i).getDocTreeID() != currentDoc.getDocTreeID()) {
							navStack.remove(i);
						}
						else{
							break;
						}

					}
				}

				// A newly opened folder starts again at page 1.
				pageIndex=1;

				if(currentDoc == null){
					currentDoc = rootDoc;
				}
				result = DocumentApi.getCompanyDocTreeByParentId(currentDoc.getDocTreeID(),0,1,Integer.MAX_VALUE,pageIndex);
				if(result.isResult()) {
					List<DocumentFileEntity> list = result.getEntity();
					List<DocumentFileEntity> docs = sortByType(list);
					loaded.addAll(docs);
					// docList is replaced by a fresh list, so the previous folder's rows are
					// dropped.
					docList = loaded;
					handler.sendEmptyMessage(msgListUpdated);
				}
				else{
					handler.sendEmptyMessage(msgLoadFailed);
				}
			}
		}).start();
	}

	/**
	 * 加载文件夹
	 */
	public void reloadFolder(){
		showDialogById(1,true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Starts from a copy of the rows already shown and appends the page numbered
				// pageIndex, which onFinished has already raised. For example, 20 rows from page 1
				// are followed by page 2's rows. Each page is sorted on its own, so folders on a
				// later page appear after files from earlier pages.
				final List<DocumentFileEntity> loaded = docList == null ? new ArrayList<DocumentFileEntity>() : new ArrayList<DocumentFileEntity>(docList);
				if(!navStack.contains(currentDoc)){
					navStack.add(currentDoc);
				}
				else{
					for (int i = navStack.size()-1; i >=0; i--) {
						if (navStack.get(i).getDocTreeID() != currentDoc.getDocTreeID()) {
							navStack.remove(i);
						}
						else{
							break;
						}

					}
				}

				if(currentDoc == null){
					currentDoc = rootDoc;
				}
				result = DocumentApi.getCompanyDocTreeByParentId(currentDoc.getDocTreeID(),0,1,Integer.MAX_VALUE,pageIndex);
				if(result.isResult()) {
					List<DocumentFileEntity> list = result.getEntity();
					List<DocumentFileEntity> docs = sortByType(list);
					loaded.addAll(docs);
					docList = loaded;
					handler.sendEmptyMessage(msgListUpdated);
				}
				else{
					handler.sendEmptyMessage(msgLoadFailed);
				}
			}
		}).start();
	}

	/**
	 * 加载所有子文件夹
	 */
	public void refreshNavigation() {

		// For each entry in childDocs, pushes that entry onto navStack if its parent is the root,
		// otherwise pushes the root again, then opens the pushed entry as a folder. childDocs is
		// set only in initViews (to an empty list) and in the msgDocsLoaded case.
		displayDocs.clear();
		for (int i = 0; i < childDocs.size(); i++) {
			if (childDocs.get(i).getParentID() == rootDoc.getDocTreeID()) {
				tempDoc = childDocs.get(i);
				navStack.add(tempDoc);
				handleItemClick(tempDoc,0);
			} else {
				tempDoc = rootDoc;
				navStack.add(tempDoc);
				handleItemClick(tempDoc,0);
			}
		}
	}


	/**
	 * Worker threads report here by message code so that view updates run on the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case msgCheckResult:
					// statusResult must be set before msgCheckResult is sent.
					if (statusResult.isResult()) {
						openFolder();
					} else {
						handleResultError(statusResult);
					}
					break;
				case msgDocsLoaded:
					// childDocs takes the entity list of the last request stored in result.
					childDocs = (List) result.getEntity();
					refreshNavigation();
					break;
				case msgRefreshList:
					refreshList();
					break;
				case msgListUpdated:
					// Order matters: the breadcrumb and list are rebuilt from the navStack and
					// docList the worker wrote, and only then is the dialog shown by openFolder or
					// reloadFolder removed.
					refreshNavigation();
					handleItemClick(currentDoc,0);
					removeDialog(1);
					break;
				case msgLoadFailed:
					// Shows the server error carried in the last result.
					handleResultNewError(result);
					break;
				case msgInvalidParam:
					MyApplication.getInstance().showLongToast("错误的入口参数!");
					break;
				case msgEnableFooter:
					listView.setEnableFooterRefresh(true);
					break;
				case msgDisableFooter:
					listView.setEnableFooterRefresh(false);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 初始化
	 */
	public void drawNavigationBar() {
		// Rebuilds the breadcrumb from scratch: one item per navStack entry, with no arrow on the
		// first item and black text on every item except the last.
		scOrgContainer.removeAllViews();
		int size = navStack.size();
		for (int i = 0; i < size; i++) {
			View childView = inflater.inflate(
					R.layout.organization_headorg_item, null);
			TextView navName = (TextView) childView.findViewById(R.id.tv_orgname);
			ImageView iconImg= (ImageView) childView.findViewById(R.id.iv_arrow);
			final DocumentFileEntity navItem = navStack.get(i);
			navName.setText(navItem.getName());
			if (i < size - 1) {
				navName.setTextColor(getResources().getColor(R.color.black));
			}
			if (i == 0) {
				iconImg.setVisibility(View.GONE);
			}


			childView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the crumb of the folder already shown does nothing; any other crumb
					// reopens that folder, and openFolder pops the path back to it.
					if(currentDoc.getDocTreeID() != navItem.getDocTreeID()){
						currentDoc = navItem;
						openFolder();
					}
				}
			});
			scOrgContainer.addView(childView);
			// The scroll is posted rather than run inline so that it happens after the new items
			// are laid out. It is posted once per item.
			handler.postDelayed(scrollToEndTask, 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Setting listView to null makes later refreshList calls return without touching the
		// released views.
		if (listView != null) {
			listView.releaseViews();
			listView =null;
		}

		super.onDestroy();

	};

	private Runnable scrollToEndTask = new Runnable() {

		@Override
		public void run() {
			// Lines up the right edge of the last child with the right edge of the visible area; a
			// right edge of 900 and a width of 600 give a scroll x of 300.
			int offset = scrollView.getChildAt(scrollView.getChildCount() - 1).getRight();
			int width = scrollView.getMeasuredWidth();
			scrollView.scrollTo(offset - width, 0);
		}
	};

}
