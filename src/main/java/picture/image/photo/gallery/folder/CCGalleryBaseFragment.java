/*
 * Base for the gallery grid fragments. On attach it registers itself with the host activity as
 * state listener and child controller, and it installs a shared-element exit callback. Taps on
 * photos or videos open CCGalleryDetailActivity with the whole data set, the position and the
 * filter type, using a scene transition named after the item's id when transitions are available.
 * On return, the callback asks the subclass for the grid cell tagged with that name and remaps the
 * shared element onto that cell's view. It also starts the camera with a temporary output file
 * whose Uri subclasses can read back.
 */
package picture.image.photo.gallery.folder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.android.camera.Vedio.CCGalleryDetailActivity;

import picture.image.photo.gallery.folder.adapters.OnMediaItemClickListener;
import picture.image.photo.gallery.folder.adapters.SelectorAdapter;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.utils.CCGalleryUtils;

/**
 * 相册的基类
 */
@SuppressWarnings("unused")
public abstract class CCGalleryBaseFragment extends Fragment implements OnMediaItemClickListener,
                                                                        ParentActivityStateListener,
                                                                        ActivityChildController
{
    private static final String TAG = "CCGalleryBaseFragment";

    /**
     * 返回结果码
     */
    public static final int RESULT_PHOTO = 3;

    /**
     * 修改编辑操作
     */
    static final int REQUEST_EDIT_EXECUTE = 1;

    /**
     * 请注意意这是拍照最终使用的请求码
     */
    protected static final int REQUEST_CAPTURE_IMAGE = 2;


    protected static final String TEMP_CAPTURE_IMAGE_NAME = "captureTemp.jpg";

    /**
     * Built on the first capture request and reused afterwards; null until then.
     */
    private Uri mCaptureTempUri;




    public CCGalleryBaseFragment() {

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only the two gallery activities get the listener and controller; any AppCompatActivity
        // gets the exit callback.
        Activity activity = getActivity();
        if ( activity instanceof CCGalleryActivity) {
            ((CCGalleryActivity)activity).setParentActivityStateListener( this );
            ((CCGalleryActivity)activity).setChildController(this);
        } else if ( activity instanceof CCGalleryMoreActivity) {
            ((CCGalleryMoreActivity)activity).setParentActivityStateListener( this );
            ((CCGalleryMoreActivity)activity).setChildController(this);

        }

        if ( activity instanceof AppCompatActivity) {
            ((AppCompatActivity)activity).setExitSharedElementCallback( mCallback);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }



    ///////////////////////////////////////// OnMediaItemClickListener /////////////////////////////////////
    @Override
    public boolean onItemLongClicked(View item, MediaItem mediaItem) {

        // Returns false, so long clicks are not consumed here.
        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPhotoItemClicked(View item, ArrayList<MediaItem> dataSet, PhotoItem photo, int foldType) {

        Intent intent = new Intent( getContext(), CCGalleryDetailActivity.class);
        // Position comes from indexOf, so it is -1 if the photo is not in dataSet.
        intent.putExtra( "position" , dataSet.indexOf( photo ));
        intent.putExtra( "shareElement", photo);
        intent.putExtra( "dataSet", dataSet);
        intent.putExtra( "foldType", foldType);
        intent.putExtra( "filterType", getFilterType() );

        if ( CCGalleryUtils.HAS_SCENE_TRANSITION ) {

            // The transition name is photo_ plus the item id; mCallback looks up the view whose
            // tag equals this name, so grid cells must carry the same string as their tag.
            ActivityOptionsCompat  options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                    Pair.create( item, "photo_" + String.valueOf(photo.getId())) );

            startActivityForResult( intent, REQUEST_EDIT_EXECUTE, options.toBundle());

        } else {

            startActivityForResult( intent, REQUEST_EDIT_EXECUTE );

        }


    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onVideoItemClicked(View item, ArrayList<MediaItem> dataSet, VideoItem video, int foldType) {

        Intent intent = new Intent(getContext(), CCGalleryDetailActivity.class);
        intent.putExtra("position", dataSet.indexOf(video));
        intent.putExtra("shareElement", video);
        intent.putExtra("dataSet", dataSet);
        intent.putExtra("foldType", foldType);
        intent.putExtra( "filterType", getFilterType());

        if (CCGalleryUtils.HAS_SCENE_TRANSITION) {

            // Same as for photos, with the video_ prefix.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                    Pair.create( item, "video_" + String.valueOf(video.getId())) );

            startActivityForResult( intent, REQUEST_EDIT_EXECUTE, options.toBundle());

        } else {

            startActivityForResult(intent, REQUEST_EDIT_EXECUTE);

        }

    }




    /**
     * Implemented by subclasses over their own grid, so mCallback can find cells.
     */
    abstract View findGridViewItemByTag(Object tag);
    abstract RecyclerView.ViewHolder getGridViewChildViewHolder(@NonNull View child);


    @Override
    public void onCapturePhotoIntent()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if ( mCaptureTempUri == null ) {
            // The temp file lives in a directory named .nomedia under the app's external cache
            // directory.
            File path = new File(getContext().getExternalCacheDir(), ".nomedia");

            if (!path.exists() || !path.isDirectory()) {
                path.mkdir();
            }
            File file = new File(path, TEMP_CAPTURE_IMAGE_NAME);
            // A file Uri given to the camera as EXTRA_OUTPUT; the result arrives under
            // REQUEST_CAPTURE_IMAGE.
            mCaptureTempUri = Uri.fromFile( file );
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureTempUri);
        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);


    }


    protected Uri getCaptureTempUri() {
        return mCaptureTempUri;
    }

    /**
     * Sent to the detail screen as the filterType extra.
     */
    abstract int getFilterType();



    /**
     * Points the shared element at the grid cell that currently shows the item, since the cell
     * used on the way out may have scrolled or been recycled.
     */
    private final SharedElementCallback  mCallback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements)
        {
            super.onMapSharedElements(names, sharedElements);

            // Only the first name is used.
            if ( names != null && names.size() >= 1) {
                String name = names.get(0);
                if (name != null) {
                    View newSharedElementParent = CCGalleryBaseFragment.this.findGridViewItemByTag( name);
                    if ( newSharedElementParent != null) {
                        RecyclerView.ViewHolder holder = CCGalleryBaseFragment.this.getGridViewChildViewHolder(newSharedElementParent);
                        if ( holder != null) {
                            // The map is cleared only once a holder is found; a holder of any
                            // other type leaves the map empty, so no view is shared.
                            sharedElements.clear();
                            if ( holder instanceof SelectorAdapter.PhotoViewHolder) {

                                sharedElements.put(name, ((SelectorAdapter.PhotoViewHolder) holder).photo);
                            } else if ( holder instanceof SelectorAdapter.VideoViewHolder) {
                                sharedElements.put(name, ((SelectorAdapter.VideoViewHolder) holder).video);
                            } else if ( holder instanceof SelectorAdapter.MoreViewHolder) {
                                sharedElements.put(name, ((SelectorAdapter.MoreViewHolder) holder).thumb);

                            }
                        }
                    }
                }
            }
        }
    };




}
