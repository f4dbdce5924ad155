/*
 * Immutable holder for what is needed to show one fragment: its class, a title string resource id,
 * a tag and an argument bundle.
 */
package picture.image.photo.gallery.folder.models;

import android.os.Bundle;

/**
 * Information of a fragment
 */
public final class FragmentInfo {
    /**
     * Fragment class
     */
    private final Class<?> mClss;

    /**
     * Fragment resource id of the title
     */
    private final int mTitleResId;

    /**
     * Fragment argument
     */
    private final Bundle mArgs;

    /**
     * Fragment TAG
     */
    private final String mTag;

    /**
     * Stores the values as passed, without checks; the parameter order is class, title, tag, args.
     */
    public FragmentInfo(final Class<?> clss,
                        final int title,
                        final String tag,
                        final Bundle args) {
        mClss = clss;
        mTag = tag;
        mArgs = args;
        mTitleResId = title;
    }

    public Class<?> getClss() {
        return mClss;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public Bundle getArgs() {
        return mArgs;
    }

    public String getTag() {
        return mTag;
    }
}
