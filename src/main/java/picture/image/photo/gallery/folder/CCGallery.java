/*
 * Static entry points that start CCGalleryActivity for a result: plain browsing, picking one image
 * or video, or picking several images. A pick is requested with ACTION_PICK plus a MIME type
 * filter, and multi-pick adds the maximum count as an extra. The caller then reads the picked Uris
 * from the returned intent with getMultiPickedResult.
 */
package picture.image.photo.gallery.folder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Description  此类封装了Gallery相关功能的入口
 */
@SuppressWarnings("unused")
public class CCGallery
{


    /**
     * 通过此key可以设置是否进行多选
     */
    public static final String EXTRA_MULTI_MAX_PICK = "max_pick";

    /**
     * 过滤类型 只照片
     */
    public static final String MIME_TYPE_IMAGE = "image/*";

    /**
     * 过滤类型 只视频
     */
    public static final String MIME_TYPE_VIDEO = "video/*";

    /**
     * 多选的结果
     */
    public static final String RESULT_MULTI_PICK = "result_multi_pick";

    /**
     * Extra for the banner ad id; only the three-argument pickImageFromGallery sets it, possibly
     * to null.
     */
    public static final String KEY_BANNER_AD_ID = "banner_ad_id";


    /**
     * 打开相册
     */
    public static void openGalleyOnly(Activity activity, int requestCode)
    {
        Intent i = new Intent(activity, CCGalleryActivity.class);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * 从相册选择一个图片
     */
    public static void pickImageFromGallery(Activity activity, int requestCode)
    {
        // Passes a null ad id, so the extra is present but null.
        pickImageFromGallery(activity, requestCode, null);
    }


    /**
     * 从相册选择一个图片
     * @param bannerAdId  广告id
     */
    public static void pickImageFromGallery(Activity activity, int requestCode, String bannerAdId)
    {
        Intent i = new Intent(activity, CCGalleryActivity.class);
        i.setAction( Intent.ACTION_PICK );
        i.setType(MIME_TYPE_IMAGE);
        i.putExtra(KEY_BANNER_AD_ID, bannerAdId);
        activity.startActivityForResult(i, requestCode);

    }

    /**
     * 从相册选择一个视频
     */
    public static void pickVideoFromGallery(Activity activity, int requestCode)
    {
        // Unlike image picking, no ad id extra is added.
        Intent i = new Intent(activity, CCGalleryActivity.class);
        i.setAction( Intent.ACTION_PICK );
        i.setType(MIME_TYPE_VIDEO);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * 从相册多选多个图片
     * @param maxSize 多选的最大数量
     */
    public static void pickImageMultiFromGallery(Activity activity, int requestCode, int maxSize)
    {
        Intent i = new Intent(activity, CCGalleryActivity.class);
        i.setAction( Intent.ACTION_PICK );
        i.setType(MIME_TYPE_IMAGE);
        // maxSize travels as an int extra under EXTRA_MULTI_MAX_PICK.
        i.putExtra(EXTRA_MULTI_MAX_PICK, maxSize);
        activity.startActivityForResult(i, requestCode);
    }


    /**
     * 多个选择的结果
     */
    public static ArrayList<Uri> getMultiPickedResult( Intent data)
    {

        // Returns null for a null intent or for one without the extra.
        return data != null ? data.<Uri>getParcelableArrayListExtra( RESULT_MULTI_PICK) : null;

    }
}
