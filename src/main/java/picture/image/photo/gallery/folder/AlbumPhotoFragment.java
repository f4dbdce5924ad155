/*
 * Shows the device's photos in a grid, grouped by album. onAttach works out how many photos an
 * album shows from the screen width, and onViewCreated sets up the grid and starts a background
 * task. That task reads every image row from the media store, groups the rows by bucket id into
 * AlbumItem objects, puts the camera album first, and flattens each album header and its shown
 * photos into an AlbumDataProvider. Back on the UI thread, the result builds an AlbumAllAdapter
 * that drives the grid's spans and is handed to the host activity. That adapter is also kept so
 * results from the "more" screen can add or remove media.
 */
package picture.image.photo.gallery.folder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import picture.image.photo.gallery.folder.adapters.AlbumAllAdapter;
import picture.image.photo.gallery.folder.adapters.SelectorAdapter;
import picture.image.photo.gallery.folder.ctrls.AdapterWatchdog;
import picture.image.photo.gallery.folder.ctrls.ISelectorMediator;
import picture.image.photo.gallery.folder.models.AlbumDataProvider;
import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreAlbumItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.utils.CCGalleryUtils;
import picture.image.photo.gallery.folder.widgets.DragSelectRecyclerView;
import picture.image.photo.gallery.folder.widgets.list.FastScrollRecyclerView;

/**
 * The host activity must implement ISelectorMediator, which receives the adapter once it exists
 * and is told when this fragment is destroyed.
 */
public class AlbumPhotoFragment extends CCGalleryBaseFragment {
	private final static String TAG = "AlbumPhotoFragment";

	private Activity mActivity;
	private DragSelectRecyclerView mGridView;
	private ISelectorMediator mSelectorMediator;
	/**
	 * Twice the number of grid columns chosen in onAttach; it sizes the AlbumDataProvider and is
	 * passed to each album's setShowItemCount.
	 */
	private int mAlbumShowCount;
	/**
	 * Stays null until the first load finishes, so every use checks for null first.
	 */
	private AdapterWatchdog mAdapterWatchdog;
	private AsyncAlbumDataParser mParserTask;
	private GridLayoutManager mGridLayoutManager;
	private ProgressBar mProgressBar;
	private LinearLayout mEmptyHint;
	/**
	 * Columns read by the parser task; the sort order also uses DATE_MODIFIED, which the query can
	 * sort on without projecting it.
	 */
	final String []projPhotos=new String[]{MediaStore.Images.Media._ID,MediaStore.Images.Media.TITLE,
			MediaStore.Images.Media.BUCKET_ID,MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
			MediaStore.Images.Media.DATA,MediaStore.Images.Media.DATE_TAKEN,MediaStore.Images.Media.SIZE};
	/**
	 * Kept so onNeedListItemAnimation can put back the animator that onNeedlessListItemAnimation
	 * removed.
	 */
	private RecyclerView.ItemAnimator mListItemAnimator;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		mActivity = getActivity();
		if(!(mActivity instanceof ISelectorMediator)){
			throw new ClassCastException("TimeLineFragment parent activity must impl ISelectorMediator");
		}
		mSelectorMediator = (ISelectorMediator)mActivity;

		// 获取当前显示的栏目数量
		int itemMaxSize = mActivity.getResources().getDimensionPixelSize(R.dimen.defaultGridViewMaxSize);
		WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		// Picks the smallest column count, from 1 to 19, whose integer cell width fits the
		// maximum. For example, a 1080 px screen with a 300 px maximum gives 1080, 540 and 360,
		// then 270 at i = 4, so the loop stops at 4. If no count up to 19 fits, the count stays at
		// 19.
		for(int i = 1; i < 20; i++){
			mAlbumShowCount = i;
			int itemSize = screenWidth / mAlbumShowCount;
			if(itemSize <= itemMaxSize){
				break;
			}
		}
		// A column count of 4 gives a show count of 8.
		mAlbumShowCount = mAlbumShowCount * 2;

	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	int getFilterType() {
		return CCGalleryUtils.DETAIL_FILTER_TYPE_PHOTO;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_album, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
		mProgressBar.setVisibility(View.VISIBLE);
		mGridView = (DragSelectRecyclerView) view.findViewById(R.id.grid);
		// Three columns is only a starting value; onFinishParserData replaces the span count and
		// span lookup with the adapter's.
		mGridLayoutManager = new GridLayoutManager(getContext(), 3);
		mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
		mGridView.setLayoutManager(mGridLayoutManager);
		// Photo cells get a larger recycle pool, so fast scrolling reuses more of them before
		// inflating new ones.
		mGridView.getRecycledViewPool().setMaxRecycledViews(SelectorAdapter.VIEW_TYPE_PHOTO, 25);
		mListItemAnimator = mGridView.getItemAnimator();
		// With change animations off, an item that is rebound, for example when its selection
		// changes, updates in place instead of cross-fading.
		if (mListItemAnimator instanceof SimpleItemAnimator) {
			((SimpleItemAnimator) mListItemAnimator).setSupportsChangeAnimations(false);
		}
		if(mActivity != null && mActivity instanceof FastScrollRecyclerView.OnFastScrollThumbShowListener){
			mGridView.setThumbShowListener((FastScrollRecyclerView.OnFastScrollThumbShowListener)mActivity);
		}

		mEmptyHint = (LinearLayout) view.findViewById(R.id.empty_hint);
		parseData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// cancel(false) does not interrupt the running query; it makes onPostExecute skip
		// attaching the adapter to a view that is gone.
		mParserTask.cancel(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mAdapterWatchdog != null){
			mAdapterWatchdog.dismissDialog();
		}
		if(mSelectorMediator != null){
			mSelectorMediator.onSelectorDestroy();
		}
	}

	@Override
	View findGridViewItemByTag(Object tag) {
		return mGridView.findViewWithTag(tag);
	}

	@Override
	RecyclerView.ViewHolder getGridViewChildViewHolder(@NonNull View item) {
		return mGridView.getChildViewHolder(item);
	}

	@Override
	public void onMediaMoreClicked(View item, MoreAlbumItem moreAlbumItem, boolean isPicker) {
		// Opens the full list of the album behind a "more" cell; a picker caller gets ACTION_PICK
		// so the next screen can act as a picker.
		AlbumItem albumItem = moreAlbumItem.getAlbumItem();
		if(albumItem != null) {
			ArrayList<MediaItem> mediaList = albumItem.getChildren();
			Intent intent = new Intent(getContext(), CCGalleryMoreActivity.class);
			intent.putParcelableArrayListExtra("dataSet", mediaList);
			intent.putExtra("title", albumItem.getAlbumName());
			if(isPicker){
				intent.setAction(Intent.ACTION_PICK);
			}
			// This request code is the one onActivityResult handles for edits made in the more
			// screen.
			startActivityForResult(intent, REQUEST_EDIT_EXECUTE);
		}

	}

	/**
	 * Same launch as onMediaMoreClicked, but from an album header, which holds the AlbumItem
	 * directly.
	 */
	@Override
	public void onAlbumTitleClicked(View item, AlbumItem albumItem, boolean isPicker) {
		if(albumItem != null) {
			ArrayList<MediaItem> mediaList = albumItem.getChildren();
			Intent intent = new Intent(getContext(), CCGalleryMoreActivity.class);
			intent.putParcelableArrayListExtra("dataSet", mediaList);
			intent.putExtra("title", albumItem.getAlbumName());
			if(isPicker){
				intent.setAction(Intent.ACTION_PICK);
			}
			startActivityForResult(intent, REQUEST_EDIT_EXECUTE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Before the first load has finished there is no list to change: that load reads the media
		// store, which already holds these changes.
		if(requestCode == REQUEST_EDIT_EXECUTE && mAdapterWatchdog != null){
			if(resultCode == Activity.RESULT_OK){
				if(! CCGalleryUtils.HAS_SCENE_TRANSITION) {
					// The class loader is set so the parcelled MediaItem lists in the extras can
					// be unmarshalled.
					data.setExtrasClassLoader(MediaItem.class.getClassLoader());
				}
				// Deletions are applied before additions.
				ArrayList<MediaItem> delList = data.getParcelableArrayListExtra("delete_list");
				if(delList != null){
					mAdapterWatchdog.removeMediaList(delList);
				}

				ArrayList<MediaItem> addList = data.getParcelableArrayListExtra("added_list");
				if(addList != null){
					mAdapterWatchdog.addMediaList(addList);
				}
			}
		}
	}

	@Override
	public void onActivityReenter(int resultCode, Intent data) {

	}

	@Override
	public void onActivityBackPressed() {
	}

	@Override
	public void onNoMediaItemToSelect() {
		mEmptyHint.setVisibility(View.VISIBLE);
	}

	@Override
	public void onHasMediaItemToSelect() {
		// Hides the hint and resets its icon and text to the photo variants used when it is shown
		// again.
		mEmptyHint.setVisibility(View.INVISIBLE);
		ImageView emptyHintIcon = (ImageView)mEmptyHint.findViewById(R.id.empty_hint_icon);
		emptyHintIcon.setImageResource(R.mipmap.empty_icon02);
		TextView emptyHintTitle = (TextView)mEmptyHint.findViewById(R.id.empty_hint_title);
		emptyHintTitle.setText(R.string.empty_hint_photo);
	}

	@Override
	public void onNeedlessListItemAnimation() {
		mGridView.setItemAnimator(null);
	}

	@Override
	public void onNeedListItemAnimation() {
		mGridView.setItemAnimator(mListItemAnimator);
	}

	private void parseData(){
		mParserTask = new AsyncAlbumDataParser();
		// The thread pool executor lets this load run alongside other AsyncTasks instead of
		// queuing behind them on the default serial executor.
		mParserTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Runs on the UI thread from onPostExecute, so it may touch views.
	 */
	private void onFinishParserData(AlbumDataProvider dataProvider){
		mProgressBar.setVisibility(View.INVISIBLE);

		AlbumAllAdapter adapter = new AlbumAllAdapter(getContext(), dataProvider, this);
		// The adapter decides how many spans there are and how wide each item is, for example
		// headers against photo cells.
		mGridLayoutManager.setSpanCount(adapter.getSpanCount());
		mGridLayoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
		mGridView.setAdapter(adapter);
		mAdapterWatchdog = adapter;
		if(mSelectorMediator != null){
			mSelectorMediator.onSelectorCreate(adapter);
		}
		// An empty media store still gets an adapter and mediator callback, and then shows the
		// empty hint.
		if(dataProvider.getCount() == 0){
			onNoMediaItemToSelect();
		}
	}

	private class AsyncAlbumDataParser extends AsyncTask<Void, Void, AlbumDataProvider>{

		/**
		 * Albums keyed by bucket id, filled as rows arrive so each bucket gets exactly one
		 * AlbumItem.
		 */
		private Map<Long, AlbumItem> albumMap = new HashMap<Long, AlbumItem>();
		/**
		 * This is built when the task is created, so it uses the count computed in onAttach.
		 * parseData runs from onViewCreated, which comes after onAttach.
		 */
		private AlbumDataProvider mAlbumDataProvider = new AlbumDataProvider(mAlbumShowCount);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected AlbumDataProvider doInBackground(Void... params) {
			// Rows come sorted by album name and then newest first. Albums therefore enter
			// albumIdList in name order of first appearance, and photos are added to each album
			// newest first.
			Cursor photoCur= getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projPhotos, null, null,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME+" ASC, "+ MediaStore.Images.Media.DATE_MODIFIED+" DESC");
			int pIdCol = photoCur.getColumnIndex(MediaStore.Images.Media._ID);
			int pTitleCol = photoCur.getColumnIndex(MediaStore.Images.Media.TITLE);
			int pDataCol = photoCur.getColumnIndex(MediaStore.Images.Media.DATA);
			int pDateLongCol = photoCur.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
			int pAlbumIdCol = photoCur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
			int pAlbumNameCol = photoCur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int pSizeCol = photoCur.getColumnIndex(MediaStore.Images.Media.SIZE);

			AlbumItem item;
			List<Long> albumIdList = new ArrayList<>();
			// An empty cursor skips the loop, so the provider stays empty and onFinishParserData
			// shows the empty hint.
			if(photoCur.moveToFirst()){
				int pItemCount = photoCur.getCount();
				// The loop runs getCount() times and moves the cursor at the end of each pass, so
				// it moves off the first row only after reading it.
				for(int i = 0; i < pItemCount; i++){
					long albumId = photoCur.getLong(pAlbumIdCol);
					String albumName = photoCur.getString(pAlbumNameCol);

					int photoId = photoCur.getInt(pIdCol);
					String title = photoCur.getString(pTitleCol);
					String path = photoCur.getString(pDataCol);
					long dateLong = photoCur.getLong(pDateLongCol);
					long size = photoCur.getLong(pSizeCol);

					if(! albumMap.containsKey(albumId)) {
						item = new AlbumItem(albumId, albumName);
						albumMap.put(albumId, item);

						// the camera album is listed first
						String basePath = path.substring(0, path.lastIndexOf("/"));
						if (CCGalleryUtils.DEFAULT_CAMERA_DIR.equals(basePath)) {
							albumIdList.add(0, albumId);
						} else {
							albumIdList.add(albumId);
						}
					}else{
						item = albumMap.get(albumId);
					}

					PhotoItem photoItem = new PhotoItem(photoId, title, path, albumId, albumName, size);
					photoItem.setDateToken(dateLong);
					item.put(photoItem);

					photoCur.moveToNext();
				}
			}

			// Each album adds its header item and then its show list, in albumIdList order, giving
			// the flat sequence the adapter lays out.
			for(int i = 0; i < albumIdList.size(); i++){
				long key = albumIdList.get(i);
				AlbumItem albumItem = albumMap.get(key);
				albumItem.setShowItemCount(mAlbumShowCount);
				mAlbumDataProvider.addItem(albumItem);
				mAlbumDataProvider.addAllItems(albumItem.getShowList());
			}

			// The cursor is closed only after all rows have been copied into items.
			photoCur.close();
			return mAlbumDataProvider;
		}

		@Override
		protected void onPostExecute(AlbumDataProvider dataProvider) {
			super.onPostExecute(dataProvider);
			// A task cancelled by onDestroyView delivers its result here without building the
			// adapter.
			if(! isCancelled()){
				onFinishParserData(dataProvider);
			}
		}

		@Override
		protected void onCancelled(AlbumDataProvider dataProvider) {
			super.onCancelled(dataProvider);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}
}
